/*
 * Wraps the module's provideOrderContractView as a Provider, so that DaggerEditPositionComponent
 * can pass the view to the presenter factory. Each get() asks the module again and fails fast on
 * null.
 */
package ch.abacus.android.abaorder.feature.editposition.dagger;

import ch.abacus.android.abaorder.feature.editposition.EditPositionContract;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class EditPositionPresenterModule_ProvideOrderContractViewFactory
    implements Factory<EditPositionContract.View> {
  private final EditPositionPresenterModule module;

  public EditPositionPresenterModule_ProvideOrderContractViewFactory(
      EditPositionPresenterModule module) {
    this.module = module;
  }

  @Override
  public EditPositionContract.View get() {
    // Throws NullPointerException with this message if the module returns null.
    return Preconditions.checkNotNull(
        module.provideOrderContractView(),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<EditPositionContract.View> create(
      EditPositionPresenterModule module) {
    return new EditPositionPresenterModule_ProvideOrderContractViewFactory(module);
  }

  /** Proxies {@link EditPositionPresenterModule#provideOrderContractView()}. */
  public static EditPositionContract.View proxyProvideOrderContractView(
      EditPositionPresenterModule instance) {
    // Calls the module directly, without the null check that get() applies.
    return instance.provideOrderContractView();
  }
}

/*
 * Exposes the module's position unique id as a Provider<String>. It is the second argument to the
 * presenter factory, and get() throws when the module holds null.
 */
package ch.abacus.android.abaorder.feature.editposition.dagger;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class EditPositionPresenterModule_ProvidePositionUniqueIdFactory
    implements Factory<String> {
  private final EditPositionPresenterModule module;

  public EditPositionPresenterModule_ProvidePositionUniqueIdFactory(
      EditPositionPresenterModule module) {
    this.module = module;
  }

  @Override
  public String get() {
    return Preconditions.checkNotNull(
        module.providePositionUniqueId(),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<String> create(EditPositionPresenterModule module) {
    return new EditPositionPresenterModule_ProvidePositionUniqueIdFactory(module);
  }

  /** Proxies {@link EditPositionPresenterModule#providePositionUniqueId()}. */
  public static String proxyProvidePositionUniqueId(EditPositionPresenterModule instance) {
    // Bypasses the null check that get() applies.
    return instance.providePositionUniqueId();
  }
}

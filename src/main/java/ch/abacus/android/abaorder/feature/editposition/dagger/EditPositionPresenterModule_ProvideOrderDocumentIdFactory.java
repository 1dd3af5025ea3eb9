/*
 * Exposes the module's order document id as a Provider<String>. DaggerEditPositionComponent passes
 * it first among the presenter factory's arguments, and get() rejects a null id.
 */
package ch.abacus.android.abaorder.feature.editposition.dagger;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class EditPositionPresenterModule_ProvideOrderDocumentIdFactory
    implements Factory<String> {
  private final EditPositionPresenterModule module;

  public EditPositionPresenterModule_ProvideOrderDocumentIdFactory(
      EditPositionPresenterModule module) {
    this.module = module;
  }

  @Override
  public String get() {
    return Preconditions.checkNotNull(
        module.provideOrderDocumentId(),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<String> create(EditPositionPresenterModule module) {
    return new EditPositionPresenterModule_ProvideOrderDocumentIdFactory(module);
  }

  /** Proxies {@link EditPositionPresenterModule#provideOrderDocumentId()}. */
  public static String proxyProvideOrderDocumentId(EditPositionPresenterModule instance) {
    // Returns the module's value directly, even when it is null.
    return instance.provideOrderDocumentId();
  }
}

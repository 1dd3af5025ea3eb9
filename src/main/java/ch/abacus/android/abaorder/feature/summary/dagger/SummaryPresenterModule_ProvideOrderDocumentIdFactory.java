/*
 * Adapts SummaryPresenterModule into a Provider of the order id: get() calls the module's provide
 * method on each request and rejects a null result, while proxyProvideOrderDocumentId calls the
 * method directly without that check.
 */
package ch.abacus.android.abaorder.feature.summary.dagger;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class SummaryPresenterModule_ProvideOrderDocumentIdFactory implements Factory<String> {
  private final SummaryPresenterModule module;

  public SummaryPresenterModule_ProvideOrderDocumentIdFactory(SummaryPresenterModule module) {
    this.module = module;
  }

  @Override
  public String get() {
    // Throws if the module returns null despite its NonNull declaration.
    return Preconditions.checkNotNull(
        module.provideOrderDocumentId(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<String> create(SummaryPresenterModule module) {
    return new SummaryPresenterModule_ProvideOrderDocumentIdFactory(module);
  }

  /** Proxies {@link SummaryPresenterModule#provideOrderDocumentId()}. */
  public static String proxyProvideOrderDocumentId(SummaryPresenterModule instance) {
    return instance.provideOrderDocumentId();
  }
}

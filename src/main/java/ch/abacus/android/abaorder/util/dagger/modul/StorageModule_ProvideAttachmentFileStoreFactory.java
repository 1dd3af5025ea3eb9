/*
 * Exposes StorageModule's attachment file store method as a Factory. On each get() it fetches a
 * Context, passes it to the module and fails with NullPointerException if the module returns null.
 * create() forwards to the constructor. The static proxy calls the module directly with any
 * Context and skips the null check.
 */
package ch.abacus.android.abaorder.util.dagger.modul;

import android.content.Context;

import ch.abacus.android.abaorder.feature.order.persistence.AttachmentFileStore;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class StorageModule_ProvideAttachmentFileStoreFactory
    implements Factory<AttachmentFileStore> {
  private final StorageModule module;

  private final Provider<Context> contextProvider;

  public StorageModule_ProvideAttachmentFileStoreFactory(
      StorageModule module, Provider<Context> contextProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
  }

  @Override
  public AttachmentFileStore get() {
    // The Context comes from the provider at call time rather than construction time, so the
    // factory can be built before a Context exists.
    return Preconditions.checkNotNull(
        module.provideAttachmentFileStore(contextProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<AttachmentFileStore> create(
      StorageModule module, Provider<Context> contextProvider) {
    return new StorageModule_ProvideAttachmentFileStoreFactory(module, contextProvider);
  }

  /** Proxies {@link StorageModule#provideAttachmentFileStore(Context)}. */
  public static AttachmentFileStore proxyProvideAttachmentFileStore(
      StorageModule instance, Context context) {
    return instance.provideAttachmentFileStore(context);
  }
}

/*
 * Exposes StorageModule's account manager method as a Factory. Each get() takes a Context from the
 * provider, builds the manager through the module and turns a null result into a
 * NullPointerException. create() forwards to the constructor. The static proxy calls the module
 * with a caller-chosen Context and performs no null check.
 */
package ch.abacus.android.abaorder.util.dagger.modul;

import android.content.Context;

import ch.abacus.android.abaorder.feature.systemaccount.manager.AbaOrderAccountManager;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class StorageModule_ProvideAbaOrderAccountManagerFactory
    implements Factory<AbaOrderAccountManager> {
  private final StorageModule module;

  private final Provider<Context> contextProvider;

  public StorageModule_ProvideAbaOrderAccountManagerFactory(
      StorageModule module, Provider<Context> contextProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
  }

  @Override
  public AbaOrderAccountManager get() {
    // The factory itself holds no instance, so each call re-runs the module method unless a
    // caching provider wraps this factory.
    return Preconditions.checkNotNull(
        module.provideAbaOrderAccountManager(contextProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<AbaOrderAccountManager> create(
      StorageModule module, Provider<Context> contextProvider) {
    return new StorageModule_ProvideAbaOrderAccountManagerFactory(module, contextProvider);
  }

  /** Proxies {@link StorageModule#provideAbaOrderAccountManager(Context)}. */
  public static AbaOrderAccountManager proxyProvideAbaOrderAccountManager(
      StorageModule instance, Context context) {
    return instance.provideAbaOrderAccountManager(context);
  }
}

/*
 * Exposes StorageModule's preference manager method as a Factory typed to PreferenceManager. Each
 * get() fetches a Context, lets the module build the manager and raises NullPointerException on a
 * null result. create() forwards to the constructor. The static proxy calls the module directly
 * and skips the null check.
 */
package ch.abacus.android.abaorder.util.dagger.modul;

import android.content.Context;

import ch.abacus.android.abaorder.data.preference.PreferenceManager;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class StorageModule_ProvidePreferenceManagerFactory
    implements Factory<PreferenceManager> {
  private final StorageModule module;

  private final Provider<Context> contextProvider;

  public StorageModule_ProvidePreferenceManagerFactory(
      StorageModule module, Provider<Context> contextProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
  }

  @Override
  public PreferenceManager get() {
    // Callers receive the PreferenceManager type, even though the module creates a
    // SharedPreferenceManager underneath.
    return Preconditions.checkNotNull(
        module.providePreferenceManager(contextProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<PreferenceManager> create(
      StorageModule module, Provider<Context> contextProvider) {
    return new StorageModule_ProvidePreferenceManagerFactory(module, contextProvider);
  }

  /** Proxies {@link StorageModule#providePreferenceManager(Context)}. */
  public static PreferenceManager proxyProvidePreferenceManager(
      StorageModule instance, Context context) {
    return instance.providePreferenceManager(context);
  }
}

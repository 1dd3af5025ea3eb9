/*
 * Adapts providePicasso to the Factory interface. get() first resolves a Context from its
 * provider, then passes it to the module and rejects a null Picasso. create and the static proxy
 * are the other entry points; the proxy takes the context directly and skips the null check.
 */
package ch.abacus.android.abaorder.util.dagger.modul;

import android.content.Context;

import com.squareup.picasso.Picasso;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Factory for the plain network Picasso, resolving the application context on each get().
 */
public final class NetworkModule_ProvidePicassoFactory implements Factory<Picasso> {
  private final NetworkModule module;

  /**
   * Resolved only when get() runs, so the context is not needed while the factory is being built.
   */
  private final Provider<Context> contextProvider;

  public NetworkModule_ProvidePicassoFactory(NetworkModule module, Provider<Context> contextProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
  }

  @Override
  public Picasso get() {
    return Preconditions.checkNotNull(
        module.providePicasso(contextProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<Picasso> create(NetworkModule module, Provider<Context> contextProvider) {
    return new NetworkModule_ProvidePicassoFactory(module, contextProvider);
  }

  /** Proxies {@link NetworkModule#providePicasso(Context)}. */
  public static Picasso proxyProvidePicasso(NetworkModule instance, Context context) {
    return instance.providePicasso(context);
  }
}

/*
 * Exposes NetworkModule's full-size product image loader method as a Factory. On each get() it
 * collects a Context, a Picasso instance and a NetworkInfo from its three providers and passes
 * them to the module in that order. A null from the module becomes a NullPointerException. Nothing
 * is cached, so each call may yield a new loader. The static proxy lets a caller pass all three
 * dependencies directly, bypassing both the providers and the null check.
 */
package ch.abacus.android.abaorder.util.dagger.modul;

import android.content.Context;

import ch.abacus.android.abaorder.data.product.ProductFullImageLoader;
import ch.abacus.android.abaorder.util.android.network.NetworkInfo;

import com.squareup.picasso.Picasso;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class NetworkModule_ProvidesProductFullImageLoaderFactory
    implements Factory<ProductFullImageLoader> {
  private final NetworkModule module;

  private final Provider<Context> contextProvider;

  private final Provider<Picasso> picassoProvider;

  /**
   * Supplies the NetworkInfo, which may itself come from the NetworkInfo factory in this package
   * when the component wires them together.
   */
  private final Provider<NetworkInfo> networkInfoProvider;

  public NetworkModule_ProvidesProductFullImageLoaderFactory(
      NetworkModule module,
      Provider<Context> contextProvider,
      Provider<Picasso> picassoProvider,
      Provider<NetworkInfo> networkInfoProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
    this.picassoProvider = picassoProvider;
    this.networkInfoProvider = networkInfoProvider;
  }

  @Override
  public ProductFullImageLoader get() {
    // The three providers are called left to right before the module runs, so any failure inside
    // one of them surfaces before the loader is built.
    return Preconditions.checkNotNull(
        module.providesProductFullImageLoader(
            contextProvider.get(), picassoProvider.get(), networkInfoProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<ProductFullImageLoader> create(
      NetworkModule module,
      Provider<Context> contextProvider,
      Provider<Picasso> picassoProvider,
      Provider<NetworkInfo> networkInfoProvider) {
    return new NetworkModule_ProvidesProductFullImageLoaderFactory(
        module, contextProvider, picassoProvider, networkInfoProvider);
  }

  /** Proxies {@link NetworkModule#providesProductFullImageLoader(Context, Picasso, NetworkInfo)}. */
  public static ProductFullImageLoader proxyProvidesProductFullImageLoader(
      NetworkModule instance, Context context, Picasso picasso, NetworkInfo networkInfo) {
    // This proxy returns the module's result unchecked and may therefore be null.
    return instance.providesProductFullImageLoader(context, picasso, networkInfo);
  }
}

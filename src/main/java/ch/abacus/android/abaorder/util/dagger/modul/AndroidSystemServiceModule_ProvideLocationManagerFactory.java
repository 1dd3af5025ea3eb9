/*
 * Adapts provideLocationManager to the Factory interface. get() asks the module for a new lookup
 * on each call and passes the result through checkNotNull. A null from getSystemService therefore
 * surfaces as an exception instead of being injected.
 */
package ch.abacus.android.abaorder.util.dagger.modul;

import android.location.LocationManager;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

/**
 * Looks the LocationManager up through the context the module holds; no providers are needed.
 */
public final class AndroidSystemServiceModule_ProvideLocationManagerFactory implements Factory<LocationManager> {
  private final AndroidSystemServiceModule module;

  public AndroidSystemServiceModule_ProvideLocationManagerFactory(AndroidSystemServiceModule module) {
    this.module = module;
  }

  @Override
  public LocationManager get() {
    return Preconditions.checkNotNull(
        module.provideLocationManager(),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  /**
   * Equivalent to the constructor. The module must be non-null, or the first get() fails.
   */
  public static Factory<LocationManager> create(AndroidSystemServiceModule module) {
    return new AndroidSystemServiceModule_ProvideLocationManagerFactory(module);
  }

  /** Proxies {@link AndroidSystemServiceModule#provideLocationManager()}. */
  public static LocationManager proxyProvideLocationManager(AndroidSystemServiceModule instance) {
    return instance.provideLocationManager();
  }
}

/*
 * Adapts provideVibrator to the Factory interface. get() calls the module each time and throws if
 * the result is null. The static proxy calls the same method without the check.
 */
package ch.abacus.android.abaorder.util.dagger.modul;

import android.os.Vibrator;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

/**
 * Looks the Vibrator up through the context the module holds; no providers are needed.
 */
public final class AndroidSystemServiceModule_ProvideVibratorFactory implements Factory<Vibrator> {
  private final AndroidSystemServiceModule module;

  public AndroidSystemServiceModule_ProvideVibratorFactory(AndroidSystemServiceModule module) {
    this.module = module;
  }

  @Override
  public Vibrator get() {
    // Each call goes back to getSystemService, because this factory does not cache the Vibrator
    // itself.
    return Preconditions.checkNotNull(
        module.provideVibrator(),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<Vibrator> create(AndroidSystemServiceModule module) {
    return new AndroidSystemServiceModule_ProvideVibratorFactory(module);
  }

  /** Proxies {@link AndroidSystemServiceModule#provideVibrator()}. */
  public static Vibrator proxyProvideVibrator(AndroidSystemServiceModule instance) {
    return instance.provideVibrator();
  }
}

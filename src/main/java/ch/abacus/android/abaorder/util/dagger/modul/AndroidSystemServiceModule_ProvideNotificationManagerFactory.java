/*
 * Wraps the module's NotificationManager lookup as a Factory whose get() delegates on every call
 * and rejects a null result. No providers are needed because the module method takes no
 * parameters. create and the static proxy are the other two ways to reach the module method.
 */
package ch.abacus.android.abaorder.util.dagger.modul;

import android.app.NotificationManager;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

/**
 * Looks the NotificationManager up through the context the module holds; no providers are needed.
 */
public final class AndroidSystemServiceModule_ProvideNotificationManagerFactory implements Factory<NotificationManager> {
  private final AndroidSystemServiceModule module;

  public AndroidSystemServiceModule_ProvideNotificationManagerFactory(AndroidSystemServiceModule module) {
    this.module = module;
  }

  @Override
  public NotificationManager get() {
    return Preconditions.checkNotNull(
        module.provideNotificationManager(),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<NotificationManager> create(AndroidSystemServiceModule module) {
    return new AndroidSystemServiceModule_ProvideNotificationManagerFactory(module);
  }

  /** Proxies {@link AndroidSystemServiceModule#provideNotificationManager()}. */
  public static NotificationManager proxyProvideNotificationManager(AndroidSystemServiceModule instance) {
    // Unlike get(), this passes a null result through unchecked.
    return instance.provideNotificationManager();
  }
}

/*
 * Satisfies requests for the Notification mapper by calling provideNotificationMapper on the
 * module it holds.
 */
package ch.abacus.android.abaorder.data.dagger;

import ch.abacus.android.abaorder.data.couchbaselite.mapper.ModelMapper;
import ch.abacus.android.abaorder.data.notification.Notification;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class RepositoryModule_ProvideNotificationMapperFactory implements Factory<ModelMapper<Notification>> {
  private final RepositoryModule module;

  public RepositoryModule_ProvideNotificationMapperFactory(RepositoryModule module) {
    this.module = module;
  }

  @Override
  public ModelMapper<Notification> get() {
    // A new mapper is built on each call because this factory stores none; a null from the module
    // throws a NullPointerException with this message.
    return Preconditions.checkNotNull(module.provideNotificationMapper(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<ModelMapper<Notification>> create(RepositoryModule module) {
    return new RepositoryModule_ProvideNotificationMapperFactory(module);
  }

  /**
   * Calls the module directly and skips the null check that get performs.
   */
  public static ModelMapper<Notification> proxyProvideNotificationMapper(RepositoryModule instance) {
    return instance.provideNotificationMapper();
  }
}

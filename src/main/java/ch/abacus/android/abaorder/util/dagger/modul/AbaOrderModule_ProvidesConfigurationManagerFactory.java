/*
 * Wraps the module's providesConfigurationManager in a Factory. The constructor stores the module
 * and one provider per parameter. get() resolves each dependency, calls the module method and
 * rejects a null result. get() itself caches nothing, so every call builds a new
 * ConfigurationManager with whatever the providers return at that moment.
 */
package ch.abacus.android.abaorder.util.dagger.modul;

import android.content.Context;

import ch.abacus.android.abaorder.application.ConfigurationManager;
import ch.abacus.android.abaorder.data.configuration.Configuration;
import ch.abacus.android.abaorder.data.couchbaselite.mapper.ModelMapper;
import ch.abacus.android.abaorder.feature.notification.manager.AbaOrderNotificationManager;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Resolves the context, the configuration mapper and the notification manager on each get().
 */
public final class AbaOrderModule_ProvidesConfigurationManagerFactory implements Factory<ConfigurationManager> {
  private final AbaOrderModule module;

  private final Provider<Context> contextProvider;

  private final Provider<ModelMapper<Configuration>> modelMapperProvider;

  private final Provider<AbaOrderNotificationManager> abaOrderNotificationManagerProvider;

  public AbaOrderModule_ProvidesConfigurationManagerFactory(AbaOrderModule module, Provider<Context> contextProvider, Provider<ModelMapper<Configuration>> modelMapperProvider, Provider<AbaOrderNotificationManager> abaOrderNotificationManagerProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
    this.modelMapperProvider = modelMapperProvider;
    this.abaOrderNotificationManagerProvider = abaOrderNotificationManagerProvider;
  }

  @Override
  public ConfigurationManager get() {
    // The providers are asked in parameter order: context, mapper, then notification manager. Any
    // side effects of building those dependencies happen in that order. A null result from the
    // module makes checkNotNull throw a NullPointerException with this message.
    return Preconditions.checkNotNull(
        module.providesConfigurationManager(contextProvider.get(), modelMapperProvider.get(), abaOrderNotificationManagerProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<ConfigurationManager> create(AbaOrderModule module, Provider<Context> contextProvider, Provider<ModelMapper<Configuration>> modelMapperProvider, Provider<AbaOrderNotificationManager> abaOrderNotificationManagerProvider) {
    // Static entry point that does exactly what the constructor does; it adds no checks or
    // caching.
    return new AbaOrderModule_ProvidesConfigurationManagerFactory(module, contextProvider, modelMapperProvider, abaOrderNotificationManagerProvider);
  }

  /** Proxies {@link AbaOrderModule#providesConfigurationManager(Context, ModelMapper, AbaOrderNotificationManager)}. */
  public static ConfigurationManager proxyProvidesConfigurationManager(AbaOrderModule instance, Context context, ModelMapper<Configuration> modelMapper, AbaOrderNotificationManager abaOrderNotificationManager) {
    // Calls the module directly with values that are already resolved, so no provider is asked and
    // the null check is skipped.
    return instance.providesConfigurationManager(context, modelMapper, abaOrderNotificationManager);
  }
}

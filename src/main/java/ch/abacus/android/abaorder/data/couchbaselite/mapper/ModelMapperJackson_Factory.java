/*
 * A Dagger Factory for ModelMapperJackson. Each get constructs a new mapper from the supported
 * schema version and model class given by two providers, then runs the members injector on it
 * before returning it.
 */
package ch.abacus.android.abaorder.data.couchbaselite.mapper;

import ch.abacus.android.abaorder.data.document.Document;

import dagger.MembersInjector;
import dagger.internal.Factory;
import dagger.internal.MembersInjectors;

import javax.inject.Provider;

public final class ModelMapperJackson_Factory<M extends Document> implements Factory<ModelMapperJackson<M>> {
  private final MembersInjector<ModelMapperJackson<M>> modelMapperJacksonMembersInjector;

  /**
   * The boxed Integer is unboxed into the int constructor parameter, so a null from this provider
   * ends in a NullPointerException.
   */
  private final Provider<Integer> supportedVersionProvider;

  private final Provider<Class<? extends M>> clazzProvider;

  public ModelMapperJackson_Factory(
      MembersInjector<ModelMapperJackson<M>> modelMapperJacksonMembersInjector,
      Provider<Integer> supportedVersionProvider,
      Provider<Class<? extends M>> clazzProvider) {
    this.modelMapperJacksonMembersInjector = modelMapperJacksonMembersInjector;
    this.supportedVersionProvider = supportedVersionProvider;
    this.clazzProvider = clazzProvider;
  }

  @Override
  public ModelMapperJackson<M> get() {
    // injectMembers runs on the fully constructed mapper and hands back that same instance.
    return MembersInjectors.injectMembers(
        modelMapperJacksonMembersInjector,
        new ModelMapperJackson<M>(supportedVersionProvider.get(), clazzProvider.get()));
  }

  /**
   * Stores the three inputs only; no mapper is built until get is called.
   */
  public static <M extends Document> Factory<ModelMapperJackson<M>> create(
      MembersInjector<ModelMapperJackson<M>> modelMapperJacksonMembersInjector,
      Provider<Integer> supportedVersionProvider,
      Provider<Class<? extends M>> clazzProvider) {
    return new ModelMapperJackson_Factory<M>(
        modelMapperJacksonMembersInjector, supportedVersionProvider, clazzProvider);
  }
}

/*
 * Gives Dagger a Jackson ObjectMapper through the module's provideJacksonObjectMapper and rejects
 * a null result.
 */
package ch.abacus.android.abaorder.util.dagger.modul;

import com.fasterxml.jackson.databind.ObjectMapper;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class NetworkModule_ProvideJacksonObjectMapperFactory implements Factory<ObjectMapper> {
  private final NetworkModule module;

  public NetworkModule_ProvideJacksonObjectMapperFactory(NetworkModule module) {
    this.module = module;
  }

  @Override
  public ObjectMapper get() {
    // Every call produces a new mapper with the server date format, because the binding has no
    // scope.
    return Preconditions.checkNotNull(
        module.provideJacksonObjectMapper(),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<ObjectMapper> create(NetworkModule module) {
    return new NetworkModule_ProvideJacksonObjectMapperFactory(module);
  }
}

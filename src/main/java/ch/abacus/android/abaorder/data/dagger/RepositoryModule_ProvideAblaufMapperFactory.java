/*
 * Returns the Ablauf mapper by calling provideAblaufMapper on the stored RepositoryModule each
 * time get runs.
 */
package ch.abacus.android.abaorder.data.dagger;

import ch.abacus.android.abaorder.data.ablauf.Ablauf;
import ch.abacus.android.abaorder.data.couchbaselite.mapper.ModelMapper;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class RepositoryModule_ProvideAblaufMapperFactory implements Factory<ModelMapper<Ablauf>> {
  private final RepositoryModule module;

  public RepositoryModule_ProvideAblaufMapperFactory(RepositoryModule module) {
    this.module = module;
  }

  @Override
  public ModelMapper<Ablauf> get() {
    // Nothing is cached here, so every call yields a new mapper; a null from the module is
    // rejected with a NullPointerException carrying this message.
    return Preconditions.checkNotNull(module.provideAblaufMapper(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<ModelMapper<Ablauf>> create(RepositoryModule module) {
    return new RepositoryModule_ProvideAblaufMapperFactory(module);
  }

  /**
   * Calls the module method directly, without the null check get adds.
   */
  public static ModelMapper<Ablauf> proxyProvideAblaufMapper(RepositoryModule instance) {
    return instance.provideAblaufMapper();
  }
}

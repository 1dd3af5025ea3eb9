/*
 * Dagger factory that asks a CatalogsPresenterModule for its view on each get and rejects a null
 * result.
 */
package ch.abacus.android.abaorder.feature.catalogs.dagger;

import ch.abacus.android.abaorder.feature.catalogs.CatalogsContract;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class CatalogsPresenterModule_ProvideCatalogsContractViewFactory implements Factory<CatalogsContract.View> {
  private final CatalogsPresenterModule module;

  public CatalogsPresenterModule_ProvideCatalogsContractViewFactory(CatalogsPresenterModule module) {  
    this.module = module;
  }

  @Override
  public CatalogsContract.View get() {  
    // Throws NullPointerException with this message if the module returns null, since the provides
    // method is not marked nullable.
    return Preconditions.<CatalogsContract.View>checkNotNull(
        module.provideCatalogsContractView(), "Cannot return null from a non-@Nullable @Provides method");
  }

  /**
   * Wraps the given module in a new factory.
   */
  public static Factory<CatalogsContract.View> create(CatalogsPresenterModule module) {  
    return new CatalogsPresenterModule_ProvideCatalogsContractViewFactory(module);
  }

  /** Proxies {@link CatalogsPresenterModule#provideCatalogsContractView()}. */
  public static CatalogsContract.View proxyProvideCatalogsContractView(CatalogsPresenterModule instance) {  
    return instance.provideCatalogsContractView();
  }
}

/*
 * Dagger module that binds CatalogsContract.View to the instance given at construction; this is
 * the view the presenter registers itself with.
 */
package ch.abacus.android.abaorder.feature.catalogs.dagger;

import android.support.annotation.NonNull;

import ch.abacus.android.abaorder.feature.catalogs.CatalogsContract;

import dagger.Provides;

@dagger.Module
public class CatalogsPresenterModule {

    private final CatalogsContract.View view;

    public CatalogsPresenterModule(@NonNull CatalogsContract.View view) {
        this.view = view;
    }

    @Provides
    CatalogsContract.View provideCatalogsContractView() {
        return view;
    }

}

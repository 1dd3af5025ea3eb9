/*
 * Supplies the screen's view to the dependency graph: the view is fixed when the module is
 * constructed and is returned unchanged by every provide call.
 */
package ch.abacus.android.abaorder.feature.organizations.dagger;

import android.support.annotation.NonNull;

import ch.abacus.android.abaorder.feature.organizations.OrganizationsContract;

import dagger.Provides;

@dagger.Module
public class OrganizationsPresenterModule {
    private final OrganizationsContract.View view;

    public OrganizationsPresenterModule(@NonNull OrganizationsContract.View view) {
        this.view = view;
    }

    @Provides
    OrganizationsContract.View provideOrganizationContractView() {
        return view;
    }
}

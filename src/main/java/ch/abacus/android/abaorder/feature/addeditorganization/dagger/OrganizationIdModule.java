/*
 * Keeps the organization id given at construction and supplies it to the graph unchanged as a
 * nullable String, so a null id reaches the presenter.
 */
package ch.abacus.android.abaorder.feature.addeditorganization.dagger;

import android.support.annotation.Nullable;

import dagger.Provides;

@dagger.Module
public class OrganizationIdModule {
    @Nullable
    private final String organizationId;

    public OrganizationIdModule(@Nullable String organizationId) {
        this.organizationId = organizationId;
    }

    @Provides
    @Nullable
    String provideOrganizationId() {
        return this.organizationId;
    }
}

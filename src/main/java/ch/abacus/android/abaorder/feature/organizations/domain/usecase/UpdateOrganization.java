/*
 * Saves changes to an organization: executeUseCase passes the request's organization to the
 * repository's updateDocument and reports whatever it returns to onSuccess. The nested
 * RequestValues and ResponseValue reuse the UseCase interface names, so inside this class the bare
 * names mean the nested classes and the base types need the UseCase prefix.
 */
package ch.abacus.android.abaorder.feature.organizations.domain.usecase;

import android.support.annotation.NonNull;

import ch.abacus.android.abaorder.data.organization.Organization;
import ch.abacus.android.abaorder.data.organization.OrganizationsRepository;
import ch.abacus.android.abaorder.util.usecase.UseCase;

public class UpdateOrganization extends UseCase<UpdateOrganization.RequestValues, UpdateOrganization.ResponseValue> {

    private final OrganizationsRepository organizationsRepository;

    public UpdateOrganization(@NonNull OrganizationsRepository organizationsRepository) {
        this.organizationsRepository = organizationsRepository;
    }

    @Override
    protected void executeUseCase(RequestValues requestValues) {
        // The response holds the organization the repository returns, not the request object;
        // nothing here checks it for null, so a null return still reaches onSuccess despite the
        // @NonNull marker.
        Organization organization = organizationsRepository.updateDocument(requestValues.getOrganization());
        ResponseValue responseValue = new ResponseValue(organization);
        getUseCaseCallback().onSuccess(responseValue);
    }

    public static final class RequestValues implements UseCase.RequestValues {

        private final Organization organization;

        public RequestValues(@NonNull Organization organization) {
            this.organization = organization;
        }

        public Organization getOrganization() {
            return organization;
        }
    }

    public static final class ResponseValue implements UseCase.ResponseValue {

        private final Organization organization;

        public ResponseValue(@NonNull Organization organization) {
            this.organization = organization;
        }

        public Organization getOrganization() {
            return organization;
        }
    }
}

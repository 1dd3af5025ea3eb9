/*
 * Looks up one organization by document id, and the repository's result decides the outcome. A
 * found organization goes to onSuccess wrapped in a response, and a null result goes to onError
 * with ERROR_ORGANIZATION_IS_NULL, so exactly one callback method runs per execution.
 */
package ch.abacus.android.abaorder.feature.organizations.domain.usecase;

import android.support.annotation.NonNull;

import ch.abacus.android.abaorder.data.organization.Organization;
import ch.abacus.android.abaorder.data.organization.OrganizationsRepository;
import ch.abacus.android.abaorder.util.usecase.UseCase;

public class GetOrganization extends UseCase<GetOrganization.GetRequestValues, GetOrganization.GetResponseValue> {

    /**
     * Error code passed to onError when the repository returns null for the requested document id.
     */
    public static final int ERROR_ORGANIZATION_IS_NULL = 1;

    private final OrganizationsRepository organizationsRepository;

    public GetOrganization(@NonNull OrganizationsRepository organizationsRepository) {
        this.organizationsRepository = organizationsRepository;
    }

    @Override
    protected void executeUseCase(GetOrganization.GetRequestValues requestValues) {
        Organization organization = organizationsRepository.get(requestValues.getDocumentId());
        // This null branch is the only error path here; an empty or unknown id is not checked
        // beforehand and only ends up here if the repository returns null for it.
        if (organization != null) {
            getUseCaseCallback().onSuccess(new GetOrganization.GetResponseValue(organization));
        } else {
            getUseCaseCallback().onError(ERROR_ORGANIZATION_IS_NULL);
        }
    }

    public static final class GetRequestValues implements RequestValues {

        private final String documentId;

        public GetRequestValues(@NonNull String documentId) {
            this.documentId = documentId;
        }

        public String getDocumentId() {
            return documentId;
        }
    }

    public static final class GetResponseValue implements ResponseValue {

        private final Organization organization;

        public GetResponseValue(@NonNull Organization organization) {
            this.organization = organization;
        }

        public Organization getOrganization() {
            return organization;
        }
    }
}

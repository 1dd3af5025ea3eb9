/*
 * Creates an organization. The request carries the organization, executeUseCase stores it through
 * the repository and then reports success to the callback with a response around that same object.
 * onSuccess runs only after createDocument returns, so an exception from the repository skips the
 * callback.
 */
package ch.abacus.android.abaorder.feature.organizations.domain.usecase;

import android.support.annotation.NonNull;

import ch.abacus.android.abaorder.data.organization.Organization;
import ch.abacus.android.abaorder.data.organization.OrganizationsRepository;
import ch.abacus.android.abaorder.util.usecase.UseCase;

public class CreateOrganization extends UseCase<CreateOrganization.CreateRequestValues, CreateOrganization.CreateResponseValue> {

    private final OrganizationsRepository organizationsRepository;

    public CreateOrganization(@NonNull OrganizationsRepository organizationsRepository) {
        this.organizationsRepository = organizationsRepository;
    }

    @Override
    protected void executeUseCase(CreateOrganization.CreateRequestValues requestValues) {
        organizationsRepository.createDocument(requestValues.getOrganization());
        // Unlike the update use case, the response reuses the request's organization instead of
        // any value from the repository; whatever the repository does to its own data shows in the
        // result only if it changes this same object.
        CreateResponseValue responseValue = new CreateResponseValue(requestValues.getOrganization());
        getUseCaseCallback().onSuccess(responseValue);
    }

    public static final class CreateRequestValues implements RequestValues {

        private final Organization organization;

        public CreateRequestValues(@NonNull Organization organization) {
            this.organization = organization;
        }

        public Organization getOrganization() {
            return organization;
        }
    }

    public static final class CreateResponseValue implements ResponseValue {

        private final Organization organization;

        public CreateResponseValue(final Organization organization) {
            this.organization = organization;
        }

        public Organization getOrganization() {
            return organization;
        }
    }
}

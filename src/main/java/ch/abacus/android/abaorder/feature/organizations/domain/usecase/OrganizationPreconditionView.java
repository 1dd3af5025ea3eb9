/*
 * Receives the outcome of OrganizationPrecondition: at most one of these methods is called per
 * check, with the active organization.
 */
package ch.abacus.android.abaorder.feature.organizations.domain.usecase;

import ch.abacus.android.abaorder.data.organization.Organization;

public interface OrganizationPreconditionView {

	void showOrganizationIsNotLinkedWithAbacus(Organization organization);


	void showOrganizationNotConnected(Organization organization);

}

/*
 * Gates actions on the active organization's state. It asks the manager first whether the
 * organization is linked and then whether it is disconnected, shows the matching message on the
 * given view, and returns true only when both checks pass.
 */
package ch.abacus.android.abaorder.feature.organizations.domain.usecase;

import android.support.annotation.NonNull;

import ch.abacus.android.abaorder.data.organization.Organization;
import ch.abacus.android.abaorder.data.organization.OrganizationManager;

public class OrganizationPrecondition {

	@NonNull
	private final OrganizationManager organizationManager;

	public OrganizationPrecondition(@NonNull OrganizationManager organizationManager) {
		this.organizationManager = organizationManager;
	}

	public boolean isOrganizationConnected(@NonNull OrganizationPreconditionView view) {
		Organization activeOrganization = organizationManager.getActiveOrganization();
		// The link check comes first, so an organization that is both unlinked and disconnected
		// gets only the not-linked message.
		if (!organizationManager.isLinkedWithAbacus(activeOrganization)) {
			view.showOrganizationIsNotLinkedWithAbacus(activeOrganization);
			return false;
		}
		if (organizationManager.isDisconnected(activeOrganization)) {
			view.showOrganizationNotConnected(activeOrganization);
			return false;
		}
		return true;
	}

}

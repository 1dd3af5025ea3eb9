/*
 * Answers questions about an organization's connection state and its amid info, and reads the
 * active organization from the preference manager. For organizations whose schema version resolves
 * to 1, the state comes from the refresh token in the Abacus info: a non-null token means linked,
 * a non-empty token means connected, and linked with an empty token means disconnected.
 * Organizations with any other version use the stored status instead, and linked then means
 * CONNECTED or DISCONNECTED. The amid checks sort an organization into three states by whether
 * amid info is present and by that info's exists flag: not resolved, resolved or failed.
 */
package ch.abacus.android.abaorder.data.organization;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import ch.abacus.android.abaorder.data.preference.PreferenceManager;
import ch.abacus.android.abaorder.data.user.User;
import ch.abacus.android.abaorder.data.version.SchemaVersion;

import org.apache.commons.lang3.StringUtils;

public class OrganizationManager {

  @NonNull
  private final PreferenceManager preferenceManager;

  public OrganizationManager(@NonNull PreferenceManager preferenceManager) {
    this.preferenceManager = preferenceManager;
  }

  /**
   * Returns null when either the organization or its Abacus info is missing; otherwise returns the
   * user stored as connectedAs.
   */
  @Nullable
  public static User getConnectedUser(@Nullable Organization organization) {
    if (organization != null && organization.getAbacusInfo() != null) {
      return organization.getAbacusInfo().getConnectedAs();
    }
    return null;
  }

  public Organization getActiveOrganization() {
    return preferenceManager.getActiveOrganization();
  }

  public boolean isConnected(@NonNull Organization organization) {
    if (SchemaVersion.getSchemaVersion(organization.getSchemaVersion()) == 1) {
      return StringUtils.isNotEmpty(organization.getAbacusInfo().getRefreshToken());
    }
    return hasConnectedState(organization);
  }

  /**
   * A null organization counts as disconnected here, while isLinkedWithAbacus treats null as not
   * linked, so for null the two answers are true and false.
   */
  public boolean isDisconnected(@Nullable Organization organization) {
    if (organization == null) {
      return true;
    }
    else if (SchemaVersion.getSchemaVersion(organization.getSchemaVersion()) == 1) {
      AbacusInfo abacusInfo = organization.getAbacusInfo();
      return isLinkedWithAbacus(organization) && StringUtils.isEmpty(abacusInfo.getRefreshToken());
    }
    return hasDisconnectedState(organization);
  }

  public boolean isLinkedWithAbacus(@Nullable Organization organization) {
    if (organization == null) {
      return false;
    }
    else if (SchemaVersion.getSchemaVersion(organization.getSchemaVersion()) == 1) {
      // Only null is tested here, not emptiness, so an empty token counts as linked. Tracing an
      // empty token: linked is true, isConnected is false and isDisconnected is true.
      return organization.getAbacusInfo().getRefreshToken() != null;
    }
    return hasConnectedState(organization) || hasDisconnectedState(organization);
  }

  public boolean hasAmidInfo(@NonNull Organization organization) {
    return organization.getAmidInfo() != null;
  }

  /**
   * Always the opposite of hasAmidInfo. Together with the two checks below it covers each
   * organization exactly once: no info, info with exists true, or info with exists false.
   */
  public boolean amidNotResolved(@NonNull Organization organization) {
    return organization.getAmidInfo() == null;
  }

  public boolean amidSuccessfulResolved(@NonNull Organization organization) {
    AmidInfo amidInfo = organization.getAmidInfo();
    return amidInfo != null && amidInfo.isExists();
  }

  public boolean amidFailedToResolve(@NonNull Organization organization) {
    AmidInfo amidInfo = organization.getAmidInfo();
    return amidInfo != null && !amidInfo.isExists();
  }

  /**
   * True only when both label and amid are null or empty; a label alone is enough to make it
   * non-empty.
   */
  public boolean isEmpty(@NonNull Organization organization) {
    return StringUtils.isEmpty(organization.getLabel()) && StringUtils.isEmpty(organization.getAmid());
  }

  private boolean hasConnectedState(@NonNull Organization organization) {
    return organization.getStatus() == Organization.Status.CONNECTED;
  }

  private boolean hasDisconnectedState(@NonNull Organization organization) {
    return organization.getStatus() == Organization.Status.DISCONNECTED;
  }

}

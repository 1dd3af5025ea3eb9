/*
 * Reads the schema version to use for order, organization and task data from the required features
 * of a configuration. Each public getter passes its schema name and the app's supported version to
 * one shared check. That check looks for a required feature key of the form
 * schema-version:schema:version. It accepts the supported version first, then the version just
 * before it.
 */
package ch.abacus.android.abaorder.data.configuration;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import ch.abacus.android.abaorder.data.order.OrderVersion;
import ch.abacus.android.abaorder.data.organization.OrganizationVersion;
import ch.abacus.android.abaorder.data.task.TaskVersion;
import ch.abacus.android.abaorder.data.version.SchemaVersion;

import java.util.Map;

public class BuildSchemaVersions {

    private static final String PREFIX_SCHEMA_VERSION = "schema-version";

    private BuildSchemaVersions() {
    }

    public static int getOrderSchemaVersion(@Nullable final Configuration configuration) {
        return getSchemaVersion(configuration, "order", OrderVersion.SUPPORTED_VERSION);
    }

    public static int getOrganizationSchemaVersion(@Nullable final Configuration configuration) {
        return getSchemaVersion(configuration, "organization", OrganizationVersion.SUPPORTED_VERSION);
    }

    public static int getTaskSchemaVersion(@Nullable final Configuration configuration) {
        return getSchemaVersion(configuration, "task", TaskVersion.SUPPORTED_VERSION);
    }

    /**
     * With no configuration the first version is returned. Otherwise the supported version wins
     * over the previous one. Example: schema "order" with version 2 looks for
     * "schema-version:order:2", then for "schema-version:order:1", and returns 2 or 1 for
     * whichever it finds first.
     */
    private static int getSchemaVersion(@Nullable final Configuration configuration, @NonNull final String schema, final int version) {
        if(configuration == null) {
            return SchemaVersion.FIRST_VERSION;
        }

        final Map<String, FeatureInformation> featureSet = getRequiredFeatureSet(configuration);
        if(featureSet.containsKey(getSchemaVersionFeatureName(schema, version))) {
            return version;
        }

        final int previousVersion = version - 1;
        if(featureSet.containsKey(getSchemaVersionFeatureName(schema, previousVersion))) {
            return previousVersion;
        }

        // Only two versions are tried, so a configuration that requires any other version fails
        // here instead of falling back further.
        throw new UnsupportedOperationException("Required " + schema + " schema version is not included in the configuration model.");
    }

    @NonNull
    private static String getSchemaVersionFeatureName(@NonNull final String schema, final int version) {
        return PREFIX_SCHEMA_VERSION + ":" + schema + ":" + version;
    }

    /**
     * Reached only after getSchemaVersion has returned for a null configuration, so the
     * configuration is non-null here and the required set's keys are the feature names.
     */
    private static Map<String, FeatureInformation> getRequiredFeatureSet(@Nullable final Configuration configuration) {
        return configuration.getFeatures().getRequired().getAdditionalProperties();
    }
}

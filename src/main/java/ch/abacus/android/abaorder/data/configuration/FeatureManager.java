/*
 * Answers questions about a configuration's features: which are announced, supported or required,
 * whether those sets changed, and whether the cloud's required set fits this app build. Each
 * feature set is read as a map from feature key to feature information, and a missing set counts
 * as empty. Compatibility compares the required keys against two fixed sets of schema-version
 * keys, a current one and a previous one, so a cloud on either generation is accepted. Announced
 * and supported keys are matched against the SupportedFeature enum.
 */
package ch.abacus.android.abaorder.data.configuration;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class FeatureManager {

    private static final String PREFIX_ORDER_TYPE = "order-type";
    private static final String PREFIX_SCHEMA_VERSION = "schema-version";

    /**
     * Earlier generation: seven schemas, with order and organization at version 1 and no betreiber
     * or standort entries.
     */
    private static final String[] PREVIOUS_REQUIRED_FEATURE_SET_VALUES = {
            getSupportedSchemaVersion("ablauf", 1),
            getSupportedSchemaVersion("customer", 1),
            getSupportedSchemaVersion("catalog", 1),
            getSupportedSchemaVersion("notification", 1),
            getSupportedSchemaVersion("order", 1),
            getSupportedSchemaVersion("organization", 1),
            getSupportedSchemaVersion("task", 1)
    };

    /**
     * Current generation: nine schemas, with order and organization raised to version 2 and
     * betreiber and standort added.
     */
    private static final String[] REQUIRED_FEATURE_SET_VALUES = {
            getSupportedSchemaVersion("ablauf", 1),
            getSupportedSchemaVersion("betreiber", 1),
            getSupportedSchemaVersion("customer", 1),
            getSupportedSchemaVersion("catalog", 1),
            getSupportedSchemaVersion("notification", 1),
            getSupportedSchemaVersion("order", 2),
            getSupportedSchemaVersion("organization", 2),
            getSupportedSchemaVersion("standort", 1),
            getSupportedSchemaVersion("task", 1)
    };

    /**
     * Declared after the arrays because static fields initialise in textual order. The sets are
     * unmodifiable, so callers of the public REQUIRED_FEATURES cannot alter it.
     */
    private static final Set<String> PREVIOUS_REQUIRED_FEATURES = Collections.unmodifiableSet(new HashSet<>(Arrays.asList(PREVIOUS_REQUIRED_FEATURE_SET_VALUES)));
    public static final Set<String> REQUIRED_FEATURES = Collections.unmodifiableSet(new HashSet<>(Arrays.asList(REQUIRED_FEATURE_SET_VALUES)));

    @NonNull
    private static String getSupportedSchemaVersion(@NonNull final String schema, final int version) {
        // Example: ("order", 2) gives "schema-version:order:2", the same key form that
        // BuildSchemaVersions looks up.
        return PREFIX_SCHEMA_VERSION + ":" + schema + ":" + version;
    }

    private FeatureManager() {
    }

    public static boolean hasAnnouncedFeatures(@Nullable final Configuration configuration) {
        if(configuration == null) { return false; }
        return hasAnnouncedFeatures(configuration.getFeatures());
    }

    public static boolean hasAnnouncedFeatures(@NonNull final Features features) {
        return !getAnnouncedFeatureSet(features).isEmpty();
    }

    public static boolean hasSupportedFeatures(@Nullable final Configuration configuration) {
        if(configuration == null) { return false; }
        return hasSupportedFeatures(configuration.getFeatures());
    }

    public static boolean hasSupportedFeatures(@NonNull final Features features) {
        return !getSupportedFeatureSet(features).isEmpty();
    }

    /**
     * Looks up the enum's key string, such as "task:resolve_amid", not its constant name.
     */
    public static boolean supportsFeature(@NonNull final Features features, @NonNull SupportedFeature feature) {
        return getSupportedFeatureSet(features).containsKey(feature.toString());
    }

    /**
     * If the old set was missing or empty, any non-empty new set counts as a change. Otherwise
     * both maps are compared entry by entry, so a changed scheduled date is a change too.
     */
    public static boolean hasAnnouncedFeaturesChanged(@Nullable final Features oldFeatures, @NonNull final Features newFeatures) {
        if(oldFeatures == null || !hasAnnouncedFeatures(oldFeatures)) {
            return hasAnnouncedFeatures(newFeatures);
        }

        return !isFeatureSetEqual(getAnnouncedFeatureSet(oldFeatures), getAnnouncedFeatureSet(newFeatures));
    }

    /**
     * Same rule as for announced features, applied to the supported set.
     */
    public static boolean hasSupportedFeaturesChanged(@Nullable final Features oldFeatures, @NonNull final Features newFeatures) {
        if(oldFeatures == null || !hasSupportedFeatures(oldFeatures)) {
            return hasSupportedFeatures(newFeatures);
        }

        return !isFeatureSetEqual(getSupportedFeatureSet(oldFeatures), getSupportedFeatureSet(newFeatures));
    }

    /**
     * An empty announced set gives true. Any key that fromString maps to NOT_SUPPORTED makes the
     * result false.
     */
    public static boolean appSupportsAnnouncedFeatures(@NonNull final Features features) {
        for(String feature : getAnnouncedFeatureSet(features).keySet()) {
            SupportedFeature supportedFeature = SupportedFeature.fromString(feature);
            if(SupportedFeature.NOT_SUPPORTED == supportedFeature) {
                return false;
            }
        }

        return true;
    }

    /**
     * The required key set must equal one of the two fixed sets exactly. A single extra or missing
     * key fails both, and scheduled dates play no part.
     */
    public static boolean isAppAndCloudCompatible(@NonNull final Features features) {
        Set<String> requiredFeatures = getRequriedFeatureSet(features).keySet();
        return areCompatible(requiredFeatures, REQUIRED_FEATURES) ||
                areCompatible(requiredFeatures, PREVIOUS_REQUIRED_FEATURES);
    }

    /**
     * Looser than isAppAndCloudCompatible: each required key only has to appear in one of the two
     * sets. So a subset, a mix of both generations, or an empty required set all pass.
     */
    public static boolean appSupportsAllRequiredFeatures(@NonNull final Features features) {
        for(String feature : getRequriedFeatureSet(features).keySet()) {
            if(!REQUIRED_FEATURES.contains(feature) && !PREVIOUS_REQUIRED_FEATURES.contains(feature)) {
                return false;
            }
        }

        return true;
    }

    @Nullable
    public static Date getNextUpcomingAnnouncedFeatureAt(@NonNull final Features features) {
        Date result = null;

        Map<String, FeatureInformation> featureSet = getAnnouncedFeatureSet(features);
        for(FeatureInformation feature : featureSet.values()) {
            // take the first value, then keep the earliest scheduled date
            if(result == null || (feature.getScheduledAt() != null && feature.getScheduledAt().before(result))) {
                result = feature.getScheduledAt();
            }
        }

        return result;
    }

    private static Map<String, FeatureInformation> getAnnouncedFeatureSet(@NonNull Features features) {
        return getFeatureSet(features.getAnnounced());
    }

    private static Map<String, FeatureInformation> getSupportedFeatureSet(@NonNull Features features) {
        return getFeatureSet(features.getSupported());
    }

    private static Map<String, FeatureInformation> getRequriedFeatureSet(@NonNull Features features) {
        return getFeatureSet(features.getRequired());
    }

    /**
     * A set that the parsed configuration leaves out counts as empty.
     */
    private static Map<String, FeatureInformation> getFeatureSet(@Nullable final FeatureSet featureSet) {
        return featureSet == null ? Collections.<String, FeatureInformation>emptyMap() : featureSet.getAdditionalProperties();
    }

    private static boolean isFeatureSetEqual(@NonNull final Map<String, FeatureInformation> first,
                                             @NonNull final Map<String, FeatureInformation> second) {
        return first.entrySet().equals(second.entrySet());
    }

    private static boolean areCompatible(@NonNull final Set<String> first, @NonNull final Set<String> second) {
        return first.equals(second);
    }

    public static boolean isCloudExpired() {
        return false;
    }

    public static boolean isAppExpired() {
        return false;
    }

    /**
     * toString yields the feature key, so SALE gives "order-type:sale". fromString matches that
     * exact key and returns NOT_SUPPORTED for any unknown or null value.
     */
    public enum SupportedFeature {
        SALE(PREFIX_ORDER_TYPE + ":sale"),
        SERVICES(PREFIX_ORDER_TYPE + ":service"),
        TASK_RESOLVE_AMID("task:resolve_amid"),
        NOT_SUPPORTED("FEATURE_IS_NOT_SUPPORTED");

        @NonNull
        private final String feature;

        SupportedFeature(@NonNull final String feature) {
            this.feature = feature;
        }

        @NonNull
        public static SupportedFeature fromString(String value) {
            for(SupportedFeature supportedFeature : values()) {
                if(supportedFeature.toString().equals(value)) {
                    return supportedFeature;
                }
            }

            return SupportedFeature.NOT_SUPPORTED;
        }

        @Override
        public String toString() {
            return feature;
        }
    }

}

package ch.abacus.android.abaorder.feature.preferences;

import android.support.annotation.Nullable;

/**
 * AbaSky settings.
 */
public class AbaSkyPreferences {

    /**
     * The AbaSky cloud the app signs in to and talks to. The system properties "abasky.auth.url"
     * and "abasky.api.url" override the base URLs, e.g. to point them at a local server.
     */
    public enum AbaSkyEnvironment {
        PROD("https://auth.cloudvendor.example", "https://api.cloudvendor.example");

        private final String abaSkyAuthUrl;
        private final String abaSkyApiUrl;

        AbaSkyEnvironment(String abaSkyAuthUrl, String abaSkyApiUrl) {
            this.abaSkyAuthUrl = abaSkyAuthUrl;
            this.abaSkyApiUrl = abaSkyApiUrl;
        }

        public String getAbaSkyAuthUrl() {
            return System.getProperty("abasky.auth.url", abaSkyAuthUrl);
        }

        public String getAbaSkyApiUrl() {
            return System.getProperty("abasky.api.url", abaSkyApiUrl);
        }

        /**
         * Reads back a stored name(); an unknown or missing value gives PROD.
         */
        public static AbaSkyEnvironment fromString(@Nullable String value) {
            for (AbaSkyEnvironment environment : values()) {
                if (environment.name().equals(value)) {
                    return environment;
                }
            }
            return PROD;
        }
    }
}

/*
 * Holds the one configuration version this app supports.
 */
package ch.abacus.android.abaorder.data.configuration;

public class ConfigurationVersion {

    public static final int SUPPORTED_VERSION = 1;

    private ConfigurationVersion() {
    }
}

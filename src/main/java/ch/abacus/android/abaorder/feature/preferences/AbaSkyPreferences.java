/*
 * Shows the settings screen: the activity only places a SettingsFragment as its content. The
 * fragment loads the preferences XML and takes its managers from the application's component. The
 * environment list is built from the AbaSkyEnvironment constants, and the chosen name is stored
 * through the preference manager. The sync checkbox is written to the preference manager and,
 * while an account is active, to the system account as well. The log-out entry calls the login
 * manager. The enum supplies each environment's auth and API base URLs, which two system
 * properties can override.
 */
package ch.abacus.android.abaorder.feature.preferences;

import android.accounts.Account;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;

import ch.abacus.android.abaorder.R;
import ch.abacus.android.abaorder.application.AbaOrderApplication;
import ch.abacus.android.abaorder.application.dagger.ApplicationComponent;
import ch.abacus.android.abaorder.data.preference.PreferenceManager;
import ch.abacus.android.abaorder.feature.login.manager.LoginManager;
import ch.abacus.android.abaorder.feature.systemaccount.manager.AbaOrderAccountManager;

/**
 * AbaSky settings.
 */
public class AbaSkyPreferences extends AppCompatActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only on a fresh start: after recreation the fragment manager restores the existing
        // fragment, and adding another here would put a second copy on top.
        if (savedInstanceState == null) {
            getFragmentManager().beginTransaction().replace(android.R.id.content, new SettingsFragment()).commit();
        }
    }

    /**
     * The screen of res/xml/preferences.xml. The data usage settings persist themselves in the
     * default shared preferences; environment and sync go to the app's preference manager (and sync
     * also to the system account), the log-out entry to the login manager.
     */
    public static class SettingsFragment extends PreferenceFragment
            implements Preference.OnPreferenceChangeListener, Preference.OnPreferenceClickListener {

        private PreferenceManager preferenceManager;
        private AbaOrderAccountManager abaOrderAccountManager;
        private LoginManager loginManager;

        @Override
        public void onCreate(@Nullable Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            addPreferencesFromResource(R.xml.preferences);
            // The cast requires the hosting application to be an AbaOrderApplication, and
            // getActivity() must be attached at this point.
            final ApplicationComponent graph = ((AbaOrderApplication) getActivity().getApplication()).getApplicationComponent();
            preferenceManager = graph.getSharedPreferenceManager();
            abaOrderAccountManager = graph.getAbaOrderAccountManager();
            loginManager = graph.getLoginManager();

            // Entries and values are both the constant names, so the stored value is exactly what
            // fromString reads back. With the single PROD constant, the list has one entry.
            final AbaSkyEnvironment[] environments = AbaSkyEnvironment.values();
            final String[] names = new String[environments.length];
            for (int i = 0; i < environments.length; i++) {
                names[i] = environments[i].name();
            }
            final ListPreference environment = (ListPreference) findPreference(getString(R.string.prefs_key_abasky_environment));
            environment.setEntries(names);
            environment.setEntryValues(names);
            // The shown selection is taken from the preference manager each time the screen is
            // created.
            environment.setValue(preferenceManager.getAbaSkyEnvironment().name());
            environment.setOnPreferenceChangeListener(this);

            // While signed in the system account holds the sync switch; logout() saves it to the
            // preferences and login() puts it back.
            final Account account = abaOrderAccountManager.getActiveAccount();
            final CheckBoxPreference sync = (CheckBoxPreference) findPreference(getString(R.string.prefs_key_sync_automatically));
            sync.setChecked(account != null ? abaOrderAccountManager.getSyncAutomatically(account) : preferenceManager.getSyncAutomatically());
            sync.setOnPreferenceChangeListener(this);

            final Preference logout = findPreference(getString(R.string.prefs_key_logout));
            // When logout is not supported, the entry is removed from the screen. Otherwise it is
            // clickable only while someone is logged in.
            if (loginManager.isLogoutSupported()) {
                logout.setEnabled(loginManager.isLoggedIn());
                logout.setOnPreferenceClickListener(this);
            } else {
                getPreferenceScreen().removePreference(logout);
            }
        }

        @Override
        public boolean onPreferenceChange(Preference preference, Object newValue) {
            // Any preference other than the environment list is taken to be the sync checkbox, so
            // its newValue is cast to Boolean. Returning true lets the preference keep the new
            // value.
            if (preference.getKey().equals(getString(R.string.prefs_key_abasky_environment))) {
                preferenceManager.setAbaSkyEnvironment(AbaSkyEnvironment.fromString((String) newValue));
            } else {
                final boolean syncAutomatically = (Boolean) newValue;
                // The preference manager is always updated, so the choice survives while logged
                // out. The system account gets it as well only while one is active.
                preferenceManager.setSyncAutomatically(syncAutomatically);
                final Account account = abaOrderAccountManager.getActiveAccount();
                if (account != null) {
                    abaOrderAccountManager.setSyncAutomatically(account, syncAutomatically);
                }
            }
            return true;
        }

        @Override
        public boolean onPreferenceClick(Preference preference) {
            loginManager.logout();
            // The enabled state follows isLoggedIn() after the call rather than being set to a
            // fixed false.
            preference.setEnabled(loginManager.isLoggedIn());
            return true;
        }
    }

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
            // The property is read on every call, so setting it at runtime changes the URL
            // returned by the next lookup.
            return System.getProperty("abasky.auth.url", abaSkyAuthUrl);
        }

        public String getAbaSkyApiUrl() {
            return System.getProperty("abasky.api.url", abaSkyApiUrl);
        }

        /**
         * Reads back a stored name(); an unknown or missing value gives PROD.
         */
        public static AbaSkyEnvironment fromString(@Nullable String value) {
            // Matching against name() is exact and case-sensitive. For example, "PROD" gives PROD,
            // while "prod" or null falls through to the PROD default.
            for (AbaSkyEnvironment environment : values()) {
                if (environment.name().equals(value)) {
                    return environment;
                }
            }
            return PROD;
        }
    }
}

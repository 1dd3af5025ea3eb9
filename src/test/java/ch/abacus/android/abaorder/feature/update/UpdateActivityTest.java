package ch.abacus.android.abaorder.feature.update;

import android.app.Application;
import android.content.Intent;

import ch.abacus.android.abaorder.R;
import ch.abacus.android.abaorder.application.AbaOrderApplication;
import ch.abacus.android.abaorder.application.dagger.ApplicationComponent;
import ch.abacus.android.abaorder.data.configuration.Configuration;
import ch.abacus.android.abaorder.data.configuration.ConfigurationId;
import ch.abacus.android.abaorder.data.configuration.FeatureInformation;
import ch.abacus.android.abaorder.data.configuration.FeatureManager;
import ch.abacus.android.abaorder.data.configuration.FeatureSet;
import ch.abacus.android.abaorder.data.configuration.Features;
import ch.abacus.android.abaorder.feature.orders.OrdersActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The update screen, shown when the cloud's configuration requires a feature the app lacks, and
 * FeatureManager's compatibility rules.
 */
@RunWith(RobolectricTestRunner.class)
public class UpdateActivityTest {

    /**
     * Seven schema-version names; compatibilityRules expects this list, like
     * FeatureManager.REQUIRED_FEATURES, to pass the exact-match check, while the same list plus
     * one more name does not.
     */
    private static final String[] PREVIOUS = {"schema-version:ablauf:1", "schema-version:customer:1", "schema-version:catalog:1",
            "schema-version:notification:1", "schema-version:order:1", "schema-version:organization:1", "schema-version:task:1"};

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * The cast throws a ClassCastException unless Robolectric's application for this test is an
     * AbaOrderApplication.
     */
    private final ApplicationComponent graph = ((AbaOrderApplication) app).getApplicationComponent();

    @Test
    public void aConfigurationRequiringAnUnknownFeatureShowsTheUpdateScreenWhichOpensTheStore() {
        // Copied into a new list so that adding order:3 leaves the shared constant as it is.
        final List<String> required = new ArrayList<>(FeatureManager.REQUIRED_FEATURES);
        // A schema version the test expects the app not to know, so the orders screen should hand
        // over to the update screen.
        required.add("schema-version:order:3");
        final Configuration configuration = new Configuration();
        configuration.setFeatures(features(required));
        final String id = ConfigurationId.from("abaservice");
        // Writes the model into the document before any activity is built; the second test writes
        // to the same abaservice id.
        graph.provideConfigurationMapper().mapModelToDocument(graph.getDatabase().getDocument(id), configuration);

        // setup() drives the activity through create, start and resume, so anything it checks
        // while starting has already run.
        final OrdersActivity orders = Robolectric.buildActivity(OrdersActivity.class).setup().get();

        assertTrue(orders.isFinishing());
        // getNextStartedActivity removes the intent it returns, so the later call sees only the
        // intent started by the click.
        final Intent shown = shadowOf(app).getNextStartedActivity();
        assertEquals(UpdateActivity.class.getName(), shown.getComponent().getClassName());
        final UpdateActivity update = Robolectric.buildActivity(UpdateActivity.class, shown).setup().get();
        update.findViewById(R.id.activity_update_button_update).performClick();
        final Intent store = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=" + app.getPackageName(), store.getDataString());
    }

    @Test
    public void aCompatibleConfigurationKeepsTheOrders() {
        final Configuration configuration = new Configuration();
        configuration.setFeatures(features(Arrays.asList(PREVIOUS)));
        graph.provideConfigurationMapper().mapModelToDocument(graph.getDatabase().getDocument(ConfigurationId.from("abaservice")), configuration);

        final OrdersActivity orders = Robolectric.buildActivity(OrdersActivity.class).setup().get();

        assertFalse(orders.isFinishing());
        // Null means no activity at all was started, neither the update screen nor any other.
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void compatibilityRules() {
        assertTrue(FeatureManager.isAppAndCloudCompatible(features(new ArrayList<>(FeatureManager.REQUIRED_FEATURES))));
        assertTrue(FeatureManager.isAppAndCloudCompatible(features(Arrays.asList(PREVIOUS))));

        // A mix of both sets, or a part of one, is not an exact match but asks nothing unknown.
        final List<String> mixed = new ArrayList<>(Arrays.asList(PREVIOUS));
        mixed.add("schema-version:standort:1");
        assertFalse(FeatureManager.isAppAndCloudCompatible(features(mixed)));
        assertTrue(FeatureManager.appSupportsAllRequiredFeatures(features(mixed)));
        // One name from the previous set: every name is known, yet it is neither full set, so only
        // the support check passes.
        assertFalse(FeatureManager.isAppAndCloudCompatible(features(Arrays.asList("schema-version:task:1"))));
        assertTrue(FeatureManager.appSupportsAllRequiredFeatures(features(Arrays.asList("schema-version:task:1"))));

        final List<String> unknown = new ArrayList<>(FeatureManager.REQUIRED_FEATURES);
        unknown.add("schema-version:invoice:1");
        // invoice:1 is in neither set, so both checks fail even though all of the app's required
        // names are present.
        assertFalse(FeatureManager.appSupportsAllRequiredFeatures(features(unknown)));
        assertFalse(FeatureManager.isAppAndCloudCompatible(features(unknown)));
    }

    /**
     * One empty FeatureInformation per name, with empty announced and supported sets, so the
     * checks see only the required names.
     */
    private static Features features(List<String> required) {
        final FeatureSet set = new FeatureSet();
        for (String feature : required) {
            set.setAdditionalProperty(feature, new FeatureInformation());
        }
        final Features features = new Features();
        features.setRequired(set);
        features.setAnnounced(new FeatureSet());
        features.setSupported(new FeatureSet());
        return features;
    }
}

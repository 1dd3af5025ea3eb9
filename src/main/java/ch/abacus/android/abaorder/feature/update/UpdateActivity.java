package ch.abacus.android.abaorder.feature.update;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;

import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import ch.abacus.android.abaorder.R;
import ch.abacus.android.abaorder.data.configuration.Configuration;
import ch.abacus.android.abaorder.data.configuration.FeatureManager;

/**
 * Asks for a newer app version when the cloud requires features this app does not know.
 */
public class UpdateActivity extends AppCompatActivity {

    private Unbinder unbinder;

    /**
     * Replaces the given screen by this one when the configuration requires a feature the app
     * lacks; true if it did.
     */
    public static boolean showIfAppOutdated(@NonNull Activity activity, @Nullable Configuration configuration) {
        // A missing configuration, feature set or required list counts as up to date, so the
        // caller carries on.
        if (configuration == null || configuration.getFeatures() == null || configuration.getFeatures().getRequired() == null
                || FeatureManager.appSupportsAllRequiredFeatures(configuration.getFeatures())) {
            return false;
        }
        activity.startActivity(new Intent(activity, UpdateActivity.class));
        // Finishes the caller so back does not lead to the screen of the outdated app.
        activity.finish();
        return true;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_update);
        unbinder = ButterKnife.bind(this);
    }

    @Override
    protected void onDestroy() {
        // Unbinds before super so the bound views are released with the activity.
        unbinder.unbind();
        super.onDestroy();
    }

    /**
     * Opens the app's page in the store.
     */
    @OnClick(R.id.activity_update_button_update)
    void onUpdateClick() {
        // The store page is found by this app's package name through the market scheme.
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getPackageName())));
    }
}

/*
 * Checks whether the system download manager package is enabled and, if it isn't, lets the user
 * turn it on by opening its settings screen. Both methods work only through the package name, so
 * no DownloadManager instance is needed.
 */
package ch.abacus.android.abaorder.util.android.resolver;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.util.Log;

public final class DownloadManagerResolver {

    private static final String TAG = DownloadManagerResolver.class.getName();
    private static final String DOWNLOAD_MANAGER_PACKAGE_NAME = "com.android.providers.downloads";

    private DownloadManagerResolver() {
    }

    /**
     * Reads the package's enabled state. Above JELLY_BEAN_MR2 the disabled-until-used state also
     * counts as disabled, while the default and enabled states count as enabled.
     */
    public static boolean isDownloadMangerEnabled(@NonNull Context context) {
        final int downloadManagerEnableSetting = context.getPackageManager().getApplicationEnabledSetting(DOWNLOAD_MANAGER_PACKAGE_NAME);

        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN_MR2) {
            return downloadManagerEnableSetting != PackageManager.COMPONENT_ENABLED_STATE_DISABLED
                    && downloadManagerEnableSetting != PackageManager.COMPONENT_ENABLED_STATE_DISABLED_USER
                    && downloadManagerEnableSetting != PackageManager.COMPONENT_ENABLED_STATE_DISABLED_UNTIL_USED;
        }

        return downloadManagerEnableSetting != PackageManager.COMPONENT_ENABLED_STATE_DISABLED
                && downloadManagerEnableSetting != PackageManager.COMPONENT_ENABLED_STATE_DISABLED_USER;
    }

    public static void enableDownloadManager(@NonNull Context context) {
        try {
            // Opens the download manager's application details screen. If no activity handles
            // that, the general application list is shown instead so the user can still find it.
            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            intent.setData(Uri.parse("package:" + DOWNLOAD_MANAGER_PACKAGE_NAME));
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Log.e(TAG, "Enable download manager", e);
            context.startActivity(new Intent(Settings.ACTION_MANAGE_APPLICATIONS_SETTINGS));
        }
    }
}

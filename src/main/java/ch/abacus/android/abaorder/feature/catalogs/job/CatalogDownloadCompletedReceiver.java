package ch.abacus.android.abaorder.feature.catalogs.job;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Receives the download manager's DOWNLOAD_COMPLETE broadcast and leaves the finished catalog
 * downloads to CatalogCompletedJob.
 */
public class CatalogDownloadCompletedReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // Only schedules the job. The intent is not read, so every DOWNLOAD_COMPLETE broadcast
        // leads to a job run.
        CatalogCompletedJob.scheduleJob(context);
    }
}

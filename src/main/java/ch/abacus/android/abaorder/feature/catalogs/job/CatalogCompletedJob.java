/*
 * Runs the catalog download check as a JobScheduler job. scheduleJob queues the job, onStartJob
 * runs a CatalogCompletedTask on a background thread and reports its result through jobFinished,
 * and onStopJob cancels that task if the system stops the job early.
 */
package ch.abacus.android.abaorder.feature.catalogs.job;

import android.app.job.JobInfo;
import android.app.job.JobParameters;
import android.app.job.JobScheduler;
import android.app.job.JobService;
import android.content.ComponentName;
import android.content.Context;
import android.support.annotation.NonNull;
import android.util.Log;

public class CatalogCompletedJob extends JobService {
    private static final String TAG = CatalogCompletedJob.class.getName();

    public static final String BROADCAST_CATALOG_CHANGED = TAG + ":broadcastCatalogChanged";

    /**
     * Job id passed to JobInfo.Builder; scheduling again with the same id replaces any pending job
     * with that id instead of adding a second one.
     */
    private static final int CATALOG_JOB_ID = 1;

    @Override
    public boolean onStartJob(final JobParameters jobParameters) {
        Log.d(TAG, "On catalog job started.");

        catalogCompleteTask = new CatalogCompletedTask(getApplication()) {
            @Override
            protected void onPostExecute(Boolean result) {
                Log.d(TAG, "On catalog job finished - success " + result);
                // Passes !result as the reschedule flag, so a false result asks the scheduler to
                // retry and a true result ends the job for good.
                jobFinished(jobParameters, !result);
            }
        };

        catalogCompleteTask.execute();

        // True tells the system that the work goes on in the task's thread, and the job stays open
        // until jobFinished is called.
        return true;
    }

    private CatalogCompletedTask catalogCompleteTask;

    @Override
    public boolean onStopJob(JobParameters params) {
        Log.d(TAG, "onStopJob");
        if (catalogCompleteTask != null) {
            catalogCompleteTask.cancel(true);
        }
        return true;
    }

    public static void scheduleJob(@NonNull Context context) {
        JobInfo.Builder builder = new JobInfo.Builder(CATALOG_JOB_ID, new ComponentName(context, CatalogCompletedJob.class));

        builder.setRequiredNetworkType(JobInfo.NETWORK_TYPE_NONE);
        builder.setMinimumLatency(100);
        builder.setRequiresCharging(false);

        JobInfo myJobInfo = builder.build();

        JobScheduler jobScheduler = (JobScheduler) context.getSystemService(Context.JOB_SCHEDULER_SERVICE);
        jobScheduler.schedule(myJobInfo);

        Log.d(TAG, "On catalog job scheduled.");
    }
}

/*
 * Declares three callbacks, taking job parameters with a reschedule flag, a job id, and an intent.
 */
package app.support;

import android.app.job.JobParameters;
import android.content.Intent;

public interface JobCallback {
    void finishJob(JobParameters jobParams, boolean wantsReschedule);
    boolean stopSelf(int jobId);
    void handleIntent(Intent intent);
}

/*
 * Stand-in for the Firebase JobDispatcher library, which no registry here serves. Jobs are handed
 * on to Android's JobScheduler under an id made from their tag, so a job with the same tag replaces
 * the old one and cancel(tag) finds it.
 */
package com.firebase.jobdispatcher;

import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.ComponentName;
import android.content.Context;

public class FirebaseJobDispatcher {
    private final Context context;

    public FirebaseJobDispatcher(GooglePlayDriver driver) {
        this.context = driver.context;
    }

    public Job.Builder newJobBuilder() {
        return new Job.Builder();
    }

    /** Schedules the job, or throws ScheduleFailedException when Android refuses it. */
    public void mustSchedule(Job job) {
        JobInfo.Builder info = new JobInfo.Builder(job.tag.hashCode(), new ComponentName(context, job.service))
                .setPersisted(job.lifetime == Lifetime.FOREVER);
        for (int constraint : job.constraints) {
            if (constraint == Constraint.ON_ANY_NETWORK) info.setRequiredNetworkType(JobInfo.NETWORK_TYPE_ANY);
        }
        if (job.recurring) {
            info.setPeriodic(job.trigger.windowEnd * 1000L);
        } else {
            info.setMinimumLatency(job.trigger.windowStart * 1000L).setOverrideDeadline(job.trigger.windowEnd * 1000L);
        }
        if (scheduler().schedule(info.build()) != JobScheduler.RESULT_SUCCESS) {
            throw new ScheduleFailedException(job.tag);
        }
    }

    public int cancel(String tag) {
        scheduler().cancel(tag.hashCode());
        return 0;
    }

    private JobScheduler scheduler() {
        return (JobScheduler) context.getSystemService(Context.JOB_SCHEDULER_SERVICE);
    }

    public static final class ScheduleFailedException extends RuntimeException {
        ScheduleFailedException(String tag) {
            super("Can't schedule job " + tag);
        }
    }
}

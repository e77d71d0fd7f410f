/*
 * Part of the JobDispatcher stand-in: an Android JobService whose runs reach the JobDispatcher
 * style onStartJob and onStopJob. Declare it with android.permission.BIND_JOB_SERVICE.
 */
package com.firebase.jobdispatcher;

public abstract class JobService extends android.app.job.JobService {

    public abstract boolean onStartJob(JobParameters job);

    public abstract boolean onStopJob(JobParameters job);

    @Override
    public final boolean onStartJob(android.app.job.JobParameters params) {
        return onStartJob(new JobParameters(params));
    }

    @Override
    public final boolean onStopJob(android.app.job.JobParameters params) {
        return onStopJob(new JobParameters(params));
    }

    public final void jobFinished(JobParameters job, boolean needsReschedule) {
        if (job.params != null) jobFinished(job.params, needsReschedule);
    }
}

/*
 * Part of the JobDispatcher stand-in: the run of a job that Android's JobScheduler started.
 */
package com.firebase.jobdispatcher;

public class JobParameters {
    final android.app.job.JobParameters params;

    /** params is null for a run that JobScheduler didn't start. */
    public JobParameters(android.app.job.JobParameters params) {
        this.params = params;
    }
}

package com.melnoza.imokhere.client;

import android.content.Context;

import com.firebase.jobdispatcher.Constraint;
import com.firebase.jobdispatcher.FirebaseJobDispatcher;
import com.firebase.jobdispatcher.GooglePlayDriver;
import com.firebase.jobdispatcher.Job;
import com.firebase.jobdispatcher.Lifetime;
import com.firebase.jobdispatcher.Trigger;
import com.melnoza.imokhere.common.Const;

import static com.melnoza.imokhere.common.MyUtil.myLog;

/**
 * Schedules and cancels the recurring online-report job. The tag in the builder and the tag in
 * stopOnlineJob must stay identical, or cancel will not find the job.
 */
public class OnlineJobHelper {
    private FirebaseJobDispatcher dispatcher;
    private Job myJob;

    public OnlineJobHelper(Context context) {
        dispatcher = new FirebaseJobDispatcher(new GooglePlayDriver(context));
        if (dispatcher == null) {
            myLog("OnlineJobHelper", "dispatcher == null");
        }
        else {
            // The job runs between 120 and 180 seconds after the previous run, and only while some
            // network is available.
            myJob = dispatcher.newJobBuilder()
                    // the JobService that will be called
                    .setService(OnlineClientService.class)
                    // uniquely identifies the job
                    .setTag(Const.JOB_TAG_ONLINE)
                    // recurring job
                    .setRecurring(true)
                    // persist past a device reboot
                    .setLifetime(Lifetime.FOREVER)
                    .setTrigger(Trigger.executionWindow(Const.JOB_ONLINE_WINDOW_START, Const.JOB_ONLINE_WINDOW_END))
                    // overwrite an existing job with the same tag
                    .setReplaceCurrent(true)
                    // constraints that need to be satisfied for the job to run
                    .setConstraints(Constraint.ON_ANY_NETWORK)
                    .build();
        }
    }

    public void startOnlineJob() {
        myLog("OnlineJobHelper", "startOnlineJob");
        // mustSchedule throws if scheduling fails, instead of returning a result code.
        dispatcher.mustSchedule(myJob);
    }

    public void stopOnlineJob() {
        myLog("OnlineJobHelper", "stopOnlineJob");
        dispatcher.cancel(Const.JOB_TAG_ONLINE);
    }

}

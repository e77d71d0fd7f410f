/*
 * Part of the JobDispatcher stand-in: carries the context; the jobs go to Android's JobScheduler.
 */
package com.firebase.jobdispatcher;

import android.content.Context;

public class GooglePlayDriver {
    final Context context;

    public GooglePlayDriver(Context context) {
        this.context = context.getApplicationContext();
    }
}

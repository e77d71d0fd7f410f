package com.melnoza.imokhere.client;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;

import com.firebase.jobdispatcher.JobParameters;
import com.firebase.jobdispatcher.JobService;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.melnoza.imokhere.R;
import com.melnoza.imokhere.common.Const;
import com.melnoza.imokhere.firebase.ClientData;

import java.lang.ref.WeakReference;

import static com.melnoza.imokhere.common.MyUtil.isNetworkAvailableAndConnected;
import static com.melnoza.imokhere.common.MyUtil.myLog;
import static com.melnoza.imokhere.common.NotificationHelper.showNotification;
import static com.melnoza.imokhere.firebase.FirebaseHelper.getAnonymousAuthFirebase;

/**
 * Periodic job that reports this client as online, with its battery state, under its user id in
 * the "clients" database node.
 */
public class OnlineClientService extends JobService {
    public OnlineClientService() {
    }

    @Override
    public boolean onStartJob(JobParameters jobParameters) {

        IntentFilter ifilter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
        // Registering a null receiver returns the last sticky ACTION_BATTERY_CHANGED broadcast
        // without subscribing, so there is nothing to unregister later.
        Intent batteryIntent = registerReceiver(null, ifilter);
        BatteryStatus bs = new BatteryStatus(batteryIntent);

        // The application context is passed rather than the service, so the background task does
        // not hold on to the service.
        new WriteOnlineToFirebase(getApplicationContext(), bs).execute();

        // Tell the framework that the job has completed and doesn't need to be rescheduled
        jobFinished(jobParameters, false);
        return true;
    }

    @Override
    public boolean onStopJob(JobParameters job) {
        return false;
    }


    /**
     * Runs the network check and the database write off the main thread. The context is held only
     * weakly; if it is gone, nothing is written. The battery status is held by this task alone.
     */
    private static class WriteOnlineToFirebase extends AsyncTask<Void, Void, Void> {
        private final WeakReference<Context> contextWeakRef;
        private final BatteryStatus batteryStatus;

        private WriteOnlineToFirebase(Context context, BatteryStatus bs) {
            super();
            this.contextWeakRef = new WeakReference<>(context);
            this.batteryStatus = bs;
        }

        @Override
        protected Void doInBackground(Void... voids) {
            myLog("OnlineService", "doInBackground");
            if (contextWeakRef.get() == null) {
                myLog("OnlineService", "doInBackground. contextWeakRef NULL");
            }
            else {
                if (!isNetworkAvailableAndConnected(contextWeakRef.get())) {
                    showNotification(contextWeakRef.get(), R.string.is_not_connected, false);
                }
                else {
                    getAnonymousAuthFirebase(contextWeakRef.get());
                    DatabaseReference databaseRef = FirebaseDatabase.getInstance().getReference(Const.FB_ROOT_CLIENTS);
                    FirebaseUser firebaseUser = FirebaseAuth.getInstance().getCurrentUser();
                    // An empty uid is treated the same as no user: nothing is written for this
                    // run.
                    if ((firebaseUser == null) || (firebaseUser.getUid().isEmpty())) {
                        myLog("OnlineService", "ERROR. firebaseUser is null");
                    }
                    else {
                        ClientData clientData = new ClientData();
                        clientData.setFullClientData(System.currentTimeMillis(), batteryStatus);
                        // Each client has a single record keyed by its uid, and each run replaces
                        // it rather than adding a new entry.
                        databaseRef.child(firebaseUser.getUid()).setValue(clientData);
                    }
                }
            }
            return null;
        }
    }



}

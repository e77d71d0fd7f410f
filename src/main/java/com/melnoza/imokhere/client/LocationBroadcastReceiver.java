/*
 * Turns each location broadcast into a Firebase record. It checks the action and the attached
 * LocationResult, then makes sure a sign-in was started. Only when a user already exists does it
 * push the batch's last location as a TrackData under that user's uid.
 */
package com.melnoza.imokhere.client;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.google.android.gms.location.LocationResult;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.FirebaseDatabase;
import com.melnoza.imokhere.common.Const;
import com.melnoza.imokhere.firebase.TrackData;

import static com.melnoza.imokhere.firebase.FirebaseHelper.getAnonymousAuthFirebase;

/**
 * Receives the client's location updates through the PendingIntent built in LocationIntentHelper
 * and adds each fix as a TrackData under "locations/<uid>", newest last.
 */
public class LocationBroadcastReceiver extends BroadcastReceiver {

    public static final String ACTION_LOCATION_UPDATES = "com.melnoza.imokhere.action.LOCATION_UPDATES";

    @Override
    public void onReceive(Context context, Intent intent) {
        // Ignores intents with another action or without a LocationResult.
        if (intent != null && ACTION_LOCATION_UPDATES.equals(intent.getAction())
                && LocationResult.hasResult(intent)) {
            getAnonymousAuthFirebase(context);
            FirebaseUser firebaseUser = FirebaseAuth.getInstance().getCurrentUser();
            // If the sign-in started just above has not finished, there is no user and this fix is
            // dropped.
            if (firebaseUser != null) {
                // Only the newest location of a batch is stored; push keys sort in insertion
                // order, which is why ClientModeTest reads the fixes back oldest first.
                TrackData trackData = new TrackData(LocationResult.extractResult(intent).getLastLocation());
                FirebaseDatabase.getInstance().getReference(Const.FB_ROOT_LOCATIONS)
                        .child(firebaseUser.getUid()).push().setValue(trackData);
            }
        }
    }
}

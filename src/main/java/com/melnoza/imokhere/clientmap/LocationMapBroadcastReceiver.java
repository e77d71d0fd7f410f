package com.melnoza.imokhere.clientmap;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.location.Location;

import com.google.android.gms.location.LocationResult;

/**
 * Receives fused location updates through the PendingIntent built in LocationMapIntentHelper.
 * Other actions, and intents without a result, are ignored.
 */
public class LocationMapBroadcastReceiver extends BroadcastReceiver {

    public static final String ACTION_LOCATION_MAP_UPDATES = "com.melnoza.imokhere.action.LOCATION_MAP_UPDATES";

    @Override
    public void onReceive(Context context, Intent intent) {
        // Check if the Intent contains an update
        if (intent != null) {
            final String action = intent.getAction();
            if (ACTION_LOCATION_MAP_UPDATES.equals(action)) {
                if (LocationResult.hasResult(intent)) {

                    LocationResult result = LocationResult.extractResult(intent);

                    // Only the newest location in a batch is forwarded.
                    Location location = result.getLastLocation();
                    LocationMapResultHelper locationResultHelper = new LocationMapResultHelper(context, location);
                    locationResultHelper.handleLastMapLocation();
                }
            }
        }

    }
}

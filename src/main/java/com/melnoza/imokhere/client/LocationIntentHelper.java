/*
 * Starts and stops fused location updates that are delivered as broadcasts to
 * LocationBroadcastReceiver. Both calls build the PendingIntent the same way, so a helper created
 * only to stop finds the registration made by another instance's start.
 */
package com.melnoza.imokhere.client;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.melnoza.imokhere.common.Const;

/**
 * The client's location updates: each fix reaches LocationBroadcastReceiver, which stores it.
 */
public class LocationIntentHelper {

    private FusedLocationProviderClient locationClient;
    private Context context;

    public LocationIntentHelper(Context context) {
        this.context = context;
        locationClient = LocationServices.getFusedLocationProviderClient(context);
    }

    /**
     * Same component, action and request code 0 each time, so the PendingIntents match;
     * FLAG_UPDATE_CURRENT reuses the existing one instead of creating a second.
     */
    private PendingIntent buildPendingIntent() {
        Intent intent = new Intent(context, LocationBroadcastReceiver.class);
        intent.setAction(LocationBroadcastReceiver.ACTION_LOCATION_UPDATES);
        return PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    public void startLocationUpdates() {
        // High accuracy at Const.UPDATE_LOCATION_INTERVAL; fixes closer than
        // Const.UPDATE_LOCATION_MIN_DISTANCE to the last one are not delivered.
        LocationRequest locationRequest = LocationRequest.create()
                .setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY)
                .setInterval(Const.UPDATE_LOCATION_INTERVAL)
                .setSmallestDisplacement(Const.UPDATE_LOCATION_MIN_DISTANCE);

        // Needs ACCESS_FINE_LOCATION already granted; MainActivity checks it before calling
        // startClient.
        locationClient.requestLocationUpdates(locationRequest, buildPendingIntent());
    }

    public void stopLocationUpdates() {
        locationClient.removeLocationUpdates(buildPendingIntent());
    }
}

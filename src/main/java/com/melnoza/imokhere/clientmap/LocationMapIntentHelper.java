package com.melnoza.imokhere.clientmap;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.melnoza.imokhere.common.Const;

public class LocationMapIntentHelper {

    private FusedLocationProviderClient locationClient;
    private Context context;

    public LocationMapIntentHelper(Context context) {
        this.context = context;
        locationClient = LocationServices.getFusedLocationProviderClient(context);
    }

    /**
     * The same intent and request code 0 are used every time, so start and stop resolve to the
     * same PendingIntent. FLAG_UPDATE_CURRENT reuses an existing one rather than creating another.
     */
    private PendingIntent buildPendingIntent() {
        Intent intent = new Intent(context, LocationMapBroadcastReceiver.class);
        intent.setAction(LocationMapBroadcastReceiver.ACTION_LOCATION_MAP_UPDATES);
        return PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    public void startLocationUpdates() {
        // High accuracy, a fix about every 10 s, but fixes are accepted as often as every 5 s when
        // they are available sooner.
        LocationRequest locationRequest = LocationRequest.create()
                .setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY)
                .setInterval(Const.UPDATE_LOCATION_MAP_INTERVAL)
                .setFastestInterval(5000L);

        locationClient.requestLocationUpdates(locationRequest, buildPendingIntent());
    }

    public void stopLocationUpdates() {
        if (locationClient != null) locationClient.removeLocationUpdates(buildPendingIntent());
    }
}

package com.melnoza.imokhere.client;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.melnoza.imokhere.common.SharedPrefHelper;

import static com.melnoza.imokhere.common.MyUtil.myLog;

/**
 * Restarts location updates when the broadcast arrives. This happens only if the user allowed it
 * in preferences and fine location is already granted; the permission is never requested here.
 */
public class StartupReceiver extends BroadcastReceiver {
    public StartupReceiver() {
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        myLog("StartupReceiver", "onReceive : " + action);

        if (SharedPrefHelper.getStartServiceAllowed(context)) {
            myLog("StartupReceiver", "StartServiceAllowed");
            // A receiver cannot show the runtime permission dialog, so the permission is only
            // checked here.
            final int permissionCheckResult = context.getPackageManager().checkPermission(Manifest.permission.ACCESS_FINE_LOCATION, context.getPackageName());
            if (permissionCheckResult == PackageManager.PERMISSION_GRANTED) {
                myLog("StartupReceiver", "PERMISSION_GRANTED");
                LocationIntentHelper locationHelper = new LocationIntentHelper(context);
                try {
                    locationHelper.startLocationUpdates();
                } catch (SecurityException e) {
                    // сюда мы не попадаем, так как не даем старт сервису без пермиссии
                }
            }
        }
    }
}

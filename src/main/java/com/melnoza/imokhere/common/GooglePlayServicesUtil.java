/*
 * Helpers an Activity calls when it works with Google Play services. One starts
 * GeocoderAddressService with the last known position; the other checks that Play services are
 * usable and shows a blocking dialog when they are not.
 */
package com.melnoza.imokhere.common;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.maps.model.LatLng;
import com.melnoza.imokhere.R;

public class GooglePlayServicesUtil {

    public static void startGeocoderService(final Activity activity, LatLng lastLatLng) {
        Intent intent = GeocoderAddressService.newIntent(activity);
        // The key must match what GeocoderAddressService reads. The address comes back later
        // through the EventBus, not as a return value.
        intent.putExtra(Const.GEO_LATLNG_EXTRA, lastLatLng);
        activity.startService(intent);
    }

    public static boolean checkGooglePlayServices(final Activity activity) {
        boolean isOk = true;

        // Check Google API avalability
        final int REQ_IS_AVAILABLE = 1;
        final GoogleApiAvailability apiAvailability = GoogleApiAvailability.getInstance();
        final int resultCode = apiAvailability.isGooglePlayServicesAvailable(activity);

        // Any result other than success (including "updating") needs handling
        if ( (resultCode !=  ConnectionResult.SUCCESS) || (resultCode ==  ConnectionResult.SERVICE_UPDATING)  ) {
            // A resolvable error shows Google's own non-cancelable fix dialog and still returns
            // true. Only a non-resolvable error returns false, and that dialog's OK button
            // finishes the activity. After the fix dialog, the activity's onActivityResult sees
            // request code 1.
            if (apiAvailability.isUserResolvableError(resultCode)) {
                final Dialog errorDialog = apiAvailability.getErrorDialog(activity, resultCode, REQ_IS_AVAILABLE);
                errorDialog.setCancelable(false);
                errorDialog.show();
            }
            else {
                new AlertDialog.Builder(activity)
                        .setMessage(R.string.fail_connect_google_service)
                        .setTitle(R.string.error)
                        .setCancelable(false)
                        .setPositiveButton("OK",
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                        activity.finish();
                                    }
                                })
                        .show();
                isOk = false;
            }
        }
        return isOk;
    }
}

/*
 * Stateless static helpers used across the app: logging hooks, a connectivity check, several
 * formats for a millisecond timestamp, sharing a location as a map link, a bounded random number,
 * and middle ellipsizing of strings. None of the methods calls another.
 */
package com.melnoza.imokhere.common;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.annotation.NonNull;

import com.google.android.gms.maps.model.LatLng;
import com.melnoza.imokhere.R;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Random;
import java.util.TimeZone;

@SuppressWarnings("unused")
public class MyUtil {

    /**
     * GeocoderAddressService and ImageHelper send their errors here, so with these empty bodies
     * their failures leave no trace.
     */
    public static void myLog(@NonNull String tag, @NonNull String msg) {
        // logging disabled
    }
    public static void myLog(Throwable e) {
        // logging disabled
    }

    public static boolean isNetworkAvailableAndConnected(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager)
                context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network means there is no default network at all. A non-null one may still
        // be connecting, hence the isConnected check.
        NetworkInfo activeNetwork = connectivityManager.getActiveNetworkInfo();
        return (activeNetwork != null && activeNetwork.isConnected());
    }


    /**
     * Formats in the device's default time zone. utcDateToIso8601, by contrast, pins the zone to
     * UTC so that its literal trailing Z is accurate.
     */
    public static String utcDateToString(String formatStr, long utcDate) {
        SimpleDateFormat dateFormat =
                new SimpleDateFormat(formatStr, Locale.getDefault());
        Date date = new Date(utcDate);
        return dateFormat.format(date);
    }

    public static String utcDateToIso8601(long utcDate) {
        TimeZone tz = TimeZone.getTimeZone("UTC");
        DateFormat dateFormat =
                new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.getDefault());
        dateFormat.setTimeZone(tz);
        return dateFormat.format(new Date(utcDate));
    }

    public static String utcDateToDateTimeString(long utcDate) {
        SimpleDateFormat dateFormat =
                new SimpleDateFormat("yyyy.MM.dd HH:mm:ss", Locale.getDefault());
        return dateFormat.format(new Date(utcDate));
    }

    // sortable
    public static String utcDateToTimeMsecString(long utcDate) {
        SimpleDateFormat dateFormat =
                new SimpleDateFormat("HH:mm:ss.S", Locale.getDefault());
        return dateFormat.format(new Date(utcDate));
    }

    public static void shareMyLocation(Activity activity, LatLng currentLocationLatLngOrNull, String addressOrNull) {
        // Does nothing when either the position or the activity is null.
        if ((currentLocationLatLngOrNull == null) || (activity == null))
            return;
        String pref = "https://www.google.com/maps?";
        Resources res = activity.getResources();
        // The link carries the raw coordinates as q=loc:latitude,longitude; the optional address
        // follows on the next line of the shared text.
        String url = pref + "q=loc:" + String.valueOf(currentLocationLatLngOrNull.latitude) + "," +
                String.valueOf(currentLocationLatLngOrNull.longitude)
                ;
        Intent emailIntent = new Intent(Intent.ACTION_SEND);
        emailIntent.setType("text/plain");
        emailIntent.putExtra(Intent.EXTRA_SUBJECT, res.getString(R.string.app_name)
                + " : " + res.getString(R.string.client_map_subj_current_location));
        StringBuilder sb = new StringBuilder();
        sb.append(url);
        if (addressOrNull != null) {
            sb.append("\n").append(addressOrNull);
        }
        emailIntent.putExtra(Intent.EXTRA_TEXT, sb.toString());
        activity.startActivity(Intent.createChooser(emailIntent, res.getString(R.string.share_current_location_to)));
    }

    public static int getRandomNumberInRange(int min, int max) {
        if (min >= max) {
            throw new IllegalArgumentException("Max must be greater than Min");
        }
        Random r = new Random();
        // Both ends are inclusive: nextInt(max - min + 1) gives 0..max-min, then min is added, so
        // (78, 80) returns 78, 79 or 80. Equal bounds are rejected.
        return  r.nextInt((max - min) + 1) + min;
    }

    // -----  Ellipsis functions  -------------------------
    public static String ellipsizeMiddleString(String str, int numOfChar) {
        // str must be non-null. Strings shorter than 2*numOfChar+1 come back unchanged; otherwise
        // the first and last numOfChar characters are kept around "...", so ("abcdefghij", 3)
        // gives "abc...hij".
        if (str.length() < numOfChar*2+1) {
            return str;
        }
        final String ELLIPSIS = "...";

        StringBuilder sb = new StringBuilder();

        String prefix = str.substring(0, numOfChar);
        sb.append(prefix);
        sb.append(ELLIPSIS);
        String postfix = str.substring(str.length() - numOfChar);
        sb.append(postfix);
        return sb.toString();
    }


} // end class

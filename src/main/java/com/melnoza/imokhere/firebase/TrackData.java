package com.melnoza.imokhere.firebase;

import android.location.Location;

import com.melnoza.imokhere.common.MyUtil;

import java.util.Locale;

/**
 * One location record of a client, stored under "locations/<uid>". The public fields are what
 * Firebase and Gson store; the no-arg constructor is what they read it back with.
 */
public class TrackData {
    public double latitude;
    public double longitude;
    public long timeLocation; // ms, UTC
    public float speed;       // m/s
    public float accuracy;    // m

    public TrackData() {
    }

    public TrackData(Location location) {
        latitude = location.getLatitude();
        longitude = location.getLongitude();
        timeLocation = location.getTime();
        speed = location.getSpeed();
        accuracy = location.getAccuracy();
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public long getTimeLocation() {
        return timeLocation;
    }

    public String lastDateTime() {
        return MyUtil.utcDateToDateTimeString(timeLocation);
    }

    public String convSpeedToKmH() {
        return String.format(Locale.getDefault(), "%.1f km/h", speed * 3.6f);
    }

    public String lastLatLon() {
        return String.format(Locale.getDefault(), "%.6f  %.6f", latitude, longitude);
    }

    public String lastAccuracyString() {
        return String.format(Locale.getDefault(), "± %.0f m", accuracy);
    }
}

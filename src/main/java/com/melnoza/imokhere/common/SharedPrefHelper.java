/*
 * Stores small pieces of app state in the default SharedPreferences, with each value read and
 * written through a static getter and setter pair that share one key. Flags, counters and ids are
 * stored as primitives or strings. Location and TrackData objects are turned into JSON with Gson
 * and stored as strings. Setters use apply(), so later getters see the new value at once while the
 * disk write finishes in the background, and getters return a fixed default when their key was
 * never written.
 */
package com.melnoza.imokhere.common;

import android.content.Context;
import android.content.SharedPreferences;
import android.location.Location;
import android.preference.PreferenceManager;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.melnoza.imokhere.firebase.TrackData;

public class SharedPrefHelper {

    /**
     * Public, unlike the other keys, which are written inline as literals; the track-data setter
     * and getter both use it.
     */
    public static final String PREF_LAST_TRACK_DATA = "PREF_LAST_TRACK_DATA";

    // START_SERVICE_ALLOWED
    public static boolean getStartServiceAllowed(Context context) {
        // Defaults to false, so this reports "not allowed" until setStartServiceAllowed(context,
        // true) has run at least once.
        return PreferenceManager.getDefaultSharedPreferences(context).
                getBoolean("PREF_START_SERVICE_ALLOWED", false);
    }

    public static void setStartServiceAllowed(Context context, boolean value) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().
                putBoolean("PREF_START_SERVICE_ALLOWED", value).apply();
    }

    // LAST CLICK ACTION
    public static void setLastAction(Context context, int lastAction) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().
                putInt("PREF_LAST_ACTION", lastAction).apply();
    }

    public static int getLastAction(Context context) {
        // Returns -1 when no action has been stored, so callers can tell "nothing recorded" apart
        // from any stored action code.
        return PreferenceManager.getDefaultSharedPreferences(context).
                getInt("PREF_LAST_ACTION", -1);
    }

    // CLIENT
    public static void setLastClientId(Context context, String value) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().
                putString("PREF_LAST_CLIENT_ID", value).apply();
    }

    public static String getLastClientId(Context context) {
        // Returns null until a client id has been saved.
        return PreferenceManager.getDefaultSharedPreferences(context).
                getString("PREF_LAST_CLIENT_ID", null);
    }

    // LOCATION
    public static void setLastLocation(Context context, Location loc) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        // Gson throws on NaN or infinite doubles unless this option is set; with it, such fields
        // are written as NaN or Infinity in the JSON.
        Gson gson = new GsonBuilder().serializeSpecialFloatingPointValues().create();
        String json = gson.toJson(loc);
        preferences.edit().putString("PREF_LAST_LOCATION", json).apply();
    }

    public static Location getLastLocation(Context context) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        // Built the same way as in the setter, so a value written by setLastLocation reads back
        // under the same settings.
        Gson gson = new GsonBuilder().serializeSpecialFloatingPointValues().create();
        String json = preferences.getString("PREF_LAST_LOCATION", null);
        // If nothing was stored, json is null and Gson's fromJson returns null, so callers must
        // handle a null Location.
        return gson.fromJson(json, Location.class);
    }

    // TRACK DATA
    public static void setLastTrackData(Context context, TrackData trackData) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        Gson gson = new GsonBuilder().serializeSpecialFloatingPointValues().create();
        String json = gson.toJson(trackData);
        preferences.edit().putString(PREF_LAST_TRACK_DATA, json).apply();
    }

    public static TrackData getLastTrackData(Context context) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        Gson gson = new GsonBuilder().serializeSpecialFloatingPointValues().create();
        String json = preferences.getString(PREF_LAST_TRACK_DATA, null);
        // As with the location, this returns null when the key is absent.
        return gson.fromJson(json, TrackData.class);
    }

    // SEND_LOCATION_TO_FIREBASE
    public static void setSendLastLocationToFirebase(Context context, Boolean value) {
        // value is unboxed by putBoolean, so passing null throws NullPointerException; the same
        // holds for the other Boolean and Integer setters below.
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putBoolean("PREF_SEND_TO_FB_IS_OK", value).apply();
    }

    public static Boolean getSendLastLocationToFirebase(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context)
                .getBoolean("PREF_SEND_TO_FB_IS_OK", false);
    }

    // intro
    public static void setIntroView(Context context, Boolean value) {
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putBoolean("PREF_INTRO_VIEW", value).apply();
    }

    public static Boolean getIntroView(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context)
                .getBoolean("PREF_INTRO_VIEW", false);
    }

    public static void setIntroDisclaimer(Context context, Boolean value) {
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putBoolean("PREF_INTRO_DISCLAIMER", value).apply();
    }

    public static Boolean getIntroDisclaimer(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context)
                .getBoolean("PREF_INTRO_DISCLAIMER", false);
    }

    public static void setUsageCounter(Context context, Integer counter) {
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putInt("PREF_USAGE_COUNTER", counter).apply();
    }

    public static Integer getUsageCounter(Context context) {
        // Returns 0 on a fresh install; callers do any counting themselves, reading the value here
        // and writing the new one through setUsageCounter.
        return PreferenceManager.getDefaultSharedPreferences(context)
                .getInt("PREF_USAGE_COUNTER", 0);
    }
}

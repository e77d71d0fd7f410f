package com.melnoza.imokhere.common;

@SuppressWarnings("WeakerAccess")
public class Const {
    public static final boolean DEBUG = false;

    // intro actions :
    // - start client (generate new clientUid)
    // - start observer (enter clientUid in another device)
    public static final int ACTION_CLIENT = 1;
    public static final int ACTION_OBSERVER = 3;
    // -------------

    // pages in ViewPager :
    // - MAP
    // - LIST of observped clients
    // - ABOUT

    public static final int ACTION_CLIENT_MAP = 2;  // MAP
    public static final int ACTION_CLIENT_LIST = 4; // LIST
    // -------------
    public static final int ACTION_ABOUT = 5;

    // Firebase structures
    //----------------------------------------------
    public static final String FB_ROOT_CLIENTS = "clients";
    public static final String FB_ROOT_LOCATIONS = "locations";
    public static final int FB_MAX_CHILD = 20;
    /**
     * 60 * 1000 ms, one minute.
     */
    public static final int FB_TIMEOUT_INTERVAL = 60 * 1000; // msec
    // -------------

    // Time (in milliseconds)
    // ----------------------------------------------
    public static final long UPDATE_LOCATION_INTERVAL = 5 * 60 * 1000;
    public static final int UPDATE_LOCATION_MIN_DISTANCE = 40; // in meters
    /**
     * Evaluates to 900; unlike the other values under this heading it is not multiplied by 1000.
     */
    public static final int UPDATE_LOCATION_LOW_ACCURACY = 15* 60;

    // Update current client location on ClientMap
    public static final long UPDATE_LOCATION_MAP_INTERVAL = 10_000;

    // zoom (for C-Map)
    public static final int CLIENT_MAP_DEFAULT_ZOOM = 15;
    public static final int OBSERVER_MAP_LINE_WIDTH = 11;

    /**
     * NotificationHelper draws repeat ids from 78 upward, so they never replace this fixed id.
     */
    public static final int NOTIFICATION_ID = 77;

    public static final int MAX_USAGE_COUNTER = 15; // for Feedback dialog
    /**
     * Negative, so it lies outside the counter range 0 to MAX_USAGE_COUNTER.
     */
    public static final int FEEDBACK_NOT_REMIND = -1;

    public static final String JOB_TAG_ONLINE = "com.melnoza.imokhere.JOB_TAG_ONLINE";
    public static final String JOB_TAG_MAINTENANCE = "com.melnoza.imokhere.JOB_TAG_MAINTENANCE";
    public static final int JOB_ONLINE_WINDOW_START = 120; // seconds
    /**
     * Window runs from 120 to 180 seconds.
     */
    public static final int JOB_ONLINE_WINDOW_END = JOB_ONLINE_WINDOW_START + 60; // seconds

    // windows should not intersect !
    public static final int JOB_FB_CLEAN_WINDOW_START = 2 * 60 * 60; // seconds
    /**
     * Window runs from 7200 to 7260 seconds, well clear of the online window's 120 to 180.
     */
    public static final int JOB_FB_CLEAN_WINDOW_END = JOB_FB_CLEAN_WINDOW_START + 60; // seconds

    public static final String GEO_LATLNG_EXTRA = "com.melnoza.imokhere.GEO_LATLNG_EXTRA";
    /**
     * Posted only with a non-empty address; failure is posted with a null address and an error
     * message.
     */
    public static final int GEO_SUCCESS_RESULT = 0; // the result might be not null
    public static final int GEO_FAILURE_RESULT = 1;

    // My speed rule ;)
    public static final float SPEED_MAX_FOOT_RUN = 6.9f; // m/c
    /**
     * 45 km/h = 45000 / 3600 = 12.5.
     */
    public static final float SPEED_MAX_BICYCLE = 45*1000f / (60*60); // m/c
    /**
     * About 200 km/h (55.6 * 3.6).
     */
    public static final float SPEED_MAX_CAR = 55.6f; // m/c
    /**
     * 450 km/h = 450000 / 3600 = 125.
     */
    public static final float SPEED_MAX_AIRPLANE = 450*1000f / (60*60); // m/c
}

/*
 * Stand-in for the Firebase Realtime Database client, which no registry here serves and which
 * talks to a server that is not here. One in-memory tree per process holds what the app writes;
 * listeners are called later on the main thread, as the real client does.
 */
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class FirebaseDatabase {
    private static final FirebaseDatabase instance = new FirebaseDatabase();

    final Map<String, Object> root = new TreeMap<>();
    final List<Query.Registration> registrations = new ArrayList<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private long lastPushTime;
    private int pushCounter;

    public static FirebaseDatabase getInstance() {
        return instance;
    }

    public DatabaseReference getReference(String path) {
        return new DatabaseReference(this, Path.split(path));
    }

    void post(Runnable runnable) {
        mainHandler.post(runnable);
    }

    /** Keys that sort in creation order: time in ms, then a counter within the same ms. */
    synchronized String nextPushKey() {
        long now = System.currentTimeMillis();
        if (now > lastPushTime) {
            lastPushTime = now;
            pushCounter = 0;
        }
        return String.format(java.util.Locale.US, "-%013d%06d", lastPushTime, pushCounter++);
    }
}

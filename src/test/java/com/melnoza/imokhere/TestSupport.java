/*
 * Shared helpers for the Robolectric tests. reset() wipes the state that outlives a test: sticky
 * EventBus events, the "locations" and "clients" Firebase roots and the LocalDatabase singleton.
 * The other helpers start MainActivity past the intro, run the main looper, wait on background
 * work, run the geocoder service and read the shown fragment. Each state change ends with idle()
 * so queued main-thread callbacks have run before the next assertion.
 */
package com.melnoza.imokhere;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;

import com.google.firebase.database.FirebaseDatabase;
import com.melnoza.imokhere.common.GeocoderAddressService;
import com.melnoza.imokhere.common.SharedPrefHelper;
import com.melnoza.imokhere.dblocal.LocalDatabase;

import org.greenrobot.eventbus.EventBus;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** What the tests share: a clean process-wide state after each test, and waiting on background work. */
public final class TestSupport {
    private TestSupport() {
    }

    /** MainActivity after the intro was seen, started and idle. */
    public static ActivityController<MainActivity> startMain() {
        // Marks the intro as seen so MainActivity does not start IntroActivity.
        SharedPrefHelper.setIntroView(RuntimeEnvironment.getApplication(), true);
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        idle();
        return controller;
    }

    public static void finish(ActivityController<MainActivity> controller) {
        controller.pause().stop().destroy();
        ShadowAddressGeocoder.addresses.clear();
        reset();
    }

    public static void reset() {
        EventBus.getDefault().removeAllStickyEvents();
        // Clears the two roots the client code writes to, so records from one test do not show up
        // in the next.
        FirebaseDatabase.getInstance().getReference("locations").setValue(null);
        FirebaseDatabase.getInstance().getReference("clients").setValue(null);
        // Closes the database and drops the singleton so the next test opens a new instance.
        LocalDatabase.get(RuntimeEnvironment.getApplication()).close();
        LocalDatabase.destroyInstance();
        idle();
    }

    public static void idle() {
        // Runs every task queued on the main looper, including fragment transactions and Firebase
        // callbacks.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the condition holds, for work that ends on other threads. */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        // Polls every 10 ms, running the main looper between checks so callbacks posted from other
        // threads can land, and fails after 10 seconds.
        long end = System.currentTimeMillis() + 10_000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
            Thread.sleep(10);
            idle();
        }
    }

    /** Runs the geocoder service that the screen started last. */
    public static void geocode() {
        // Takes the next started service and asserts it is the geocoder before running it.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(GeocoderAddressService.class.getName(), intent.getComponent().getClassName());
        // handleIntent runs the service's work on the test thread, and the idle that follows
        // delivers what it posts.
        Robolectric.buildIntentService(GeocoderAddressService.class, intent).handleIntent();
        idle();
    }

    public static Fragment shownFragment(AppCompatActivity activity) {
        // Idles first so a pending fragment transaction has been committed before the container is
        // read.
        idle();
        return activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }
}

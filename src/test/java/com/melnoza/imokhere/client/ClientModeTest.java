/*
 * Robolectric tests of client mode: starting and stopping from the menu, the denied permission,
 * the online job and the restart after boot. Fixes are fed through the LocationManager shadow by
 * fix(), and the results are read back from Firebase with a single-value listener by read() and
 * track(). Each test runs with the intro marked as seen, and tearDown destroys the activity and
 * resets shared state.
 */
package com.melnoza.imokhere.client;

import android.Manifest;
import android.app.Application;
import android.app.NotificationManager;
import android.app.job.JobScheduler;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.os.BatteryManager;
import android.os.SystemClock;
import android.widget.TextView;

import com.firebase.jobdispatcher.JobParameters;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.google.firebase.database.DatabaseError;
import com.melnoza.imokhere.MainActivity;
import com.melnoza.imokhere.R;
import com.melnoza.imokhere.TestSupport;
import com.melnoza.imokhere.common.SharedPrefHelper;
import com.melnoza.imokhere.firebase.TrackData;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ClientModeTest {
    private Application app;
    private ActivityController<MainActivity> controller;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        SharedPrefHelper.setIntroView(app, true);
    }

    @After
    public void tearDown() {
        if (controller != null) controller.pause().stop().destroy();
        TestSupport.reset();
    }

    private void fix(double latitude, double longitude, long time) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        location.setTime(time);
        // Each fix gets an elapsed-realtime stamp six minutes after the previous one.
        ShadowSystemClock.advanceBy(Duration.ofMinutes(6));
        location.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        location.setSpeed(10);
        location.setAccuracy(8);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(location);
        TestSupport.idle();
    }

    private DataSnapshot read(String path) {
        // A one-element array lets the anonymous listener hand its snapshot out; it stays null if
        // the callback has not run by the time idle() returns.
        final DataSnapshot[] result = new DataSnapshot[1];
        FirebaseDatabase.getInstance().getReference(path).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                result[0] = snapshot;
            }

            @Override
            public void onCancelled(DatabaseError error) {
            }
        });
        TestSupport.idle();
        return result[0];
    }

    private List<TrackData> track(String uid) {
        List<TrackData> track = new ArrayList<>();
        // Children come in key order, which for push keys is write order.
        for (DataSnapshot child : read("locations/" + uid).getChildren()) track.add(child.getValue(TrackData.class));
        return track;
    }

    private String uid() {
        return FirebaseAuth.getInstance().getCurrentUser().getUid();
    }

    @Test
    public void startReportsEachFixUnderTheUidShowsItAndStopEndsIt() {
        // Permission granted up front, so the menu item starts the client directly without a
        // request.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        shadowOf(controller.get()).clickMenuItem(R.id.menu_client_start);
        TestSupport.idle();

        assertTrue(SharedPrefHelper.getStartServiceAllowed(app));
        TextView message = ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
        // The dialog shows the uid the fixes are stored under.
        assertEquals(uid(), message.getText().toString());
        JobScheduler scheduler = (JobScheduler) app.getSystemService(Context.JOB_SCHEDULER_SERVICE);
        // Exactly one scheduled job: the online job started by startClient.
        assertEquals(1, scheduler.getAllPendingJobs().size());

        // Two fixes give two records in order, carrying the speed 10 and accuracy 8 set in fix().
        fix(50.45, 30.52, 1000);
        fix(50.46, 30.53, 2000);
        List<TrackData> track = track(uid());
        assertEquals(2, track.size());
        assertEquals(50.45, track.get(0).getLatitude(), 1e-9);
        assertEquals(2000, track.get(1).getTimeLocation());
        assertEquals(10f, track.get(1).speed, 1e-6);
        assertEquals(8f, track.get(1).accuracy, 1e-6);

        // After stop, a new fix adds no record, the flag is cleared and no job is pending.
        shadowOf(controller.get()).clickMenuItem(R.id.menu_client_stop);
        fix(50.47, 30.54, 3000);
        assertEquals(2, track(uid()).size());
        assertFalse(SharedPrefHelper.getStartServiceAllowed(app));
        assertTrue(scheduler.getAllPendingJobs().isEmpty());
    }

    @Test
    public void refusedLocationLeavesClientOff() {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        shadowOf(controller.get()).clickMenuItem(R.id.menu_client_start);
        // Simulates the denial with request code 1, the value of REQUEST_CLIENT_LOCATION.
        controller.get().onRequestPermissionsResult(1, new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                new int[]{android.content.pm.PackageManager.PERMISSION_DENIED});

        assertFalse(SharedPrefHelper.getStartServiceAllowed(app));
        assertEquals(app.getString(R.string.client_not_started_location_denied), ShadowToast.getTextOfLatestToast());
    }

    private void runOnlineJob(int level, int scale) {
        // A sticky battery broadcast is what BatteryStatus reads; then onStartJob is called
        // directly, without the scheduler.
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, level).putExtra(BatteryManager.EXTRA_SCALE, scale));
        Robolectric.setupService(OnlineClientService.class).onStartJob(new JobParameters(null));
    }

    @Test
    public void onlineJobWritesTimeAndBattery() throws Exception {
        long before = System.currentTimeMillis();
        // 45 of 50 gives 90 percent, the value checked below.
        runOnlineJob(45, 50);
        TestSupport.waitFor(() -> read("clients").getChildren().iterator().hasNext());

        DataSnapshot client = read("clients/" + uid());
        long lastTimestamp = 0;
        long battery = 0;
        for (DataSnapshot child : client.getChildren()) {
            // Firebase returns integer numbers as Long, hence the casts.
            if (child.getKey().equals("lastTimestamp")) lastTimestamp = (Long) child.getValue();
            if (child.getKey().equals("batteryPercent")) battery = (Long) child.getValue();
        }
        assertTrue(lastTimestamp >= before);
        assertEquals(90, battery);
    }

    @Test
    public void onlineJobWithoutNetworkNotifiesAndWritesNothing() throws Exception {
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network the job posts the is_not_connected notification and writes
        // nothing under "clients".
        shadowOf(connectivity).setActiveNetworkInfo(null);
        final NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        runOnlineJob(50, 100);
        TestSupport.waitFor(() -> !shadowOf(notifications).getAllNotifications().isEmpty());

        assertEquals(app.getString(R.string.is_not_connected),
                shadowOf(shadowOf(notifications).getAllNotifications().get(0)).getContentText());
        assertNull(read("clients").getValue());
    }

    @Test
    public void bootRestartsUpdatesOnlyWhenAllowed() {
        // Sign in first so uid() has a user for the paths read below.
        com.melnoza.imokhere.firebase.FirebaseHelper.getAnonymousAuthFirebase(app);
        Intent boot = new Intent(Intent.ACTION_BOOT_COMPLETED);
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // With the stored flag false, boot starts no updates and the fix is not stored.
        new StartupReceiver().onReceive(app, boot);
        fix(1, 2, 1000);
        assertNull(read("locations/" + uid()).getValue());

        SharedPrefHelper.setStartServiceAllowed(app, true);
        new StartupReceiver().onReceive(app, boot);
        fix(3, 4, 3000);
        assertNotNull(read("locations/" + uid()).getValue());
        // The first stored fix is the one after the allowed boot, latitude 3.
        assertEquals(3, track(uid()).get(0).getLatitude(), 1e-9);
    }
}

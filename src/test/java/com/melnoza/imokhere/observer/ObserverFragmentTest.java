/*
 * Robolectric tests of ObserverFragment. They write track records and client status through
 * FirebaseDatabase and a label row into LocalDatabase, open the fragment through
 * MainActivity.onCreateObserverFragment, and check the texts, progress bar and GoogleMap it shows.
 * Records go under "locations/<id>" as pushed children, and status goes under
 * Const.FB_ROOT_CLIENTS/<id>. Addresses come from ShadowAddressGeocoder after
 * TestSupport.geocode(). Further tests cover the back stack, the no-data message for an unknown
 * id, and the feedback panel driven by the usage counter in SharedPrefHelper.
 */
package com.melnoza.imokhere.observer;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.melnoza.imokhere.MainActivity;
import com.melnoza.imokhere.R;
import com.melnoza.imokhere.ShadowAddressGeocoder;
import com.melnoza.imokhere.TestSupport;
import com.melnoza.imokhere.client.BatteryStatus;
import com.melnoza.imokhere.common.Const;
import com.melnoza.imokhere.common.MyUtil;
import com.melnoza.imokhere.common.SharedPrefHelper;
import com.melnoza.imokhere.dblocal.ClientDb;
import com.melnoza.imokhere.dblocal.LocalDatabase;
import com.melnoza.imokhere.dblocal.LocalDatabaseHelper;
import com.melnoza.imokhere.firebase.ClientData;
import com.melnoza.imokhere.firebase.TrackData;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowAddressGeocoder.class)
public class ObserverFragmentTest {
    private Application app;
    private ActivityController<MainActivity> controller;
    private MainActivity activity;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        controller = TestSupport.startMain();
        activity = controller.get();
    }

    @After
    public void tearDown() {
        TestSupport.finish(controller);
    }

    /**
     * Asks the activity to show the observer for this id and returns the fragment shown
     * afterwards; the back-stack test expects back to return to the previously opened one.
     */
    private ObserverFragment open(String clientId) {
        activity.onCreateObserverFragment(clientId);
        return (ObserverFragment) TestSupport.shownFragment(activity);
    }

    private void record(String clientId, double latitude, double longitude, long time) {
        TrackData trackData = new TrackData();
        trackData.latitude = latitude;
        trackData.longitude = longitude;
        trackData.timeLocation = time;
        trackData.speed = 10;
        trackData.accuracy = 12;
        // push() gives each record its own generated key, so repeated calls add route points
        // instead of replacing one.
        FirebaseDatabase.getInstance().getReference("locations").child(clientId).push().setValue(trackData);
    }

    private void status(String clientId, long time, int batteryPercent) {
        ClientData clientData = new ClientData();
        // The battery level is given over a scale of 100, so the level passed in is the percent
        // shown: 77 appears as "77".
        clientData.setFullClientData(time, new BatteryStatus(new Intent()
                .putExtra("level", batteryPercent).putExtra("scale", 100)));
        DatabaseReference clients = FirebaseDatabase.getInstance().getReference(Const.FB_ROOT_CLIENTS);
        // setValue replaces the whole status node, so the latest call wins.
        clients.child(clientId).setValue(clientData);
    }

    /** Client c9, Mum, with two records and a status. */
    private void storeMumWithTwoRecords() {
        ClientDb client = new ClientDb();
        client.setClientId("c9");
        client.setClientLabel("Mum");
        LocalDatabaseHelper.insertClient(LocalDatabase.get(app), client);
        // Two records with rising times; the later one, at (10.1, 20.1), is the one the screen
        // must show.
        record("c9", 10.0, 20.0, 1_000_000);
        record("c9", 10.1, 20.1, 2_000_000);
        status("c9", 5_000_000, 77);
    }

    private GoogleMap map(ObserverFragment fragment) {
        // Reads the fragment's private map field.
        return ReflectionHelpers.getField(fragment, "map");
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }


    @Test
    public void recordsAndStatusReachTheScreen() throws Exception {
        storeMumWithTwoRecords();
        ShadowAddressGeocoder.set("5 Park Lane");

        ObserverFragment fragment = open("c9");
        TestSupport.geocode();

        assertEquals("Mum", text(R.id.tv_client_label));
        assertEquals(MyUtil.utcDateToDateTimeString(2_000_000), text(R.id.tv_location_data));
        // The stored speed of 10 is shown as 36.0 km/h, that is, multiplied by 3.6.
        assertEquals("36.0 km/h", text(R.id.tv_speed));
        assertEquals("10.100000  20.100000", text(R.id.tv_lat_lng));
        // An accuracy of 12 is shown with a ± sign and in metres.
        assertEquals("± 12 m", text(R.id.tv_accuracy));
        assertEquals("77", text(R.id.tv_battery));
        assertEquals(MyUtil.utcDateToDateTimeString(5_000_000), text(R.id.tv_last_online));
        assertEquals("5 Park Lane", text(R.id.tv_address));
        assertFalse(activity.findViewById(R.id.progress_bar_observer).isShown());

        GoogleMap map = map(fragment);
        // The route is the last polyline added, and it must hold both records.
        List<LatLng> route = map.getPolylines().get(map.getPolylines().size() - 1).getPoints();
        assertEquals(2, route.size());
        assertEquals(new LatLng(10.1, 20.1), map.getMarkers().get(0).getPosition());
        assertEquals(15f, map.getCameraPosition().zoom, 0);

        // a new record, and a changed status
        ShadowAddressGeocoder.set("7 Park Lane");
        record("c9", 10.2, 20.2, 3_000_000);
        status("c9", 6_000_000, 0);
        TestSupport.idle();
        TestSupport.geocode();
        // The third record extends the route to three points, and the camera moves to it.
        assertEquals(3, map.getPolylines().get(map.getPolylines().size() - 1).getPoints().size());
        assertEquals(new LatLng(10.2, 20.2), map.getCameraPosition().target);
        assertEquals("7 Park Lane", text(R.id.tv_address));
        // A battery level of 0 is shown as "-", not as 0.
        assertEquals("-", text(R.id.tv_battery));
        assertEquals(MyUtil.utcDateToDateTimeString(6_000_000), text(R.id.tv_last_online));

        activity.findViewById(R.id.button_layer).performClick();
        // The layer button switches the map to hybrid.
        assertEquals(GoogleMap.MAP_TYPE_HYBRID, map.getMapType());
    }

    @Test
    public void backFromAnotherClientShowsThisClientAgain() throws Exception {
        storeMumWithTwoRecords();
        ObserverFragment fragment = open("c9");
        open("c1");
        activity.onBackPressed();
        // Back after opening c1 must return the very same fragment instance that showed c9.
        assertSame(fragment, TestSupport.shownFragment(activity));

        assertEquals("Mum", text(R.id.tv_client_label));
        // Returning also makes c9 the last client id stored in preferences again.
        assertEquals("c9", SharedPrefHelper.getLastClientId(app));
        assertEquals("10.100000  20.100000", text(R.id.tv_lat_lng));
        assertEquals("77", text(R.id.tv_battery));
        assertFalse(activity.findViewById(R.id.progress_bar_observer).isShown());
        GoogleMap map = map(fragment);
        assertEquals(2, map.getPolylines().get(map.getPolylines().size() - 1).getPoints().size());
        assertEquals(new LatLng(10.1, 20.1), map.getMarkers().get(0).getPosition());
    }

    /**
     * Depth-first search for any TextView whose text equals the given string; it does not check
     * visibility, so it also looks inside hidden views.
     */
    private boolean showsText(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) return true;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (showsText(((ViewGroup) view).getChildAt(i), text)) return true;
            }
        }
        return false;
    }

    @Test
    public void wrongIdShowsNoDataAfterAMinute() {
        open("nobody");
        String noData = app.getString(R.string.no_data_or_wrong_id);
        // After 59 seconds of main-looper time the message must not be shown yet, and after 61
        // seconds it must be, so the timeout falls between the two.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(59));
        assertFalse(showsText(activity.getWindow().getDecorView(), noData));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(showsText(activity.getWindow().getDecorView(), noData));
    }

    private View feedbackPanel() {
        return activity.findViewById(R.id.feedback_dialog_layout);
    }

    @Test
    public void feedbackPanelAtTheThresholdAndItsButtons() {
        // Starting two below the limit, the first open leaves the panel hidden and the second
        // shows it, so each open moves the counter toward MAX_USAGE_COUNTER.
        SharedPrefHelper.setUsageCounter(app, Const.MAX_USAGE_COUNTER - 2);
        open("c1");
        assertEquals(View.GONE, feedbackPanel().getVisibility());

        open("c1");
        assertEquals(View.VISIBLE, feedbackPanel().getVisibility());
        activity.findViewById(R.id.bt_feedback_later).performClick();
        assertEquals(View.GONE, feedbackPanel().getVisibility());
        // "Later" hides the panel and resets the counter to 0.
        assertEquals(0, (int) SharedPrefHelper.getUsageCounter(app));

        SharedPrefHelper.setUsageCounter(app, Const.MAX_USAGE_COUNTER);
        open("c1");
        activity.findViewById(R.id.bt_feedback_no).performClick();
        // "No" sets the counter to FEEDBACK_NOT_REMIND; the next open keeps the panel hidden and
        // leaves that value unchanged.
        assertEquals(Const.FEEDBACK_NOT_REMIND, (int) SharedPrefHelper.getUsageCounter(app));
        open("c1");
        assertEquals(View.GONE, feedbackPanel().getVisibility());
        assertEquals(Const.FEEDBACK_NOT_REMIND, (int) SharedPrefHelper.getUsageCounter(app));

        SharedPrefHelper.setUsageCounter(app, Const.MAX_USAGE_COUNTER);
        open("c1");
        activity.findViewById(R.id.bt_feedback_now).performClick();
        // "Now" starts a VIEW intent for this app's store page and also stops further reminders;
        // the started activity is read from the application's shadow.
        Intent store = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=com.melnoza.imokhere", store.getDataString());
        assertEquals(Const.FEEDBACK_NOT_REMIND, (int) SharedPrefHelper.getUsageCounter(app));
    }
}

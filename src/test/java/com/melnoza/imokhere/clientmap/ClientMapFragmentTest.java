/*
 * Robolectric tests that start MainActivity on the client map screen, feed it GPS fixes through
 * the shadow LocationManager, and check what reaches the fragment's GoogleMap, the coordinate and
 * address texts, and the share intent. setUp stores ACTION_CLIENT_MAP as the last action, and
 * open() then starts MainActivity and casts the shown fragment, so every test that calls open()
 * depends on that order. Each fix() moves the clock, simulates a location and idles. Addresses
 * come from ShadowAddressGeocoder and appear only after TestSupport.geocode(). The controller is
 * kept in a field so tearDown can finish it.
 */
package com.melnoza.imokhere.clientmap;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.SystemClock;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.melnoza.imokhere.MainActivity;
import com.melnoza.imokhere.R;
import com.melnoza.imokhere.ShadowAddressGeocoder;
import com.melnoza.imokhere.TestSupport;
import com.melnoza.imokhere.common.Const;
import com.melnoza.imokhere.common.SharedPrefHelper;
import com.melnoza.imokhere.eventbus.MessageEventLocationMapClient;

import org.greenrobot.eventbus.EventBus;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.Locale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowAddressGeocoder.class)
public class ClientMapFragmentTest {
    private Application app;
    private ActivityController<MainActivity> controller;
    private MainActivity activity;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Stored before each test so the activity started in open() comes up on the client map; if
        // another fragment were shown, the cast in open() would fail.
        SharedPrefHelper.setLastAction(app, Const.ACTION_CLIENT_MAP);
    }

    @After
    public void tearDown() {
        TestSupport.finish(controller);
    }

    /**
     * Starts MainActivity, keeps the controller and activity for tearDown and text(), and returns
     * the fragment shown at that moment.
     */
    private ClientMapFragment open() {
        controller = TestSupport.startMain();
        activity = controller.get();
        return (ClientMapFragment) TestSupport.shownFragment(activity);
    }

    /**
     * Sends one GPS fix at the given coordinates, then idles so the fragment's handlers see it
     * before the caller asserts.
     */
    private void fix(double latitude, double longitude) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        // Moves the shadow clock forward before stamping the fix, so each fix carries an
        // elapsed-realtime time later than the one before it.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(11));
        location.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(location);
        TestSupport.idle();
    }


    /**
     * Reads the fragment's private googleMap field, so the result is whichever map the fragment
     * holds at the moment of the call.
     */
    private GoogleMap map(ClientMapFragment fragment) {
        return ReflectionHelpers.getField(fragment, "googleMap");
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void fixAndAddressReachTheScreenAndAreShared() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        ShadowAddressGeocoder.set("1 Main Street", "Springfield");
        ClientMapFragment fragment = open();
        GoogleMap map = map(fragment);
        assertTrue(map.isMyLocationEnabled());

        // Only the first fix is geocoded, so the address checked below comes from it, while the
        // coordinates, marker and camera must follow the second fix.
        fix(50.45, 30.52);
        TestSupport.geocode();
        fix(50.46, 30.53);

        // Coordinates are shown with six decimals and two spaces between them, formatted in the
        // default locale just as the expected string is.
        assertEquals(String.format(Locale.getDefault(), "%.6f  %.6f", 50.46, 30.53), text(R.id.tv_cli_lat_lng));
        // Two fixes still leave a single marker, and it sits at the latest position.
        assertEquals(1, map.getMarkers().size());
        assertEquals(new LatLng(50.46, 30.53), map.getMarkers().get(0).getPosition());
        assertEquals(new LatLng(50.46, 30.53), map.getCameraPosition().target);
        assertEquals(15f, map.getCameraPosition().zoom, 0);
        // The geocoder's two lines are joined with a comma and a space.
        assertEquals("1 Main Street, Springfield", text(R.id.tv_cli_address));

        activity.findViewById(R.id.fab_share).performClick();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        // The shared text is a maps link built from the latest coordinates, followed by the
        // address on a new line.
        assertEquals("https://www.google.com/maps?q=loc:50.46,30.53\n1 Main Street, Springfield",
                send.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void markerTapAfterAFixWithoutLocationSharesNothing() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        GoogleMap map = map(open());
        fix(1, 2);
        // A message with a null location, posted after a real fix; the marker from that fix stays
        // on the map, but tapping it must start no activity.
        EventBus.getDefault().post(new MessageEventLocationMapClient(null));

        // The click listener is read from the map object by reflection and called directly with
        // the existing marker.
        ReflectionHelpers.<GoogleMap.OnMarkerClickListener>getField(map, "markerClickListener")
                .onMarkerClick(map.getMarkers().get(0));
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void backFromTheBackStackTheNewMapGetsMarkerAndZoom() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        ClientMapFragment fragment = open();
        fix(1, 2);
        shadowOf(activity).clickMenuItem(R.id.menu_client_list);
        TestSupport.shownFragment(activity);
        activity.onBackPressed();
        // Going to the client list and back must show the same fragment instance, not a new one.
        assertSame(fragment, TestSupport.shownFragment(activity));

        fix(3, 4);
        // The map is read only after the return and the next fix, so it is the one the fragment
        // holds now; it must have one marker at (3, 4) and zoom 15.
        GoogleMap map = map(fragment);
        assertEquals(1, map.getMarkers().size());
        assertEquals(new LatLng(3, 4), map.getMarkers().get(0).getPosition());
        assertEquals(15f, map.getCameraPosition().zoom, 0);
    }

    @Test
    public void noAddressShowsTheFailureText() {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        open();
        fix(1, 2);
        TestSupport.geocode();

        assertEquals(app.getString(R.string.geo_no_deliver_address), text(R.id.tv_cli_address));
    }

    @Test
    public void deniedPermissionShowsDenialAndStartsNoUpdates() {
        // No permission is granted here, and the package manager is set to report that a rationale
        // should be shown for fine location.
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(
                Manifest.permission.ACCESS_FINE_LOCATION, true);
        ClientMapFragment fragment = open();
        // Delivers a denial result for fine location straight to the fragment.
        fragment.onRequestPermissionsResult(4, new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                new int[]{PackageManager.PERMISSION_DENIED});

        assertEquals(app.getString(R.string.permission_access_location_denied), ShadowToast.getTextOfLatestToast());
        // A fix after the denial must leave the coordinate text empty and start no service.
        fix(1, 2);
        assertEquals("", text(R.id.tv_cli_lat_lng));
        assertNull(shadowOf(app).getNextStartedService());
    }
}

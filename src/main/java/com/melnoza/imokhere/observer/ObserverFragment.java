/*
 * Shows one tracked client's live position and status on a map. onCreate reads the client id and
 * attaches two Firebase child listeners: one on "locations/<id>" turns each record into text
 * fields, a red route line, a marker and a geocoding request, and one on "clients/<id>" fills
 * last-online time and battery. onCreateView binds the views, shows a progress bar with a timeout,
 * reads the newest record once to set dataLoaded, and forwards lifecycle calls to the MapView,
 * whose onMapReady draws the route gathered so far. Geocoder results come back through EventBus,
 * registered from onStart to onStop, into the address field. The listeners live until onDestroy,
 * while the map and marker live only with the view.
 */
package com.melnoza.imokhere.observer;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.support.v4.app.Fragment;
import android.support.v4.widget.ContentLoadingProgressBar;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolylineOptions;
import com.google.firebase.database.ChildEventListener;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseException;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.melnoza.imokhere.R;
import com.melnoza.imokhere.common.Const;
import com.melnoza.imokhere.common.GooglePlayServicesUtil;
import com.melnoza.imokhere.common.MyUtil;
import com.melnoza.imokhere.common.NotificationHelper;
import com.melnoza.imokhere.common.SharedPrefHelper;
import com.melnoza.imokhere.dblocal.ClientDb;
import com.melnoza.imokhere.dblocal.LocalDatabase;
import com.melnoza.imokhere.dblocal.LocalDatabaseHelper;
import com.melnoza.imokhere.eventbus.MessageEventGeocoder;
import com.melnoza.imokhere.firebase.FirebaseHelper;
import com.melnoza.imokhere.firebase.TrackData;
import com.melnoza.imokhere.other.feedback.FeedbackHelper;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ObserverFragment extends Fragment implements OnMapReadyCallback {

    /**
     * Built once in onCreate and kept so onCreateView can re-add the listener and onDestroy can
     * remove it.
     */
    private DatabaseReference locationsRef;
    private DatabaseReference clientsRef;
    /**
     * Holds every point received so far; null until the first location arrives, and reset to null
     * when the view is made again.
     */
    private PolylineOptions routeOptions = null;
    /**
     * Read in onCreate, before it builds the Firebase paths, from the arguments that newInstance
     * sets, so a fragment that the system restores keeps its own id.
     */
    private String clientId;
    /**
     * Marker on the latest point; created by the first drawRoute call that has a map, and cleared
     * in onDestroyView.
     */
    private Marker marker = null;
    /**
     * While true, the next centerCamera zooms to the default level and then clears it, so later
     * moves keep the zoom the user chose.
     */
    boolean followCamera = true;
    LatLng lastLatLng = null;
    GoogleMap map;
    /**
     * Set by the one-time read of the newest record; until then onChildAdded replays stored
     * records without starting the geocoder for each one.
     */
    boolean dataLoaded;
    /**
     * Time of the last geocoded record; -1 lets the first record with a larger time through.
     */
    long lastLocationTime = -1;

    /**
     * The id goes into the arguments under "clientId", the key onCreate reads back.
     */
    public static ObserverFragment newInstance(String clientId) {
        ObserverFragment fragment = new ObserverFragment();
        Bundle args = new Bundle();
        args.putString("clientId", clientId);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * A non-null point is appended to the route; null only redraws what is stored, which
     * onMapReady uses. Each call with a map adds a polyline holding the whole point list. Example:
     * three records arrive before the map is ready, so three points are stored and nothing is
     * drawn; onMapReady then draws all three and puts the marker on lastLatLng.
     */
    private void drawRoute(LatLng latLng) {
        if (latLng != null) {
            if (routeOptions != null) routeOptions.add(latLng);
            else routeOptions = new PolylineOptions().add(latLng).width(Const.OBSERVER_MAP_LINE_WIDTH).color(Color.RED);
        }
        if (map != null && routeOptions != null) {
            map.addPolyline(routeOptions);
            // onChildAdded sets lastLatLng before calling here, so it is the newest stored point.
            if (latLng == null){
                latLng = lastLatLng;
            }
            if (marker != null) {
                marker.setPosition(latLng);
            } else {
                marker = map.addMarker(new MarkerOptions().position(latLng).draggable(false));
            }
            centerCamera();
        }
    }

    private ChildEventListener locationListener;
    private ChildEventListener clientListener;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments() is expected to be non-null here, as newInstance always sets it.
        clientId = getArguments().getString("clientId");

        // anonymous authorization in Firebase
        FirebaseHelper.getAnonymousAuthFirebase(getContext());

        // the locations are listened to
        locationsRef = FirebaseDatabase.getInstance().getReference("locations/" + clientId);
        // Firebase calls onChildAdded for each stored child and then for each new one, so the
        // route is rebuilt from history before live points extend it.
        locationsRef.addChildEventListener(locationListener = new ChildEventListener() {
            @Override
            public void onChildAdded(DataSnapshot dataSnapshot, String s) {
                TrackData trackData = null;
                try {
                    // A record that does not map to TrackData throws DatabaseException and is
                    // skipped.
                    trackData = dataSnapshot.getValue(TrackData.class);
                } catch (DatabaseException e) { }
                if (trackData != null) {
                    lastLatLng = new LatLng(trackData.getLatitude(), trackData.getLongitude());
                    if (dataLoaded) { // no geocoding before the last record has been loaded
                        // Only strictly newer records are geocoded. Example: the newest record
                        // read had time 1000; replaying that record is skipped, while one at 1500
                        // is geocoded and becomes the new threshold.
                        if (lastLocationTime < trackData.getTimeLocation()) {
                            // Without an activity the time is not updated, so the next newer
                            // record tries again.
                            if (getActivity() != null) {
                                GooglePlayServicesUtil.startGeocoderService(getActivity(), lastLatLng);
                                lastLocationTime = trackData.getTimeLocation();
                            }
                        }
                    }
                    // refresh data
                    if (trackData != null) {
                        // Every replayed record overwrites the fields, so after replay they show
                        // the newest one.
                        locationView.setText(trackData.lastDateTime());
                        speedView.setText(trackData.convSpeedToKmH());
                        latLngView.setText(trackData.lastLatLon());
                        accuracyView.setText(trackData.lastAccuracyString());
                        // hide progress bar
                        if (progressBar != null) {
                            // Clearing loading keeps timeoutRunnable from showing the "no data"
                            // message.
                            progressBar.hide();
                            loading = false;
                        }
                    }
                    // draw route
                    drawRoute(lastLatLng);
                }
            }
            @Override
            public void onChildChanged(DataSnapshot dataSnapshot, String s) { }
            @Override
            public void onChildRemoved(DataSnapshot dataSnapshot) { }
            @Override
            public void onChildMoved(DataSnapshot dataSnapshot, String s) { }
            @Override
            public void onCancelled(DatabaseError databaseError) {
                // Read errors are only shown as a short toast; the listener stays registered.
                String message = getString(R.string.error_firebase, databaseError.getMessage());
                Toast.makeText(getContext(), message, Toast.LENGTH_SHORT).show();
            }
        });

        // the clients are listened to
        clientsRef = FirebaseDatabase.getInstance().getReference("clients/" + clientId);
        // Only the "lastTimestamp" and "batteryPercent" children are handled; other keys are
        // ignored.
        clientsRef.addChildEventListener(clientListener = new ChildEventListener() {
            @Override
            public void onChildAdded(DataSnapshot dataSnapshot, String s) {
                if (dataSnapshot == null) return;
                String key = dataSnapshot.getKey();
                switch (key) {
                    case "lastTimestamp": {
                        lastOnlineView.setText("-");
                        try {
                            // Firebase gives whole numbers as Long; a null or non-numeric value
                            // throws, is caught, and leaves "-".
                            long value = (long) dataSnapshot.getValue();
                            lastOnlineView.setText(MyUtil.utcDateToDateTimeString(value));
                        } catch (Exception e) { }
                        break;
                    }
                    case "batteryPercent": {
                        batteryView.setText("-");
                        try {
                            long value = (long) dataSnapshot.getValue();
                            // A battery value of 0 or below keeps "-".
                            if (value > 0) batteryView.setText(String.valueOf(value));
                        } catch (Exception e) { }
                        break;
                    }
                }
            }
            @Override
            public void onChildChanged(DataSnapshot dataSnapshot, String s) {
                if (dataSnapshot == null) return;
                String key = dataSnapshot.getKey();
                switch (key) {
                    case "lastTimestamp": {
                        lastOnlineView.setText("-");
                        try {
                            long value = (long) dataSnapshot.getValue();
                            lastOnlineView.setText(MyUtil.utcDateToDateTimeString(value));
                        } catch (Exception e) { }
                        break;
                    }
                    case "batteryPercent": {
                        batteryView.setText("-");
                        try {
                            long value = (long) dataSnapshot.getValue();
                            if (value > 0) batteryView.setText(String.valueOf(value));
                        } catch (Exception e) { }
                        break;
                    }
                }
            }
            @Override
            public void onChildRemoved(DataSnapshot dataSnapshot) { }
            @Override
            public void onChildMoved(DataSnapshot dataSnapshot, String s) { }
            @Override
            public void onCancelled(DatabaseError databaseError) {
                String message = getString(R.string.error_firebase, databaseError.getMessage());
                Toast.makeText(getContext(), message, Toast.LENGTH_SHORT).show();
            }
        });

        // increase usage counter
        FeedbackHelper.increaseUsageCounter(getContext());
    }

    private MapView mapView;

    private ContentLoadingProgressBar progressBar;
    private TextView locationView;
    private TextView lastOnlineView;
    private TextView speedView;
    private TextView latLngView;
    private TextView accuracyView;
    private TextView addressView;
    private TextView batteryView;
    /**
     * True from onCreateView until the first location record hides the progress bar.
     */
    private boolean loading;
    /**
     * Non-null when onCreateView runs again for the same fragment, which marks a rebuilt view;
     * also the anchor for the timeout callback.
     */
    private View rootView;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {

        LocalDatabase db = LocalDatabase.get(getContext());
        // The label comes from the local database, not from Firebase.
        ClientDb client = LocalDatabaseHelper.getClient(db, clientId);

        View view = inflater.inflate(R.layout.observer_fragment, container, false);

        // A view made again for a fragment kept on the back stack starts with an empty route, and
        // the listeners are added again so that the stored records and status replay into it.
        if (rootView != null) {
            routeOptions = null;
            // Removing and adding again makes Firebase deliver every stored child anew into the
            // fresh views and empty route.
            locationsRef.removeEventListener(locationListener);
            locationsRef.addChildEventListener(locationListener);
            clientsRef.removeEventListener(clientListener);
            clientsRef.addChildEventListener(clientListener);
        }
        rootView = view;

        // change caption
        try {
            ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle(R.string.menu_observer_fragment);
        } catch (NullPointerException e) {/* do nithing */}

        // for latest client view
        SharedPrefHelper.setLastAction(getContext(), Const.ACTION_OBSERVER);
        // Stored together with the ACTION_OBSERVER action set just above.
        SharedPrefHelper.setLastClientId(getContext(), clientId);

        // check the online
        if (!MyUtil.isNetworkAvailableAndConnected(getContext())) {
            // Offline only produces a warning; the listeners stay in place.
            String message = getResources().getString(R.string.is_not_connected);
            Toast.makeText(getContext(), message, Toast.LENGTH_SHORT).show();
        }

        // show label
        TextView labelView = view.findViewById(R.id.tv_client_label);
        if (client != null) labelView.setText(client.getClientLabel());
        else labelView.setText("");

        // show last online
        lastOnlineView = view.findViewById(R.id.tv_last_online);
        lastOnlineView.setText("");

        (view.findViewById(R.id.button_center)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // check the online
                if (!MyUtil.isNetworkAvailableAndConnected(getContext())) {
                    String message = getResources().getString(R.string.is_not_connected);
                    Toast.makeText(getContext(), message, Toast.LENGTH_SHORT).show();
                }

                // Setting followCamera before centerCamera makes the button also restore the
                // default zoom.
                if (map != null) {
                    if (lastLatLng != null) {
                        map.moveCamera(CameraUpdateFactory.newLatLng(lastLatLng));
                        followCamera = true;
                        centerCamera();
                    }
                }
            }
        });

        (view.findViewById(R.id.button_layer)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (map != null) {
                    // Any map type other than normal switches back to normal.
                    if (map.getMapType() == GoogleMap.MAP_TYPE_NORMAL) {
                        map.setMapType(GoogleMap.MAP_TYPE_HYBRID);
                    } else {
                        map.setMapType(GoogleMap.MAP_TYPE_NORMAL);
                    }
                }
            }
        });

        locationView = view.findViewById(R.id.tv_location_data);
        // These fields stay empty until the Firebase listeners fill them.
        locationView.setText("");
        speedView = view.findViewById(R.id.tv_speed);
        speedView.setText("");
        latLngView = view.findViewById(R.id.tv_lat_lng);
        latLngView.setText("");
        accuracyView = view.findViewById(R.id.tv_accuracy);
        accuracyView.setText("");
        addressView = view.findViewById(R.id.tv_address);
        addressView.setText("");
        batteryView = view.findViewById(R.id.tv_battery);
        batteryView.setText("");

        progressBar = view.findViewById(R.id.progress_bar_observer);
        progressBar.show();
        // Read by timeoutRunnable; cleared in onChildAdded when a location record arrives.
        loading = true;

        // show the message "No data, or wrong identifier", if for the given interval no eventListener responded
        // After 60000 ms (1 min), the "no data or wrong id" message appears only if no location
        // has arrived yet. onDestroy removes the callback.
        rootView.postDelayed(timeoutRunnable, Const.FB_TIMEOUT_INTERVAL);

        // get the last record
        locationsRef.orderByKey().limitToLast(1).addListenerForSingleValueEvent(new ValueEventListener() {
            // limitToLast(1) yields at most one child. dataLoaded is set even when there is none,
            // and then lastLocationTime stays -1, so the first later record is geocoded.
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                // mark that the last record has been loaded
                dataLoaded = true;
                for (DataSnapshot child: dataSnapshot.getChildren()) {
                    TrackData trackData = child.getValue(TrackData.class);
                    if (trackData != null) {
                        // The newest stored point is geocoded once here; its address comes back
                        // through onMessageEventGeocoder.
                        if (getActivity() != null) GooglePlayServicesUtil.startGeocoderService(getActivity(),
                                new LatLng(trackData.getLatitude(), trackData.getLongitude()));
                        lastLocationTime = trackData.getTimeLocation();
                    }
                }
            }
            @Override
            public void onCancelled(DatabaseError databaseError) {
                String message = getString(R.string.error_firebase, databaseError.getMessage());
                Toast.makeText(getContext(), message, Toast.LENGTH_SHORT).show();
            }
        });

        // The key matches the one onSaveInstanceState writes, so the map state survives
        // recreation.
        Bundle mapViewBundle = null;
        if (savedInstanceState != null) {
            mapViewBundle = savedInstanceState.getBundle("MapViewBundleKey");
        }
        mapView = view.findViewById(R.id.map_view_observer);
        // MapView needs every lifecycle call forwarded: onCreate here, and onStart, onResume,
        // onPause, onStop, onDestroyView and onSaveInstanceState below.
        mapView.onCreate(mapViewBundle);
        // The map arrives later in onMapReady; until then drawRoute only stores points.
        mapView.getMapAsync(this);

        // feedback dialog
        final ConstraintLayout layout = view.findViewById(R.id.feedback_dialog_layout);
        // Each of the three buttons hides the dialog after its own FeedbackHelper call.
        if (FeedbackHelper.isFeedbackDialogShow(getContext())) {
            layout.setVisibility(View.VISIBLE);

            Button button = view.findViewById(R.id.bt_feedback_now);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    FeedbackHelper.doGiveFeedback(getContext());
                    layout.setVisibility(View.GONE);
                }

            });

            button = view.findViewById(R.id.bt_feedback_later);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // "Later" resets the usage counter that onCreate increases.
                    FeedbackHelper.resetUsageCounter(getContext());
                    layout.setVisibility(View.GONE);
                }
            });

            button = view.findViewById(R.id.bt_feedback_no);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    FeedbackHelper.feedbackNotRemind(getContext());
                    layout.setVisibility(View.GONE);
                }

            });
        } else {
            layout.setVisibility(View.GONE);
        }

        return view;
    }

    private Runnable timeoutRunnable = new Runnable() {
        @Override
        public void run() {
            // The fragment may be detached, or onDestroy may have cleared rootView, by the time
            // the delay ends.
            if (getContext() == null || rootView == null) return;
            if (loading) {
                NotificationHelper.showSnackbarOk(rootView, getContext(), R.string.no_data_or_wrong_id);
            }
        }
    };

    @Override
    public void onStart() {
        super.onStart();
        if (mapView != null) {
            mapView.onStart();
        }
        // Geocoder events are received only while started; onStop unregisters, so results arriving
        // when stopped are not shown.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mapView != null) {
            mapView.onResume();
        }
        // Every resume zooms back to the default level on the latest point.
        followCamera = true;
        centerCamera();
    }

    @Override
    public void onPause() {
        if (mapView != null) {
            // The map is paused before the fragment's own pause.
            mapView.onPause();
        }
        super.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
        if (mapView != null) {
            mapView.onStop();
        }
        EventBus.getDefault().unregister(this);
    }

    /** The map and its marker go with the view; a view made again gets a new map. */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (mapView != null) {
            // Nulling mapView here makes onDestroy's mapView block run only if the view was never
            // torn down.
            mapView.onDestroy();
            mapView = null;
        }
        map = null;
        marker = null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mapView != null) {
            try {
                mapView.onDestroy();
                mapView = null;
            } catch (NullPointerException e){
                MyUtil.myLog(e);
            }
        }
        // The listeners are removed only here, so they outlive view recreation and keep filling
        // routeOptions.
        if (locationListener != null) {
            locationsRef.removeEventListener(locationListener);
            locationListener = null;
        }
        if (clientListener != null) {
            clientsRef.removeEventListener(clientListener);
            clientListener = null;
        }
        rootView.removeCallbacks(timeoutRunnable);
        progressBar = null;
        locationView = null;
        lastOnlineView = null;
        speedView = null;
        latLngView = null;
        accuracyView = null;
        addressView = null;
        batteryView = null;
        rootView = null;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Reuses a bundle under the key if one is there, otherwise adds a new one before the
        // MapView writes into it.
        Bundle mapViewBundle = outState.getBundle("MapViewBundleKey");
        if (mapViewBundle == null) {
            mapViewBundle = new Bundle();
            outState.putBundle("MapViewBundleKey", mapViewBundle);
        }
        if (mapView != null) {
            mapView.onSaveInstanceState(mapViewBundle);
        }
    }

    /**
     * Does nothing until both a point and a map exist. With followCamera set it zooms to the
     * default level once; after that it only pans.
     */
    final void centerCamera() {
        if (lastLatLng != null) {
            if (map != null) {
                if (followCamera) {
                    map.moveCamera(CameraUpdateFactory.newLatLngZoom(lastLatLng, Const.CLIENT_MAP_DEFAULT_ZOOM));
                    followCamera = false;
                } else {
                    map.moveCamera(CameraUpdateFactory.newLatLng(lastLatLng));
                }
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEventGeocoder(MessageEventGeocoder event) {
        // Any result other than GEO_SUCCESS_RESULT shows the event's error text in place of the
        // address.
        if (event.result == Const.GEO_SUCCESS_RESULT) {
            addressView.setText(event.address);
        } else {
            addressView.setText(event.error);
        }
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        map = googleMap;
        // Draws the route and marker gathered before the map was ready.
        drawRoute(null);
    }

}

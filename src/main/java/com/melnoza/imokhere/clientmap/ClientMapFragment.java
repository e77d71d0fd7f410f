package com.melnoza.imokhere.clientmap;

import android.Manifest;
import android.content.DialogInterface;
import android.location.Location;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.Fragment;
import android.support.v4.widget.ContentLoadingProgressBar;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.UiSettings;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.melnoza.imokhere.R;
import com.melnoza.imokhere.common.Const;
import com.melnoza.imokhere.common.NotificationHelper;
import com.melnoza.imokhere.common.SharedPrefHelper;
import com.melnoza.imokhere.eventbus.MessageEventGeocoder;
import com.melnoza.imokhere.eventbus.MessageEventLocationMapClient;

import java.util.Locale;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import permissions.dispatcher.NeedsPermission;
import permissions.dispatcher.OnNeverAskAgain;
import permissions.dispatcher.OnPermissionDenied;
import permissions.dispatcher.OnShowRationale;
import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.RuntimePermissions;

import static com.melnoza.imokhere.common.GooglePlayServicesUtil.startGeocoderService;
import static com.melnoza.imokhere.common.MyUtil.myLog;
import static com.melnoza.imokhere.common.MyUtil.shareMyLocation;

/**
 * Shows this device's own location on a map, with coordinates and a geocoded address. Locations
 * arrive through EventBus from PendingIntent-based updates; the address arrives from the geocoder
 * service.
 */
@RuntimePermissions
public class ClientMapFragment extends Fragment implements OnMapReadyCallback {

    private Location location;
    private String address;

    private View rootView;
    private MapView mapView;
    private GoogleMap googleMap;
    private ContentLoadingProgressBar progressBar;
    private TextView latLngText;
    private TextView addressText;
    private LocationMapIntentHelper locationHelper;

    private Marker locationMarker;
    private LatLng latLng;

    public static ClientMapFragment newInstance() {
        return new ClientMapFragment();
    }

    // если это первое движение камеры, то двигаем с зумом к latLng
    // если нет, то без зума, просто смену координаты маркера обрабатываем
    private boolean firstCameraMove = true;

    /**
     * Does nothing until both a location and the map exist. It is called from onStart and on every
     * new fix, so whichever arrives last moves the camera. Zoom 15 is applied only the first time,
     * so later moves keep the user's zoom.
     */
    private void moveCameraToLocation() {
        if ((latLng != null) && (googleMap!=null)) {
            if (firstCameraMove) {
                googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, Const.CLIENT_MAP_DEFAULT_ZOOM));
                firstCameraMove = false;
            }
            else {
                googleMap.moveCamera(CameraUpdateFactory.newLatLng(latLng));
            }
        }
    }

    /* ============================== Permissions ================================ */

    /**
     * Called when the location permission needs to be explained. Shows rationale and proceeds or
     * cancels the current request depending on the user's selection.
     */
    @OnShowRationale(Manifest.permission.ACCESS_FINE_LOCATION) final void showLocationRationale(final PermissionRequest request) {

        // The dialog cannot be cancelled, so the request always ends in either proceed or cancel.
        new AlertDialog.Builder(getContext())
                .setMessage(R.string.rationale_permission_access_fine_location)
                .setPositiveButton(R.string.button_allow, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(@NonNull DialogInterface dialogInterface, int i) {
                        request.proceed();
                    }
                })
                .setNegativeButton(R.string.button_deny, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(@NonNull DialogInterface dialogInterface, int i) {
                        request.cancel();
                    }
                })
                .setCancelable(false)
                .show();
    }

    /**
     * Reached only once fine location is granted, because the dispatcher checks first.
     */
    @NeedsPermission(Manifest.permission.ACCESS_FINE_LOCATION)
    public void enableMyLocationOnMap(GoogleMap googleMap) {
        googleMap.setMyLocationEnabled(true);
    }

    /**
     * A null location still hides the spinner, then returns early. Marker and texts stay as they
     * were, but sharing stops working because the field is now null.
     */
    public void handleMapLocation(Location _location) {
        progressBar.hide();
        location = _location;
        if (location == null) return;

        // Six decimals with two spaces between the values, e.g. "55.751244  37.618423". The
        // default locale may use a comma as the decimal separator.
        latLngText.setText(String.format(Locale.getDefault(),"%.6f  %.6f" , location.getLatitude(), location.getLongitude()));

        // результат придет в MessageEventGeocoder через EventBus
        latLng = new LatLng(location.getLatitude(), location.getLongitude());
        // Geocoding starts even if the map is not ready yet; the address arrives later in
        // onMessageEventGeocoder.
        startGeocoderService(getActivity(), latLng);

        // рисуем что-то на map location map
        if (location != null && googleMap != null) {
            if (locationMarker == null) {
                locationMarker = googleMap.addMarker(new MarkerOptions().position(latLng).draggable(false));
            } else {
                locationMarker.setPosition(latLng);
            }
            moveCameraToLocation();

            // The listener reads the location field when clicked, so it shares the latest fix,
            // and nothing after a fix without a location. Returning false keeps the map's default
            // marker-click behaviour.
            googleMap.setOnMarkerClickListener(new GoogleMap.OnMarkerClickListener() {
                @Override
                public boolean onMarkerClick(Marker marker) {
                    if (location != null) shareMyLocation(getActivity(), new LatLng(location.getLatitude(), location.getLongitude()), address);
                    return false;
                }
            });
        }
    }

    /**
     * Called when the permission is denied.
     */
    @OnPermissionDenied(Manifest.permission.ACCESS_FINE_LOCATION) final void showPermissionDeniedToast() {
        Toast.makeText(getContext(), R.string.permission_access_location_denied, Toast.LENGTH_SHORT).show();
    }

    /**
     * Called when the permission is denied and the user checks the "Never ask again" check box.
     */
    @OnNeverAskAgain(Manifest.permission.ACCESS_FINE_LOCATION) final void showNeverAskAgainToast() {
        Toast.makeText(getContext(), R.string.permission_access_fine_location_never_askagain, Toast.LENGTH_SHORT).show();
    }

    /* ========================== LifeCycle ========================== */

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The helper is created once per fragment instance and survives view recreation.
        if (locationHelper == null) locationHelper = new LocationMapIntentHelper(getContext());
    }

    @Nullable @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.client_map_fragment, container, false);
        rootView = v;

        SharedPrefHelper.setLastAction(getContext(), Const.ACTION_CLIENT_MAP);
        // If the action bar is missing, the title is simply left unchanged.
        try {
            ActionBar actionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();
            actionBar.setTitle(R.string.menu_client_map_fragment);
        }
        catch (NullPointerException e) {
        }

        latLngText = v.findViewById(R.id.tv_cli_lat_lng);
        latLngText.setText("");
        addressText = v.findViewById(R.id.tv_cli_address);
        addressText.setText("");

        FloatingActionButton fabShare = v.findViewById(R.id.fab_share);
        fabShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if ((location != null) && (address != null)) {
                    shareMyLocation(getActivity(), new LatLng(location.getLatitude(), location.getLongitude()), address);
                }
            }
        });

        mapView = v.findViewById(R.id.map_view_client);
        // MapView needs its lifecycle forwarded by hand: onCreate here, then onStart, onResume,
        // onPause, onStop and onDestroyView below.
        mapView.onCreate(savedInstanceState);
        // Gets to GoogleMap from the MapView and does initialization stuff
        try {
            // A failure here is only logged, and the map is still requested.
            MapsInitializer.initialize(getActivity().getApplicationContext());
        } catch (Exception e) {
            myLog(e);
        }
        mapView.getMapAsync(this);

        progressBar = v.findViewById(R.id.progress_bar_client_map);
        // Stays visible until the first location callback arrives, whether or not it carries a
        // location.
        progressBar.show();

        return v;
    }

    /**
     * The map and its marker go with the view. A view made again, back from the back stack, gets a
     * new map, on which the next fix adds a marker and zooms in again.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (mapView != null) {
            mapView.onDestroy();
            mapView = null;
        }
        googleMap = null;
        locationMarker = null;
        firstCameraMove = true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        if (mapView!=null) {
            try {
                mapView.onDestroy();
                mapView = null;
            }
            catch (NullPointerException e) {
                myLog(e);
            }
        }
    }


    // GoogleMap ready for interaction
    @Override
    public void onMapReady(GoogleMap googleMap) {
        this.googleMap = googleMap;

        // The my-location layer needs fine location. The dispatcher asks for it if missing and
        // enables the layer after a grant.
        ClientMapFragmentPermissionsDispatcher.enableMyLocationOnMapChecked(this, this.googleMap);

        UiSettings uiSettings = this.googleMap.getUiSettings();
        uiSettings.setMyLocationButtonEnabled(true);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEventGeocoder(MessageEventGeocoder event) {
        // A result of 0 means success. Otherwise the error text is shown in place of the address
        // and is also what gets shared.
        if (event.result == Const.GEO_SUCCESS_RESULT) {
            address = event.address;
        }
        else {
            address = event.error;
        }
        addressText.setText(address);
    }

    /**
     * Delivered only while registered, that is between onStart and onStop.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEventLocation(MessageEventLocationMapClient event) {
        handleMapLocation(event.location);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Forwarded so the dispatcher can resume whichever flow matches request code 3 or 4.
        ClientMapFragmentPermissionsDispatcher.handlePermissionResult(this, requestCode, grantResults);
    }

    @Override
    public void onStart() {
        super.onStart();

        if (mapView != null) {
            mapView.onStart();
        }

        // Re-centres on a location kept from before the stop, if the map is already ready.
        moveCameraToLocation();
        // Registering before updates start ensures the first fixes posted through EventBus reach
        // this fragment.
        EventBus.getDefault().register(this);
        ClientMapFragmentPermissionsDispatcher.startLocationMapUpdateChecked(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mapView != null) {
            mapView.onResume();
        }
    }

    @Override
    public void onPause() {
        if (mapView != null) {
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
        // Updates run only while the screen is visible.
        if (locationHelper != null) locationHelper.stopLocationUpdates();

        // Paired with the register call in onStart; EventBus throws if the same subscriber is
        // registered twice.
        EventBus.getDefault().unregister(this);
    }

    @NeedsPermission(Manifest.permission.ACCESS_FINE_LOCATION)
    public void startLocationMapUpdate() {
        try {
            if (locationHelper != null) {
                locationHelper.startLocationUpdates();
            }
        } catch (SecurityException e) {
            // сюда мы не попадаем, так как не вызываем метод без пермиссии
            NotificationHelper.showSnackbarOk(rootView, getContext(), R.string.permission_access_location_denied);
            myLog(e);
        }
    }


}

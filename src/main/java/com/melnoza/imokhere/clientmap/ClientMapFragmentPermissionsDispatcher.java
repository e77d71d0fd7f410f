package com.melnoza.imokhere.clientmap;

import android.support.annotation.NonNull;

import com.google.android.gms.maps.GoogleMap;

import java.lang.ref.WeakReference;

import permissions.dispatcher.GrantableRequest;
import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.PermissionUtils;

/**
 * Both flows ask for the same fine location permission, but under different request codes. Code 3
 * is for the map layer and 4 for location updates, so the result can be routed back to the right
 * flow.
 */
final class ClientMapFragmentPermissionsDispatcher {
    private static final String[] mapPermissions = {"android.permission.ACCESS_FINE_LOCATION"};
    private static final String[] locationPermissions = {"android.permission.ACCESS_FINE_LOCATION"};

    /**
     * Only the map-layer flow keeps a pending request, because it must carry the GoogleMap in
     * order to resume. The field is static, so it can outlive the fragment instance, which it
     * holds only weakly.
     */
    private static GrantableRequest pendingRequest;

    private ClientMapFragmentPermissionsDispatcher() {
    }

    static void startLocationMapUpdateChecked(@NonNull ClientMapFragment target) {
        if (PermissionUtils.hasSelfPermissions(target.getActivity(), locationPermissions)) {
            target.startLocationMapUpdate();
        } else {
            // If a rationale is due, the dialog decides what happens next; otherwise the system is
            // asked directly.
            if (PermissionUtils.shouldShowRequestPermissionRationale(target, locationPermissions)) {
                target.showLocationRationale(new ClientMapFragmentStartLocationMapUpdatePermissionRequest(target));
            } else {
                target.requestPermissions(locationPermissions, 4);
            }
        }
    }

    static void handlePermissionResult(@NonNull ClientMapFragment target, int requestCode, @NonNull int[] grantResults) {
        switch (requestCode) {
            case 3:
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    // A grant that arrives with no pending request does nothing.
                    if (pendingRequest != null) pendingRequest.grant();
                } else if (!PermissionUtils.shouldShowRequestPermissionRationale(target, mapPermissions)) {
                    target.showNeverAskAgainToast();
                } else {
                    target.showPermissionDeniedToast();
                }

                // Cleared whatever the outcome, so a later grant cannot resume a stale map.
                pendingRequest = null;
                break;
            case 4:
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    target.startLocationMapUpdate();
                } else if (!PermissionUtils.shouldShowRequestPermissionRationale(target, locationPermissions)) {
                    target.showNeverAskAgainToast();
                } else {
                    target.showPermissionDeniedToast();
                }
                break;
            default:
                break;
        }
    }

    static void enableMyLocationOnMapChecked(@NonNull ClientMapFragment target, GoogleMap googleMap) {
        if (PermissionUtils.hasSelfPermissions(target.getActivity(), mapPermissions)) {
            target.enableMyLocationOnMap(googleMap);
        } else {
            // Stored before asking, because both the dialog path and the direct request end in
            // handlePermissionResult with code 3.
            pendingRequest = new ClientMapFragmentEnableMyLocationOnMapPermissionRequest(target, googleMap);
            if (PermissionUtils.shouldShowRequestPermissionRationale(target, mapPermissions)) {
                target.showLocationRationale(pendingRequest);
            } else {
                target.requestPermissions(mapPermissions, 3);
            }
        }
    }

    /**
     * Holds the fragment weakly so a pending request does not keep it alive. Each action is
     * skipped if the fragment is gone.
     */
    private static final class ClientMapFragmentEnableMyLocationOnMapPermissionRequest implements GrantableRequest {
        private final WeakReference<ClientMapFragment> weakTarget;
        private final GoogleMap googleMap;

        private ClientMapFragmentEnableMyLocationOnMapPermissionRequest(@NonNull ClientMapFragment target, GoogleMap googleMap) {
            this.weakTarget = new WeakReference<>(target);
            this.googleMap = googleMap;
        }

        @Override
        public final void proceed() {
            ClientMapFragment target = weakTarget.get();
            if (target != null) {
                target.requestPermissions(mapPermissions, 3);
            }
        }

        @Override
        public final void cancel() {
            ClientMapFragment target = weakTarget.get();
            if (target != null) {
                target.showPermissionDeniedToast();
            }
        }

        @Override
        public final void grant() {
            ClientMapFragment target = weakTarget.get();
            if (target != null) {
                target.enableMyLocationOnMap(googleMap);
            }
        }
    }

    private static final class ClientMapFragmentStartLocationMapUpdatePermissionRequest implements PermissionRequest {
        private final WeakReference<ClientMapFragment> weakTarget;

        private ClientMapFragmentStartLocationMapUpdatePermissionRequest(@NonNull ClientMapFragment target) {
            this.weakTarget = new WeakReference<>(target);
        }

        @Override
        public final void proceed() {
            ClientMapFragment target = weakTarget.get();
            if (target != null) {
                target.requestPermissions(locationPermissions, 4);
            }
        }

        @Override
        public final void cancel() {
            ClientMapFragment target = weakTarget.get();
            if (target != null) {
                target.showPermissionDeniedToast();
            }
        }
    }
}

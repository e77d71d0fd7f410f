/*
 * Guards the fragment's storage-dependent methods behind Android runtime permissions. Each
 * WithCheck method runs its target at once when read and write access to external storage are
 * held; otherwise it stores a request object and either shows the fragment's rationale dialog or
 * asks the system directly. The system's answer returns through the fragment's
 * onRequestPermissionsResult into handlePermissionResult, which uses the request code to find the
 * stored request, grants it or reports the refusal, then clears it. The pending requests are
 * static, so each method has one slot shared by all fragment instances, and a newer call replaces
 * an older one.
 */
package com.melnoza.imokhere.observer;

import android.net.Uri;

import java.lang.ref.WeakReference;

import permissions.dispatcher.GrantableRequest;
import permissions.dispatcher.PermissionUtils;

/**
 * Generated helper class for handling runtime permissions for com.melnoza.imokhere.observer.AddClientFragment.
 */
@SuppressWarnings("ALL")
final class AddClientFragmentPermissionsDispatcher {
    /**
     * Permission set for setClientPhoto; its request code 1 is what routes the system's answer
     * back to the matching branch.
     */
    private static final String[] setClientPhotoPermissions = new String[] {"android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE"};
    private static final int REQUEST_SETCLIENTPHOTO = 1;
    /**
     * The call waiting for an answer, written by setClientPhotoWithCheck and cleared after every
     * result with code 1.
     */
    private static GrantableRequest pendingSetClientPhotoRequest;
    private static final String[] showClientPhotoPermissions = new String[] {"android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE"};
    private static final int REQUEST_SHOWCLIENTPHOTO = 2;
    private static GrantableRequest pendingShowClientPhotoRequest;
    private static final String[] deleteFilePermissions = new String[] {"android.permission.WRITE_EXTERNAL_STORAGE"};
    /**
     * The three codes 0, 1 and 2 must stay distinct, because handlePermissionResult tells the
     * answers apart only by them.
     */
    private static final int REQUEST_DELETEFILEFROMPATH = 0;
    private static GrantableRequest pendingDeleteFileRequest;

    private AddClientFragmentPermissionsDispatcher() {
    }

    /**
     * Example: with both permissions already granted, setClientPhoto runs immediately; after an
     * earlier refusal the rationale check returns true, so the dialog appears and its Allow button
     * leads to requestPermissions with code 1.
     */
    static void setClientPhotoWithCheck(AddClientFragment target, Uri source) {
        if (PermissionUtils.hasSelfPermissions(target.getActivity(), setClientPhotoPermissions)) {
            target.setClientPhoto(source);
        } else {
            pendingSetClientPhotoRequest = new AddClientFragmentSetClientPhotoPermissionRequest(target, source);
            if (PermissionUtils.shouldShowRequestPermissionRationale(target, setClientPhotoPermissions)) {
                target.showRationale(pendingSetClientPhotoRequest);
            } else {
                target.requestPermissions(setClientPhotoPermissions, REQUEST_SETCLIENTPHOTO);
            }
        }
    }

    /**
     * Same flow as setClientPhotoWithCheck, using code 2 and deferring showClientPhoto with the
     * path to decode.
     */
    static void showClientPhotoWithCheck(AddClientFragment target, String photoUri) {
        if (PermissionUtils.hasSelfPermissions(target.getActivity(), showClientPhotoPermissions)) {
            target.showClientPhoto(photoUri);
        } else {
            pendingShowClientPhotoRequest = new AddClientFragmentShowClientPhotoPermissionRequest(target, photoUri);
            if (PermissionUtils.shouldShowRequestPermissionRationale(target, showClientPhotoPermissions)) {
                target.showRationale(pendingShowClientPhotoRequest);
            } else {
                target.requestPermissions(showClientPhotoPermissions, REQUEST_SHOWCLIENTPHOTO);
            }
        }
    }

    /**
     * On a grant, verifyPermissions having accepted every result, the stored request runs if one
     * is still there. On a refusal, a rationale no longer being offered is taken as
     * never-ask-again; otherwise the plain denial toast is shown. The slot is cleared in every
     * case, so a later grant with the same code finds nothing to run.
     */
    static void handlePermissionResult(AddClientFragment target, int requestCode, int[] grantResults) {
        switch (requestCode) {
            case REQUEST_SETCLIENTPHOTO:
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    if (pendingSetClientPhotoRequest != null) {
                        pendingSetClientPhotoRequest.grant();
                    }
                } else {
                    if (!PermissionUtils.shouldShowRequestPermissionRationale(target, setClientPhotoPermissions)) {
                        target.showNeverAskAgain();
                    } else {
                        target.showPermissionDenied();
                    }
                }
                pendingSetClientPhotoRequest = null;
                break;
            case REQUEST_SHOWCLIENTPHOTO:
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    if (pendingShowClientPhotoRequest != null) {
                        pendingShowClientPhotoRequest.grant();
                    }
                } else {
                    if (!PermissionUtils.shouldShowRequestPermissionRationale(target, showClientPhotoPermissions)) {
                        target.showNeverAskAgain();
                    } else {
                        target.showPermissionDenied();
                    }
                }
                pendingShowClientPhotoRequest = null;
                break;
            // A refused delete shows no message, unlike the two photo branches.
            case REQUEST_DELETEFILEFROMPATH:
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    if (pendingDeleteFileRequest != null) {
                        pendingDeleteFileRequest.grant();
                    }
                }
                pendingDeleteFileRequest = null;
                break;
        }
    }

    /**
     * Holds one deferred setClientPhoto call with its source Uri. The fragment is held weakly so a
     * waiting request, kept in a static field, does not keep a finished fragment in memory; each
     * method returns quietly once it has been collected.
     */
    private static final class AddClientFragmentSetClientPhotoPermissionRequest implements GrantableRequest {
        private final WeakReference<AddClientFragment> weakTarget;

        private final Uri source;

        private AddClientFragmentSetClientPhotoPermissionRequest(AddClientFragment target, Uri source) {
            this.weakTarget = new WeakReference<AddClientFragment>(target);
            this.source = source;
        }

        @Override
        public void grant() {
            AddClientFragment target = weakTarget.get();
            if (target == null) {
                return;
            }
            target.setClientPhoto(source);
        }

        @Override
        public void cancel() {
            AddClientFragment target = weakTarget.get();
            if (target == null) {
                return;
            }
            target.showPermissionDenied();
        }

        /**
         * Reached from the rationale dialog's Allow button; the system's answer then arrives at
         * handlePermissionResult under code 1.
         */
        @Override
        public void proceed() {
            AddClientFragment target = weakTarget.get();
            if (target == null) {
                return;
            }
            target.requestPermissions(setClientPhotoPermissions, REQUEST_SETCLIENTPHOTO);
        }
    }

    /**
     * Same shape as the setClientPhoto request, carrying the path to decode and using code 2.
     */
    private static final class AddClientFragmentShowClientPhotoPermissionRequest implements GrantableRequest {
        private final WeakReference<AddClientFragment> weakTarget;

        private final String photoUri;

        private AddClientFragmentShowClientPhotoPermissionRequest(AddClientFragment target, String photoUri) {
            this.weakTarget = new WeakReference<AddClientFragment>(target);
            this.photoUri = photoUri;
        }

        @Override
        public void grant() {
            AddClientFragment target = weakTarget.get();
            if (target == null) {
                return;
            }
            target.showClientPhoto(photoUri);
        }

        @Override
        public void cancel() {
            AddClientFragment target = weakTarget.get();
            if (target == null) {
                return;
            }
            target.showPermissionDenied();
        }

        @Override
        public void proceed() {
            AddClientFragment target = weakTarget.get();
            if (target == null) {
                return;
            }
            target.requestPermissions(showClientPhotoPermissions, REQUEST_SHOWCLIENTPHOTO);
        }
    }

    /**
     * Carries a path for deleteFileFromPath; its cancel does nothing, so declining the rationale
     * leaves the file in place without any message.
     */
    private static final class AddClientFragmentDeleteFileFromPathPermissionRequest implements GrantableRequest {
        private WeakReference<AddClientFragment> weakTarget;

        private String path;

        @Override
        public void grant() {
            AddClientFragment target = weakTarget.get();
            if (target == null) {
                return;
            }
            target.deleteFileFromPath(path);
        }

        @Override
        public void cancel() {
        }

        @Override
        public void proceed() {
            AddClientFragment target = weakTarget.get();
            if (target == null) {
                return;
            }
            target.requestPermissions(deleteFilePermissions, REQUEST_DELETEFILEFROMPATH);
        }
    }
}

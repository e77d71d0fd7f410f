/*
 * Part of the stand-in for Google Play services' client libraries (maps, location, common), which
 * only forward to the Google Play services app on a device, a host that is not here.
 */
package com.google.android.gms.common;

public final class ConnectionResult {
    public static final int SUCCESS = 0;
    public static final int SERVICE_UPDATING = 18;

    private ConnectionResult() {
    }
}

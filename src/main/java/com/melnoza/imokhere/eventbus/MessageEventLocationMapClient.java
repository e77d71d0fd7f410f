package com.melnoza.imokhere.eventbus;

import android.location.Location;

/**
 * This device's newest location for the client map, posted by LocationMapResultHelper.
 */
public class MessageEventLocationMapClient {
    public final Location location;

    public MessageEventLocationMapClient(Location location) {
        this.location = location;
    }
}

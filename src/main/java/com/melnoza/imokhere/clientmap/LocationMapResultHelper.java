package com.melnoza.imokhere.clientmap;

import android.content.Context;
import android.location.Location;
import android.support.annotation.NonNull;

import com.melnoza.imokhere.eventbus.MessageEventLocationMapClient;

import org.greenrobot.eventbus.EventBus;

public class LocationMapResultHelper {

    private Context context;
    private Location location;

    LocationMapResultHelper(@NonNull Context appcontext, @NonNull Location location) {
        this.context = appcontext;
        this.location = location;
    }

    public void handleLastMapLocation() {
        // A sticky post keeps the last location in EventBus after the receiver finishes;
        // subscribers registered at that moment get it immediately.
        EventBus.getDefault().postSticky(new MessageEventLocationMapClient(location));
    }
}

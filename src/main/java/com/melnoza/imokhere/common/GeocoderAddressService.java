/*
 * Background service that turns one latitude/longitude from its start intent into a readable
 * address using the platform Geocoder. It reports the outcome as a sticky MessageEventGeocoder on
 * the default EventBus. Each event carries either the success code with the joined address text,
 * or the failure code with an error message and no address. Because the events are sticky, a
 * subscriber that registers after the work has finished still receives the latest result.
 */
package com.melnoza.imokhere.common;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.google.android.gms.maps.model.LatLng;
import com.melnoza.imokhere.R;
import com.melnoza.imokhere.eventbus.MessageEventGeocoder;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;

public class GeocoderAddressService extends IntentService {

    public GeocoderAddressService() {
        super("Geo.Addr.srv.");
    }

    public static Intent newIntent(Context context) {
        return new Intent(context, GeocoderAddressService.class);
    }

    @Override
    protected void onHandleIntent(@Nullable Intent intent) {
        if (intent == null)
            return;
        List<Address> addresses = null;
        String errorMessage = "";
        Geocoder geocoder = new Geocoder(this, Locale.getDefault());
        // GooglePlayServicesUtil.startGeocoderService puts this value in under the same key. The
        // latitude and longitude reads below assume it is present.
        LatLng latLng = intent.getParcelableExtra(Const.GEO_LATLNG_EXTRA);

        // An IOException, such as when the geocoding backend cannot be reached, leaves addresses
        // null and leads to the generic no-address failure. An invalid coordinate instead gets a
        // message that names the values.
        try {
            addresses = geocoder.getFromLocation(
                    latLng.latitude, latLng.longitude,
                    1); // max Num Of Results
        } catch (IOException e){
            // no op
        } catch (IllegalArgumentException e) {
            errorMessage = getString(R.string.geo_invalid_lat_long) + ". " +
                    "Latitude = " + latLng.latitude +
                    ", Longitude = " + latLng.longitude;
            MyUtil.myLog(e);
        }
        // Handle case where no address was found.
        if (addresses == null || addresses.isEmpty()) {
            if (errorMessage.isEmpty()) {
                errorMessage = getString(R.string.geo_no_deliver_address);
            }
            EventBus.getDefault().postSticky(new MessageEventGeocoder(
                    Const.GEO_FAILURE_RESULT, null, errorMessage));
        }
        else { // address found
            // Only the first result is used, since at most one was requested. Its lines run from
            // index 0 through getMaxAddressLineIndex inclusive, so a value of -1 yields no
            // fragments and an empty string.
            Address address = addresses.get(0);
            ArrayList<String> addressFragments = new ArrayList<String>();
            // Fetch the address lines using {@code getAddressLine},
            for(int i = 0; i <= address.getMaxAddressLineIndex(); i++) {
                addressFragments.add(address.getAddressLine(i));
            }
            String addr = TextUtils.join(", ", addressFragments);
            // An empty joined address is posted as the no-address failure.
            if (!addr.isEmpty()) {
                EventBus.getDefault().postSticky(new MessageEventGeocoder(Const.GEO_SUCCESS_RESULT, addr, null));
            } else {
                EventBus.getDefault().postSticky(new MessageEventGeocoder(
                        Const.GEO_FAILURE_RESULT, null, getString(R.string.geo_no_deliver_address)));
            }
        }
    }
}

/*
 * Robolectric shadow for Geocoder whose results come from one static list, filled through set()
 * and cleared in TestSupport.finish.
 */
package com.melnoza.imokhere;

import android.location.Address;
import android.location.Geocoder;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/** Every Geocoder finds the address lines the test sets, or none. */
@Implements(Geocoder.class)
public class ShadowAddressGeocoder {
    /**
     * Static, so every Geocoder in the process sees the same results until they are cleared.
     */
    public static final List<Address> addresses = new ArrayList<>();

    public static void set(String... lines) {
        addresses.clear();
        Address address = new Address(Locale.getDefault());
        // Lines go to indexes 0 to n-1 of one Address; set() with no lines still adds one Address,
        // with no lines.
        for (int i = 0; i < lines.length; i++) address.setAddressLine(i, lines[i]);
        addresses.add(address);
    }

    @Implementation
    protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
        // Returns a copy and ignores the coordinates and maxResults.
        return new ArrayList<>(addresses);
    }
}

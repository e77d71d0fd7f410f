package com.melnoza.imokhere.eventbus;

/**
 * The reverse-geocoding result posted by GeocoderAddressService: result is Const.GEO_SUCCESS_RESULT
 * with an address, or Const.GEO_FAILURE_RESULT with an error text.
 */
public class MessageEventGeocoder {
    public final int result;
    public final String address;
    public final String error;

    public MessageEventGeocoder(int result, String address, String error) {
        this.result = result;
        this.address = address;
        this.error = error;
    }
}

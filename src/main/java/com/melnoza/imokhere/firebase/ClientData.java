package com.melnoza.imokhere.firebase;

import com.melnoza.imokhere.client.BatteryStatus;

/**
 * A client's online state, stored under "clients/<uid>": the time it last reported (ms) and its
 * battery percent (0 when unknown).
 */
public class ClientData {
    public long lastTimestamp;
    public long batteryPercent;

    public void setFullClientData(long time, BatteryStatus bs) {
        lastTimestamp = time;
        batteryPercent = (bs != null) ? bs.getBatteryPercent() : 0;
    }
}

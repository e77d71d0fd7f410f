/*
 * Reads the battery percent once, at construction, from a battery intent's level and scale extras.
 */
package com.melnoza.imokhere.client;

import android.content.Intent;
import android.os.BatteryManager;

/**
 * Battery percent from the sticky ACTION_BATTERY_CHANGED intent; 0 when it is unknown.
 */
public class BatteryStatus {
    private int batteryPercent;

    public BatteryStatus(Intent batteryIntent) {
        if (batteryIntent != null) {
            int level = batteryIntent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
            int scale = batteryIntent.getIntExtra(BatteryManager.EXTRA_SCALE, -1);
            // Integer percent, for example level 45 and scale 50 give 45 * 100 / 50 = 90; a
            // missing extra reads as -1 and the percent stays 0.
            if (level >= 0 && scale > 0) batteryPercent = level * 100 / scale;
        }
    }

    public int getBatteryPercent() {
        return batteryPercent;
    }
}

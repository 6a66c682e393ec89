package com.xiaomi.utils;

import android.os.Build;

/**
 * Facts about the device that ad loading depends on.
 */
public class DeviceUtils {

    private DeviceUtils() {
    }

    /**
     * The E10 model (device name "beryllium"), where ads are held back when its config says so.
     */
    public static boolean isE10() {
        return "beryllium".equalsIgnoreCase(Build.DEVICE);
    }
}

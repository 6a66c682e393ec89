package com.xiaomi.utils.codec;

import android.util.Base64;

/**
 * Base64 for the ad servers' payloads; flags as android.util.Base64 takes them.
 */
public class ByteTransform {

    private ByteTransform() {
    }

    public static byte[] decode(byte[] input, int flags) {
        return Base64.decode(input, flags);
    }
}

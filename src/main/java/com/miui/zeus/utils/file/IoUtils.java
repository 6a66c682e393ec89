package com.miui.zeus.utils.file;

import java.io.Closeable;

/**
 * Closing without caring whether it works.
 */
public class IoUtils {

    private IoUtils() {
    }

    public static void closeQuietly(Closeable closeable) {
        StreamUtils.closeQuietly(closeable);
    }
}

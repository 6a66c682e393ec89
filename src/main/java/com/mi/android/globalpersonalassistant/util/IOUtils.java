package com.mi.android.globalpersonalassistant.util;

import android.content.ContentProviderClient;

import java.io.Closeable;

/**
 * Closing what a query opened, ignoring nulls and failures.
 */
public class IOUtils {
    private IOUtils() {
    }

    public static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (Exception ignored) {
                // Nothing more to release.
            }
        }
    }

    public static void closeProviderClientQuietly(ContentProviderClient client) {
        if (client != null) {
            try {
                client.release();
            } catch (Exception ignored) {
                // Nothing more to release.
            }
        }
    }
}

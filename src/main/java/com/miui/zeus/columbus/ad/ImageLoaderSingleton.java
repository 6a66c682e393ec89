/*
 * Holds one lazily built Volley image loader that MediaView uses to fetch ad cover images.
 */
package com.miui.zeus.columbus.ad;

import android.content.Context;

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.Volley;

class ImageLoaderSingleton {

    private static volatile ImageLoader mLoader;

    private ImageLoaderSingleton() {

    }

    static ImageLoader getImageLoader(Context context) {
        if (context == null) {
            throw new NullPointerException("context is null");
        }

        // Double-checked locking: the volatile field lets later callers skip the lock, and the
        // second check stops two racing threads from each building a request queue.
        if (mLoader == null) {
            synchronized (ImageLoaderSingleton.class) {
                if (mLoader == null) {
                    mLoader = new ImageLoader(Volley.newRequestQueue(context.getApplicationContext()), new BitmapCache());
                }
            }
        }

        return mLoader;
    }
}

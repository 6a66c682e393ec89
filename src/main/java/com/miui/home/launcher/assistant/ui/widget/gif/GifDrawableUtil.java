package com.miui.home.launcher.assistant.ui.widget.gif;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.miui.home.launcher.assistant.module.ThreadDispatcher;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Downloads gifs by address, once each: the bytes are kept in memory, and every callback
 * registered for the address hears the result on the main thread.
 */
public class GifDrawableUtil {
    private static final Map<String, byte[]> CACHE = new ConcurrentHashMap<>();
    private static final Map<String, List<GifImageLoader.LoadGifCallback>> CALLBACKS = new ConcurrentHashMap<>();
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private GifDrawableUtil() {
    }

    public static void registerLoadingCallback(String url, GifImageLoader.LoadGifCallback callback) {
        if (TextUtils.isEmpty(url) || callback == null) {
            return;
        }
        List<GifImageLoader.LoadGifCallback> callbacks = CALLBACKS.get(url);
        if (callbacks == null) {
            callbacks = new CopyOnWriteArrayList<>();
            CALLBACKS.put(url, callbacks);
        }
        if (!callbacks.contains(callback)) {
            callbacks.add(callback);
        }
    }

    public static void loadGif(final String url, final GifImageLoader.LoadGifCallback callback) {
        if (TextUtils.isEmpty(url)) {
            callback.loadFail();
            return;
        }
        byte[] cached = CACHE.get(url);
        if (cached != null) {
            callback.loadSuccess(cached);
            return;
        }
        ThreadDispatcher.runInBackground(new Runnable() {
            @Override
            public void run() {
                final byte[] bytes = download(url);
                if (bytes != null) {
                    CACHE.put(url, bytes);
                }
                MAIN.post(new Runnable() {
                    @Override
                    public void run() {
                        List<GifImageLoader.LoadGifCallback> callbacks = CALLBACKS.remove(url);
                        if (callbacks == null || !callbacks.contains(callback)) {
                            deliver(callback, bytes);
                        }
                        if (callbacks != null) {
                            for (GifImageLoader.LoadGifCallback registered : callbacks) {
                                deliver(registered, bytes);
                            }
                        }
                    }
                });
            }
        });
    }

    private static void deliver(GifImageLoader.LoadGifCallback callback, byte[] bytes) {
        if (bytes == null) {
            callback.loadFail();
        } else {
            callback.loading(100);
            callback.loadSuccess(bytes);
        }
    }

    private static byte[] download(String url) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return null;
            }
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
            in.close();
            return out.toByteArray();
        } catch (Exception e) {
            return null;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}

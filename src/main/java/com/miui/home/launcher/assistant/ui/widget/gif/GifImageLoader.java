package com.miui.home.launcher.assistant.ui.widget.gif;

import java.lang.ref.WeakReference;

/**
 * The callbacks of a gif download: the bytes when they arrive, the progress on the way, or the
 * failure.
 */
public class GifImageLoader {

    public interface LoadGifCallback {
        void loadSuccess(byte[] bytes);

        void loading(int progress);

        void loadFail();
    }

    /**
     * Holds the view's callback weakly, so a download does not keep a closed screen alive; after
     * the callback is gone it hears nothing.
     */
    public static class WeakRefLoadGifCallback implements LoadGifCallback {
        private final WeakReference<LoadGifCallback> mCallback;

        public WeakRefLoadGifCallback(LoadGifCallback callback) {
            mCallback = new WeakReference<>(callback);
        }

        @Override
        public void loadSuccess(byte[] bytes) {
            LoadGifCallback callback = mCallback.get();
            if (callback != null) {
                callback.loadSuccess(bytes);
            }
        }

        @Override
        public void loading(int progress) {
            LoadGifCallback callback = mCallback.get();
            if (callback != null) {
                callback.loading(progress);
            }
        }

        @Override
        public void loadFail() {
            LoadGifCallback callback = mCallback.get();
            if (callback != null) {
                callback.loadFail();
            }
        }
    }
}

/*
 * Resolves string resources by name for TextViews and caches the results in memory. bindResName
 * shows a cached value at once or starts a LoadStringResource on a background thread. That load
 * fills the cache and posts the text back to the main thread. The view's tag links each bind to
 * its load, so only the latest bind of a view writes its text.
 */
package com.miui.home.launcher.assistant.util;

import android.content.Context;
import android.text.TextUtils;
import android.util.LruCache;
import android.widget.TextView;

import com.mi.android.globalpersonalassistant.util.StringUtils;
import com.miui.home.launcher.assistant.module.ThreadDispatcher;

import java.lang.ref.WeakReference;

public class ResourceCacheHelper {

    private static final String TAG = "ResourceCacheHelper";
    public static final int APP_NAME_SUB_SIZE = 4;
    public static final int APP_NAME_MAX_LENGTH = 10;

    /**
     * volatile makes the double-checked locking in getInstance publish a fully built instance to
     * other threads.
     */
    private static volatile ResourceCacheHelper mInstance;

    public static ResourceCacheHelper getInstance() {
        if (mInstance == null) {
            synchronized (ResourceCacheHelper.class) {
                if (mInstance == null) {
                    mInstance = new ResourceCacheHelper();
                }
            }
        }

        return mInstance;
    }

    //缓存加载过的string内容
    private LruCache<String, String> mStringCaches;

    private ResourceCacheHelper() {
        // Use 1/8th of the max available memory for this memory cache.
        int stringCacheSize = (int) Runtime.getRuntime().maxMemory() / 8;

        // String cache
        mStringCaches = new LruCache<String, String>(stringCacheSize) {
            @Override
            protected int sizeOf(String key, String value) {
                // The cache size will be measured in bytes.
                return value.getBytes().length;
            }
        };
    }

    public void clearCaches() {
        if (mStringCaches != null) {
            mStringCaches.evictAll();
        }
    }

    private String getStringResFromCaches(String key) {
        return mStringCaches.get(key);
    }

    private void putStringResToCaches(String key, String value) {
        mStringCaches.put(key, value);
    }

    public void bindResName(Context context, TextView textView, String resName) {
        bindResName(context, textView, resName, "");
    }

    public void bindResName(Context context, TextView textView, String resName, String defaultValue) {
        if (textView == null) {
            return;
        }

        // The tag records which name the view is waiting for. If the view is rebound before a
        // load ends, the late result is dropped.
        textView.setTag(resName);
        // The tag is set before this check so that an empty name also cancels a load still pending
        // for the view. An empty or null name therefore never reaches the cache, whose get rejects
        // null keys.
        if (TextUtils.isEmpty(resName)) {
            textView.setText(defaultValue);
            return;
        }

        String stringRes = getStringResFromCaches(resName);
        // Empty strings are never cached, so a name that resolves to nothing is loaded again on
        // every bind.
        if (!TextUtils.isEmpty(stringRes)) {
            textView.setText(stringRes);
        } else {
            ThreadDispatcher.runInBackground(new LoadStringResource(context, textView, resName, defaultValue));
        }
    }

    private class LoadStringResource implements Runnable {

        /**
         * Held weakly so a pending load does not keep the context alive; if it was collected,
         * value stays null and the default is shown.
         */
        private WeakReference<Context> mContext;
        private String mResName;
        private String mDefaultValue;
        /**
         * The TextView is held strongly until the posted runnable has run.
         */
        private TextView mTextView;

        public LoadStringResource(Context context, TextView textView, String resName, String defaultValue) {
            mContext = new WeakReference<Context>(context);
            mTextView = textView;
            mResName = resName;
            mDefaultValue = defaultValue;
        }

        @Override
        public void run() {
            String value = null;

            if (mContext != null && mContext.get() != null) {
                value = StringUtils.getStringResource(mContext.get(), mResName);
            }

            if (!TextUtils.isEmpty(value)) {
                putStringResToCaches(mResName, value);
            }

            // 在主线程设置加载完的字符串
            final String finalValue = value;
            // The text is set on the main thread because views may only be changed there.
            ThreadDispatcher.postToMainThread(new Runnable() {
                @Override
                public void run() {
                    Object textViewTag = mTextView.getTag();
                    // A rebind to another name changed the tag, so this late result is dropped.
                    // For example, binding "a" and then "b" leaves "b" even if "a" finishes
                    // loading last.
                    if (textViewTag instanceof String
                            && TextUtils.equals((String) textViewTag, mResName)) {
                        mTextView.setText(TextUtils.isEmpty(finalValue) ? mDefaultValue : finalValue);
                    }
                }
            });
        }
    }

}

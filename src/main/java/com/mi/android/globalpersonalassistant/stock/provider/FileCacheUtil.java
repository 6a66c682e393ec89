/*
 * Locates the stock cache file in app-private storage and decides whether it is stale by comparing
 * its modification time against a five-minute timeout.
 */
package com.mi.android.globalpersonalassistant.stock.provider;

import android.content.Context;

import java.io.File;

public class FileCacheUtil {

    /**
     定义cache的过期时间（5分钟）
     */
    public static final long CACHE_TIMEOUT = 1000 * 60 * 5;

    public static final String DOC_CACHE_FILE_NAME = "stock_cache.text";
    private static final String TAG = "FileCacheUtil";

    public static String getCachePath(Context context) {
        String path = context.getFilesDir().getAbsolutePath() + "/" + DOC_CACHE_FILE_NAME;
        return path;
    }

    /**
     * 判断缓存的文本是否过期（文件不存在时视为过期）
     */
    public static boolean isCacheOutDate(String path) {
        File file = new File(path);
        // Starting one past the timeout makes a missing file count as expired without another
        // branch; an existing file modified 400000 ms ago gives 400000 > 300000, also expired.
        long cacheDelta = CACHE_TIMEOUT + 1;
        long lastModified = 0;
        if (file.exists()) {
            lastModified = file.lastModified();
            cacheDelta = System.currentTimeMillis() - lastModified;
        }
        return cacheDelta > CACHE_TIMEOUT;
    }
}

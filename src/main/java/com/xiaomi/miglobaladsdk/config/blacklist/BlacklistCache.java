/*
 * Stores the blacklist config on the device. The version, last-modified stamp and cache lifetime
 * go in the MiAdBlacklistConfig preferences, and the config text goes in a file of the same name
 * in the app's private files directory. Each accessor creates a new PreferenceHelper, so the
 * object keeps no preference state; it holds only the Context, which it uses to resolve the file
 * path.
 */
package com.xiaomi.miglobaladsdk.config.blacklist;

import android.content.Context;

import com.xiaomi.utils.FileUtil;
import com.xiaomi.utils.PreferenceHelper;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;

class BlacklistCache {

    private static final String PERFERENCE_FILE_NAME = "MiAdBlacklistConfig";
    private static final String FILE_NAME = "MiAdBlacklistConfig";
    private static final String KEY_VERSION = "version";
    private static final String KEY_CACHE_TIME = "cacheTime";
    private static final String KEY_LAST_MODIFIED = "lastmodified";

    /**
     * Fallback returned by getCacheTime when no cache time has been stored.
     */
    public static final Long DEFAULT_CACHE_TIME = 43200000L; // 半天

    private Context context;

    BlacklistCache(Context context) {
        this.context = context;
    }

    private PreferenceHelper getPrefs() {
        return new PreferenceHelper(PERFERENCE_FILE_NAME);
    }

    void setVersion(long version) {
        getPrefs().putLong(KEY_VERSION, version);
    }

    void setLastModified(long lastModified) {
        getPrefs().putLong(KEY_LAST_MODIFIED, lastModified);
    }

    void setCacheTime(long cacheTime) {
        getPrefs().putLong(KEY_CACHE_TIME, cacheTime);
    }

    /**
     * Returns -1 until a version has been stored; getLastModified uses the same sentinel.
     */
    long getVersion() {
        return getPrefs().getLong(KEY_VERSION, -1L);
    }

    long getLastModified() {
        return getPrefs().getLong(KEY_LAST_MODIFIED, -1L);
    }

    long getCacheTime() {
        long cacheTime = getPrefs().getLong(KEY_CACHE_TIME, DEFAULT_CACHE_TIME);
        return cacheTime;
    }

    void saveConfig(String content) {
        InputStream stream = null;
        // Null content returns early, so the existing file and its contents stay as they were.
        if (content == null) {
            return;
        }
        try {
            // getBytes encodes with the platform default charset.
            stream = new ByteArrayInputStream(content.getBytes());
            String savePath = getFilePath();
            File file = new File(savePath);
            // The old file is deleted and recreated before the new text is written. An IOException
            // is only printed, so the caller cannot tell that a save failed.
            if (file.exists()) {
                file.delete();
            }
            file.createNewFile();
            FileUtil.saveInputStreamToFile(stream, file);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    String loadConfig() {
        String localPath = getFilePath();
        File file = new File(localPath);
        String fileString = FileUtil.readStringFromFile(file);
        return fileString;
    }

    private String getFilePath() {
        return context.getFilesDir() + "/" + FILE_NAME;
    }
}

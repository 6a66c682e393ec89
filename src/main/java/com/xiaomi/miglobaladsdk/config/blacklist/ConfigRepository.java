package com.xiaomi.miglobaladsdk.config.blacklist;

import android.content.Context;
import android.text.TextUtils;

import java.util.Map;
import java.util.Observable;

/**
 * The keyword blacklist as the app keeps it (BlacklistCache): its text, version, how long it stays
 * fresh and when it last came. Observers hear each new config.
 */
class ConfigRepository extends Observable {
    private static final String KEY_KEYWORDS = "keywords";
    private static final String KEY_VERSION = "version";
    private static final String KEY_CACHE_TIME = "cacheTime";

    private final BlacklistCache cache;

    ConfigRepository(Context context) {
        cache = new BlacklistCache(context);
    }

    /**
     * The stored config; null when none has been stored.
     */
    BlacklistConfig loadConfig() {
        String content = cache.loadConfig();
        if (TextUtils.isEmpty(content)) {
            return null;
        }
        BlacklistConfig config = new BlacklistConfig();
        config.setContent(content);
        config.setVersion(cache.getVersion());
        config.setCacheTime(cache.getCacheTime());
        config.setLastModified(cache.getLastModified());
        return config;
    }

    /**
     * True when nothing is stored yet or the stored config is older than its cache time.
     */
    boolean needsUpdate() {
        long lastModified = cache.getLastModified();
        return cache.getVersion() < 0 || lastModified < 0
                || System.currentTimeMillis() - lastModified > cache.getCacheTime();
    }

    long getVersion() {
        return cache.getVersion();
    }

    /**
     * Stores what the server sent (its keywords, version and cache time) and tells the observers.
     */
    void updateConfig(Map<String, String> config) {
        cache.saveConfig(config.get(KEY_KEYWORDS));
        try {
            if (config.containsKey(KEY_VERSION)) {
                cache.setVersion(Long.parseLong(config.get(KEY_VERSION)));
            }
            if (config.containsKey(KEY_CACHE_TIME)) {
                cache.setCacheTime(Long.parseLong(config.get(KEY_CACHE_TIME)));
            }
        } catch (NumberFormatException e) {
            // A bad number keeps the stored one.
        }
        cache.setLastModified(System.currentTimeMillis());
        setChanged();
        notifyObservers(loadConfig());
    }
}

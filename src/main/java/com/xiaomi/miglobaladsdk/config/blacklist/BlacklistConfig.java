/*
 * Value holder for one blacklist config: the content text plus its version, cache time and
 * last-modified stamp, where -1 means the value is not known.
 */
package com.xiaomi.miglobaladsdk.config.blacklist;

import android.text.TextUtils;

public class BlacklistConfig {
    private String content;
    private long version = -1;
    private long cacheTime = 86400000; // 1 天
    private long lastModified = -1;

    public void setVersion(long version) {
        this.version = version;
    }

    public void setCacheTime(long cacheTime) {
        this.cacheTime = cacheTime;
    }

    public void setLastModified(long lastModified) {
        this.lastModified = lastModified;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        // Null or empty input is ignored, so earlier content is kept.
        if (TextUtils.isEmpty(content)) {
            return;
        }
        this.content = content;
    }
}

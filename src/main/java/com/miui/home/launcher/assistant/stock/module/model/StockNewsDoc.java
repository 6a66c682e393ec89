package com.miui.home.launcher.assistant.stock.module.model;

import java.util.List;

/**
 * One news story for the stock card: title, source, publishing time (milliseconds, as text), its
 * images and the page it opens.
 */
public class StockNewsDoc {
    private String title;
    private String source;
    private String timestamp;
    private List<String> imgs;
    private String url;

    public String getTitle() {
        return title;
    }

    public String getSource() {
        return source;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public List<String> getImgs() {
        return imgs;
    }

    public String getUrl() {
        return url;
    }
}

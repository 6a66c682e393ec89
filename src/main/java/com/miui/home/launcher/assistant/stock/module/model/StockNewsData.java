package com.miui.home.launcher.assistant.stock.module.model;

import java.util.List;

/**
 * The news server's answer: the stories, and the page that "more" opens.
 */
public class StockNewsData {
    private List<StockNewsDoc> docs;
    private String more;

    public List<StockNewsDoc> getDocs() {
        return docs;
    }

    public String getMore() {
        return more;
    }
}

package com.miui.home.launcher.assistant.newsflow.module.model;

import java.util.List;

/**
 * The news flow as the server sends it and the app stores it: its list of documents.
 */
public class NewsFlowItem {

    private List<NewsFlowDocItem> docs;

    public List<NewsFlowDocItem> getDocs() {
        return docs;
    }

    public void setDocs(List<NewsFlowDocItem> docs) {
        this.docs = docs;
    }
}

package com.miui.home.launcher.assistant.newsflow.module.model;

/**
 * One document of the news flow.
 */
public class NewsFlowDocItem {

    private int id;

    public int getId() {
        return id;
    }
}

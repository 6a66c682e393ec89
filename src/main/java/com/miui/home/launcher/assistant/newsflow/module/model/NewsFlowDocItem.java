package com.miui.home.launcher.assistant.newsflow.module.model;

import java.util.List;

/**
 * One document of the news flow: its id, display style (FlowItemType), title, address, and its
 * pictures with their height-to-width ratios.
 */
public class NewsFlowDocItem {

    private int id;
    private int style;
    private String title;
    private String url;
    private List imgs;
    private List imgRatios;

    public int getId() {
        return id;
    }

    public int getStyle() {
        return style;
    }

    public void setStyle(int style) {
        this.style = style;
    }

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public List getImgs() {
        return imgs;
    }

    public List getImgRatios() {
        return imgRatios;
    }
}

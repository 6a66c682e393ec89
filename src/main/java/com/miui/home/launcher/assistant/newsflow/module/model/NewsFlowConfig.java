/*
 * A plain holder for four int feed settings, each with a getter and a setter that do no range
 * checks; any field that is never set reads as 0.
 */
package com.miui.home.launcher.assistant.newsflow.module.model;

public class NewsFlowConfig {
    private int style;
    private int displayNum;
    private int pullInterval;
    private int displayPosition;

    public int getStyle() {
        return style;
    }

    public void setStyle(int style) {
        this.style = style;
    }

    public int getDisplayNum() {
        return displayNum;
    }

    public void setDisplayNum(int displayNum) {
        this.displayNum = displayNum;
    }

    public int getPullInterval() {
        return pullInterval;
    }

    public void setPullInterval(int pullInterval) {
        this.pullInterval = pullInterval;
    }

    public int getDisplayPosition() {
        return displayPosition;
    }

    public void setDisplayPosition(int displayPosition) {
        this.displayPosition = displayPosition;
    }
}

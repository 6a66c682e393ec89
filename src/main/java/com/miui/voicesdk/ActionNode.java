package com.miui.voicesdk;

import android.content.Intent;

/**
 * One step of a list that NodeListExecutor runs: an action ("openintent", "findcontrol", "keyback",
 * "wait") with its type ("activity", "service", "broadcast" for an intent; "click", "longclick",
 * "scroll...", "input" for a control), the control to find (id, text, node description, class
 * name, path, or x/y as percentages of the screen), the words to type, how long to wait for it and
 * an extra JSON of options (ExtraUtils).
 */
public class ActionNode {
    private String action;
    private String type;
    private String words;
    private String path;
    private String text;
    private String id;
    private String nodeDesc;
    private String packageName;
    private String className;
    private String scrollPath;
    private String desc;
    private int x;
    private int y;
    private String extra;
    private long waitTime;
    private Intent intent;

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getWords() {
        return words;
    }

    public void setWords(String words) {
        this.words = words;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getNodeDesc() {
        return nodeDesc;
    }

    public void setNodeDesc(String nodeDesc) {
        this.nodeDesc = nodeDesc;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getClassName() {
        return className;
    }

    public void setClassName(String className) {
        this.className = className;
    }

    public void setScrollPath(String scrollPath) {
        this.scrollPath = scrollPath;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public int getX() {
        return x;
    }

    public void setX(int x) {
        this.x = x;
    }

    public int getY() {
        return y;
    }

    public void setY(int y) {
        this.y = y;
    }

    public String getExtra() {
        return extra;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public long getWaitTime() {
        return waitTime;
    }

    public void setWaitTime(long waitTime) {
        this.waitTime = waitTime;
    }

    public Intent getIntent() {
        return intent;
    }

    public void setIntent(Intent intent) {
        this.intent = intent;
    }

    @Override
    public String toString() {
        return "ActionNode{action=" + action + ", type=" + type + ", packageName=" + packageName + ", className="
                + className + ", id=" + id + ", text=" + text + ", nodeDesc=" + nodeDesc + ", x=" + x + ", y=" + y
                + ", extra=" + extra + ", waitTime=" + waitTime + "}";
    }
}

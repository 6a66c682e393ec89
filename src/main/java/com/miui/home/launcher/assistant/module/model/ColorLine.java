package com.miui.home.launcher.assistant.module.model;

/**
 * One stretch of a route drawn in one traffic colour: its length and its traffic status.
 */
public class ColorLine {
    public final int length;
    public final int status;

    public ColorLine(int length, int status) {
        this.length = length;
        this.status = status;
    }
}

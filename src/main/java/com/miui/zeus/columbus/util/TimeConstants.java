package com.miui.zeus.columbus.util;

public final class TimeConstants {
    public static final int ONE_SECOND = 1000;

    private TimeConstants() {
    }
}

package com.miui.home.launcher.assistant.util;

/**
 * Util for do some action limit fast click.
 */
public final class FastClickUtils {
    private static final int DEFAULT_THRESHOLD = 600;
    /**
     * This value is shared by every caller and by both checks, so a click counted anywhere
     * restarts the window for all of them.
     */
    private static long lastClickTime;

    private FastClickUtils() {
    }

    /**
     * Whether the click is done within the threshold given.
     *
     * @param threshold The threshold in ms which indicates a click is a fast click
     * @return true indicates a fast click, false a normal click.
     */
    public static boolean isFastClick(long threshold) {
        long time = System.currentTimeMillis();
        long timeDelta = time - lastClickTime;
        boolean isNormalClick;

        // Any negative threshold selects the 600 ms default.
        if (threshold < 0) {
            threshold = DEFAULT_THRESHOLD;
        }
        // A delta of 0 or below counts as not fast. Only a click that is not fast moves
        // lastClickTime, so taps at 0, 400 and 700 ms with a 600 ms threshold give fast, then not
        // fast.
        if (0 < timeDelta && timeDelta < threshold) {
            isNormalClick = true;
        } else {
            isNormalClick = false;
            lastClickTime = time;
        }
        return isNormalClick;
    }

    /**
     * Whether the click is a fast click (in cases such as user intends to click a button
     * but mistakenly double click it.), using the default threshold.
     *
     * @return true indicates a fast click, false a normal click.
     */
    public static boolean isFastClick() {
        return isFastClick(-1);
    }

    /**
     * Returns true if a click happens on a non-fast scenario.
     */
    public static boolean isNormalClick() {
        long time = System.currentTimeMillis();
        // The comparison is strict, so a gap of exactly 600 ms is not normal here.
        if (time - lastClickTime > DEFAULT_THRESHOLD) {
            lastClickTime = time;
            return true;
        }
        return false;
    }
}

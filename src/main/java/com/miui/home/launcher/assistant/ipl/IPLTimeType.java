package com.miui.home.launcher.assistant.ipl;

/**
 * Where the current match stands (BallPagerAdapter works it out): 0 no match or another time,
 * 1 starts within two hours, 2 live, 3 ended within the hour, 4 ended more than an hour ago.
 */
public class IPLTimeType {
    public static final int NONE = 0;
    public static final int BEFORE_MATCH = 1;
    public static final int LIVE = 2;
    public static final int JUST_ENDED = 3;
    public static final int LONG_ENDED = 4;

    /**
     * The banner shows the match before it starts, while it is live and for an hour after.
     */
    public static boolean isShowBannerTimeType(int timeType) {
        return timeType == BEFORE_MATCH || timeType == LIVE || timeType == JUST_ENDED;
    }
}

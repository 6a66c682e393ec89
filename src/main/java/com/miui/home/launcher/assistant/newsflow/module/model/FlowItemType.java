/*
 * Integer layout codes for rows in the news feed, with static predicates that sort a code into a
 * group. Ad layouts are negative and grouped by network prefix, except
 * LAYOUT_AD_ADMOB_CONTEXT_BIG_1, which is 21. Content and structural rows are positive. Every
 * network ad code is in exactly one of isSmallAdType or isBigAdType, while LAYOUT_AD_EMPTY is in
 * neither. hasDivider combines these checks to decide whether a row gets a separator after it.
 */
package com.miui.home.launcher.assistant.newsflow.module.model;

public class FlowItemType {
    public static final int LAYOUT_AD_FB_SMALL_1 = -2;
    public static final int LAYOUT_AD_FB_SMALL_2 = -8;
    public static final int LAYOUT_AD_FB_SMALL_3 = -9;
    public static final int LAYOUT_AD_FB_BIG_1 = -5;

    public static final int LAYOUT_AD_ADMOB_CONTEXT_SMALL_1 = -3;
    public static final int LAYOUT_AD_ADMOB_INSTALL_SMALL_1 = -4;
    public static final int LAYOUT_AD_ADMOB_INSTALL_BIG_1 = -7;
    public static final int LAYOUT_AD_ADMOB_CONTEXT_SMALL_2 = -10;
    public static final int LAYOUT_AD_ADMOB_CONTEXT_SMALL_3 = -11;
    public static final int LAYOUT_AD_ADMOB_INSTALL_SMALL_2 = -12;
    public static final int LAYOUT_AD_ADMOB_INSTALL_SMALL_3 = -13;

    public static final int LAYOUT_AD_COLUMBUS_BIG_1 = -14;
    public static final int LAYOUT_AD_COLUMBUS_SMALL_1 = -15;
    public static final int LAYOUT_AD_COLUMBUS_SMALL_2 = -16;
    public static final int LAYOUT_AD_COLUMBUS_SMALL_3 = -17;

    /**
     * Counted as an ad by isAdType, but it is not in any network group and not in the small or big
     * sets.
     */
    public static final int LAYOUT_AD_EMPTY = -1;

    // 20的类型已经被占用
    public static final int LAYOUT_READ_MORE = 20;
    /**
     * Although its value is positive, this code counts as an Admob context ad, a big ad, an ad and
     * a supported type.
     */
    public static final int LAYOUT_AD_ADMOB_CONTEXT_BIG_1 = 21;

    /**
     * The title, bottom and refresh codes are the three that notNewsAndAdType accepts.
     */
    public static final int LAYOUT_CARD_BOTTOM = 99;
    public static final int LAYOUT_CARD_TITLE = 98;
    public static final int LAYOUT_REFRESH = 100;

    /**
     * Of these content codes, 4 and 12 pass isSupportType, 15 and 13 pass the image and GIF detail
     * checks, and 14 is tested by no predicate in this class.
     */
    public static final int LAYOUT_VIDEO = 4;
    public static final int LAYOUT_IMAGE_NEWS = 12;
    public static final int LAYOUT_GIF_NORMAL = 13;
    public static final int LAYOUT_IMAGE_STAGGERED = 14;
    public static final int LAYOUT_IMAGE_NORMAL = 15;

    /**
     * 标题、底部和刷新类型
     */
    public static boolean notNewsAndAdType(int type) {
        return type == LAYOUT_CARD_TITLE ||
                type == LAYOUT_CARD_BOTTOM ||
                type == LAYOUT_REFRESH;
    }

    /**
     * For example, -1 is true directly, 21 is true through the Admob context set, and 12 or 100 is
     * false.
     */
    public static boolean isAdType(int type) {
        return type == LAYOUT_AD_EMPTY ||
                isFbAdType(type)
                || isAdmobAdType(type)
                || isColumbusAdType(type);
    }

    /**
     * A row gets a divider only if neither it nor the next row is a refresh row, it is not an ad,
     * and the next row is not FB small 1 or 3. Admob and Columbus ads always get one. So 12
     * followed by 12 is true, 12 followed by -2 is false, -3 is true whatever follows, and -5 is
     * false.
     */
    public static boolean hasDivider(int type, int nextItemType){
        boolean result = false;
        if(!isRefreshType(type)
                && !isAdType(type)
                && (nextItemType != FlowItemType.LAYOUT_AD_FB_SMALL_1)
                && (nextItemType != FlowItemType.LAYOUT_AD_FB_SMALL_3)
                && (!isRefreshType(nextItemType))){
            result = true;
        }
        // These later checks can only turn the result to true, so they override the ad exclusion
        // above for these two networks.
        if (FlowItemType.isAdmobAdType(type)){
            result = true;
        }
        if (FlowItemType.isColumbusAdType(type)){
            result = true;
        }
        return result;
    }

    /**
     * 判断是否是support的类型（视频、新闻、admob context大图广告）
     */
    public static boolean isSupportType(int type) {
        return type == LAYOUT_VIDEO
                || type == LAYOUT_IMAGE_NEWS || type == LAYOUT_AD_ADMOB_CONTEXT_BIG_1;
    }

    /**
     * 判断是否是admob广告类型
     *
     * @param type
     * @return true 是admob广告类型，反之则false
     */
    public static boolean isAdmobAdType(int type) {
        return isAdmobContextAdType(type) || isAdmobInstallAdType(type);
    }

    public static boolean isAdmobContextAdType(int type) {
        return type == LAYOUT_AD_ADMOB_CONTEXT_SMALL_1 || type == LAYOUT_AD_ADMOB_CONTEXT_BIG_1 ||
                type == LAYOUT_AD_ADMOB_CONTEXT_SMALL_2 || type == LAYOUT_AD_ADMOB_CONTEXT_SMALL_3;
    }

    public static boolean isAdmobInstallAdType(int type) {
        return type == LAYOUT_AD_ADMOB_INSTALL_SMALL_1 || type == LAYOUT_AD_ADMOB_INSTALL_BIG_1 ||
                type == LAYOUT_AD_ADMOB_INSTALL_SMALL_2 || type == LAYOUT_AD_ADMOB_INSTALL_SMALL_3;
    }

    public static boolean isColumbusAdType(int type){
        return type == LAYOUT_AD_COLUMBUS_SMALL_1
                || type == LAYOUT_AD_COLUMBUS_BIG_1
                || type == LAYOUT_AD_COLUMBUS_SMALL_2
                || type == LAYOUT_AD_COLUMBUS_SMALL_3;
    }

    public static boolean isFbAdType(int type){
        return type == LAYOUT_AD_FB_SMALL_1
                || type == LAYOUT_AD_FB_SMALL_2
                || type == LAYOUT_AD_FB_SMALL_3
                || type == LAYOUT_AD_FB_BIG_1;
    }

    /**
     * Every network ad code except the four big ones, so -1 and 21 are false here.
     */
    public static boolean isSmallAdType(int type){
        return type == LAYOUT_AD_FB_SMALL_1 ||
                type == LAYOUT_AD_FB_SMALL_2 ||
                type == LAYOUT_AD_FB_SMALL_3 ||
                type == LAYOUT_AD_ADMOB_CONTEXT_SMALL_1 ||
                type == LAYOUT_AD_ADMOB_INSTALL_SMALL_1 ||
                type == LAYOUT_AD_ADMOB_CONTEXT_SMALL_2 ||
                type == LAYOUT_AD_ADMOB_CONTEXT_SMALL_3 ||
                type == LAYOUT_AD_ADMOB_INSTALL_SMALL_2 ||
                type == LAYOUT_AD_ADMOB_INSTALL_SMALL_3 ||
                type == LAYOUT_AD_COLUMBUS_SMALL_1 ||
                type == LAYOUT_AD_COLUMBUS_SMALL_2 ||
                type == LAYOUT_AD_COLUMBUS_SMALL_3;
    }

    public static boolean isBigAdType(int type){
        return type == LAYOUT_AD_FB_BIG_1 ||
                type == LAYOUT_AD_ADMOB_CONTEXT_BIG_1 ||
                type == LAYOUT_AD_ADMOB_INSTALL_BIG_1 ||
                type == LAYOUT_AD_COLUMBUS_BIG_1;
    }

    public static boolean isRefreshType(int type) {
        return type == LAYOUT_REFRESH;
    }

    public static boolean isImageDetailType(int itemType) {
        return itemType == LAYOUT_IMAGE_NORMAL;
    }

    public static boolean isGifDetailType(int itemType) {
        return itemType == LAYOUT_GIF_NORMAL;
    }
}

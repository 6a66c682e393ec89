/*
 * Holds fixed package lists that decide which apps are hidden or shown, one widget provider, and
 * two group icon keys. It also keeps a runtime map of packages marked to show. All state is static
 * and filled once when the class loads. The map is the only mutable part and is managed through
 * cleanShowMap and setShowList.
 */
package com.miui.home.launcher.assistant.module;

import android.content.ComponentName;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class InternalWhiteList {
    /**
     * Entries are matched as substrings by isHidePkg, so short words such as "input" or "service"
     * hide any package name containing them.
     */
    private static Set<String> HIDE_LIST = new HashSet<>();
    private static Set<String> SHOW_LIST = new HashSet<>();
    private static Set<ComponentName> WIDGET_LIST;
    private static Set<String> ICON_LIST;
    /**
     * A ConcurrentHashMap, so it rejects null keys and values. Only key presence is checked here;
     * the int stored with each key is not read in this class.
     */
    private static Map<String, Integer> mTmpShowMap = new ConcurrentHashMap<>();

    static {
        HIDE_LIST.add("com.miui.home.launcher.assistant");
        HIDE_LIST.add("com.miui.klo.bugreport");
        HIDE_LIST.add("com.mfashiongallery.emag");
        HIDE_LIST.add("com.xiaomi.smarthome");
        HIDE_LIST.add("input");
        HIDE_LIST.add("pinyin");
        HIDE_LIST.add("service");
        HIDE_LIST.add("com.iflytek.speechcloud");
        HIDE_LIST.add("com.xiaomi.channel");
        HIDE_LIST.add("com.google.android.marvin.talkback");
        HIDE_LIST.add("com.unionpay.uppay");
        HIDE_LIST.add("com.xiaomi.adecom");

        SHOW_LIST.add("com.tencent.mm");
        SHOW_LIST.add("com.tencent.mobileqq");
        SHOW_LIST.add("com.xiaomi.o2o");
        SHOW_LIST.add("com.duokan.reader");
        SHOW_LIST.add("com.wali.live");
        SHOW_LIST.add("com.google.android.apps.maps");
        SHOW_LIST.add("com.miui.video");
        SHOW_LIST.add("com.dianping.v1");
        SHOW_LIST.add("com.xiaomi.jr");
        SHOW_LIST.add("com.yidian.xiaomi");
        SHOW_LIST.add("com.miui.player");
        SHOW_LIST.add("com.xiaomi.shop");
        SHOW_LIST.add("com.xiaomi.market");

        WIDGET_LIST = new HashSet<>();
        WIDGET_LIST.add(new ComponentName("com.mi.android.globalpersonalassistant.favorite", "com.mi.android.globalpersonalassistant.favorite.provider.FavoriteWidgetProvider"));

        ICON_LIST = new HashSet<>();
        ICON_LIST.add("taxiuber");
        ICON_LIST.add("music");
    }

    /**
     * Substring match, not equality: "com.example.inputmethod" is hidden because it contains
     * "input". pkg must be non-null.
     */
    public static boolean isHidePkg(String pkg) {
        for (String item : HIDE_LIST) {
            if (pkg.contains(item)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Exact match only, unlike isHidePkg.
     */
    public static boolean isShowPkg(String pkg) {
        return SHOW_LIST.contains(pkg);
    }


    public static void cleanShowMap() {
        mTmpShowMap.clear();
    }

    public static boolean inShowList(String pkg) {
        return mTmpShowMap.containsKey(pkg);
    }

    /**
     * Calling again for the same pkg replaces its stored value.
     */
    public static void setShowList(String pkg, int sim) {
        mTmpShowMap.put(pkg, sim);
    }

    /**
     * ComponentName equality compares both package and class name, so only that exact provider
     * matches.
     */
    public static boolean inWidgetList(ComponentName pkg) {
        return WIDGET_LIST.contains(pkg);
    }

    public static boolean inGroupIconList(String pkg) {
        return ICON_LIST.contains(pkg);
    }
}

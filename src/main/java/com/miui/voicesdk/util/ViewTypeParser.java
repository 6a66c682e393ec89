/*
 * Classifies an accessibility node by a substring of its class name: names containing ListView,
 * RecyclerView or ScrollView give SCROLL, and anything else, including a null node or class name,
 * gives null.
 */
package com.miui.voicesdk.util;

import android.view.accessibility.AccessibilityNodeInfo;

public class ViewTypeParser {
    private static final String TAG = "ViewTypeParser";

    public enum ViewType {
        SCROLL
    }

    public static ViewType parse(AccessibilityNodeInfo nodeInfo) {
        if (nodeInfo == null) {
            return null;
        }
        CharSequence rawClassName = nodeInfo.getClassName();
        if (rawClassName == null) {
            return null;
        }
        String className = rawClassName.toString();
        if (className.contains("ListView") || className.contains("RecyclerView")
            || className.contains("ScrollView")) {
            return ViewType.SCROLL;
        }
        return null;
    }
}

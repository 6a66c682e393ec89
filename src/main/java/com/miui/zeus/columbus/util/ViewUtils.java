package com.miui.zeus.columbus.util;

import android.graphics.Rect;
import android.view.View;

public final class ViewUtils {

    private ViewUtils() {
    }

    /**
     * Whether at least the given share of the view's area is on screen.
     */
    public static boolean isVisibleEnough(View view, float share) {
        Rect visible = new Rect();
        if (!view.isShown() || !view.getGlobalVisibleRect(visible)) {
            return false;
        }
        long area = (long) view.getWidth() * view.getHeight();
        return area > 0 && (long) visible.width() * visible.height() >= share * area;
    }
}

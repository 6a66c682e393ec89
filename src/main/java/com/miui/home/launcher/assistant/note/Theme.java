/*
 * Chooses the checkmark drawable for the current MIUI scale mode by mapping the float from
 * MiuiConfiguration.getScaleMode to an index into CHECKBOX_LIGHT_RESOURCES.
 */
package com.miui.home.launcher.assistant.note;

import android.content.Context;
import android.content.res.MiuiConfiguration;
import android.graphics.drawable.Drawable;

import com.miui.internal.R;

public class Theme {
    /**
     * Ordered small, normal, large, super, so a valid index is 0 to 3.
     */
    private static final int[] CHECKBOX_LIGHT_RESOURCES = new int[] {
            R.drawable.ic_check_small,
            R.drawable.ic_check_normal,
            R.drawable.ic_check_large,
            R.drawable.ic_check_super
    };

    public static int getCheckMarkResource(int scaleId) {
        return CHECKBOX_LIGHT_RESOURCES[scaleId];
    }

    public static Drawable getCheckMarkResource(Context context, int scaleId) {
        float scale = MiuiConfiguration.getScaleMode();
        // Any scale other than exactly 12, 13 or 14 keeps index 1 (normal); those three map to 0,
        // 2 and 3.
        int mode = 1;
        if (scale == 12.0f) {
            mode = 0;
        }
        else if (scale == 13.0f) {
            mode = 2;
        }
        else if (scale == 14.0f) {
            mode = 3;
        }
        return context.getResources().getDrawable(getCheckMarkResource(mode));
    }
}

/*
 * Turns a text-size level (TEXT_SMALL to TEXT_SUPER) into a pixel font size by multiplying the
 * notes_text_font_size dimension by the FONT_SCALE factor at the same index.
 */
package com.miui.home.launcher.assistant.note;

import android.content.Context;

import com.miui.internal.R;

public class ResourceParser {
    public static final int TEXT_SMALL = 0;
    public static final int TEXT_MEDIUM = 1;
    public static final int TEXT_LARGE = 2;
    public static final int TEXT_SUPER = 3;

    public static final int BG_DEFAULT_FONT_SIZE = TEXT_MEDIUM;

    public static class TextAppearanceResources {
        /**
         * One factor per level, at the index of the matching TEXT_ constant.
         */
        private static final float[] FONT_SCALE = new float[] {
                0.8f, 1, 1.25f, 1.6f
        };

        public static float getEditFontSize(Context context, int scaleId) {
            return getFontSize(context, R.dimen.notes_text_font_size, scaleId);
        }

        private static float getFontSize(Context context, int resId, int scaleId) {
            // An index past the end falls back to TEXT_MEDIUM, whose factor is 1; for example,
            // scaleId 5 returns the unscaled base size.
            if (scaleId >= FONT_SCALE.length) {
                scaleId = TEXT_MEDIUM;
            }
            float baseSize = context.getResources().getDimensionPixelSize(resId);
            // For example, a base of 40 px at TEXT_LARGE gives 40 × 1.25 = 50 px.
            return baseSize * FONT_SCALE[scaleId];
        }

        public static int getResourcesSize() {
            return FONT_SCALE.length;
        }
    }
}

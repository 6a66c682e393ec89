package com.miui.zeus.columbus.ad.bannerad;

import android.content.Context;

/**
 * Size of a banner ad in density-independent pixels.
 */
public final class AdSize {
    /**
     * Banner ad size with width 320dp and height 50dp.
     */
    public static final AdSize BANNER = new AdSize(320, 50);

    /**
     * Medium rectangle ad size with width 300dp and height 250dp.
     */
    public static final AdSize MEDIUM_RECTANGLE = new AdSize(300, 250);

    private int width;
    private int height;

    /**
     * Create a new AdSize with the specified dimensions.
     *
     * @param width  the width in density-independent pixels, must not be negative.
     * @param height the height in density-independent pixels, must not be negative.
     */
    public AdSize(int width, int height) {
        // Zero is accepted for either dimension; only negative values are rejected.
        if (width < 0) {
            throw new IllegalArgumentException("Invalid width for AdSize: " + width);
        }
        if (height < 0) {
            throw new IllegalArgumentException("Invalid height for AdSize: " + height);
        }
        this.width = width;
        this.height = height;
    }

    /**
     * Returns the width of this AdSize in density-independent pixels.
     */
    public final int getWidth() {
        return width;
    }

    /**
     * Returns the width of this AdSize in pixels, given a context for density information.
     */
    public final int getWidthInPixels(Context context) {
        final float density = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncating rounds to the nearest pixel, e.g. 50dp at density 2.75
        // gives 137.5 + 0.5 = 138px.
        return (int) (width * density + 0.5);
    }

    /**
     * Returns the height of this AdSize in density-independent pixels.
     */
    public final int getHeight() {
        return height;
    }

    /**
     * Returns the height of this AdSize in pixels, given a context for density information.
     */
    public final int getHeightInPixels(Context context) {
        final float density = context.getResources().getDisplayMetrics().density;
        // Same rounding as the width, e.g. 250dp at density 1.5 gives 375px exactly.
        return (int) (height * density + 0.5);
    }

}

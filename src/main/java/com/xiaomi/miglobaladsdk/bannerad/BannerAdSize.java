/*
 * Immutable width and height pair describing one banner size that callers pass to BannerAdManager;
 * negative dimensions are rejected.
 */
package com.xiaomi.miglobaladsdk.bannerad;

public class BannerAdSize {
    private int width;
    private int height;

    public BannerAdSize(final int width, final int height) {
        // Zero is accepted for either dimension. Only negative values, such as -1, throw
        // IllegalArgumentException.
        if (width < 0) {
            throw new IllegalArgumentException("Invalid width for BannerAdSize: " + width);
        }
        if (height < 0) {
            throw new IllegalArgumentException("Invalid height for BannerAdSize: " + height);
        }

        this.width = width;
        this.height = height;
    }

    public final int getWidth() {
        return width;
    }

    public final int getHeight() {
        return height;
    }

    // Pre-defined banner ad sizes
    public static final BannerAdSize BANNER_320_50 = new BannerAdSize(320, 50);
    public static final BannerAdSize BANNER_300_250 = new BannerAdSize(300, 250);
}

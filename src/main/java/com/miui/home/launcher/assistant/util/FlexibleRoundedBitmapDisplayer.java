package com.miui.home.launcher.assistant.util;

/**
 * Like RoundedTopCropBitmapDisplayer, with its own radius for each top corner and square bottom
 * corners.
 */
public class FlexibleRoundedBitmapDisplayer extends RoundedTopCropBitmapDisplayer {

    public FlexibleRoundedBitmapDisplayer(int leftTopRadius, int rightTopRadius, float heightRatio) {
        super(new float[]{leftTopRadius, rightTopRadius, 0, 0}, heightRatio);
    }
}

/*
 * Stand-in for the myTarget ad SDK (outside code, not served): a network that never fills.
 */
package com.my.target.nativeads.banners;

import com.my.target.common.models.ImageData;

public abstract class NativePromoBanner {
    public abstract ImageData getImage();

    public abstract ImageData getIcon();

    public abstract String getTitle();

    public abstract String getDescription();

    public abstract String getCtaText();

    public abstract float getRating();
}

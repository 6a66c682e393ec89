/*
 * Stand-in for the myTarget ad SDK (outside code, not served): a network that never fills.
 */
package com.my.target.common.models;

public class ImageData {
    private final String mUrl;

    public ImageData(String url) {
        mUrl = url;
    }

    public String getUrl() {
        return mUrl;
    }
}

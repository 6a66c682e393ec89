package com.mi.android.globalpersonalassistant.hybrid;

/**
 * The uris a licence asks to reach.
 */
public class Permission {
    private String uri;

    public void setUri(String uri) {
        this.uri = uri;
    }
}

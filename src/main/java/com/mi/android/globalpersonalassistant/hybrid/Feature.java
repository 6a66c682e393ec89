package com.mi.android.globalpersonalassistant.hybrid;

/**
 * A feature a licence asks for.
 */
public class Feature {
    private String name;

    public void setName(String name) {
        this.name = name;
    }
}

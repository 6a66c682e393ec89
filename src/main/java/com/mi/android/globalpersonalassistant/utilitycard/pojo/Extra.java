package com.mi.android.globalpersonalassistant.utilitycard.pojo;

/**
 * One intent extra of a utility entry, read from the card's JSON by Gson.
 */
public class Extra {

    private String key;

    private String value;

    public String getKey() {
        return key;
    }

    public String getValue() {
        return value;
    }
}

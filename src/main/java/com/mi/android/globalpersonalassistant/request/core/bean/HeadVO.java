package com.mi.android.globalpersonalassistant.request.core.bean;

/**
 * The "head" of a server answer. Its time, padded with '0' to 16 characters, is the IV the
 * answer's data is encrypted with.
 */
public class HeadVO {

    private String time;

    public String getTime() {
        return time;
    }
}

package com.mi.android.globalpersonalassistant.hybrid;

/**
 * The signed part of a licence: its signature and the time (ms) until which it holds.
 */
public class Security {
    private String signature;
    private long timestamp;

    public String getSignature() {
        return signature;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }
}

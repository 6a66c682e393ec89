package com.miui.zeus.columbus.ad.enity;

import org.json.JSONObject;

/**
 * An ad server's answer: its status (0 for success), error message and JSON.
 */
public interface IResponseEntity {
    int getStatus();

    boolean isSuccessful();

    String getErrorMessage();

    JSONObject toJson();

    String serialize();
}

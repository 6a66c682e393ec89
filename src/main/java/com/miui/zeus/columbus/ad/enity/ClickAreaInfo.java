package com.miui.zeus.columbus.ad.enity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Where a click landed: the view, the point in it and on the screen, and the screen's size.
 */
public class ClickAreaInfo {
    private String view;
    private float x;
    private float y;
    private float rawX;
    private float rawY;
    private int dw;
    private int dh;

    public void setView(String view) {
        this.view = view;
    }

    public void setX(float x) {
        this.x = x;
    }

    public void setY(float y) {
        this.y = y;
    }

    public void setRawX(float rawX) {
        this.rawX = rawX;
    }

    public void setRawY(float rawY) {
        this.rawY = rawY;
    }

    public void setDw(int dw) {
        this.dw = dw;
    }

    public void setDh(int dh) {
        this.dh = dh;
    }

    @Override
    public String toString() {
        try {
            return new JSONObject().put("view", view).put("x", x).put("y", y).put("rawX", rawX).put("rawY", rawY)
                    .put("dw", dw).put("dh", dh).toString();
        } catch (JSONException e) {
            return "{}";
        }
    }
}

/*
 * Value object for one label on a card item: an icon name, a location, a target and display text,
 * built either from explicit strings or from a JSON object. Only the visibility flag can change
 * after construction, and it starts false with both constructors.
 */
package com.miui.home.launcher.assistant.util;

import org.json.JSONObject;

public class Label {
    private static final String LABEL_ICON = "icon";
    private static final String LABEL_LOC = "loc";
    private static final String LABEL_TARGET = "target";
    private static final String LABEL_TEXT = "text";

    private String mIcon;
    private String mLoc;
    private String mTarget;
    private String mText;

    private boolean mVisible;

    public Label(String icon, String loc, String target, String text) {
        mIcon = icon;
        mLoc = loc;
        mTarget = target;
        mText = text;
    }

    /**
     * optString turns absent keys into empty strings, never null; a null labelObject throws
     * NullPointerException.
     */
    public Label(JSONObject labelObject) {
        mIcon = labelObject.optString(LABEL_ICON);
        mLoc = labelObject.optString(LABEL_LOC);
        mTarget = labelObject.optString(LABEL_TARGET);
        mText = labelObject.optString(LABEL_TEXT);
    }

    public boolean isVisible() {
        return mVisible;
    }

    public void setVisibility(boolean visibility) {
        mVisible = visibility;
    }

    public String getIcon() {
        return mIcon;
    }

    public String getLoc() {
        return mLoc;
    }

    public String getTarget() {
        return mTarget;
    }

    public String getText() {
        return mText;
    }

    @Override
    public String toString() {
        return "mIcon = " + mIcon + ", mLoc = " + mLoc + ", mTarget = "
                + mTarget + ", mText = " + mText;
    }
}

/*
 * Parses JSON label arrays into Label lists and shows the first label's icon on a TextView as a
 * compound drawable. parserLabel produces the list. setTextViewDrawables reads only element 0,
 * maps its icon name to a drawable id through sLabelMap, and places the icon on the left or the
 * right according to the label's location.
 */
package com.miui.home.launcher.assistant.util;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LabelUtil {

    public static final String LABEL_LOC_LEFT = "left";
    public static final String LABEL_LOC_CENTER = "center";
    public static final String LABEL_LOC_RIGHT = "right";

    /**
     * Lookup from icon name to drawable id, read by getLabelDrawableId.
     */
    private static HashMap<String, Integer> sLabelMap = new HashMap<String, Integer>();

    public static int getLabelDrawableId(String name) {
        // Unknown names yield 0 rather than null, which avoids a NullPointerException when
        // unboxing.
        return sLabelMap.containsKey(name) ? sLabelMap.get(name) : 0;
    }

    public static void setTextViewDrawables(Context context, TextView view,
            ArrayList<Label> mLabelList) {
        if (view == null) {
            throw new IllegalArgumentException("Textview can not be null.");
        }

        // Clears all four compound drawables when the list is null or empty or its first element
        // is null; labels after the first are never used.
        if (mLabelList == null || mLabelList.isEmpty()
                || mLabelList.get(0) == null) {
            setDrawableNull(view);
            return;
        }

        setTextViewDrawable(context, view, mLabelList.get(0));
    }

    private static void setTextViewDrawable(Context context, TextView view,
            Label label) {
        if (label != null) {
            String loc = label.getLoc();
            int drawableId = LabelUtil.getLabelDrawableId(label.getIcon());

            // Only an exact "left" goes on the left; "center", "right", an empty string or any
            // other value goes on the right.
            if (!TextUtils.isEmpty(loc) && LABEL_LOC_LEFT.equals(loc)) {
                placeDrawableLeft(context, view, drawableId);
            } else {
                placeDrawableRight(context, view, drawableId);
            }
        }
    }

    private static void placeDrawableLeft(Context context, TextView view,
            int drawableId) {
        Drawable drawable = Util.getLabelView(context, drawableId);
        // The other three slots are set to null, so a drawable placed earlier on the right is
        // removed.
        view.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
    }

    private static void placeDrawableRight(Context context, TextView view,
            int drawableId) {
        Drawable drawable = Util.getLabelView(context, drawableId);
        view.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null);
    }

    private static void setDrawableNull(TextView view) {
        view.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
    }

    /**
     * Returns an empty list for a null or empty array, and null when get throws JSONException; an
     * element that is not a JSONObject raises a ClassCastException, which is not caught.
     */
    public static ArrayList<Label> parserLabel(JSONArray labelArray) {
        ArrayList<Label> labels = null;
        try {
            labels = new ArrayList<Label>();
            if (labelArray != null && labelArray.length() > 0) {
                for (int i = 0; i < labelArray.length(); i++) {
                    JSONObject labelObject = (JSONObject) labelArray.get(i);
                    if (labelObject != null) {
                        Label label = new Label(labelObject);
                        labels.add(label);
                    }
                }
            }
        } catch (JSONException ex) {
            ex.printStackTrace();
            return null;
        }

        return labels;
    }
}

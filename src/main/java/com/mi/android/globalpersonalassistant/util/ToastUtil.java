/*
 * Shows short toasts through one shared Toast. Each call cancels the toast still held, then makes
 * and shows a new one with the application context, so a new message replaces the previous one
 * instead of waiting behind it.
 */
package com.mi.android.globalpersonalassistant.util;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

public class ToastUtil {
    private static Toast mToast;

    private ToastUtil() {
    }

    public static void show(Context context, String content) {
        // A null context or empty text shows nothing and leaves the current toast as it is.
        if (context == null || TextUtils.isEmpty(content)) {
            return;
        }

        cancelToast();

        mToast = Toast.makeText(context.getApplicationContext(), content, Toast.LENGTH_SHORT);
        mToast.show();
    }

    public static void show(Context context, int stringId) {
        if (context == null) {
            return;
        }
        cancelToast();

        mToast = Toast.makeText(context.getApplicationContext(), stringId, Toast.LENGTH_SHORT);
        mToast.show();
    }

    private static void cancelToast() {
        if (mToast != null) {
            mToast.cancel();
        }
    }
}

/*
 * Checks whether an Intent resolves to an activity, optionally for a fixed other user, and builds
 * a view Intent that opens an app-store details page for a package. The store URI carries the
 * package id plus back, ref and startDownload query parameters.
 */
package com.miui.home.launcher.assistant.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;

public class IntentUtil {
    private static final String PARAM_BACK = "back";

    public static final String URL_MIMARKET_DETAIL = "mimarket://details";
    private static final String PARAM_ID = "id";
    private static final String PARAM_REF = "ref";
    private static final String PARAM_START_DOWNLOAD = "startDownload";

    /**
     * A null intent yields false without touching the PackageManager; resolution passes no flags.
     */
    public static boolean canResolveIntent(Context context, Intent intent) {
        boolean b = false;

        if (intent == null) {
            return b;
        }

        PackageManager pm = context.getPackageManager();
        if (pm.resolveActivity(intent, 0) != null) {
            b = true;
        }
        return b;
    }

    /**
     * Works like the two-argument form, but when asUser is true it resolves against a fixed user
     * id instead of the calling user.
     */
    public static boolean canResolveIntent(Context context, Intent intent,
            boolean asUser) {
        boolean b = false;

        if (intent == null) {
            return b;
        }

        PackageManager pm = context.getPackageManager();
        ResolveInfo activity;
        if (asUser) {
            // 999 is the user id of the second space (XSpace)
            activity = pm.resolveActivityAsUser(intent, 0, 999);
        } else {
            activity = pm.resolveActivity(intent, 0);
        }

        if (activity != null) {
            b = true;
        }
        return b;
    }

    public static Intent intentToAppStore(String pkgName) {
        Uri uri = Uri.parse(URL_MIMARKET_DETAIL);
        uri = uri.buildUpon().appendQueryParameter(PARAM_BACK, "true")
                .appendQueryParameter(PARAM_ID, pkgName)
                .appendQueryParameter(PARAM_REF, "assistant")
                .appendQueryParameter(PARAM_START_DOWNLOAD, "true").build();
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        return intent;
    }
}

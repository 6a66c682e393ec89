/*
 * Checks whether an Intent resolves to any activity, returning false for a null intent or when
 * nothing matches.
 */
package com.mi.android.globalpersonalassistant.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

public class IntentUtil {
    public static boolean canResolveIntent(Context context, Intent intent) {
        if (intent == null) {
            return false;
        }
        PackageManager manager = context.getPackageManager();
        ResolveInfo info = manager.resolveActivity(intent, 0);
        return(info != null);
    }

    /**
     * With isSystemId, resolution goes through resolveActivityAsUser for user id 999 instead of
     * the calling user; otherwise it behaves like the two-argument form.
     */
    public static boolean canResolveIntent(Context context, Intent intent, boolean isSystemId) {
        if (intent == null) {
            return false;
        }

        PackageManager manager = context.getPackageManager();
        ResolveInfo info = null;
        if (isSystemId) {
            info = manager.resolveActivityAsUser(intent, 0, 999);
        } else {
            info = manager.resolveActivity(intent, 0);
        }
        return(info != null);
    }
}

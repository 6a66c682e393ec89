/*
 * Stand-in for the MIUI framework's miui.securityspace.XSpaceUserHandle (outside code): the
 * second-space user (id 999). This device has no second space, so no app is installed there and
 * icons keep no badge.
 */
package miui.securityspace;

import android.content.Context;
import android.graphics.drawable.Drawable;

public class XSpaceUserHandle {
    public static final int USER_XSPACE = 999;
    private static final int PER_USER_RANGE = 100000;

    public static boolean isUidBelongtoXSpace(int uid) {
        return uid / PER_USER_RANGE == USER_XSPACE;
    }

    public static boolean isAppInXSpace(Context context, String packageName) {
        return false;
    }

    public static Drawable getXSpaceIcon(Context context, Drawable icon) {
        return icon;
    }
}

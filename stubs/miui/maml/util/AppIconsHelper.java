/*
 * Stand-in for MIUI's miui.maml.util.AppIconsHelper (the theme engine, not rebuilt): the app's own
 * icon, unthemed.
 */
package miui.maml.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;

public class AppIconsHelper {
    public static Drawable getIconDrawable(Context context, ApplicationInfo info, PackageManager pm, long cacheMillis) {
        return info.loadIcon(pm);
    }
}

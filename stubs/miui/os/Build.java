/*
 * Stand-in for the MIUI framework's miui.os.Build (outside code): the build flags, read from the
 * system properties the way the phone sets them; the region from ro.miui.region.
 */
package miui.os;

import com.miui.support.os.SystemPropertiesCompat;

public class Build extends android.os.Build {
    public static final boolean IS_TABLET = "tablet".equals(SystemPropertiesCompat.get("ro.build.characteristics"));
    public static final boolean IS_INTERNATIONAL_BUILD = SystemPropertiesCompat.get("ro.product.mod_device", "").endsWith("_global");
    public static final boolean IS_ALPHA_BUILD = SystemPropertiesCompat.getBoolean("ro.product.alpha", false);
    public static final boolean IS_DEVELOPMENT_VERSION = !IS_ALPHA_BUILD && "eng".equals(TYPE);
    public static final boolean IS_STABLE_VERSION = !IS_ALPHA_BUILD && !IS_DEVELOPMENT_VERSION;
    public static final boolean IS_DEBUGGABLE = SystemPropertiesCompat.getInt("ro.debuggable", 0) == 1;

    public static String getRegion() {
        return SystemPropertiesCompat.get("ro.miui.region", "");
    }
}

/*
 * Holds SDK-wide static state: the version logged during init, a debug flag set by
 * MiAdManager.enableDebug, and the package list that is passed to the crash monitor whitelist.
 * initLogger sets up MLog under the tag "MEDIATION".
 */
package com.xiaomi.miglobaladsdk;

import android.content.Context;

import com.miui.zeus.logger.MLog;
import com.xiaomi.utils.Version;

import java.util.Arrays;
import java.util.List;

public final class SdkInfo {

    static final Version sdkVersion = new Version(1, 3, 1, 0);
    public static boolean debugEnabled;
    public static final List<String> adPackageNames = Arrays.asList(
            "com.google.android.gms.ads",
            "com.facebook.ads",
            "com.miui.zeus.columbus.ad",
            "com.xiaomi.miglobaladsdk",
            "com.xiaomi.ad.mediationconfig",
            "com.xiaomi.analytics");

    public static void initLogger(Context context) {
        MLog.init(context, "MEDIATION");
    }
}

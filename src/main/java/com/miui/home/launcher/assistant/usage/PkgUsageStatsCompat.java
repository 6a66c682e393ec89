/*
 * Chooses a singleton reader by SDK level: usage-stats based from 21 up, activity-manager based
 * below. Each maps package name to last-used time.
 */
package com.miui.home.launcher.assistant.usage;

import android.content.Context;
import android.os.Build;

import java.util.Map;

/**
 * 返回各应用最后一次被使用时间
 */

public abstract class PkgUsageStatsCompat {
    public static PkgUsageStatsCompat getInstance(Context ctx) {
        if (Build.VERSION.SDK_INT >= 21) {
            return PkgUsageStats_gte21.getInstance(ctx);
        } else {
            return PkgUsageStats_lte19.getInstance(ctx);
        }
    }

    public abstract Map<String, Long> loadAllPackageUsageStats();
}

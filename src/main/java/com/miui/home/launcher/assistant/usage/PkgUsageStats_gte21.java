/*
 * Builds a package-to-last-used-time map from the usage-stats system service over the past seven
 * days, calling queryUsageStats and each record's getters by reflection. A lazily created
 * singleton holds the service obtained from the application context. Any failure is logged and the
 * map built so far is returned, so callers get an empty or partial map rather than an exception.
 */
package com.miui.home.launcher.assistant.usage;

import android.content.Context;
import android.text.TextUtils;

import com.miui.home.launcher.assistant.config.PALog;
import com.miui.home.launcher.assistant.util.ReflectUtil;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Android5.0以上返回最近一周内各应用最后一次被使用时间
 */

public class PkgUsageStats_gte21 extends PkgUsageStatsCompat {
    private static final String TAG = "PkgUsageStats_gte21";
    /**
     * Seven days in milliseconds: 7 × 24 × 60 × 60 × 1000 = 604,800,000.
     */
    private static final long TIME_INTERVAL = 7L * 24L * 60L * 60L * 1000L;
    private static PkgUsageStats_gte21 INST;
    /**
     * Passed to queryUsageStats as the interval type argument.
     */
    private static final int INTERVAL_BEST = 4;
    private Object mUsageStatsManager;

    private PkgUsageStats_gte21(Context ctx)
    {
        mUsageStatsManager = ctx.getSystemService("usagestats");
    }

    public static synchronized PkgUsageStats_gte21 getInstance(Context ctx) {
        if (INST == null) {
            INST = new PkgUsageStats_gte21(ctx.getApplicationContext());
        }
        return INST;
    }

    @Override
    public Map<String, Long> loadAllPackageUsageStats() {
        long endTime = System.currentTimeMillis();
        long startTime = endTime - TIME_INTERVAL;

        Map<String, Long> usageStats = new HashMap<String, Long>();

        Class<?>[] paramsType = new Class<?>[] {int.class, long.class, long.class};
        try
        {
            List app_total_stats = ReflectUtil.callObjectMethod(mUsageStatsManager, List.class, "queryUsageStats",
                    paramsType, INTERVAL_BEST, startTime, endTime);
            if (app_total_stats != null && !app_total_stats.isEmpty())
            {
                // The getters are looked up once on the first record's class and reused for every
                // record.
                Class<?> usageStateCls = app_total_stats.get(0).getClass();
                Method getPackageNameMethod = usageStateCls.getDeclaredMethod("getPackageName");
                Method getLastTimeUsedMethod = usageStateCls.getDeclaredMethod("getLastTimeUsed");

                getPackageNameMethod.setAccessible(true);

                for (Object stats : app_total_stats)
                {
                    String pkgName = (String) getPackageNameMethod.invoke(stats);
                    long lastTime = ((Long) getLastTimeUsedMethod.invoke(stats)).longValue();
                    // Records with empty names are skipped, and a name seen twice keeps the later
                    // record's time.
                    if (!TextUtils.isEmpty(pkgName))
                    {
                        usageStats.put(pkgName, lastTime);
                    }
                }
            }
        } catch (Exception e)
        {
            PALog.e(TAG, "Exception:" + e);
        }

        return usageStats;
    }
}

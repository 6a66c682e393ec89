/*
 * Builds a package-to-last-used-time map from the activity manager's getAllPackageUsageStats, read
 * by reflection, taking each package's latest component resume time. A lazily created singleton
 * holds the manager from the application context. Packages with no resume-time map get
 * TIME_INVALID, and any failure is logged, with whatever was gathered so far returned.
 */
package com.miui.home.launcher.assistant.usage;

import android.app.ActivityManager;
import android.content.Context;

import com.miui.home.launcher.assistant.config.PALog;
import com.miui.home.launcher.assistant.util.ReflectUtil;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * Android4.4以下返回各应用最后一次被使用时间
 */

public class PkgUsageStats_lte19 extends PkgUsageStatsCompat {
    private static final String TAG = "PkgUsageStats_lte19";
    private static PkgUsageStats_lte19 INST;
    private ActivityManager mAm;
    /**
     * Stored for packages whose resume-time map is null.
     */
    public static final long TIME_INVALID = -1L;

    /**
     * Orders entries by time, newest first: for times 100 and 300 the 300 entry sorts ahead, so
     * index 0 holds the latest.
     */
    private static final Comparator<Map.Entry<String, Long>> TIME_COMPARATOR = new Comparator<Map.Entry<String, Long>>() {
        @Override
        public int compare(Map.Entry<String, Long> o1, Map.Entry<String, Long> o2) {
            if (o1.getValue() > o2.getValue())
                return -1;
            else if (o1.getValue() < o2.getValue())
                return 1;
            return 0;
        }
    };

    private PkgUsageStats_lte19(Context ctx)
    {
        mAm = (ActivityManager) ctx.getSystemService("activity");
    }

    public static synchronized PkgUsageStats_lte19 getInstance(Context ctx) {
        if (INST == null) {
            INST = new PkgUsageStats_lte19(ctx.getApplicationContext());
        }
        return INST;
    }

    @Override
    public Map<String, Long> loadAllPackageUsageStats() {
        Map<String, Long> usageStats = new HashMap<String, Long>();

        try
        {
            Object[] paramsVal = new Object[0];
            // Called with no arguments; a null result leaves the map empty.
            Object[] allPackageUsageStats = ReflectUtil.callObjectMethod(mAm, Object[].class, "getAllPackageUsageStats", null, paramsVal);
            if (allPackageUsageStats != null)
            {
                int length = allPackageUsageStats.length;
                Field componentResumeTimesField = null;
                Field packageNameField = null;
                for (int i = 0; i < length; i++) {
                    Object userPkgUsageStats = allPackageUsageStats[i];
                    // Fields are resolved from the first record's class and reused for every later
                    // record; getField finds only public fields.
                    if (componentResumeTimesField == null)
                        componentResumeTimesField = userPkgUsageStats.getClass().getField("componentResumeTimes");
                    if (packageNameField == null)
                        packageNameField = userPkgUsageStats.getClass().getField("packageName");
                    Map componentResumeTimesMap = (Map) componentResumeTimesField.get(userPkgUsageStats);
                    if (componentResumeTimesMap != null)
                    {
                        // With two or more components, sorting picks the newest resume time as the
                        // package's value.
                        if (componentResumeTimesMap.size() >= 2)
                        {
                            ArrayList <Map.Entry<String, Long>> entryList = new ArrayList<Map.Entry<String, Long>>(componentResumeTimesMap.entrySet());
                            Collections.sort(entryList, TIME_COMPARATOR);
                            // The package name is read from each record, so a repeated name keeps
                            // the later record's time.
                            usageStats.put((String) packageNameField.get(userPkgUsageStats), entryList.get(0).getValue());

                        } else
                        {
                            // A single component supplies its time directly, and an empty map adds
                            // nothing for the package.
                            for (String componentName : (Set<String>)componentResumeTimesMap.keySet()) {
                                usageStats.put((String) packageNameField.get(userPkgUsageStats), (Long) componentResumeTimesMap.get(componentName));
                            }
                        }
                    } else
                    {
                        usageStats.put((String) packageNameField.get(userPkgUsageStats), Long.valueOf(TIME_INVALID));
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

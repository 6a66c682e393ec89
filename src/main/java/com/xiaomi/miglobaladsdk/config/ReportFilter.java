/*
 * Holds copies of the reportable log keys and DSP names and answers exact membership checks
 * against each; a null or empty input list leaves its set empty and every check on it false.
 */
package com.xiaomi.miglobaladsdk.config;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

class ReportFilter {
    private final List<String> logKeys = new ArrayList<>();
    private final List<String> dspNames = new ArrayList<>();

    /**
     * The lists are copied, so later changes to the parsed config's lists do not alter this
     * filter.
     */
    ReportFilter(List<String> keys, List<String> dspNameList) {
        if (keys != null && !keys.isEmpty()) {
            logKeys.addAll(keys);
        }
        if (dspNameList != null && !dspNameList.isEmpty()) {
            dspNames.addAll(dspNameList);
        }
    }

    /**
     * An empty or null key is always rejected.
     */
    boolean containsLogKey(String logKey) {
        return !TextUtils.isEmpty(logKey) && logKeys.contains(logKey);
    }

    boolean containsDsp(String dspName) {
        return !TextUtils.isEmpty(dspName) && dspNames.contains(dspName);
    }
}

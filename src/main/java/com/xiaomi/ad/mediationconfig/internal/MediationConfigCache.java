/*
 * Wraps one private SharedPreferences file as a process-wide singleton. It holds cached config
 * JSON, per-key intervals, a last-report timestamp, a stored tracking string and per-type
 * counters. Counter keys are a prefix plus the type: ct_request counts requests and
 * ct_return_empty counts empty local results. getTrackInfo scans all stored keys for these
 * prefixes to build one comma-separated report. Writes use apply, which is asynchronous on disk
 * but visible at once to later reads in this process.
 */
package com.xiaomi.ad.mediationconfig.internal;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.miui.zeus.logger.MLog;

import java.util.Map;

/**
 * 使用SharedPreferences来做缓存
 */
class MediationConfigCache {
  private static final String DSP_CONFIG = "msa_mediation_config";
  private SharedPreferences preferences;

  private static final String LAST_CLOCK_TIME = "last_clock_time";
  private static final String TK = "tk";

  private MediationConfigCache(Context context) {
    preferences = context.getSharedPreferences(DSP_CONFIG, Context.MODE_PRIVATE);
  }

  private static volatile MediationConfigCache instance;

  /**
   * A null context returns null rather than an instance. The first non-null context builds the
   * singleton, and later contexts are ignored.
   */
  public static MediationConfigCache getInstance(Context context) {
    if (context == null) {
      return null;
    }
    if (instance == null) {
      synchronized (MediationConfigCache.class) {
        if (instance == null) {
          instance = new MediationConfigCache(context);
        }
      }
    }
    return instance;
  }

  public boolean containsKey(String key) {
    if (TextUtils.isEmpty(key)) {
      return false;
    }
    return preferences.contains(key);
  }

  public void save(String key, String config) {
    if (TextUtils.isEmpty(key)) {
      return;
    }

    SharedPreferences.Editor editor = preferences.edit();
    editor.putString(key, config);
    editor.apply();
  }

  public String getCache(String key) {
    if (TextUtils.isEmpty(key)) {
      return null;
    }

    // A missing key yields an empty string, whereas an empty key yields null.
    return preferences.getString(key, "");
  }

  public void saveConfigInterval(String key, int config) {
    if (TextUtils.isEmpty(key)) {
      return;
    }

    SharedPreferences.Editor editor = preferences.edit();
    editor.putInt(key, config);
    editor.apply();
  }

  public int getConfigInterval(String key) {
    if (TextUtils.isEmpty(key)) {
      return 0;
    }

    return preferences.getInt(key, 0);
  }

  /**
   * 获取上一次的打点时间
   */
  public long getLastClockTime() {
    return preferences.getLong(LAST_CLOCK_TIME, 0);
  }

  public void saveLastClockTime() {
    SharedPreferences.Editor editor = preferences.edit();
    editor.putLong(LAST_CLOCK_TIME, System.currentTimeMillis());
    // Both timestamp writers also zero ct_cache_empty in the same edit.
    editor.putInt("ct_cache_empty", 0);
    editor.apply();
  }

  /** 重置本地打点时间 */
  public void resetLastClockTime() {
    SharedPreferences.Editor editor = preferences.edit();
    editor.putLong(LAST_CLOCK_TIME, 0);
    editor.putInt("ct_cache_empty", 0);
    editor.apply();
  }

  /**
   * 保存打点数据
   */
  public void saveTrackInfo(String trackInfo) {
    if (TextUtils.isEmpty(trackInfo)) {
      return;
    }
    SharedPreferences.Editor editor = preferences.edit();
    editor.putString(TK, trackInfo);
    editor.apply();
  }

  /**
   * 获取打点数据
   */
  public String getTrackInfo(String ct) {
    try {
      String trackInfo = preferences.getString(TK, "");
      if (TextUtils.isEmpty(trackInfo)) {
        // With no stored tracking string, the report starts with the type followed by empty
        // fields. The trailing comma lets the flag below follow directly.
        trackInfo = ct + ", , , ,";
      }
      Map<String, ?> map = preferences.getAll();
      StringBuffer sbRequest = new StringBuffer();
      StringBuffer sbEmpty = new StringBuffer();
      if (map != null) {
        for (String s : map.keySet()) {

          if (TextUtils.isEmpty(s)) {
            continue;
          }
          if (s.startsWith("ct_request")) {
            int count = preferences.getInt(s, 0);
            // 10 is the length of ct_request, so a key ct_requestbanner contributes banner:count.
            sbRequest.append(s.substring(10));
            sbRequest.append(":");
            sbRequest.append(count);
            sbRequest.append(";");
          } else if (s.startsWith("ct_return_empty")) {
            int count = preferences.getInt(s, 0);
            // 15 is the length of ct_return_empty, so only the type name is kept.
            sbEmpty.append(s.substring(15));
            sbEmpty.append(":");
            sbEmpty.append(count);
            sbEmpty.append(";");
          }
        }
      }

      StringBuffer sb = new StringBuffer(trackInfo);
      // Drops the trailing semicolon, so two types give text such as a:3;b:1.
      String requestInfo =
              !TextUtils.isEmpty(sbRequest.toString())
                      ? sbRequest.substring(0, sbRequest.length() - 1)
                      : "";
      String emptyInfo =
              !TextUtils.isEmpty(sbEmpty.toString())
                      ? sbEmpty.substring(0, sbEmpty.length() - 1)
                      : "";

      // Appends 1 when no report time has been saved yet or it was reset, else 0. Example: type x,
      // no stored string, never reported, ct_requestx at 3 and no empty counts gives "x, , ,
      // ,1,x:3," with an empty last field.
      sb.append(getLastClockTime() == 0 ? 1: 0) .append(",").append(requestInfo).append(",").append(emptyInfo);
      return sb.toString();
    } catch (Exception ex) {
      MLog.e(MediationConfigManager.TAG, "getTracknifo", ex);
    }
    return "";
  }

  /**
   * 记录每个adapter请求了多少次云控
   */
  public void saveCountRequest(String ct) {
    if (TextUtils.isEmpty(ct)) {
      return;
    }

    String key = "ct_request" + ct;
    int count = preferences.getInt(key, 0);

    SharedPreferences.Editor editor = preferences.edit();
    // Starts from 0 when the counter is absent, so the first request stores 1.
    editor.putInt(key, count + 1);
    editor.apply();
  }

  /**
   * 记录每个adapter返回空了多少次云控
   */
  public void saveReturnEmpty(String ct) {
    if (TextUtils.isEmpty(ct)) {
      return;
    }
    String key = "ct_return_empty" + ct;
    int count = preferences.getInt(key, 0);
    SharedPreferences.Editor editor = preferences.edit();
    editor.putInt(key, count + 1);
    editor.apply();
  }

  public void reset(String ct) {
    if (TextUtils.isEmpty(ct)) {
      return;
    }
    SharedPreferences.Editor editor = preferences.edit();
    // Sets both counters to 0 rather than removing them, so getTrackInfo still lists the type with
    // count 0.
    editor.putInt("ct_return_empty" + ct, 0);
    editor.putInt("ct_request" + ct, 0);
    editor.apply();
  }
}

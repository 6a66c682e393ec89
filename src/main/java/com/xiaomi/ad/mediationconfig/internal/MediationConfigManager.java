/*
 * Chooses where a config request goes and rebuilds a fallback answer from the local cache.
 * getCloudConfig wraps the caller's listener so every answer is posted to the main thread. It then
 * sends the request to a fresh server request when staging is on, to the remote service when one
 * resolves, or otherwise to a server request. getLocalConfig reads entries cached under the
 * package name plus each type.
 */
package com.xiaomi.ad.mediationconfig.internal;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.miui.zeus.logger.MLog;
import com.xiaomi.ad.mediationconfig.MediationConfigProxySdk;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MediationConfigManager {
  public static final String TAG = "MediationConfig";
  // 是否staging环境
  public static boolean sUseStaging = false;

  private static Handler mainHandler = new Handler(Looper.getMainLooper());

  // 本地缓存
  public static String getLocalConfig(Context context, String[] configTypes) {
    MediationConfigCache mediationConfigCache = MediationConfigCache.getInstance(context);
    try {
      JSONArray retJson = new JSONArray();
      // Each type is looked up under packageName + type; for example, com.example.app with banner
      // reads com.example.appbanner. A missing or empty entry only bumps that type's empty
      // counter.
      for (int i = 0; i < configTypes.length; i++) {
        String s = mediationConfigCache.getCache(context.getPackageName() + configTypes[i]);
        if (TextUtils.isEmpty(s)) {
          mediationConfigCache.saveReturnEmpty(configTypes[i]);
        } else {
          JSONObject json = new JSONObject(s);
          retJson.put(json);
        }
      }
      // Returns null, not an empty array, when no type had a cached entry, and also when any entry
      // fails to parse.
      return retJson.length() == 0 ? null: retJson.toString();
    } catch (JSONException e) {
      MLog.e(TAG, "getCloudConfig", e);
    }
    return null;
  }

  public static void getCloudConfig(
      Context context, int sdkVersion, String[] configTypes, String accountId, final MediationConfigProxySdk.OnConfigListener listener) {
    // staging -> msa service -> Server
    final OnGetConfigListener configListener = new OnGetConfigListener(){
      @Override
      public void onGetConfig(final String config) {
        mainHandler.post(new Runnable() {
          @Override
          public void run() {
            listener.onConfig(config);
          }
        });
      }
    };
    // 是否由调试产生
    if (sUseStaging) {
      MLog.d(TAG, "DspConfig: StagingOn, getCloudConfigStaging");
      MediationConfigServer server = new MediationConfigServer(context, sdkVersion, configTypes, accountId, configListener);
      // Only the staging path calls resetTime before doRequest.
      server.resetTime();
      server.doRequest();
    } else { // 不是staging环境
      if (MediationConfigRemote.getInstance(context).isServiceSupport(context)) {
        MLog.d(TAG, "DspConfig: StagingOff, msa service exist.");
        MediationConfigRemote.getInstance(context).requestCloudConfig(sdkVersion, configTypes, accountId, configListener);
      } else {
        MLog.d(TAG, "DspConfig: StagingOff, msa service not exist!");
        MediationConfigServer server = new MediationConfigServer(context, sdkVersion, configTypes, accountId, configListener);
        server.doRequest();
      }
    }
  }

  public interface OnGetConfigListener {
    void onGetConfig(String config);
  }
}

/*
 * Public entry point that gates every call on a one-time init. init stores the application context
 * in a shared holder and sets a volatile flag. getCloudConfig, setStaging and setStagingOff each
 * log and return while that flag is unset. Valid requests are handed to MediationConfigManager,
 * which answers through OnConfigListener.
 */
package com.xiaomi.ad.mediationconfig;

import android.content.Context;

import com.miui.zeus.logger.MLog;
import com.xiaomi.ad.mediationconfig.internal.MediationConfigManager;
import com.xiaomi.ad.mediationconfig.internal.utils.AndroidUtil;
import com.xiaomi.ad.mediationconfig.internal.utils.GlobalHolder;

public class MediationConfigProxySdk {
  private static volatile boolean initialized = false;

  public static void init(Context context) {
    if (context == null) {
      MLog.e("MediationConfigProxySdk", "context can not be null !");
      return;
    }
    // The flag is set before the context is stored. A null context returns above and leaves the
    // SDK uninitialized.
    initialized = true;
    GlobalHolder.setApplicationContext(AndroidUtil.getApplicationContext(context));
  }

  public static void getCloudConfig(
      Context context,
      int mediationSdkVersion,
      String[] configTypes,
      String accountId,
      OnConfigListener configListener) {
    if (!isInitialized()) {
      return;
    }
    // accountId is not checked and may be null. A negative version passes, because only exactly 0
    // is rejected.
    if (context == null
        || mediationSdkVersion == 0
        || configTypes == null
        || configTypes.length == 0
        || configListener == null) {
      MLog.e(
          "MediationConfig",
          "The params of context, mediationSdkVersion, configTypes,"
              + " configListener cannot be null or 0!");
      return;
    }
    MediationConfigManager.getCloudConfig(
        context, mediationSdkVersion, configTypes, accountId, configListener);
  }

  public static void setStaging() {
    if (!isInitialized()) {
      return;
    }
    MediationConfigManager.sUseStaging = true;
  }

  public static void setStagingOff() {
    if (!isInitialized()) {
      return;
    }
    MediationConfigManager.sUseStaging = false;
  }

  private static boolean isInitialized() {
    if (!initialized) {
      MLog.e("MediationConfigProxySdk", "You must init MediationConfigSdk before use it !");
      return false;
    }
    return true;
  }

  public interface OnConfigListener {
    void onConfig(String config);
  }
}

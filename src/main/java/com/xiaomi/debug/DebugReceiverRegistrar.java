/*
 * Registers one receiver, at most once per process, that lets outside senders toggle debug logging
 * and staging mode at runtime. DEBUG_ON and DEBUG_OFF flip SdkInfo's debug flag, the logger and
 * the crash monitor together. STAGING_ON and STAGING_OFF switch MediationConfigProxySdk's staging
 * flag and then reload ConfigManager off the receiving thread.
 */
package com.xiaomi.debug;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.util.Log;

import com.miui.zeus.logger.MLog;
import com.miui.zeus.monitor.crash.CrashMonitorProvider;
import com.xiaomi.ad.mediationconfig.MediationConfigProxySdk;
import com.xiaomi.miglobaladsdk.MiAdManager;
import com.xiaomi.miglobaladsdk.SdkInfo;
import com.xiaomi.miglobaladsdk.config.ConfigManager;
import com.xiaomi.utils.DelayedExecutor;

public final class DebugReceiverRegistrar {
  private static volatile boolean isDebugRegistered = false;

  private static final BroadcastReceiver debugReceiver = new BroadcastReceiver() {
    @Override
    public void onReceive(final Context context, Intent intent) {
      if (intent == null) {
        return;
      }
      // Any Throwable from the branches below is caught and dropped, so a bad broadcast cannot
      // crash the receiving app.
      try {
        String action = intent.getAction();
        MLog.i("Debugger", "action = " + action);
        if ("com.xiaomi.ad.intent.DEBUG_ON".equals(action)) {
          SdkInfo.debugEnabled = true;
          MLog.setDebugOn(true);
          CrashMonitorProvider.getCrashMonitor().setDebug(true);
        } else if ("com.xiaomi.ad.intent.DEBUG_OFF".equals(action)) {
          SdkInfo.debugEnabled = false;
          MLog.setDebugOff();
          CrashMonitorProvider.getCrashMonitor().setDebug(false);
        } else if ("com.xiaomi.ad.intent.STAGING_ON".equals(action)) {
          // setStaging does nothing when MediationConfigProxySdk was not initialized, yet the
          // reload below still runs.
          MediationConfigProxySdk.setStaging();
          // The reload is queued after the flag is set, so it starts with the new staging value in
          // place.
          DelayedExecutor.execute(
              () -> {
                ConfigManager.getInstance().setContext(context);
                ConfigManager.getInstance().load(true);
              });
        } else if ("com.xiaomi.ad.intent.STAGING_OFF".equals(action)) {
          MediationConfigProxySdk.setStagingOff();
          DelayedExecutor.execute(
              () -> {
                ConfigManager.getInstance().setContext(context);
                ConfigManager.getInstance().load(true);
              });
        } else {
          Log.w("Debugger", "Unknown action: " + action);
        }
      } catch (Throwable ignore) {

      }
    }
  };

  public synchronized static void register() {
    if (isDebugRegistered) {
      return;
    }
    // The flag is set under the class lock before registering, so repeated calls never register
    // the receiver twice.
    isDebugRegistered = true;
    IntentFilter filter = new IntentFilter();
    filter.addAction("com.xiaomi.ad.intent.DEBUG_ON");
    filter.addAction("com.xiaomi.ad.intent.DEBUG_OFF");
    filter.addAction("com.xiaomi.ad.intent.STAGING_ON");
    filter.addAction("com.xiaomi.ad.intent.STAGING_OFF");
    // Only senders holding DUMP, such as adb's shell, may switch logging or the staging config.
    MiAdManager.getContext().registerReceiver(debugReceiver, filter, Manifest.permission.DUMP, null);
  }
}

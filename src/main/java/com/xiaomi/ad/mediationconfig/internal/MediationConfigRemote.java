/*
 * Client for a config service in a separate app, reached by binding to an IMediationConfigProxy
 * through RemoteMethodInvoker. The singleton keeps the application context. The same intent, built
 * from a fixed action and a package name from AndroidUtil, is used both to test that a service
 * resolves and to bind to it. requestCloudConfig sends the app's package name and version with the
 * request and answers the listener once. It then caches each returned entry under the key format
 * getLocalConfig reads.
 */
package com.xiaomi.ad.mediationconfig.internal;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.RemoteException;
import android.text.TextUtils;

import com.miui.zeus.logger.MLog;
import com.xiaomi.ad.mediationconfig.internal.utils.AndroidUtil;
import com.xiaomi.ad.mediationconfig.internal.utils.RemoteMethodInvoker;

import java.security.InvalidParameterException;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

class MediationConfigRemote {
  private static volatile MediationConfigRemote instance = null;

  private MediationConfigRemote(Context context) {
    this.context = context.getApplicationContext();
    // The staging broadcast goes out only if staging was already on when the first instance is
    // built; later getInstance calls never send it.
    sendStagingOnBroadcast();
  }

  private Context context;

  public static MediationConfigRemote getInstance(Context context) {
    if (context == null) {
      MLog.e("MediationConfigRemote", "the param context can not be null");
      throw new InvalidParameterException("the param context can not be nul");
    }

    if (instance == null) {
      synchronized (MediationConfigRemote.class) {
        if (instance == null) {
          instance = new MediationConfigRemote(context);
        }
      }
    }

    return instance;
  }

  public boolean isServiceSupport(Context context) {
    Intent intent = createIntent();
    PackageManager pm = context.getPackageManager();
    // Flags 0 adds no extra match filtering. A null or empty result means no service can serve the
    // intent.
    List<ResolveInfo> resolveInfos = pm.queryIntentServices(intent, 0);
    return resolveInfos != null && !resolveInfos.isEmpty();
  }

  private Intent createIntent() {
    Intent intent = new Intent();
    intent.setAction("miui.intent.action.MSA_MEDIATON_CONFIG");
    intent.setPackage(AndroidUtil.getMsaPackageName(context));
    return intent;
  }

  public void requestCloudConfig(
      final int sdkVersion,
      final String[] configTypes,
      final String accountId,
      final MediationConfigManager.OnGetConfigListener listener) {
    RemoteMethodInvoker<String, IMediationConfigProxy> invoker =
        new RemoteMethodInvoker<String, IMediationConfigProxy>(context, IMediationConfigProxy.class) {
          @Override
          public String innerInvoke(IMediationConfigProxy conn) throws RemoteException {
            // Records whether the listener already got the remote answer. A failure while caching
            // afterwards then does not call the listener a second time with local data.
            boolean notified = false;
            try {
              String remoteId = MediationConfigRemote.this.context.getPackageName();
              int versionCode = AndroidUtil.getAppVersion(MediationConfigRemote.this.context);
              String config = conn.getCloudConfig(remoteId, versionCode, sdkVersion, configTypes, accountId);
              if (TextUtils.isEmpty(config)) {
                MLog.d("MediationConfigRemote", "DspConfig: MediationConfigRemote requestCloudConfig: config is empty");
                // An empty remote answer falls back to the local cache, which may itself give
                // null.
                listener.onGetConfig(MediationConfigManager.getLocalConfig(MediationConfigRemote.this.context, configTypes));
              } else {
                MLog.d("MediationConfigRemote", "DspConfig: MediationConfigRemote requestCloudConfig: config is " + config);
                listener.onGetConfig(config);
                notified = true;
                JSONArray jArray = new JSONArray(config);

                for (int i = 0; i < jArray.length(); i++) {
                  JSONObject json = jArray.getJSONObject(i);
                  String ct = json.getString("ct");
                  // Each array element must carry a ct field. It is cached under packageName + ct,
                  // one entry per type, replacing the previous value.
                  String key = MediationConfigRemote.this.context.getPackageName() + ct;
                  MediationConfigCache cache = MediationConfigCache.getInstance(MediationConfigRemote.this.context);
                  cache.save(key, json.toString());
                }
              }
            } catch (Exception e) {
              MLog.e("MediationConfigRemote", "requestCloudConfig", e);
              if (!notified) {
                listener.onGetConfig(MediationConfigManager.getLocalConfig(MediationConfigRemote.this.context, configTypes));
              }
            }

            // The result reaches the caller only through the listener, so this returns null.
            return null;
          }
        };
    invoker.invokeAsync(createIntent());
  }

  private void sendStagingOnBroadcast() {
    if( MediationConfigManager.sUseStaging ) {
      final Intent intent = new Intent("com.xiaomi.ad.intent.STAGING_ON");
      context.sendBroadcast(intent);
    }
  }
}

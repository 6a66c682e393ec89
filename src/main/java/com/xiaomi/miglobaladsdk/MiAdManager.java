/*
 * Serves as the SDK's static entry point. applicationInit stores the context, app ID and an
 * optional config key in static fields. It then optionally starts the crash monitor, requests the
 * advertising ID, initializes mediation config, loads ConfigManager, sets up the blacklist loader
 * and checks it for updates, and registers the debug receiver. The shorter overloads pass an empty
 * key and keep the crash monitor off. The static getters return whatever init stored, which is
 * null before a successful call. The remaining methods forward to the ConfigManager and
 * NativeAdLoaderFactory singletons.
 */
package com.xiaomi.miglobaladsdk;

import android.content.Context;
import android.text.TextUtils;

import com.miui.zeus.logger.MLog;
import com.miui.zeus.monitor.crash.CrashMonitorProvider;
import com.miui.zeus.utils.AppGlobals;
import com.xiaomi.ad.mediationconfig.MediationConfigProxySdk;
import com.xiaomi.debug.DebugReceiverRegistrar;
import com.xiaomi.miglobaladsdk.config.ConfigManager;
import com.xiaomi.miglobaladsdk.config.blacklist.BlacklistConfigLoader;
import com.xiaomi.miglobaladsdk.nativeloader.NativeAdLoaderFactory;
import com.xiaomi.utils.advertid.AdvertisingIdHelper2;

/**
 * Being abstract with only static members, the class cannot be instantiated directly.
 */
public abstract class MiAdManager {
    /**
     * The default key is replaced only when a non-empty custom key is passed to applicationInit.
     */
    private static String configKey = "miglobaladsdk_commonapp";
    private static String appId;
    private static Context appContext;
    private static String appVersionCode;

    /**
     * Init the whole mediation sdk, in your application or activity's onCreate() method
     */
    public static void applicationInit(Context context, String appId){
        // An empty custom key keeps the default config key.
        applicationInit(context, appId,"");
    }

    /**
     * Init mediation sdk with a custom config key.
     */
    public static void applicationInit(Context context, String appId, String customConfigKey) {
        applicationInit(context, appId, customConfigKey, false);
    }
    
    public static void applicationInit(Context context, String appId, String customConfigKey, boolean enable) {
        try {
            // The logger is set up before the argument check, so the version line is logged even
            // when the arguments are invalid.
            SdkInfo.initLogger(context);
            MLog.i("MiAdManager", "sdkVersion: " + SdkInfo.sdkVersion.toString());
            // This exception is caught by the catch below and only logged, so an invalid call
            // leaves the static fields unset without the caller being told.
            if (TextUtils.isEmpty(appId) || context == null) {
                throw new IllegalArgumentException("context or AppId cannot be null or empty");
            }

            // The statics must be assigned before initCrashMonitor, because it reads appContext.
            appContext = context;
            MiAdManager.appId = appId;
            if (!TextUtils.isEmpty(customConfigKey)) {
                configKey = customConfigKey;
            }
            initCrashMonitor(enable);
            AdvertisingIdHelper2.getInstance().getAdvertisingId();
            MediationConfigProxySdk.init(context);
            initAdSettings(context);
            initAdapters(context);

            DebugReceiverRegistrar.register();
        } catch (Throwable e) {
            MLog.e("MiAdManager", "Init sdk error", e);
        }
    }

    private static void initCrashMonitor(boolean enable) {
        MLog.w("MiAdManager", "initCrashMonitor: " + enable);
        if (!enable) {
            return;
        }
        AppGlobals.init(appContext);
        CrashMonitorProvider.getCrashMonitor()
                .addWhitelist(SdkInfo.adPackageNames)
                .setDebug(false)
                .init(appContext, "MEDIATION");
    }

    public static Context getContext(){
        return appContext;
    }
    
    public static String getAppId() {
        return appId;
    }

    public static String getConfigKey() {
        return configKey;
    }

    /**
     * App's own version code
     * @param code
     */
    public static void setAppVersionCode(String code) {
        // The code is stored as given, with no check, so null is accepted.
        appVersionCode = code;
    }

    public static String getAppVersionCode() {
        return appVersionCode;
    }

    /**
     * For debug use, enable the mediation log and debug feature.
     */
    public static void enableDebug() {
        SdkInfo.debugEnabled = true;
        MLog.setDebugOn(true);
    }

    public static void disenableOnlyMainProcess(){
        ConfigManager.getInstance().disableMainProcessOnly();
    }

    public static void onlyMainProcess(){
        ConfigManager.getInstance().enableMainProcessOnly();
    }

    public static boolean isDebug(){
        return SdkInfo.debugEnabled;
    }

    private static void initAdSettings(Context context){
        ConfigManager.getInstance().setContext(context);
        ConfigManager.getInstance().load(false);
    }

    private static void initAdapters(Context context){
        // The loader is initialized with the context before its update check runs.
        BlacklistConfigLoader.getInstance().init(context);
        BlacklistConfigLoader.getInstance().checkConfigUpdate();
    }

    public static void setDefaultConfig(String adnName, boolean enabled){
        ConfigManager.getInstance().setDefaultConfig(adnName, enabled);
    }

    public static void addAdapterClass(String vendor, String className) {
        NativeAdLoaderFactory.getInstance().registerAdapter(vendor, className);
    }
}

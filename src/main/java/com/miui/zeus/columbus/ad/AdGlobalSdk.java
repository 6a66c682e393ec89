/*
 * Entry point that checks the host app's credentials, stores the application context and passes
 * the key and secret on to the SDK configuration. The debug and staging setters depend on a static
 * flag that initialize sets, so they must be called after it; earlier calls only log an error and
 * change nothing. The flag is volatile so that a setter on another thread sees it once it is set.
 */
package com.miui.zeus.columbus.ad;

import android.content.Context;
import android.text.TextUtils;

import com.miui.zeus.columbus.common.GlobalHolder;
import com.miui.zeus.columbus.common.SdkConfig;
import com.miui.zeus.columbus.util.ContextUtils;
import com.miui.zeus.columbus.util.LogUtil;

public class AdGlobalSdk {
	/**
	 * Columbus SDK 广告接口版本
	 */
	public static final int API_VERSION = 1;
	private static final String TAG = "AdGlobalSdk";
	private static volatile boolean sInitialed = false;

	/**
	 * ==================
	 * 初始化 SDK
	 *
	 * @param context   application 的 context<br/>
	 * @param appKey    appKey<br/>
	 * @param appSecret appSecret<br/>
	 *                  ====================
	 */
	public static void initialize(Context context, String appKey, String appSecret) {
		// All three arguments are checked before any state changes, so a rejected call leaves the
		// SDK uninitialised. TextUtils.isEmpty treats both null and empty strings as missing.
		if (context == null) {
			throw new IllegalArgumentException("context can not be null");
		}
		if (TextUtils.isEmpty(appKey)) {
			throw new IllegalArgumentException("AppKey can't be null!");
		}
		if (TextUtils.isEmpty(appSecret)) {
			throw new IllegalArgumentException("AppSecret can't be null!");
		}

		sInitialed = true;

		GlobalHolder.setApplicationContext(ContextUtils.getApplicationContext(context));
		SdkConfig.initialize(ContextUtils.getApplicationContext(context), appKey, appSecret, true);
	}

	/**
	 * ==================
	 * <p>开启DEBUG模式</p>
	 *
	 * @param debugOn 是否设置 debug 模式<br/>
	 *
	 *                ====================
	 */
	public static void setDebugOn(boolean debugOn) {
		if (!sInitialed) {
			LogUtil.e(TAG, "Call method initialize(Context context, String appKey, String appSecret) first");
			return;
		}
		// The shared config flag and the logger's debug switch change in the same call, so the two
		// stay in step.
		SdkConfig.DEBUG = debugOn;
		if (debugOn) {
			LogUtil.enableDebug();
		} else {
			LogUtil.disableDebug();
		}
	}

	/**
	 * ==================
	 * <p>是否使用 Staging 环境</p>
	 *
	 * @param ifBiStaging 是否使用 staging 环境<br/>
	 *
	 *                    ====================
	 */
	public static void setStaging(boolean ifBiStaging) {
		if (!sInitialed) {
			LogUtil.e(TAG, "Call method initialize(Context context, String appKey, String appSecret) first");
			return;
		}
		// Only the config flag is stored here; no other state changes.
		SdkConfig.USE_STAGING = ifBiStaging;
	}

}

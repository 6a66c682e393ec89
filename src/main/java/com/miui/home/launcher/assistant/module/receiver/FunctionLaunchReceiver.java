package com.miui.home.launcher.assistant.module.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.miui.home.launcher.assistant.config.PALog;

/**
 * Tells the shortcuts card when an app is installed, replaced or removed (its package name), and
 * when the configuration changes (a theme or density change redraws the icons).
 */
public class FunctionLaunchReceiver {
    private static final String TAG = "FunctionLaunchReceiver";
    private static volatile FunctionLaunchReceiver sInstance;
    private final Context mContext;
    private IUpdateLisener mUpdateListener;

    public interface IUpdateLisener {
        void update();

        void onAppChanged(String msg);
    }

    private final BroadcastReceiver mPackageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (mUpdateListener != null && intent.getData() != null) {
                mUpdateListener.onAppChanged(intent.getData().getSchemeSpecificPart());
            }
        }
    };

    private final BroadcastReceiver mConfigurationReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (mUpdateListener != null) {
                mUpdateListener.update();
            }
        }
    };

    private FunctionLaunchReceiver(Context context) {
        mContext = context.getApplicationContext();
    }

    public static FunctionLaunchReceiver getInstance(Context context) {
        if (sInstance == null) {
            synchronized (FunctionLaunchReceiver.class) {
                if (sInstance == null) {
                    sInstance = new FunctionLaunchReceiver(context);
                }
            }
        }
        return sInstance;
    }

    public void setUpdateListener(IUpdateLisener listener) {
        mUpdateListener = listener;
    }

    public void registerReceiver() {
        IntentFilter packages = new IntentFilter();
        packages.addAction(Intent.ACTION_PACKAGE_ADDED);
        packages.addAction(Intent.ACTION_PACKAGE_REPLACED);
        packages.addAction(Intent.ACTION_PACKAGE_REMOVED);
        packages.addDataScheme("package");
        mContext.registerReceiver(mPackageReceiver, packages);
        mContext.registerReceiver(mConfigurationReceiver, new IntentFilter(Intent.ACTION_CONFIGURATION_CHANGED));
    }

    public void unregisterReceiver() {
        try {
            mContext.unregisterReceiver(mPackageReceiver);
            mContext.unregisterReceiver(mConfigurationReceiver);
        } catch (IllegalArgumentException e) {
            PALog.d(TAG, "not registered");
        }
    }
}

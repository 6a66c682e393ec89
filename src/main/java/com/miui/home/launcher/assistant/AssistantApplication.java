/*
 * Keeps one lazily created, process-wide instance that holds an application context, plus the
 * Activity if it was built from one. Building it starts a background database update.
 */
package com.miui.home.launcher.assistant;

import android.app.Activity;
import android.content.Context;

import com.miui.home.launcher.assistant.provider.database.DatabaseHelper;

import java.lang.ref.WeakReference;

public class AssistantApplication {
    private static final String TAG = "AssistantApplication";
    private static volatile AssistantApplication sInstance;
    private Context mContext;
    private WeakReference<Activity> mReference;

    private AssistantApplication(final Context context) {
        // The update runs on its own thread, with the context as passed.
        new Thread(new Runnable() {
            @Override
            public void run() {
                DatabaseHelper.getInstance(context).triggerUpdate();   //执行数据库更新程序
            }
        }).start();
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            // The Activity is held only weakly so it can still be collected.
            mReference = new WeakReference<>(activity);
            mContext = activity.getApplication();
        } else {
            mContext = context;
        }
    }

    public static AssistantApplication getInstance(Context context) {
        // Double-checked locking on the volatile field builds only one instance; later context
        // arguments are ignored.
        if (sInstance == null) {
            synchronized (AssistantApplication.class) {
                if (sInstance == null) {
                    sInstance = new AssistantApplication(context);
                }
            }
        }
        return sInstance;
    }

    public static void onDestroy() {
        // The next getInstance builds a new instance and starts another update thread.
        sInstance = null;
    }

    public Context getAppContext() {
        return mContext;
    }

    public Activity getActivity() {
        return mReference != null ? mReference.get() : null;
    }

    public void init(Context context) {
        // Replaces the context but leaves the Activity reference as it is.
        mContext = context;
    }
}

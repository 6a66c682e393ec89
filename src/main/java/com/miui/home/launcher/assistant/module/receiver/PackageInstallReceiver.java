/*
 * Watches package install, remove, replace and data-cleared broadcasts for the current user and,
 * through a second receiver, for user 999. It keeps the last installed package name and a usage
 * counter in preferences, and passes each event on to listeners that are held weakly. When the
 * assistant or hybrid package is added, the current process is ended. Get the instance, call both
 * register methods, and keep a strong reference to any listener you add, or it can be collected
 * and silently dropped.
 */
package com.miui.home.launcher.assistant.module.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.UserHandle;
import android.text.TextUtils;

import com.mi.android.globalpersonalassistant.util.PrefUtil;
import com.mi.android.globalpersonalassistant.util.Preference;
import com.miui.home.launcher.assistant.config.PALog;
import com.miui.home.launcher.assistant.ui.AssistHolderController;

import java.lang.ref.WeakReference;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import miui.os.Build;

public class PackageInstallReceiver {

    private static final String TAG = "PackageInstallReceiver";
    private static final String PACKAGE_PERSONALASSISTANT = "com.mi.android.globalpersonalassistant";
    private static final String PACKAGE_HYBRID = "com.miui.hybrid";

    /**
     * Created lazily on the first add and guarded by this object's lock. Entries whose listener
     * has been collected are removed during traversal.
     */
    private List<WeakReference<OnPackageChangeListener> > mListeners;
    private Context mContext;
    private boolean mIsNeedUpdate = false;
    /**
     * Volatile so that the double-checked locking in getInstance publishes a fully constructed
     * instance to other threads.
     */
    private static volatile PackageInstallReceiver sInstance;


    /**
     * The context is only used on the first call; later calls ignore their argument.
     */
    public static PackageInstallReceiver getInstance(Context context){
        if(sInstance == null){
            synchronized (PackageInstallReceiver.class){
                if(sInstance == null){
                    sInstance = new PackageInstallReceiver(context);
                }
            }
        }
        return sInstance;
    }

    private PackageInstallReceiver(Context context) {
        // The application context is kept so that this long-lived singleton does not hold on to an
        // activity.
        mContext = context.getApplicationContext();
    }

    private BroadcastReceiver mReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null || intent.getData() == null) {
                return;
            }
            final String action = intent.getAction();
            // For a data URI like "package:com.example", getSchemeSpecificPart yields
            // "com.example".
            final String packageName = intent.getData().getSchemeSpecificPart();

            PALog.i(TAG, "action = " + intent.getAction() + " packageName = " + packageName);

            if (Intent.ACTION_PACKAGE_ADDED.equals(action) || Intent.ACTION_PACKAGE_REPLACED.equals(action) || Intent.ACTION_PACKAGE_REMOVED.equals(action)) {
                // Only ADDED of these two packages ends the process. Because of the else-if, any
                // other event for the assistant package is ignored, while REMOVED or REPLACED of
                // the hybrid package still reaches the listeners.
                if (Intent.ACTION_PACKAGE_ADDED.equals(action) && (PACKAGE_PERSONALASSISTANT.equals(packageName) || PACKAGE_HYBRID.equals(packageName))) {
                    if (PACKAGE_PERSONALASSISTANT.equals(packageName)) {
                        if (!Build.IS_DEBUGGABLE) {
                            Preference.setBoolean(context, "auto_upgrade", true);
                        }
                    }
                    // Ends this process at once, so listeners are never told about this event.
                    android.os.Process.killProcess(android.os.Process.myPid());
                } else if (!PACKAGE_PERSONALASSISTANT.equals(packageName)) {
                    onPackageChanged(action, packageName);
                    traversalListener(action , packageName, false);
                }
            } else if (Intent.ACTION_PACKAGE_DATA_CLEARED.equals(action)) {
                // Data clearing is acted on only for the assistant package: if the minus screen is
                // showing it is reloaded now, otherwise a refresh is flagged for later.
                if (PACKAGE_PERSONALASSISTANT.equals(packageName)) {
                    if(AssistHolderController.getInstance().isInMinusScreen()){
                        PALog.i(TAG, "isInMinusScreen");
                        AssistHolderController.getInstance().reLoadMinusScreen();
                    } else {
                        PALog.i(TAG, "isNotInMinusScreen");
                        AssistHolderController.getInstance().setRefreshSource(true);
                    }
                }
            }
        }
    };


    /**
     * Only notifies listeners, with isXspace true; it leaves the last-added preference alone and
     * has no special case for the assistant or hybrid packages. DATA_CLEARED matches the filter
     * but is ignored.
     */
    private BroadcastReceiver mXspaceReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null || intent.getData() == null) {
                return;
            }
            final String action = intent.getAction();

            if (Intent.ACTION_PACKAGE_ADDED.equals(action) || Intent.ACTION_PACKAGE_REPLACED.equals(action) || Intent.ACTION_PACKAGE_REMOVED.equals(action)) {
                final String packageName = intent.getData().getSchemeSpecificPart();
                PALog.i(TAG, "xspace packageName=" + packageName);
                traversalListener(action , packageName, true);
            }
        }
    };

    public void registerInstallReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_PACKAGE_ADDED);
        filter.addAction(Intent.ACTION_PACKAGE_REMOVED);
        filter.addAction(Intent.ACTION_PACKAGE_REPLACED);
        filter.addAction(Intent.ACTION_PACKAGE_DATA_CLEARED);
        // Package broadcasts carry a "package:" data URI, so without this scheme the filter would
        // match nothing.
        filter.addDataScheme("package");
        mContext.registerReceiver(mReceiver, filter);
    }

    public void registerReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_PACKAGE_ADDED);
        filter.addAction(Intent.ACTION_PACKAGE_REMOVED);
        filter.addAction(Intent.ACTION_PACKAGE_REPLACED);
        filter.addAction(Intent.ACTION_PACKAGE_DATA_CLEARED);
        filter.addDataScheme("package");
        // 999 is the second-space (XSpace) user
        mContext.registerReceiverAsUser(mXspaceReceiver, new UserHandle(999), filter, null, null);

    }
    /**
     * Context.unregisterReceiver throws IllegalArgumentException for a receiver that is not
     * registered, so both register methods must have run before this.
     */
    public void unRegisterReceiver() {
        if(mReceiver != null){
            mContext.unregisterReceiver(mReceiver);
        }
        if(mXspaceReceiver != null) {
            mContext.unregisterReceiver(mXspaceReceiver);
        }
    }

    /**
     * Tracks the newest install. ADDED stores the name and resets usage to 0; REMOVED or REPLACED
     * of that same package clears it to "". Example: add com.a, then remove com.b, and com.a is
     * kept; remove com.a, and the stored name becomes "".
     */
    private void onPackageChanged(String action, String packageName){
        PALog.d(TAG, "onPackageChanged action = " + action + " packageName = " + packageName);

        if (TextUtils.isEmpty(packageName)) {
            return;
        }
        if(Intent.ACTION_PACKAGE_ADDED.equals(action)) {
            setLastAddPackage(packageName);
        } else if(Intent.ACTION_PACKAGE_REMOVED.equals(action)) {
            if (TextUtils.equals(getLastAddPackage(), packageName)) {
                setLastAddPackage("");
            }
        } else if(Intent.ACTION_PACKAGE_REPLACED.equals(action)) {
            if (TextUtils.equals(getLastAddPackage(), packageName)) {
                setLastAddPackage("");
            }
        }  else {
        PALog.d(TAG, "onPackageChanged action = " + action + " packageName = " + packageName);
        }
    }

    /**
     * Callbacks run on the thread that delivered the broadcast, under this lock. Collected entries
     * are removed through the iterator, so the list is not changed behind the loop.
     */
    private void traversalListener(String action, String packageName, boolean isXspace) {
        OnPackageChangeListener l;
        synchronized (this) {
            if(mListeners != null && !mListeners.isEmpty()) {
                for(Iterator<WeakReference<OnPackageChangeListener>> it = mListeners.iterator(); it.hasNext();) {
                    WeakReference<OnPackageChangeListener> r = it.next();
                    l = r.get();
                    if (l == null) {
                        it.remove();
                        PALog.d(TAG, "reference removed");
                    } else {
                        l.onAppChanged(action, packageName, isXspace);
                    }
                }
            }
        }
    }

    /**
     * Behaves like addUpdateListener: it appends and does not replace. A listener added twice is
     * called twice.
     */
    public void setUpdateListener(OnPackageChangeListener l) {
        synchronized (this) {
            if(mListeners == null) {
                mListeners = new LinkedList<>();
            }
            mListeners.add(new WeakReference<OnPackageChangeListener>(l));
        }
    }

    public void addUpdateListener(OnPackageChangeListener l) {
        synchronized (this) {
            if(mListeners == null) {
                mListeners = new LinkedList<>();
            }
            mListeners.add(new WeakReference<OnPackageChangeListener>(l));
        }
    }

    /**
     * Storing any name, including "", also sets the usage counter back to 0.
     */
    public void setLastAddPackage(String packageName){
        PrefUtil.setString(mContext, "key_last_install_app", packageName);
        PrefUtil.setInt(mContext, "key_last_install_app_usage", 0);
    }

    public String getLastAddPackage(){
        return PrefUtil.getString(mContext, "key_last_install_app", "");
    }

    public int getLastAddPackageUsage(){
        return PrefUtil.getInt(mContext, "key_last_install_app_usage", 0);
    }

    public void setLastAddPackageUsage(int value){
        PrefUtil.setInt(mContext, "key_last_install_app_usage", value);
    }

    /**
     * Clears the flag, then ends the current process.
     */
    public void reload() {
            mIsNeedUpdate = false;
            android.os.Process.killProcess(android.os.Process.myPid());
    }

    public boolean isNeedUpdate() {
        return mIsNeedUpdate;
    }

    /**
     * isXspace is true only for events from the user 999 receiver.
     */
    public interface OnPackageChangeListener {
        void onAppChanged(String action, String packageName, boolean isXspace);
    }

}

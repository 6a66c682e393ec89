/*
 * Supplies the device advertising ID and the limit-ad-tracking flag from the Google Play services
 * advertising ID service, through a lazily created singleton. The first getAdvertisingId call
 * starts a worker thread and a 500 ms timer. The worker binds the service, waits for its binder
 * through BlockingServiceConnection, reads both values over Binder and unbinds. Whichever of the
 * worker or the timer finishes first calls markInitialized, which sets initialized and wakes every
 * thread waiting on the TAG lock. When no ID was read, the value cached in DeviceInfo is returned
 * instead, and a successful read is written back to DeviceInfo.
 */
package com.xiaomi.utils.advertid;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;
import android.text.TextUtils;

import com.miui.zeus.logger.MLog;
import com.xiaomi.miglobaladsdk.MiAdManager;
import com.xiaomi.miglobaladsdk.config.DeviceInfo;
import com.xiaomi.utils.DelayedExecutor;
import com.xiaomi.utils.TaskExecutor;

public class AdvertisingIdHelper2 {

    private static final String TAG = "AdvertisingIdHelper";
    /**
     * Volatile so that the double-checked locking in getInstance never hands another thread a
     * partly constructed object.
     */
    private static volatile AdvertisingIdHelper2 instance = null;

    /**
     * Set only by markInitialized under the TAG lock; once it is true, getAdvertisingId neither
     * locks nor waits.
     */
    private boolean initialized = false;
    /**
     * Guarded by the TAG lock and never reset, so the worker thread and the timer are started at
     * most once per process, even when the fetch yields no ID.
     */
    private boolean started = false;
    /**
     * Stays empty until the worker stores a non-empty ID or getAdvertisingId copies in the
     * DeviceInfo value.
     */
    private String advertisingId = "";
    private boolean limitAdTracking = false;

    private AdvertisingIdHelper2() {
    }

    public static AdvertisingIdHelper2 getInstance() {
        if (instance == null) {
            synchronized (AdvertisingIdHelper2.class) {
                if (instance == null) {
                    instance = new AdvertisingIdHelper2();
                }
            }
        }
        return instance;
    }

    /**
     * getPackageInfo throws NameNotFoundException when the package is absent; the catch turns that
     * into false.
     */
    private static boolean isPlayStoreInstalled(Context context) {
        try {
            PackageManager packageManager = context.getPackageManager();
            packageManager.getPackageInfo("com.android.vending", 0);
            return true;
        } catch (Exception e) {
            MLog.e(TAG, "stackError", e);
        }
        return false;
    }

    /**
     * Returns a connection only when bindService reported success, and the caller must unbind it
     * later. Null covers three cases: no Play Store, a refused bind, or a SecurityException.
     */
    private static BlockingServiceConnection bindAdvertisingService(Context context) {
        // Check, if 'Play Store' is installed
        if (!isPlayStoreInstalled(context)) {
            return null;
        }

        try {
            BlockingServiceConnection connection = new BlockingServiceConnection();
            Intent intent = new Intent("com.google.android.gms.ads.identifier.service.START");
            intent.setPackage("com.google.android.gms");
            boolean serviceBinded = context.bindService(intent, connection, Context.BIND_AUTO_CREATE);
            return serviceBinded ? connection : null;
        } catch (SecurityException e) {
            MLog.e(TAG, "stackError", e);
            return null;
        }
    }

    /**
     * queryLocalInterface returns an object only when a matching implementation lives in this
     * process. In every other case the raw binder is wrapped in AdvertisingIdProxy, which marshals
     * the calls itself.
     */
    private static IInterface asAdvertisingIdInterface(IBinder binder) {
        if (binder == null) {
            return null;
        }
        IInterface localInterface = binder.queryLocalInterface("com.google.android.gms.ads.identifier.internal.IAdvertisingIdService");
        if (localInterface == null || !(localInterface instanceof IAdvertisingIdService)) {
            // Fallback to proxy
            return new AdvertisingIdProxy(binder);
        } else {
            return localInterface;
        }
    }

    /**
     * The first caller starts the fetch. A non-main thread then blocks on TAG until
     * markInitialized runs, which is normally no later than the 500 ms timer and earlier if the
     * fetch ends first. The main thread never waits, so an early main-thread call usually gets the
     * DeviceInfo fallback.
     */
    public String getAdvertisingId() {
        if (!initialized) {
            synchronized (TAG) {
                if (!initialized) {
                    if (!started) {
                        // Set while holding the lock, so two threads making the first call at once
                        // cannot start two fetches.
                        started = true;
                        // 异步，可能长时间未获取到 advertisingId
                        fetchAdvertisingIdAsync();
                        scheduleReadyCallback();
                    }
                    // The inner initialized check and this wait sit under the same lock that
                    // markInitialized takes before notifyAll, so a waiter cannot miss the wakeup.
                    if (!TaskExecutor.isMainThread()) {
                        try {
                            TAG.wait();
                        } catch (Exception e) {
                            MLog.e(TAG, "stackError", e);
                        }
                    }
                }
            }
        }
        // This covers a main-thread call made before the fetch finished and a fetch that found no
        // ID; the copied value is kept in advertisingId from then on.
        if (TextUtils.isEmpty(advertisingId)) {
            advertisingId = DeviceInfo.getAdvertisingId();
        }
        return advertisingId;
    }

    private void scheduleReadyCallback() {
        DelayedExecutor.postDelayed(new Runnable() {
            public void run() {
                markInitialized();
            }
        }, 500L);
    }

    /**
     * Called by the timer and by the worker, usually both; the second call only sets the flag
     * again and wakes nobody new.
     */
    private void markInitialized() {
        try {
            synchronized (TAG) {
                initialized = true;
                TAG.notifyAll();
            }
        } catch (Exception e) {
            MLog.e(TAG, "stackError", e);
        }
    }

    /**
     * Stays false until a fetch succeeds; unlike getAdvertisingId, this starts no fetch.
     */
    public boolean getLimitAdTracking() {
        return limitAdTracking;
    }

    /**
     * Runs on its own thread because takeBinder blocks, and the binder arrives through
     * onServiceConnected, which Android delivers on the main thread.
     */
    private void fetchAdvertisingIdAsync() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                final Context context = MiAdManager.getContext();
                // Check, if 'Play Store' is installed
                BlockingServiceConnection connection = bindAdvertisingService(context);
                if (null == connection) {
                    markInitialized();
                    return;
                }

                String tmpAdvertisingId = null;
                boolean tmpLimitAdTracking = false;
                try {
                    // takeBinder blocks this worker until onServiceConnected queues the binder.
                    // The cast holds because asAdvertisingIdInterface returns either an
                    // IAdvertisingIdService or the proxy.
                    IAdvertisingIdService service = (IAdvertisingIdService) asAdvertisingIdInterface(connection
                            .takeBinder());
                    tmpAdvertisingId = service.getAdvertisingId();
                    tmpLimitAdTracking = service.isAdTrackingLimited(false);
                } catch (Exception e) {
                    MLog.e(TAG, "stackError", e);
                } finally {
                    try {
                        // Unbinding in finally releases the binding whether or not the remote
                        // calls succeeded; an IllegalArgumentException for a connection that is no
                        // longer registered is ignored.
                        context.unbindService(connection);
                    } catch (IllegalArgumentException e) {
                        // do nothing
                    }
                }
                // Only a non-empty ID replaces the fields and the DeviceInfo copy, so an empty or
                // failed read keeps any earlier value.
                if (!TextUtils.isEmpty(tmpAdvertisingId)) {
                    advertisingId = tmpAdvertisingId;
                    limitAdTracking = tmpLimitAdTracking;
                    DeviceInfo.setAdvertisingId(advertisingId);
                }
                markInitialized();
            }
        }).start();
    }

    /**
     * A Binder client written by hand. Each call writes the interface token, runs transact with a
     * fixed code, checks the reply's exception slot and then reads the result; both parcels are
     * recycled in finally.
     */
    private static class AdvertisingIdProxy implements IAdvertisingIdService {
        private IBinder binder;

        AdvertisingIdProxy(IBinder binder) {
            this.binder = binder;
        }

        @Override
        public IBinder asBinder() {
            return binder;
        }

        @Override
        public String getAdvertisingId() throws RemoteException {
            android.os.Parcel data = android.os.Parcel.obtain();
            android.os.Parcel reply = android.os.Parcel.obtain();

            String result;

            try {
                data.writeInterfaceToken("com.google.android.gms.ads.identifier.internal.IAdvertisingIdService");
                binder.transact(1, data, reply, 0);
                // readException rethrows any exception the remote side wrote into the reply,
                // before the result is read.
                reply.readException();
                result = reply.readString();
            } finally {
                reply.recycle();
                data.recycle();
            }
            return result;
        }

        @Override
        public boolean isAdTrackingLimited(boolean paramBoolean) throws RemoteException {
            android.os.Parcel data = android.os.Parcel.obtain();
            android.os.Parcel reply = android.os.Parcel.obtain();

            boolean result = false;

            try {
                try {
                    data.writeInterfaceToken("com.google.android.gms.ads.identifier.internal.IAdvertisingIdService");
                    // The boolean travels as int 1 or 0, and a nonzero int in the reply reads as
                    // true.
                    data.writeInt(paramBoolean ? 1 : 0);
                    binder.transact(2, data, reply, 0);
                    reply.readException();
                    result = 0 != reply.readInt();
                } catch (SecurityException e) {
                    MLog.e(TAG, "stackError", e);
                }
            } finally {
                reply.recycle();
                data.recycle();
            }
            return result;
        }
    }

}

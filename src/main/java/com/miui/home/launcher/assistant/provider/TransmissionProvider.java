/*
 * Forwards method calls to a remote ITransmissionService in another package, binding on demand and
 * unbinding after an idle period. Each invokeService call is queued as a TransParam and the
 * service is bound. Once a binder is available, a message on a private HandlerThread drains the
 * queue in order. When the queue empties or a call throws, an unbind is scheduled 30 seconds
 * later, and new work cancels it. mBinderLock guards the queue, binder and flags across caller
 * threads, the handler thread and connection callbacks.
 */
package com.miui.home.launcher.assistant.provider;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;

import com.miui.home.launcher.assistant.config.PALog;
import com.miui.home.launcher.assistant.module.ThreadDispatcher;

import java.util.ArrayList;
import java.util.List;

import miui.assistant.provider.ITransmissionService;

public class TransmissionProvider {

    private static final String TAG = "TransmissionProvider";
    private static final String SERVICE_ACTION =
            "com.mi.android.globalpersonalassistant.TRANSMISSION_PROVIDER";
    private static final String SERVICE_PACKAGENAME = "com.mi.android.globalpersonalassistant";
    private static final int MSG_UNBIND_SERVICE = 1;
    private static final int MSG_INVOKE_SERVICE = 2;
    /**
     * Idle time in milliseconds (30 * 1000 = 30000) between the queue emptying and the unbind.
     */
    private static final long UNBIND_WAITING_TIME = 30 * 1000;//30s
    private Context mContext;
    private ITransmissionService mService;
    private boolean isBinded;
    /**
     * Pending calls in arrival order. bindService appends to the end and the handler removes from
     * the front, both under mBinderLock.
     */
    private List<TransParam> mParamList = new ArrayList<>();
    private HandlerThread mThread;
    private Handler mHandler;
    private Object mBinderLock = new Object();
    private static volatile TransmissionProvider sInstance;

    private TransmissionProvider(Context context) {
        mContext = context.getApplicationContext();
    }

    public static TransmissionProvider getInstance(Context context) {
        if (sInstance == null) {
            synchronized (TransmissionProvider.class) {
                if (sInstance == null) {
                    sInstance = new TransmissionProvider(context);
                }
            }
        }
        return sInstance;
    }

    /**
     * Keeps binding off the main thread: a call made there goes to
     * ThreadDispatcher.runInBackground, and a call on any other thread binds directly.
     */
    public void invokeService(final String[] modules, final String method, final String[] params, final String sessionKey) {
        if (Thread.currentThread().getId() == Looper.getMainLooper().getThread().getId()) {
            ThreadDispatcher.runInBackground(new Runnable() {
                @Override
                public void run() {
                    bindService(modules, method, params, sessionKey);
                }
            });
        } else {
            bindService(modules, method, params, sessionKey);
        }
    }

    /**
     * Cancels a pending unbind so new work keeps the connection. Posts at most one drain message,
     * since a single drain empties the whole queue.
     */
    private void sendMsg() {
        checkTread();
        mHandler.removeMessages(MSG_UNBIND_SERVICE);
        if (!mHandler.hasMessages(MSG_INVOKE_SERVICE)) {
            Message msg = Message.obtain();
            msg.what = MSG_INVOKE_SERVICE;
            mHandler.sendMessage(msg);
        }
    }

    /**
     * Builds a new HandlerThread and Handler when none exists or the old thread has quit, as
     * happens after unbindService. Synchronized so two threads cannot each start one.
     */
    private synchronized void checkTread() {
        if (mThread == null || !mThread.isAlive()) {
            PALog.i(TAG, " new HandlerThread ");
            mThread = new HandlerThread(TAG);
            mThread.start();
            mHandler = new Handler(mThread.getLooper()) {
                @Override
                public void handleMessage(Message msg) {
                    PALog.d(TAG, "handleMessage msg " + msg.what);
                    switch (msg.what) {
                        case MSG_UNBIND_SERVICE:
                            unbindService();
                            break;

                        case MSG_INVOKE_SERVICE:
                            try {
                                synchronized (mBinderLock) {
                                    // Stops early if the binder was cleared, leaving the remaining
                                    // entries for the next connection. Each entry is removed
                                    // before its call, so an entry whose call throws is dropped,
                                    // not retried.
                                    while (!mParamList.isEmpty() && (mService != null)) {
                                        TransParam param = mParamList.remove(0);
                                        mService.invokeService(param.args, param.method, param.extraArgs, param.sessionKey);
                                    }
                                    // Schedules the idle unbind only once the queue is empty, and
                                    // never stacks a second timer on a pending one.
                                    if (mParamList.isEmpty() && !mHandler.hasMessages(MSG_UNBIND_SERVICE)) {
                                        sendEmptyMessageDelayed(MSG_UNBIND_SERVICE, UNBIND_WAITING_TIME);
                                    }
                                }
                            } catch (Exception e) {
                                PALog.i(TAG, "invokeService failed: " + e);
                                if (!hasMessages(MSG_UNBIND_SERVICE)) {
                                    sendEmptyMessageDelayed(MSG_UNBIND_SERVICE, UNBIND_WAITING_TIME);
                                }
                            }
                            break;

                        default:
                            break;
                    }
                }
            };
        }
    }

    /**
     * Queues the call and requests a bind on every call. If a binder is already held, the queue
     * drains now; otherwise onServiceConnected starts the drain. A failed bind clears isBinded and
     * retries once, and the retry's result is ignored.
     */
    private void bindService(final String[] modules, final String method, final String[] params, final String sessionKey) {

        synchronized (mBinderLock) {
            PALog.d(TAG, "invoke method: %s", method);
            mParamList.add(new TransParam(modules, method, params, sessionKey));
            boolean success = bindIntentService(mContext);
            if (isBinded && success && mService != null) {
                sendMsg();
            }
            if (success) {
                isBinded = true;
            } else {
                isBinded = false;
                bindIntentService(mContext);
            }
        }
    }

    private boolean bindIntentService(Context context) {
        Intent intent = new Intent(SERVICE_ACTION);
        intent.setPackage(SERVICE_PACKAGENAME);
        return context.bindService(intent, mServiceConn, Context.BIND_AUTO_CREATE);

    }

    private ServiceConnection mServiceConn = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            synchronized (mBinderLock) {
                // mService is set before sendMsg, so the drain that follows finds a usable binder
                // for calls queued while waiting.
                mService = ITransmissionService.Stub.asInterface(service);
                isBinded = true;
                sendMsg();
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // Losing the remote process causes a full teardown, so the next invokeService binds
            // again on a new handler thread.
            unbindService();
        }
    };

    /**
     * Exceptions here, such as unbinding a connection that is not registered, are swallowed. The
     * finally block always clears the binder, handler and thread, so checkTread starts over on the
     * next send.
     */
    private void unbindService() {
        synchronized (mBinderLock) {
            try {
                PALog.i(TAG, "unbindService & quitSafely");
                if (mServiceConn != null) {
                    mContext.unbindService(mServiceConn);
                }
                if (mThread != null) {
                    mThread.quitSafely();
                }
            } catch (Exception e) {
            } finally {
                isBinded = false;
                mService = null;
                mHandler = null;
                mThread = null;
            }
        }
    }

    /**
     * Holds one pending call: args carries modules and extraArgs carries params from
     * invokeService.
     */
    private class TransParam {
        String[] args;
        String method;
        String[] extraArgs;
        String sessionKey;

        public TransParam(String[] args, String method, String[] extraArgs, String sessionKey) {
            this.args = args;
            this.method = method;
            this.extraArgs = extraArgs;
            this.sessionKey = sessionKey;
        }
    }
}

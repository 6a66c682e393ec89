package com.xiaomi.ad.mediationconfig.internal.utils.gaid;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

public class GooglePlayServiceConnection implements ServiceConnection {

    // should only be accessed once, so boolean field suffices
    boolean connectionUsed = false;
    private final BlockingQueue<IBinder> binderQueue;

    public GooglePlayServiceConnection() {
        binderQueue = new LinkedBlockingQueue<IBinder>();
    }

    @Override
    public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
        try {
            // The queue is unbounded, so put does not wait. If put is interrupted, the binder is
            // dropped and the taker stays blocked.
            this.binderQueue.put(iBinder);
        } catch (InterruptedException e) {
            // do nothing
        }
    }

    @Override
    public void onServiceDisconnected(ComponentName componentName) {
        // do nothing
    }

    /** Blocks until the service binder is available; may only be called once */
    public IBinder getConnectedBinder() throws InterruptedException {
        // A second call throws because the single queued binder has already been taken.
        if (connectionUsed) {
            throw new IllegalStateException();
        }
        connectionUsed = true;
        // Waits with no timeout until onServiceConnected has queued a binder.
        return binderQueue.take();
    }
}

/*
 * Hands the binder delivered to onServiceConnected over to a thread that waits for it. The
 * callback puts the binder on an unbounded queue, so the callback thread never blocks; takeBinder
 * blocks until a binder is queued and may be called once per instance, with a second call throwing
 * IllegalStateException.
 */
package com.xiaomi.utils.advertid;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

public class BlockingServiceConnection implements ServiceConnection {
    private final BlockingQueue<IBinder> binderQueue = new LinkedBlockingQueue<>();
    private boolean connectionUsed;

    public BlockingServiceConnection() {
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        try {
            binderQueue.put(service);
        } catch (InterruptedException e) {
        }
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
    }

    IBinder takeBinder() throws InterruptedException {
        if (connectionUsed) {
            throw new IllegalStateException();
        }
        connectionUsed = true;
        return binderQueue.take();
    }
}

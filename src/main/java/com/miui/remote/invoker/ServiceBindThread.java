/*
 * Calls bindService on its own thread with the invoker as the ServiceConnection and the invoker's
 * context; any exception is logged, not rethrown.
 */
package com.miui.remote.invoker;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

class ServiceBindThread extends Thread {
    final RemoteMethodInvoker2 connection;
    final Intent intent;

    ServiceBindThread(RemoteMethodInvoker2 connection, Intent intent) {
        this.connection = connection;
        this.intent = intent;
    }

    @Override
    public void run() {
        try {
            // BIND_AUTO_CREATE makes the system create the service if needed; the boolean result
            // is ignored.
            connection.mContext.bindService(intent, connection, Context.BIND_AUTO_CREATE);
        } catch (Exception e) {
            Log.e("RemoteMethodInvoker", "invokeInNewThread: ", e);
        }
    }
}

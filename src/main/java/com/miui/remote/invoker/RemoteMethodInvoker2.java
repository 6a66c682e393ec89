package com.miui.remote.invoker;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.util.Log;

import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

/**
 * Binds a service, runs one call on its binder and unbinds. The binding happens on its own thread
 * (ServiceBindThread); invoke waits for the result, invokeAsync does not.
 */
public abstract class RemoteMethodInvoker2<T> implements ServiceConnection {
    private static final String TAG = "RemoteMethodInvoker";
    private static final long TIMEOUT_SECONDS = 10;

    final Context mContext;
    private final Result mResult = new Result();

    public RemoteMethodInvoker2(Context context) {
        mContext = context.getApplicationContext();
    }

    /**
     * The call itself, on the bound service's binder.
     */
    protected abstract T invokeOnBinder(IBinder service) throws Exception;

    /**
     * The call's result, or null when the service could not be bound in time or the call failed.
     */
    @SuppressWarnings("unchecked")
    public T invoke(Intent intent) {
        invokeAsync(intent);
        try {
            return (T) mResult.get(TIMEOUT_SECONDS, TimeUnit.SECONDS);
        } catch (Exception e) {
            Log.e(TAG, "invoke: ", e);
            return null;
        }
    }

    public void invokeAsync(Intent intent) {
        new ServiceBindThread(this, intent).start();
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        Object result = null;
        try {
            result = invokeOnBinder(service);
        } catch (Exception e) {
            Log.e(TAG, "onServiceConnected: ", e);
        } finally {
            mContext.unbindService(this);
        }
        mResult.deliver(result);
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
    }

    /**
     * The call's result as a future: the task's own callable never runs, the result is set.
     */
    private static class Result extends FutureTask<Object> {
        Result() {
            super(new NeverCalledCallable());
        }

        void deliver(Object value) {
            set(value);
        }
    }
}

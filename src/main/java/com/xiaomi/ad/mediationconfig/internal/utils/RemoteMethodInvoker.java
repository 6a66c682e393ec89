package com.xiaomi.ad.mediationconfig.internal.utils;

import android.content.Context;
import android.os.IBinder;
import android.os.RemoteException;

import com.miui.remote.invoker.RemoteMethodInvoker2;

/**
 * A remote call on a bound service through its AIDL interface I (turned from the binder by the
 * interface's Stub.asInterface).
 */
public abstract class RemoteMethodInvoker<R, I> extends RemoteMethodInvoker2<R> {
    private final Class<I> mInterface;

    public RemoteMethodInvoker(Context context, Class<I> iface) {
        super(context);
        mInterface = iface;
    }

    public abstract R innerInvoke(I conn) throws RemoteException;

    @Override
    protected R invokeOnBinder(IBinder service) throws Exception {
        Class<?> stub = Class.forName(mInterface.getName() + "$Stub");
        return innerInvoke(mInterface.cast(stub.getMethod("asInterface", IBinder.class).invoke(null, service)));
    }
}

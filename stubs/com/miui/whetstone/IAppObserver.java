/*
 * Stand-in for MIUI's whetstone com.miui.whetstone.IAppObserver (outside code): the observer that
 * whetstone calls when the app on screen changes.
 */
package com.miui.whetstone;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface IAppObserver extends IInterface {

    void onScreenAppChanged(AppInfo nowApp, boolean foreground) throws RemoteException;

    abstract class Stub extends Binder implements IAppObserver {
        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}

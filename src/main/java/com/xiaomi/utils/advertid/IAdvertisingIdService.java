/*
 * Binder interface for reading the advertising ID and the ad-tracking-limited flag.
 */
package com.xiaomi.utils.advertid;

import android.os.IInterface;
import android.os.RemoteException;

public interface IAdvertisingIdService extends IInterface {
    String getAdvertisingId() throws RemoteException;

    boolean isAdTrackingLimited(boolean paramBoolean) throws RemoteException;
}

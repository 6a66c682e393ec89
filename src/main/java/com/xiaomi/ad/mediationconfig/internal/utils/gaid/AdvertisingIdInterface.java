package com.xiaomi.ad.mediationconfig.internal.utils.gaid;

import android.os.IInterface;
import android.os.RemoteException;

/**
 * Both calls go across a binder, so either can throw RemoteException when the remote side fails.
 */
public interface AdvertisingIdInterface extends IInterface {
    /**
     * 获取Google Advertising Id
     *
     * @return Google Advertising Id
     * @throws RemoteException
     */
    public String getId() throws RemoteException;

    /**
     * 判断是否启用了限制广告跟踪
     *
     * @param booleanValue
     * @return
     * @throws RemoteException
     */
    public boolean isLimitAdTrackingEnabled(boolean booleanValue) throws RemoteException;
}

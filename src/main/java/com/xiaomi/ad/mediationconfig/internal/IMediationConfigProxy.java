/*
 * Binder interface for one remote call, getCloudConfig, in the standard stub-and-proxy shape. Stub
 * runs in the serving process and unpacks incoming Parcels, while Proxy runs in the caller and
 * packs them. asInterface picks between the two, so a caller holds either the local object or a
 * Proxy over a remote IBinder. Both sides share the descriptor string and the transaction code.
 * They must write and read the five arguments in the same order: string, int, int, string array,
 * string.
 */
package com.xiaomi.ad.mediationconfig.internal;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IMediationConfigProxy extends IInterface {

  String getCloudConfig(
      String remoteId, int versionCode, int sdkSubVersion, String[] configTypes, String accountId)
      throws RemoteException;

  abstract class Stub extends Binder implements IMediationConfigProxy {

    public Stub() {
      attachInterface(this, "com.xiaomi.ad.mediationconfig.internal.IMediationConfigProxy");
    }

    public static IMediationConfigProxy asInterface(IBinder obj) {
      if (obj == null) {
        return null;
      }
      // queryLocalInterface returns the object only when the binder lives in this process, and the
      // call then skips marshalling.
      IInterface iface = obj.queryLocalInterface("com.xiaomi.ad.mediationconfig.internal.IMediationConfigProxy");
      if (iface != null && iface instanceof IMediationConfigProxy) {
        return (IMediationConfigProxy) iface;
      }
      return new IMediationConfigProxy.Stub.Proxy(obj);
    }

    @Override
    public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
      switch (code) {
        case INTERFACE_TRANSACTION:{
          reply.writeString("com.xiaomi.ad.mediationconfig.internal.IMediationConfigProxy");
          return true;
        }
        case TRANSACTION_getCloudConfig:{
          // Rejects a Parcel whose interface token, written by Proxy's writeInterfaceToken, does
          // not match this descriptor.
          data.enforceInterface("com.xiaomi.ad.mediationconfig.internal.IMediationConfigProxy");
          String _arg0 = data.readString();
          int _arg1 = data.readInt();
          int _arg2 = data.readInt();
          String[] _arg3 = data.createStringArray();
          String _arg4 = data.readString();
          String _result = getCloudConfig(_arg0, _arg1, _arg2, _arg3, _arg4);
          // The no-exception marker must come before the result, since Proxy calls readException
          // before readString.
          reply.writeNoException();
          reply.writeString(_result);
          return true;
        }
      }

      // Unknown codes fall back to Binder's default handling.
      return super.onTransact(code, data, reply, flags);
    }

    @Override
    public IBinder asBinder() {
      return this;
    }

    private static class Proxy implements IMediationConfigProxy {
      private IBinder remote;

      Proxy(IBinder remote) {
        this.remote = remote;
      }

      @Override
      public IBinder asBinder() {
        return remote;
      }

      @Override
      public String getCloudConfig(
          String remoteId, int versionCode, int sdkSubVersion, String[] configTypes, String accountId)
          throws RemoteException {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        try {
          _data.writeInterfaceToken("com.xiaomi.ad.mediationconfig.internal.IMediationConfigProxy");
          _data.writeString(remoteId);
          _data.writeInt(versionCode);
          _data.writeInt(sdkSubVersion);
          _data.writeStringArray(configTypes);
          _data.writeString(accountId);
          // Flags 0 makes this a blocking two-way call, so the reply Parcel is filled before
          // transact returns.
          this.remote.transact(Stub.TRANSACTION_getCloudConfig, _data, _reply, 0);
          _reply.readException();
          return _reply.readString();
        } finally {
          _reply.recycle();
          _data.recycle();
        }
      }

      public String getInterfaceDescriptor() {
        return "com.xiaomi.ad.mediationconfig.internal.IMediationConfigProxy";
      }
    }

    /**
     * The only call code, equal to the first user code Binder allows, shared by Stub and Proxy.
     */
    static final int TRANSACTION_getCloudConfig = (FIRST_CALL_TRANSACTION + 0);
  }
}

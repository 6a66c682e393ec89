package com.miui.home.launcher.assistant.ui.fsgesture;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * The system UI's full screen gesture service, as its binder interface: the minus screen tells it
 * whether the home gesture should act (false while a card is expanded over the screen).
 */
public interface IFsGestureService extends IInterface {
    String DESCRIPTOR = "com.android.systemui.fsgesture.IFsGestureService";

    void notifyHomeStatus(boolean enable) throws RemoteException;

    abstract class Stub extends Binder implements IFsGestureService {
        static final int TRANSACTION_NOTIFY_HOME_STATUS = IBinder.FIRST_CALL_TRANSACTION;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static IFsGestureService asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            if (local instanceof IFsGestureService) {
                return (IFsGestureService) local;
            }
            return new Proxy(binder);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            if (code == TRANSACTION_NOTIFY_HOME_STATUS) {
                data.enforceInterface(DESCRIPTOR);
                notifyHomeStatus(data.readInt() != 0);
                reply.writeNoException();
                return true;
            }
            return super.onTransact(code, data, reply, flags);
        }

        private static class Proxy implements IFsGestureService {
            private final IBinder mRemote;

            Proxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            @Override
            public void notifyHomeStatus(boolean enable) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(enable ? 1 : 0);
                    mRemote.transact(TRANSACTION_NOTIFY_HOME_STATUS, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}

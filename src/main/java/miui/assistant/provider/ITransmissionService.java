package miui.assistant.provider;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * The binder interface between the minus screen (TransmissionProvider) and the app's
 * TransmissionService: one one-way call that carries the module names, the method and its
 * arguments.
 */
public interface ITransmissionService extends IInterface {

    void invokeService(String[] modules, String method, String[] params, String sessionKey) throws RemoteException;

    abstract class Stub extends Binder implements ITransmissionService {
        private static final String DESCRIPTOR = "miui.assistant.provider.ITransmissionService";
        static final int TRANSACTION_invokeService = IBinder.FIRST_CALL_TRANSACTION;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static ITransmissionService asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface local = obj.queryLocalInterface(DESCRIPTOR);
            if (local instanceof ITransmissionService) {
                return (ITransmissionService) local;
            }
            return new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            if (code == TRANSACTION_invokeService) {
                data.enforceInterface(DESCRIPTOR);
                invokeService(data.createStringArray(), data.readString(), data.createStringArray(), data.readString());
                return true;
            }
            return super.onTransact(code, data, reply, flags);
        }

        private static class Proxy implements ITransmissionService {
            private final IBinder mRemote;

            Proxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            @Override
            public void invokeService(String[] modules, String method, String[] params, String sessionKey)
                    throws RemoteException {
                Parcel data = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeStringArray(modules);
                    data.writeString(method);
                    data.writeStringArray(params);
                    data.writeString(sessionKey);
                    mRemote.transact(TRANSACTION_invokeService, data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    data.recycle();
                }
            }
        }
    }
}

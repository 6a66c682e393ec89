package miui.assistant.index;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import miui.assistant.assist.AssistContent;

/**
 * The binder interface between an app that indexes its content (AssistContentIndex) and the
 * assistant's DataTransmissionService.
 */
public interface IDataTransmissionService extends IInterface {

    void reportAssistData(AssistContent content) throws RemoteException;

    void delAssistData(String pkg, String uniqueID) throws RemoteException;

    void delAllAssistData(String pkg) throws RemoteException;

    abstract class Stub extends Binder implements IDataTransmissionService {
        private static final String DESCRIPTOR = "miui.assistant.index.IDataTransmissionService";
        static final int TRANSACTION_reportAssistData = IBinder.FIRST_CALL_TRANSACTION;
        static final int TRANSACTION_delAssistData = IBinder.FIRST_CALL_TRANSACTION + 1;
        static final int TRANSACTION_delAllAssistData = IBinder.FIRST_CALL_TRANSACTION + 2;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static IDataTransmissionService asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface local = obj.queryLocalInterface(DESCRIPTOR);
            if (local instanceof IDataTransmissionService) {
                return (IDataTransmissionService) local;
            }
            return new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                case TRANSACTION_reportAssistData:
                    data.enforceInterface(DESCRIPTOR);
                    reportAssistData(data.readInt() != 0 ? AssistContent.CREATOR.createFromParcel(data) : null);
                    break;
                case TRANSACTION_delAssistData:
                    data.enforceInterface(DESCRIPTOR);
                    delAssistData(data.readString(), data.readString());
                    break;
                case TRANSACTION_delAllAssistData:
                    data.enforceInterface(DESCRIPTOR);
                    delAllAssistData(data.readString());
                    break;
                default:
                    return super.onTransact(code, data, reply, flags);
            }
            if (reply != null) {
                reply.writeNoException();
            }
            return true;
        }

        private static class Proxy implements IDataTransmissionService {
            private final IBinder mRemote;

            Proxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            @Override
            public void reportAssistData(AssistContent content) throws RemoteException {
                Parcel data = Parcel.obtain();
                data.writeInterfaceToken(DESCRIPTOR);
                if (content != null) {
                    data.writeInt(1);
                    content.writeToParcel(data, 0);
                } else {
                    data.writeInt(0);
                }
                call(TRANSACTION_reportAssistData, data);
            }

            @Override
            public void delAssistData(String pkg, String uniqueID) throws RemoteException {
                Parcel data = Parcel.obtain();
                data.writeInterfaceToken(DESCRIPTOR);
                data.writeString(pkg);
                data.writeString(uniqueID);
                call(TRANSACTION_delAssistData, data);
            }

            @Override
            public void delAllAssistData(String pkg) throws RemoteException {
                Parcel data = Parcel.obtain();
                data.writeInterfaceToken(DESCRIPTOR);
                data.writeString(pkg);
                call(TRANSACTION_delAllAssistData, data);
            }

            private void call(int code, Parcel data) throws RemoteException {
                Parcel reply = Parcel.obtain();
                try {
                    mRemote.transact(code, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}

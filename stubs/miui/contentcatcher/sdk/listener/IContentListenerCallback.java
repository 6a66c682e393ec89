/*
 * Stand-in for MIUI's content catcher (a system service, not rebuilt): the binder callback that
 * receives what the service caught.
 */
package miui.contentcatcher.sdk.listener;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

import miui.contentcatcher.sdk.ClientCatcherResult;

public interface IContentListenerCallback extends IInterface {

    void onContentReceived(ClientCatcherResult result) throws RemoteException;

    abstract class Stub extends Binder implements IContentListenerCallback {
        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}

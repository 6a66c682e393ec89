/*
 * Stand-in for the MIUI framework's miui.process.IForegroundInfoListener (outside code): the
 * listener that ProcessManager calls when the app in front changes.
 */
package miui.process;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface IForegroundInfoListener extends IInterface {

    void onForegroundInfoChanged(ForegroundInfo foregroundInfo) throws RemoteException;

    abstract class Stub extends Binder implements IForegroundInfoListener {
        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}

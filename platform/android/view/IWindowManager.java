/*
 * The window manager service's binder interface android.view.IWindowManager as Android 9 and
 * earlier declare it (outside code), declarations only: hasNavigationBar() without a display id,
 * which NavBarHelper calls on those releases. javac reads this copy in place of android-all's
 * and emits nothing for it; on later releases the code takes the display id's form by reflection.
 */
package android.view;

import android.os.RemoteException;

public interface IWindowManager {
    boolean hasNavigationBar() throws RemoteException;
}

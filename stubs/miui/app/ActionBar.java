/*
 * Stand-in for the MIUI SDK's miui.app.ActionBar (outside code): the platform's window action bar,
 * which this class drives through the same decor views.
 */
package miui.app;

import com.android.internal.app.WindowDecorActionBar;

public class ActionBar extends WindowDecorActionBar {
    public ActionBar(android.app.Activity activity) {
        super(activity);
    }
}

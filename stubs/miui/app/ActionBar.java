/*
 * Stand-in for the MIUI SDK's miui.app.ActionBar (outside code): the platform's window action bar,
 * which this class drives through the same decor views.
 */
package miui.app;

import android.view.Gravity;
import android.view.View;

import com.android.internal.app.WindowDecorActionBar;

public class ActionBar extends WindowDecorActionBar {
    public ActionBar(android.app.Activity activity) {
        super(activity);
    }

    /**
     * A view at the bar's end, as its custom view.
     */
    public void setEndView(View view) {
        setCustomView(view, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.END | Gravity.CENTER_VERTICAL));
        setDisplayShowCustomEnabled(true);
    }
}

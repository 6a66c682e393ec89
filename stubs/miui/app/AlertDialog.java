/*
 * Stand-in for the MIUI SDK's miui.app.AlertDialog (outside code): the platform's alert dialog
 * and its builder under MIUI's type.
 */
package miui.app;

import android.content.Context;

public class AlertDialog extends android.app.AlertDialog {
    protected AlertDialog(Context context) {
        super(context);
    }

    public static class Builder extends android.app.AlertDialog.Builder {
        public Builder(Context context) {
            super(context);
        }
    }
}

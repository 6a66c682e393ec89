/*
 * Stand-in for the MIUI SDK's miui.app.AlertDialog (outside code): the platform's alert dialog
 * under MIUI's type. Its builder fills a MIUI-typed dialog with everything set on it, as the
 * platform's builder fills its own (through the builder's parameters, reached by reflection).
 */
package miui.app;

import android.content.Context;
import android.content.DialogInterface;

import java.lang.reflect.Field;

public class AlertDialog extends android.app.AlertDialog {
    protected AlertDialog(Context context) {
        super(context);
    }

    public static class Builder extends android.app.AlertDialog.Builder {
        public Builder(Context context) {
            super(context);
        }

        public Builder(Context context, int themeResId) {
            super(context, themeResId);
        }

        @Override
        public Builder setItems(CharSequence[] items, DialogInterface.OnClickListener listener) {
            super.setItems(items, listener);
            return this;
        }

        @Override
        public Builder setTitle(CharSequence title) {
            super.setTitle(title);
            return this;
        }

        @Override
        public Builder setMessage(CharSequence message) {
            super.setMessage(message);
            return this;
        }

        @Override
        public Builder setPositiveButton(CharSequence text, DialogInterface.OnClickListener listener) {
            super.setPositiveButton(text, listener);
            return this;
        }

        @Override
        public Builder setNegativeButton(CharSequence text, DialogInterface.OnClickListener listener) {
            super.setNegativeButton(text, listener);
            return this;
        }

        @Override
        public Builder setOnDismissListener(DialogInterface.OnDismissListener listener) {
            super.setOnDismissListener(listener);
            return this;
        }

        @Override
        public Builder setNegativeButton(int textId, DialogInterface.OnClickListener listener) {
            super.setNegativeButton(textId, listener);
            return this;
        }

        @Override
        public AlertDialog create() {
            AlertDialog dialog = new AlertDialog(getContext());
            try {
                Field paramsField = android.app.AlertDialog.Builder.class.getDeclaredField("P");
                paramsField.setAccessible(true);
                Object params = paramsField.get(this);
                Field alertField = android.app.AlertDialog.class.getDeclaredField("mAlert");
                alertField.setAccessible(true);
                params.getClass().getMethod("apply", alertField.getType()).invoke(params, alertField.get(dialog));
                boolean cancelable = params.getClass().getField("mCancelable").getBoolean(params);
                dialog.setCancelable(cancelable);
                dialog.setCanceledOnTouchOutside(cancelable);
                dialog.setOnCancelListener((OnCancelListener) params.getClass().getField("mOnCancelListener").get(params));
                dialog.setOnDismissListener((OnDismissListener) params.getClass().getField("mOnDismissListener").get(params));
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException("alert dialog parameters", e);
            }
            return dialog;
        }
    }
}

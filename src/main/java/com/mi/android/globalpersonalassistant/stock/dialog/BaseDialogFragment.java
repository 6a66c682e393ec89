/*
 * Dialog fragment base whose show lets no IllegalStateException from the fragment transaction
 * reach the caller; the failure is logged as a warning instead.
 */
package com.mi.android.globalpersonalassistant.stock.dialog;

import android.app.DialogFragment;
import android.app.FragmentManager;

import com.miui.home.launcher.assistant.config.PALog;

public class BaseDialogFragment extends DialogFragment{
    private static final String TAG = "BaseDialogFragment";

    @Override
    public void show(final FragmentManager manager, final String tag) {
        try {
            super.show(manager, tag);
        } catch (final IllegalStateException e) {
            PALog.w(TAG, "show fragment exception", e);
        }
    }
}

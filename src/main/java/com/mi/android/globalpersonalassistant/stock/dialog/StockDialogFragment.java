/*
 * Shows a single-choice list dialog. The static helper creates a fragment, puts the items and the
 * click listener straight into its fields and shows it under a fixed tag. onCreateDialog later
 * builds an alert from those fields, with the items and a cancel button.
 */
package com.mi.android.globalpersonalassistant.stock.dialog;

import android.app.Dialog;
import android.app.FragmentManager;
import android.content.DialogInterface;
import android.os.Bundle;

import miui.app.AlertDialog;

public class StockDialogFragment extends BaseDialogFragment {
    private final static String STOCK_DIALOG_FRAGMENT = "StockDialogFragment";
    private CharSequence[] mItems;
    private DialogInterface.OnClickListener mListener;

    public static void showSingleChoiseDialogFragment(FragmentManager manager, CharSequence[] items, DialogInterface.OnClickListener listener) {
        StockDialogFragment mStockDialogFragment = new StockDialogFragment();
        mStockDialogFragment.mItems = items;
        mStockDialogFragment.mListener = listener;
        mStockDialogFragment.show(manager, STOCK_DIALOG_FRAGMENT);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog dialog = new AlertDialog.Builder(getActivity())
                .setItems(mItems, mListener).
                        setNegativeButton(android.R.string.cancel, null)
                .create();
        return dialog;
    }

}

/*
 * Asks the user to turn on location through a dialog shown as soon as the activity is created, and
 * returns the choice as the activity result. The enable button turns location on through
 * Permission, shows a confirmation toast and sets RESULT_OK. The later button sets
 * RESULT_CANCELED, and both buttons then finish.
 */
package com.mi.android.globalpersonalassistant.ui;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.widget.Toast;

import com.mi.android.globalpersonalassistant.R;
import com.mi.android.globalpersonalassistant.util.Permission;

import miui.app.Activity;
import miui.app.AlertDialog;

public class LocationSettingActivity extends Activity {
    private DialogInterface.OnClickListener mLocationSettingCancelListener = new DialogInterface.OnClickListener() {
        public void onClick(DialogInterface dialog, int which) {
            setResult(RESULT_CANCELED);
            LocationSettingActivity.this.finish();
        }
    };

    private DialogInterface.OnClickListener mLocationSettingOpenListener = new DialogInterface.OnClickListener() {
        public void onClick(DialogInterface dialog, int which) {
            Permission.enableLocation(LocationSettingActivity.this);
            Toast.makeText(LocationSettingActivity.this, R.string.navigation_network_location_enabled, Toast.LENGTH_LONG).show();
            setResult(RESULT_OK);
            LocationSettingActivity.this.finish();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        showLocationSettingDialog(LocationSettingActivity.this, R.string.navigation_network_location_enable, R.string.navigation_network_location_enable_later,
                mLocationSettingOpenListener, mLocationSettingCancelListener);
    }

    /**
     * Static, so any Context can show this dialog with its own button labels and listeners.
     * Because setCancelable(false) is set, back presses and outside touches do not dismiss it,
     * which leaves the two buttons as the user's way out.
     */
    public static void showLocationSettingDialog(Context context,
                                                 int positive, int negative,
                                                 DialogInterface.OnClickListener positiveListener,
                                                 DialogInterface.OnClickListener negativeListener) {
        new AlertDialog.Builder(context)
                .setTitle(R.string.navigation_network_location_not_enabled_title)
                .setCancelable(false)
                .setMessage(R.string.navigation_network_location_not_enabled_summary)
                .setPositiveButton(positive, positiveListener)
                .setNegativeButton(negative, negativeListener)
                .show();

    }
}

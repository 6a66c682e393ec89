/*
 * Asks the user for Android runtime permissions that are not yet granted. requestAllPermissions
 * gates on API 23 and picks either the caller's list or the default sPermissionList;
 * requestPermissions then drops entries already granted and sends the rest in one system request
 * with request code 0, whose result reaches the Activity's onRequestPermissionsResult.
 * hasPermission checks a single permission.
 */
package com.mi.android.globalpersonalassistant.util;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.miui.home.launcher.assistant.config.PALog;

import java.util.ArrayList;
import java.util.List;

public class RuntimePermissionsUtil {

    public static final String[] sPermissionList = new String[]{
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.READ_CALENDAR};

    private static final String TAG = "RuntimePermissionsUtil";

    /**
     * When every entry is already granted no request is made, so no result callback arrives for
     * that call. The code 0 equals RequestCode.MIUI_RUNTIME_PERMISSION_GROUP.
     */
    public static void requestPermissions(Activity activity, String[] permissions) {
        PALog.i(TAG, "begin to check permissions");
        List<String> needRequestList = new ArrayList<>();
        for (String PermissionItem : permissions) {
            int checkResult = ContextCompat.checkSelfPermission(activity, PermissionItem);
            if (checkResult != PackageManager.PERMISSION_GRANTED) {
                needRequestList.add(PermissionItem);
                PALog.i(TAG, "permission to be requested:" + PermissionItem);
            }
        }
        if (needRequestList.size() > 0) {
            String[] requestItems = needRequestList.toArray(new String[needRequestList.size()]);
            ActivityCompat.requestPermissions(activity, requestItems, 0);
        }
    }

    /**
     * Below API 23 this does nothing. A null or empty list falls back to sPermissionList, e.g.
     * requestAllPermissions(activity) asks for whichever of its five permissions are missing. The
     * log line prints the array reference, not its contents.
     */
    public static void requestAllPermissions(Activity activity, String... permissionList) {
        PALog.d(TAG, "requestAllPermissions...activity=" + activity + "\tpermissionList=" + permissionList);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (permissionList != null && permissionList.length > 0) {
                requestPermissions(activity, permissionList);
            } else {
                requestPermissions(activity, sPermissionList);
            }
        }
    }

    public static boolean hasPermission(Context context, String permission) {
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Numbering for permission requests; of these, only the value 0 is used by the code in this
     * class.
     */
    public interface RequestCode {
        int MIUI_RUNTIME_PERMISSION_GROUP = 0;
        int READ_CALENDAR = 1;
        int ACCESS_FINE_LOCATION = 2;
        int RECEIVE_SMS = 3;
        int READ_EXTERNAL_STORAGE = 4;
        int WRITE_EXTERNAL_STORAGE = 5;
        int GET_ACCOUNTS = 6;
        int READ_PHONE_STATE = 7;
        int READ_CONTACTS = 8;
    }
}

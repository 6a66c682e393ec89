/*
 * Requests runtime permissions on behalf of another component, reports the outcome as a broadcast,
 * then finishes. The caller passes permission names and a request code as extras. Only permissions
 * not yet granted are requested, and the reply carries whether all were granted, the denied names
 * and the same request code.
 */
package com.mi.android.globalpersonalassistant.ui;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

public class RequestPermissionDialogActivity extends Activity implements ActivityCompat.OnRequestPermissionsResultCallback{

    private static final String TAG = "RequestPermissionDialogActivity";

    private String[] needPermissionAry;
    private int requestCode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestCode = getIntent().getIntExtra("key_permission_request_code", -1);
        needPermissionAry = getIntent().getStringArrayExtra("key_need_permissions");
        // Missing permissions or a request code of -1 skip the request and report success with an
        // empty denied list, echoing whatever code was received.
        if(needPermissionAry != null && needPermissionAry.length > 0 && requestCode != -1) {
            requestPermissions(needPermissionAry);
        } else {
            handlePermissionResult(true, new String[]{});
        }
    }

    private void handlePermissionResult(boolean allPermissionGranted, String[] deniedPermission){
        Intent intent = new Intent("com.mi.android.globalpersonalassistant.REQUEST_PERMISSION");
        intent.putExtra("key_permission_allgranted", allPermissionGranted);
        intent.putExtra("key_permission_denied", deniedPermission);
        intent.putExtra("key_permission_request_code", requestCode);
        sendBroadcast(intent);
        finish();
    }

    private void requestPermissions(String[] permissions) {
        List<String> deniedPermission = new ArrayList<>();
        for (String permission : permissions) {
            int permissionState = ContextCompat.checkSelfPermission(this, permission);
            if(permissionState != PackageManager.PERMISSION_GRANTED) deniedPermission.add(permission);
        }
        // No system prompt appears when everything is already granted. For example, asking for A
        // and B with A already granted prompts only for B.
        if(deniedPermission.size() > 0) {
            ActivityCompat.requestPermissions(this, deniedPermission.toArray(new String[deniedPermission.size()]), requestCode);
        } else {
            handlePermissionResult(true, new String[]{});
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // A result for a different request code finishes without any broadcast, so the caller gets
        // no reply.
        if(this.requestCode != requestCode) {
            finish();
            return;
        }
        List<String> deniedPermission = new ArrayList<>();
        boolean isAllPermissionGrant = grantResults.length > 0;
        // Empty result arrays mean the request was interrupted, so it is reported as not granted.
        for (int i=0; i<permissions.length; i++) {
            if(grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                deniedPermission.add(permissions[i]);
                isAllPermissionGrant = false;
            }
        }
        // For example, if B is denied, the broadcast carries allgranted false and denied [B].
        // Permissions granted before the request never appear here.
        handlePermissionResult(isAllPermissionGrant, deniedPermission.toArray(new String[deniedPermission.size()]));
    }
}

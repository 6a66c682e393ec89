package com.mi.android.globalpersonalassistant.ui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class RequestPermissionDialogActivityTest {

    @Test
    public void theAnswerToTheRequestIsBroadcastWithTheCallersCode() {
        Intent request = new Intent("com.mi.android.globalpersonalassistant.REQUEST_PERMISSION_DIALOG")
                .putExtra("key_permission_request_code", 42)
                .putExtra("key_need_permissions", new String[]{Manifest.permission.READ_CALENDAR});
        RequestPermissionDialogActivity activity = Robolectric.buildActivity(RequestPermissionDialogActivity.class,
                request).setup().get();
        ShadowActivity.PermissionsRequest asked = shadowOf(activity).getLastRequestedPermission();
        assertArrayEquals(new String[]{Manifest.permission.READ_CALENDAR}, asked.requestedPermissions);

        activity.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                new int[]{PackageManager.PERMISSION_DENIED});

        Intent result = shadowOf(activity.getApplication()).getBroadcastIntents().get(0);
        assertEquals("com.mi.android.globalpersonalassistant.REQUEST_PERMISSION", result.getAction());
        assertEquals(42, result.getIntExtra("key_permission_request_code", -1));
        assertFalse(result.getBooleanExtra("key_permission_allgranted", true));
        assertArrayEquals(new String[]{Manifest.permission.READ_CALENDAR}, result.getStringArrayExtra("key_permission_denied"));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void anInterruptedRequestIsNotReportedAsGranted() {
        Intent request = new Intent("com.mi.android.globalpersonalassistant.REQUEST_PERMISSION_DIALOG")
                .putExtra("key_permission_request_code", 7)
                .putExtra("key_need_permissions", new String[]{Manifest.permission.READ_CALENDAR});
        RequestPermissionDialogActivity activity = Robolectric.buildActivity(RequestPermissionDialogActivity.class,
                request).setup().get();

        activity.onRequestPermissionsResult(shadowOf(activity).getLastRequestedPermission().requestCode,
                new String[0], new int[0]);

        Intent result = shadowOf(activity.getApplication()).getBroadcastIntents().get(0);
        assertEquals(7, result.getIntExtra("key_permission_request_code", -1));
        assertFalse(result.getBooleanExtra("key_permission_allgranted", true));
    }
}

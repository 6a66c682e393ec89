/*
 * Reads and edits the secure-settings list of enabled accessibility services, which is a
 * colon-separated string of "package/ClassName" entries. isAccessibilitySettingsOn checks the
 * global accessibility switch and then scans that list for the SDK's own
 * VoiceAccessibilityService. enableAccessibility appends a component and turns the switch on,
 * while closeAccessibility removes a component but leaves the switch as it is. Both write methods
 * catch every exception and only log it, so callers get no failure signal.
 */
package com.miui.voicesdk.util;

import android.content.ContentResolver;
import android.content.Context;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;

import com.miui.voicesdk.VoiceAccessibilityService;

/**
 * 判断、开启与关闭无障碍服务
 */
public class AccessibilityUtil {

    private static final String TAG = "AccessibilityUtil";

    /**
     * Private constructor, since the class only holds static helpers.
     */
    private AccessibilityUtil() {
    }

    public static boolean isAccessibilitySettingsOn(Context context) {
        if (context == null)
            return false;

        // The entry to look for, in the same "package/CanonicalClassName" form that the settings
        // list uses.
        String libService = context.getPackageName() + "/" + VoiceAccessibilityService.class.getCanonicalName();

        // Defaults to 0, so a missing setting reads as disabled and the method returns false.
        int accessibilityEnabled = 0;
        try {
            accessibilityEnabled = Settings.Secure.getInt(context.getApplicationContext().getContentResolver(),
                    Settings.Secure.ACCESSIBILITY_ENABLED);
        } catch (Settings.SettingNotFoundException e) {
            Log.e(TAG, "Settings.SettingNotFoundException", e);
        }
        TextUtils.SimpleStringSplitter mStringColonSplitter = new TextUtils.SimpleStringSplitter(':');
        // The list is only consulted when the switch is exactly 1; a listed service with the
        // switch off still yields false.
        if (accessibilityEnabled == 1) {
            String settingValue = Settings.Secure.getString(context.getApplicationContext()
                            .getContentResolver(),
                    Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES);
            if (settingValue != null) {
                mStringColonSplitter.setString(settingValue);
                while (mStringColonSplitter.hasNext()) {
                    String accessibilityService = mStringColonSplitter.next();
                    // Each split entry must match in full, ignoring case, so a longer entry that
                    // merely contains the name does not count.
                    if (accessibilityService.equalsIgnoreCase(libService)) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    public static void enableAccessibility(Context context, Class<?> serviceClass) {
        try {
            ContentResolver resolver = context.getContentResolver();
            String accessibilityEnabled = Settings.Secure.getString(
                    resolver,
                    Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES);

            String ComponentName = context.getPackageName() + "/" + serviceClass.getCanonicalName();
            LogUtils.getInstance().d(TAG, "enableAccessibility "+accessibilityEnabled);

            // Presence is a substring test. When the component is absent it becomes the whole list
            // if the list is null or empty, otherwise it is appended after a colon, e.g. "a/A"
            // becomes "a/A:pkg/Cls".
            if (accessibilityEnabled == null || !accessibilityEnabled.contains(ComponentName)) {
                Settings.Secure.putString(
                        resolver,
                        Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES,
                        TextUtils.isEmpty(accessibilityEnabled) ? ComponentName :
                                accessibilityEnabled + ":" + ComponentName);
            }
            // The switch is set to 1 even when the component was already listed.
            Settings.Secure.putInt(
                    resolver,
                    Settings.Secure.ACCESSIBILITY_ENABLED,
                    1);


        } catch (Exception e) {
            // Failures such as lacking permission to write secure settings end here and are only
            // logged.
            Log.e(TAG, "failed to enable accessibility", e);
        }
    }


    public static void closeAccessibility(Context context, Class<?> serviceClass) {
        try {
            ContentResolver resolver = context.getContentResolver();
            String accessibilityEnabled = Settings.Secure.getString(
                    resolver,
                    Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES);

            String ComponentName = context.getPackageName() + "/" + serviceClass.getCanonicalName();
            LogUtils.getInstance().d(TAG, "closeAccessibility "+accessibilityEnabled);

            if (accessibilityEnabled != null && accessibilityEnabled.contains(ComponentName)) {
                // When the component is the only entry, the list becomes an empty string.
                if (ComponentName.equals(accessibilityEnabled)) {
                    accessibilityEnabled = accessibilityEnabled.replace(ComponentName, "");
                }else
                {
                    // The ":" + name form removes middle and last entries and the name + ":" form
                    // removes a first entry; e.g. "x:C:y" becomes "x:y", and "C:y" is unchanged by
                    // the first replace and becomes "y" after the second.
                    accessibilityEnabled = accessibilityEnabled.replace(":" + ComponentName, "");
                    accessibilityEnabled = accessibilityEnabled.replace(ComponentName + ":", "");
                }

                // Only the list is rewritten; ACCESSIBILITY_ENABLED stays on.
                Settings.Secure.putString(
                        resolver,
                        Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES,
                        accessibilityEnabled);
            }

        } catch (Exception e) {
            Log.e(TAG, "failed to enable accessibility", e);
        }
    }

}

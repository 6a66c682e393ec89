/*
 * Opens the app, quick app, deep link or web page behind a utility card category. launchUtility
 * first checks sMethodMap for a category-specific intent builder, which it calls by reflection.
 * Without one, it tries in order a quick-app URL, an installed package (its deep link, or its
 * launch intent adjusted with the category's class, action and extras), an action-only intent, and
 * last the browser or web view. Every intent this class starts itself carries NEW_TASK and
 * CLEAR_TASK, so it can start from a non-activity context.
 */
package com.mi.android.globalpersonalassistant.utilitycard;

import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.mi.android.globalpersonalassistant.util.Util;
import com.mi.android.globalpersonalassistant.utilitycard.pojo.Category;
import com.mi.android.globalpersonalassistant.utilitycard.pojo.Extra;
import com.miui.home.launcher.assistant.config.PALog;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.List;

public class UtilityHelper {
    private static final String TAG = UtilityHelper.class.getSimpleName();

    private UtilityHelper() {
    }
    
    // category id -> name of the method below that builds the launch intent (looked up by reflection)
    private static final HashMap<String, String> sMethodMap;

    static {
        sMethodMap = new HashMap<>();
        // Only category id "151" has a builder. The value must name a static method of this class
        // that takes one Category, or the reflection lookup fails and the launch does nothing.
        sMethodMap.put("151", "getIntentCallCab");
    }

    public static void launchUtility(final Context context, Category category) {
        if (category == null) {
            return;
        }
        String methodName = matchIconModel(category);
        PALog.i(TAG, "methodName=" + methodName);

        // Both null (an id not in the map) and "" (no id) mean there is no builder.
        if (methodName == null || TextUtils.isEmpty(methodName)) {
            // A quick-app URL wins over a package name when both are set.
            if (category.isQuick_app() && !TextUtils.isEmpty(category.getUrl_action())) {
                String quickAppUrl = category.getUrl_action();
                Util.startHybridActivity(context, quickAppUrl);
            } else if (!TextUtils.isEmpty(category.getPackageName())) {
                try {
                    // getLaunchIntentForPackage gives null when the package is not installed or
                    // has no launcher entry. launchWithAction then gets that null and either
                    // builds its own intent or falls back to the browser.
                    final Intent intent = context.getPackageManager().getLaunchIntentForPackage(category.getPackageName());
                    if (null != intent) {
                        // An installed package with a deep link opens the deep link instead of its
                        // launch intent.
                        if (!TextUtils.isEmpty(category.getDeepLink())) {
                            Util.startHybridActivity(context, category.getDeepLink());
                        } else {
                            launchWithPackageName(context, intent, category);
                        }
                    } else {
                        launchWithAction(context, intent, category);
                    }
                } catch (ActivityNotFoundException e) {
                    PALog.d(TAG, "ActivityNotFoundException: ");
                }
            } else {
                Util.launchInBrowserOrWebView(context, category);
            }
        } else {
            try {
                // A null result from a reflection failure launches nothing.
                final Intent intentByMethodName = getIntentByMethodName(methodName, category);
                if (intentByMethodName != null) {
                    if (!TextUtils.isEmpty(category.getPackageName())) {
                        // Limits the builder's implicit intent to the category's package when one
                        // is given.
                        intentByMethodName.setPackage(category.getPackageName());
                    }
                    intentByMethodName.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                            | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    if (context != null) {
                        context.startActivity(intentByMethodName);
                    }
                }
            } catch (ActivityNotFoundException e) {
                PALog.d(TAG, "ActivityNotFoundException: ");
            }
        }

    }

    private static String matchIconModel(Category category) {
        String categoryId = category.getId();
        String methodName = "";
        if (categoryId != null && !TextUtils.isEmpty(categoryId)) {
            methodName = sMethodMap.get(categoryId);
        }
        return methodName;
    }

    /**
     * A class name replaces the launcher component under the category's package. setFlags below
     * replaces whatever flags the launch intent carried. Extras are added as strings only when
     * both key and value are non-empty.
     */
    private static void launchWithPackageName(Context context, Intent intent, Category category) {

        //设置ClassName
        if (!TextUtils.isEmpty(category.getClassName())){
            ComponentName componentName = new ComponentName(category.getPackageName(), category.getClassName());
            intent.setComponent(componentName);
        }

        //设置action
        if (!TextUtils.isEmpty(category.getAction())) {
            intent.setAction(category.getAction());
        }

        //设置flag
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);

        // 设置extra
        List<Extra> mExtras = category.getExtra();
        Extra extra;
        if (mExtras != null && mExtras.size() > 0) {
            for (int i = 0; i < mExtras.size(); i++) {
                extra = mExtras.get(i);
                String key = extra.getKey();
                String value = extra.getValue();
                if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(value)) {
                    intent.putExtra(key, value);
                }
            }
        }
        context.startActivity(intent);
    }

    private static void launchWithAction(Context context, Intent intent, Category category) {
        // Needs both a non-empty action and the launch-with-action switch; the passed intent is
        // ignored and a new one is built. Otherwise the category opens in the browser or web view.
        if (!TextUtils.isEmpty(category.getAction()) && category.isLaunchWithAction()) {
            intent = new Intent();
            //设置action
            intent.setAction(category.getAction());

            //设置flag
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);

            // extra
            List<Extra> mExtras = category.getExtra();
            Extra extra;
            if (mExtras != null && mExtras.size() > 0) {
                for (int i = 0; i < mExtras.size(); i++) {
                    extra = mExtras.get(i);
                    String key = extra.getKey();
                    String value = extra.getValue();
                    if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(value)) {
                        intent.putExtra(key, value);
                    }
                }
            }

            context.startActivity(intent);
        } else {
            Util.launchInBrowserOrWebView(context, category);
        }
    }

    private static Intent getIntentByMethodName(String methodName, Category category) {
        if (TextUtils.isEmpty(methodName)) {
            return null;
        }
        try {
            // Finds a declared method of this class by that name that takes one Category. Because
            // it is static, the receiver given to invoke is ignored. Any failure, including a
            // result that is not an Intent, is logged and gives null.
            Method method = UtilityHelper.class.getDeclaredMethod(methodName, Category.class);
            return (Intent) method.invoke(UtilityHelper.class, category);
        } catch (Exception e) {
            PALog.e(TAG, "Method Not Found Exception:");
        }

        return null;
    }

    /**
     * Reached only through sMethodMap and reflection. Builds an implicit CAB action intent
     * carrying a HashMap extra with an empty "fromlat" value, plus a card key extra.
     */
    @SuppressWarnings(value = {"unused", "WeakerAccess"})
    private static Intent getIntentCallCab(Category category) {
        final Intent intent = new Intent("com.mi.android.globalpersonalassistant.CAB");
        HashMap<String, String> map = new HashMap<>();
        map.put("fromlat", "");
        intent.putExtra("intent_uber_key", map);
        intent.putExtra("card_key", "key_ola_trip");
        return intent;
    }

    public static void openMoreAppsPage(Context context) {
        // Sends the utility category action with an empty extras bundle.
        Intent moreAppsIntent = new Intent("com.mi.android.globalpersonalassistant.UTILITY_CATEGORY");
        Bundle moreAppsBundle = new Bundle();
        moreAppsIntent.putExtras(moreAppsBundle);
        startActivityNewTask(context, moreAppsIntent);
    }

    public static void startActivityNewTask(Context context, Intent intent) {
        // addFlags keeps any flags the caller already set, unlike the setFlags calls in the launch
        // paths.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        context.startActivity(intent);
    }

}

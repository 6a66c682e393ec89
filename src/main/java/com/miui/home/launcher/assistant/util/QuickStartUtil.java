/*
 * Turns a FunctionLaunch into an Intent and starts it through a PendingIntent. startAppByFunction
 * first looks up the function's id in sMethodMap. A hit names one of this class's private builder
 * methods, which getIntentByMethodName calls by reflection. Without a hit it falls back, in order,
 * to the function's URI, its package and class, or its action. sMethodMap is filled once in the
 * static block and only read afterwards; a missing activity ends in a toast, while other failures
 * are only logged.
 */
package com.miui.home.launcher.assistant.util;

import android.app.PendingIntent;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.UserHandle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.miui.home.launcher.assistant.config.PALog;
import com.miui.home.launcher.assistant.module.FunctionLaunch;
import com.miui.internal.R;

import java.lang.reflect.Method;
import java.net.URISyntaxException;
import java.util.HashMap;
import java.util.List;

public class QuickStartUtil {
    private static final String FIELD_EXTRA_AUTO_OPTIMIZE = "extra_auto_optimize";
    private static final String TAG = "QuickStartUtil";
    private static final String MIREF = "PersonalAssistant_QuickStart";
    public static final String FIELD_PACKAGE_NAME = "packageName";
    public static final String PACKAGENAME = "com.mi.android.globalpersonalassistant";
    private static final String PACKAGE_NAME_MI_STORE = "com.xiaomi.mipicks";
    public static final String PACKAGE_NAME_MI_PAY = "com.mipay.wallet.in";

    /**
     * Keys are FunctionLaunch ids and values are the exact names of builder methods below that
     * take one FunctionLaunch and return an Intent; several ids share one builder. Renaming a
     * builder without changing its entry makes getDeclaredMethod fail, so that id then starts
     * nothing.
     */
    private static final HashMap<String, String> sMethodMap = new HashMap<String, String>();
    static {
        sMethodMap.put("160", "getMiPayIntent");
        sMethodMap.put("161", "getMiPayIntent");
        sMethodMap.put("10", "getScannerIntent");
        sMethodMap.put("12", "getScannerIntent");
        sMethodMap.put("13", "getScannerIntent");
        sMethodMap.put("14", "getScannerIntent");
        sMethodMap.put("15", "getScannerIntent");
        sMethodMap.put("20", "getNoteIntent");
        sMethodMap.put("30", "getSoundRecorderIntent");
        sMethodMap.put("50", "getScitentificCalculatorIntent");
        sMethodMap.put("51", "getCalculatorIntent");
        sMethodMap.put("52", "getCalculatorIntent");
        sMethodMap.put("61", "getUriIntentZero");
        sMethodMap.put("64", "getWXVideoIntent");
        sMethodMap.put("70", "getIntentAlipayScan");
        sMethodMap.put("80", "getUriIntentOne");
        sMethodMap.put("90", "getUriIntentZero");
        sMethodMap.put("130", "getIntentGarbageCleanup");
        sMethodMap.put("140", "getIntentPhoneCheck"); // 手机管家
        sMethodMap.put("151", "getIntentCallCab");
        sMethodMap.put("150", "getIntentYandexCab");
        sMethodMap.put("170", "getAppsIntent");
    }

    private QuickStartUtil() {
    }

    /**
     * 根据函数启动对应应用
     *
     * @param context  上下文
     * @param function 对象
     */
    public static void startAppByFunction(Context context, FunctionLaunch function, View startView) {
        PALog.i(TAG, "startAppByFunction function=" + function);
        // With a null function or context the call only logs and starts nothing.
        if (function != null && context != null) {
            Intent intent = null;
            try {
                // 获取icon对应的模型
                String methodName = matchIconModel(function);
                // A mapped id takes precedence over every other field of the function, even a
                // non-empty URI.
                PALog.i(TAG, "methodName=" + methodName);
                if (!TextUtils.isEmpty(methodName)) {
                    intent = getIntentByMethodName(methodName, function);
                    // Builders that leave the package empty, including those that set only a
                    // component, are narrowed to the function's package, while a builder that set
                    // its own package, such as getMiPayIntent, keeps it. A null intent from a
                    // failed builder skips to the end without a toast.
                    if (intent != null && TextUtils.isEmpty(intent.getPackage())) {
                        intent.setPackage(function.getPackageName());
                    }
                } else if (!TextUtils.isEmpty(function.getUri())
                        && !TextUtils.equals(function.getUri(), "null")) {
                    // The literal string "null" is treated like an empty URI, so such a function
                    // falls through to the package and class branch. The xspace flag is handed to
                    // Util.createIntentByUri, and the result is narrowed to the function's
                    // package.
                    intent = Util.createIntentByUri(context, function.getUri(), function.isXspace());
                    if (intent != null)
                        intent.setPackage(function.getPackageName());
                } else if (!TextUtils.isEmpty(function.getPackageName()) && !TextUtils.isEmpty(function.getClassName())) {
                    String packageName = function.getPackageName();
                    String className = function.getClassName();
                    // The launch intent is fetched to check that the package has one and to keep
                    // its action and categories; its component is then swapped for the requested
                    // class. For example, packageName "a.b" with className "a.b.Main" starts
                    // a.b.Main even if the package's launcher activity is another one.
                    intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
                    if (intent == null) {
                        throw new ActivityNotFoundException("no launch intent for " + packageName);
                    }
                    // 更改 intent 启动的 class
                    intent.setComponent(new ComponentName(packageName, className));
                } else if (!TextUtils.isEmpty(function.getActionName())) {
                    // Activities are queried first so that an action no installed activity in that
                    // package handles is turned into ActivityNotFoundException and reaches the
                    // toast branch.
                    String actionName = function.getActionName();

                    intent = new Intent(actionName);
                    intent.setPackage(function.getPackageName());
                    List<ResolveInfo> resolveInfos = context.getPackageManager().queryIntentActivities(intent, 0);
                    if (resolveInfos == null || resolveInfos.isEmpty()) {
                        throw new ActivityNotFoundException("not fund action");
                    }
                }
                // If no branch produced an intent, it stays null and the call ends silently.
                if (intent != null) {
                    PALog.i(TAG, "getComponent=" + intent.getComponent());
                    intent.putExtra("android.intent.extra.auth_to_call_xspace", function.isXspace());
                    PALog.i(TAG, "isXspace = " + function.isXspace());
                    // With isXspace the PendingIntent is created for user 999, otherwise for the
                    // caller's own user; both use request code 0.
                    PendingIntent pendingIntent = function.isXspace() ? PendingIntent.getActivityAsUser(context, 0, intent, Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, null, new UserHandle(999)) : PendingIntent.getActivity(context, 0, intent, Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    try {
                        pendingIntent.send();
                    } catch (PendingIntent.CanceledException e) {
                        PALog.e(TAG, "PendingIntent.CanceledException", e);
                    }
                }
            } catch (ActivityNotFoundException e) {
                PALog.e(TAG, "ActivityNotFoundException", e);
                // This is the only branch that shows a message. It is reached from the two
                // explicit throws above or any other call in the try block that throws it, but not
                // from the reflective builders, whose exceptions getIntentByMethodName catches.
                Toast.makeText(context, context.getString(R.string.function_not_support), Toast.LENGTH_SHORT).show();
            } catch (Exception e) {
                // Other exceptions are only logged, so the tap has no visible effect.
                PALog.e(TAG, "Exception", e);
            }
        }
    }

    private static String matchIconModel(FunctionLaunch function) {
        // 根据iconId获取对应跳转模型
        String iconID = function.getId();
        // HashMap accepts a null key, so a function without an id yields null and
        // startAppByFunction falls through to its other branches.
        return sMethodMap.get(iconID);
    }

    public static Intent getIntentTransCard(FunctionLaunch function) {
        Intent intent = new Intent();
        intent.setAction("com.miui.intent.action.DOUBLE_CLICK");
        intent.putExtra("event_source", "shortcut_of_trans_card");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }

    private static Intent getIntentPayCardPack(FunctionLaunch function) {
        Intent intent = new Intent();
        intent.setAction("com.miui.intent.action.DOUBLE_CLICK");
        intent.putExtra("event_source", "shortcut_of_all_cards");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }

    private static Intent getIntentGarbageCleanup(FunctionLaunch function) {
        Intent intent = new Intent();
        intent.setAction("miui.intent.action.GARBAGE_CLEANUP");
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        // The explicit component alone decides the target; the action and default category only
        // travel with the intent.
        intent.setComponent(new ComponentName("com.miui.cleanmaster", "com.miui.optimizecenter.MainActivity"));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }

    private static Intent getIntentFromIconModel(FunctionLaunch function) {
        // Base for most builders: an explicit component from the function's package and class. A
        // null package or class makes the ComponentName constructor throw, which
        // getIntentByMethodName logs and turns into a null intent.
        ComponentName componentName = new ComponentName(function.getPackageName(), function.getClassName());
        Intent intent = new Intent();
        intent.setComponent(componentName);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        return intent;
    }

    private static Intent getNoteIntent(FunctionLaunch function) {
        Intent intent = getIntentFromIconModel(function);
        intent.setAction(Intent.ACTION_INSERT_OR_EDIT);
        return intent;
    }

    private static Intent getMiPayIntent(FunctionLaunch function) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // The target comes from the function's URI, restricted to the package held in
        // PACKAGE_NAME_MI_STORE rather than the function's own package.
        intent.setData(Uri.parse(function.getUri()));
        intent.setPackage(PACKAGE_NAME_MI_STORE);
        return intent;
    }

    private static Intent getScannerIntent(FunctionLaunch function) {
        Intent intent = getIntentFromIconModel(function);
        intent.setAction(Constants.ACTION_SCANNER);
        intent.putExtra("fromApp", PACKAGENAME);
        intent.putExtra("miref", MIREF);
        // The module index is the id's last character read as a number: id "13" gives 3 and "10"
        // gives 0. A non-digit last character throws NumberFormatException, which reaches
        // getIntentByMethodName wrapped in InvocationTargetException and leaves the intent null.
        int underSorceId = Integer.parseInt(function.getId().substring(function.getId().length() - 1,
                function.getId().length()));
        intent.putExtra("extra_intent_module_index", underSorceId);
        return intent;
    }

    private static Intent getCalculatorIntent(FunctionLaunch function) {
        Intent intent = getIntentFromIconModel(function);
        intent.putExtra("miref", MIREF);
        return intent;
    }

    private static Intent getScitentificCalculatorIntent(FunctionLaunch function) {
        // Built on getCalculatorIntent, so it carries the same component and miref extra plus the
        // scientific flag.
        Intent intent = getCalculatorIntent(function);
        intent.putExtra("extra_is_scientific", true);
        return intent;
    }

    private static Intent getSoundRecorderIntent(FunctionLaunch function) {
        Intent intent = getIntentFromIconModel(function);
        intent.putExtra("miref", MIREF);
        return intent;
    }

    private static Intent getUriIntentOne(FunctionLaunch function) {
        Intent intent = null;
        try {
            // Flag 1 is Intent.URI_INTENT_SCHEME, so the URI is read in the "intent:" form;
            // getUriIntentZero passes 0 and reads a plain URI with an optional #Intent fragment. A
            // malformed URI is logged and null is returned.
            intent = Intent.parseUri(function.getUri(), 1);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        } catch (URISyntaxException e) {
            PALog.e(TAG, "URISyntaxException:", e);
        }
        return intent;
    }

    private static Intent getUriIntentZero(FunctionLaunch function) {
        Intent intent = null;
        try {
            intent = Intent.parseUri(function.getUri(), 0);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        } catch (URISyntaxException e) {
            PALog.e(TAG, "URISyntaxException:", e);
        }
        return intent;
    }

    private static Intent getWXVideoIntent(FunctionLaunch function) {
        Intent intent = getIntentFromIconModel(function);
        return intent;
    }

    private static Intent getIntentAlipayScan(FunctionLaunch function) {
        Intent intent = getIntentFromIconModel(function);
        // The same explicit component as the other icon-model builders, with the function's URI
        // attached as data.
        intent.setData(Uri.parse(function.getUri()));
        return intent;
    }

    private static Intent getIntentByMethodName(String methodName, FunctionLaunch function) {
        Intent intent = null;
        if (TextUtils.isEmpty(methodName)) {
            return null;
        }
        try {
            // getDeclaredMethod finds this class's private builders, and because the caller is
            // this same class, invoke needs no setAccessible. The first argument to invoke is
            // ignored for a static method. Any failure in lookup or inside the builder is logged
            // and yields null.
            Method method = QuickStartUtil.class.getDeclaredMethod(methodName,
                    new Class[]{FunctionLaunch.class});
            intent = (Intent) method.invoke(QuickStartUtil.class, function);
        } catch (Exception e) {
            PALog.e(TAG, "Exception:", e);
        }
        return intent;
    }

    private static Intent getIntentPhoneCheck(FunctionLaunch function) {
        Intent intent = new Intent();
        String packageName = function.getPackageName();
        String className = function.getClassName();
        intent.setComponent(new ComponentName(packageName, className));
        // Unlike getIntentFromIconModel, no task flags are added here.
        intent.putExtra(FIELD_EXTRA_AUTO_OPTIMIZE, true);
        return intent;
    }

    private static Intent getIntentCallCab(FunctionLaunch function) {
        // Both cab builders send the same action with a map whose only key, "fromlat", is empty;
        // only card_key differs. The package is left unset, so startAppByFunction fills in the
        // function's package.
        Intent intent = new Intent("com.mi.android.globalpersonalassistant.CAB");
        HashMap<String, String> sourceBundles = new HashMap<>();
        sourceBundles.put("fromlat", "");
        intent.putExtra("intent_uber_key", sourceBundles);
        intent.putExtra("card_key", "key_ola_trip");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        return intent;
    }
    //Yandex
    private static Intent getIntentYandexCab(FunctionLaunch function) {
        Intent intent = new Intent("com.mi.android.globalpersonalassistant.CAB");
        HashMap<String, String> sourceBundles = new HashMap<>();
        sourceBundles.put("fromlat", "");
        intent.putExtra("intent_uber_key", sourceBundles);
        intent.putExtra("card_key", "key_yandex_taxi");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        return intent;
    }
    //商店
    private static Intent getAppsIntent(FunctionLaunch function) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // A fixed URI independent of the function's fields; with no package set,
        // startAppByFunction narrows it to the function's package.
        intent.setData(Uri.parse("mimarket://home?ref=minusshortcut"));
        return intent;
    }

}

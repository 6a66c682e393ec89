/*
 * Helps a history card list recently used quick apps and open them through the hybrid runtime
 * package. getHistories pages through that package's history content provider with a start and
 * size query, drops the app-center entry and rewrites each launch URI through parseLaunchUri.
 * fillHistories then shapes the list into exactly five card slots. The start methods build VIEW
 * intents, either from a launch URI or from a package name put into a URI template with URL_PARAM
 * appended, and pass them to Util.startActivityNewTask, logging failures instead of throwing.
 * isSupportHistory gates the feature on the runtime's version code.
 */
package com.miui.home.launcher.assistant.util;

import android.content.ContentProviderClient;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import com.miui.home.launcher.assistant.config.PALog;
import com.miui.home.launcher.assistant.module.QuickAppHistoryBean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class QuickAppUtil {
    /**
     * String.format fills this with start first and size second.
     */
    public static final String QUERY_HISTORY = "?start=%1$d&size=%2$d";
    public static final String BASE_URI = "content://com.miui.hybrid.appPackage/";
    public static final String PATH_HISTORY = "history/query";
    public static final int MAX_DISPLAY_COUNT = 5;
    public static final int MAX_HISTORIES_COUNT = 6;
    private static final String BASE_HAP_URI = "https://hybrid.vendor.example/app/%s?";
    private static final String CENTER_HAP_URI = "https://hybrid.vendor.example/app/%s/Index?";
    private static final String URL_PARAM = "__DSP__=true&__SRC__=%7B%22packageName%22%3A%22com.miui.personalassistant%22%2C%22extra%22%3A%7B%22scene%22%3A%22history%22%7D%7D";
    public static final String URI_HISTORY_BASE = BASE_URI + PATH_HISTORY;
    public static final String URI_GET_HISTORY = URI_HISTORY_BASE + QUERY_HISTORY;
    public static final String QUICK_APP_PACKAGE_NAME = "com.miui.hybrid";
    public static final int MIN_VERSION_CODE_1 = 10400201;
    public static final int MIN_VERSION_CODE_2 = 10500001;
    private static final String PACKAGE_HAP_CENTER = "com.miui.quickappCenter";
    public static final String PREF_HISTORY_CARD_SHOW_SEND = "history_card_show_send";
    private static final String ACTION_HISTORY_CARD_SHOW = "com.miui.hybrid.action.HISTORY_CARD_SHOW";
    public static final String COLUMN_APP_NAME = "appName";
    public static final String COLUMN_PKG_NAME = "appPackageName";
    public static final String COLUMN_ICON_URI = "iconUri";
    public static final String COLUMN_ICON = "icon";
    public static final String COLUMN_LAUNCH_URI = "launchUri";
    private static final String TAG = "QuickAppUtil";
    private static final String HYBRID_URI_PARAMS_DSP = "__DSP__";
    private static final String HYBRID_URI_PARAMS_SRC = "__SRC__";

    private QuickAppUtil() {
    }

    public static List<QuickAppHistoryBean> getHistories(Context context, int start, int size) {
        PALog.i(TAG, "getHistories start " + start + " size " + size);
        // A size of zero or less returns null without touching the provider, and so does a null
        // context.
        if (size > 0) {
            if (context == null) {
                return null;
            }
            ContentProviderClient cpc = null;
            Cursor cursor = null;
            try {
                // Example: start 0 and size 6 query URI_HISTORY_BASE followed by
                // "?start=0&size=6".
                Uri uri = Uri.parse(String.format(URI_GET_HISTORY, Integer.valueOf(start), Integer.valueOf(size)));
                // When no provider matches the URI, acquireUnstableContentProviderClient returns
                // null, the query call below then throws, and the catch turns that into a null
                // result.
                cpc = context.getContentResolver().acquireUnstableContentProviderClient(uri);
                cursor = cpc.query(uri, null, null, null, null);
                // A null cursor yields null, unlike a query that returns no rows, which yields an
                // empty list.
                if (cursor == null) {
                    if (cpc != null) {
                        cpc.release();
                    }
                    return null;
                }
                List<QuickAppHistoryBean> result = new ArrayList<>();
                while (cursor.moveToNext()) {
                    QuickAppHistoryBean bean = new QuickAppHistoryBean();
                    String pkgName = cursor.getString(cursor.getColumnIndex(COLUMN_PKG_NAME));
                    // The quick app center itself is not shown as a history entry.
                    if (!PACKAGE_HAP_CENTER.equals(pkgName)) {
                        String appName = cursor.getString(cursor.getColumnIndex(COLUMN_APP_NAME));
                        String iconUri = cursor.getString(cursor.getColumnIndex(COLUMN_ICON_URI));
                        bean.setAppPackageName(pkgName);
                        bean.setAppName(appName);
                        bean.setIconUri(iconUri);
                        // The launch URI column is optional: when the provider leaves it out,
                        // getColumnIndex gives -1 and the bean gets no launch URI. A URI that
                        // parseLaunchUri cannot rewrite is stored as null.
                        int index = cursor.getColumnIndex(COLUMN_LAUNCH_URI);
                        if (index != -1) {
                            bean.setLaunchUri(parseLaunchUri(cursor.getString(index)));
                        }
                        result.add(bean);
                    }
                }
                PALog.i(TAG, "getHistories size = " + result.size());
                // The cursor and the client are released on every exit path: here after success,
                // in the Exception branch before it returns null, and in the Throwable branch
                // before it rethrows.
                if (cursor != null) {
                    cursor.close();
                }
                if (cpc != null) {
                    cpc.release();
                }
                return result;
            } catch (Exception e) {
                PALog.e(TAG, "getHistories " + e.toString(), e);
                if (cursor != null) {
                    cursor.close();
                }
                if (cpc != null) {
                    cpc.release();
                }
                return null;
            } catch (Throwable th) {
                if (cursor != null) {
                    cursor.close();
                }
                if (cpc != null) {
                    cpc.release();
                }
                throw th;
            }
        }
        return null;
    }

    public static void sendCardShowBroadcast(Context context) {
        Intent intent = new Intent(ACTION_HISTORY_CARD_SHOW);
        // Setting the package limits delivery of the broadcast to the hybrid runtime package.
        intent.setPackage("com.miui.hybrid");
        context.sendBroadcast(intent);
        PALog.d(TAG, "sendCardShowBroadcast");
    }

    public static void startQuickAppCenter(Context context) {
        if (context == null) {
            return;
        }
        try {
            // The center opens through CENTER_HAP_URI with PACKAGE_HAP_CENTER put in place of %s
            // and URL_PARAM appended.
            Util.startActivityNewTask(context, getQuickAppIntent(jointQuickAppUri(CENTER_HAP_URI, PACKAGE_HAP_CENTER, URL_PARAM)));
        } catch (Exception e) {
            PALog.e(TAG, "startQuickAppCenter ", e);
        }
    }

    public static void startQuickAppByPkgName(Context context, String packageName) {
        // A null context or an empty package name does nothing and logs nothing.
        if (context == null || TextUtils.isEmpty(packageName)) {
            return;
        }
        PALog.i(TAG, "startQuickAppByPkgName " + packageName);
        try {
            Util.startActivityNewTask(context, getQuickAppIntent(jointQuickAppUri(BASE_HAP_URI, packageName, URL_PARAM)));
        } catch (Exception e) {
            PALog.e(TAG, "startQuickAppByPkgName ", e);
        }
    }

    public static void startQuickAppByUri(Context context, String launchUri) {
        if (context == null || TextUtils.isEmpty(launchUri)) {
            return;
        }
        PALog.i(TAG, "startQuickAppByUri");
        try {
            // Unlike the other start methods, this one uses the given URI as it is, without adding
            // URL_PARAM.
            Util.startActivityNewTask(context, getQuickAppIntent(launchUri));
        } catch (Exception e) {
            PALog.e(TAG, "startQuickAppByPkgName ", e);
        }
    }

    private static Intent getQuickAppIntent(String uri) {
        // A generic VIEW intent in the DEFAULT category, so whichever activity handles the URI is
        // started.
        Intent intent = new Intent("android.intent.action.VIEW");
        intent.setData(Uri.parse(uri));
        intent.addCategory("android.intent.category.DEFAULT");
        return intent;
    }

    public static String jointQuickAppUri(String format, String pkgName, String param) {
        // param is appended with no separator, so the template has to end in "?" itself. Both
        // templates here do: "%s?" with pkgName "p" becomes "p?" followed by param.
        return String.format(format, pkgName) + param;
    }

    // Keeps at most four entries, appends the "more" button and pads with nulls to five slots.
    public static List<QuickAppHistoryBean> fillHistories(List<QuickAppHistoryBean> rawData) {
        if (rawData == null) {
            return null;
        }
        PALog.d(TAG, "updateQuickAppData rawData size = " + rawData.size());
        List<QuickAppHistoryBean> dataWithMore = new ArrayList<>();
        // Example: five raw entries keep the first four, add the more button and need no padding.
        // One raw entry gives that entry, the more button and three nulls. An empty list gives the
        // more button followed by four nulls.
        int showSize = Math.min(rawData.size(), 4);
        for (int i = 0; i < showSize; i++) {
            dataWithMore.add(rawData.get(i));
        }
        QuickAppHistoryBean bean = new QuickAppHistoryBean();
        bean.setMoreBtn(true);
        dataWithMore.add(bean);
        // Padding starts at the current size, so it adds nothing when four raw entries were
        // copied.
        for (int i2 = dataWithMore.size(); i2 < 5; i2++) {
            dataWithMore.add(null);
        }
        PALog.d(TAG, "updateQuickAppData dataWithPadding size = " + dataWithMore.size());
        return dataWithMore;
    }

    // Rewrites the __SRC__ parameter so the launch is attributed to this app.
    private static String parseLaunchUri(String launchUri) {
        String str = null;
        try {
            // A null or empty launchUri skips this block with str still null, so the method
            // returns null.
            if (!TextUtils.isEmpty(launchUri)) {
                Uri sourceUri = Uri.parse(launchUri);
                String sourceJson = sourceUri.getQueryParameter(HYBRID_URI_PARAMS_SRC);
                // Without a __SRC__ parameter the URI is returned unchanged, and no __DSP__ flag
                // is added.
                if (sourceJson == null) {
                    return launchUri;
                }
                JSONObject jsonObject = new JSONObject(sourceJson);
                // Only packageName is overwritten and the other JSON fields are kept. A value that
                // is not a JSON object throws, and the catch returns null.
                jsonObject.put("packageName", "com.miui.personalassistant");
                sourceJson = jsonObject.toString();
                // The regex replaces each "__SRC__=" run up to the next "&" with the re-encoded
                // JSON, so the other parameters keep their place.
                launchUri = launchUri.replaceAll("(__SRC__=[^&]*)", Uri.encode(HYBRID_URI_PARAMS_SRC) + "=" + Uri.encode(sourceJson));
                str = launchUri + "&__DSP__=true";
            }
            return str;
        } catch (Exception e) {
            PALog.e(TAG, "parseLaunchUri", e);
            return null;
        }
    }

    public static boolean isSupportHistory(Context context) {
        // History is supported from version code 10400201, the value of MIN_VERSION_CODE_1,
        // upward; for example 10400200 returns false.
        return Util.getAppVersionCode(context, QUICK_APP_PACKAGE_NAME) >= 10400201;
    }
}

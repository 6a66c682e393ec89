/*
 * Keeps the list of shortcut entries shown on a launch card as a JSON array string in
 * AssistantContentStorage, through one shared instance. A read chooses a storage key from the Ola
 * check, then decrypts the stored row or builds and stores default content when the row is empty.
 * The string then passes through filterOrAddWithRegion, which parses it into FunctionLaunch
 * objects and runs four handlers in a fixed order. The handlers remove or insert the taxi, pay,
 * app store and cab entries by region and cached flags; the pass then caps the list at eight and
 * writes it back when anything changed. Removed entries leave their index in Cache so a later
 * insertion can restore the same slot. State kept between reads decides whether the pay icons are
 * rebuilt or left where they are.
 */
package com.miui.home.launcher.assistant.module.carditem;

import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;

import com.mi.android.globalpersonalassistant.model.FunctionLaunch;
import com.mi.android.globalpersonalassistant.util.ImageUtil;
import com.mi.android.globalpersonalassistant.util.ShortCutsHelper;
import com.miui.home.launcher.assistant.apprecommend.utils.RecommendUtils;
import com.miui.home.launcher.assistant.config.PALog;
import com.miui.home.launcher.assistant.interfaces.BaseItem;
import com.miui.home.launcher.assistant.module.FunctionLaunchConfig;
import com.miui.home.launcher.assistant.provider.AssistantContentStorage;
import com.mi.android.globalpersonalassistant.util.Cache;
import com.miui.home.launcher.assistant.util.CryptUtil;
import com.miui.home.launcher.assistant.util.Util;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Items of the function launch card.
 */
public class FunctionLaunchItem implements BaseItem {
    /**
     * Storage keys: the *_USER pair holds the card's list and the *_SOURCE pair is read only by
     * createData; the CONTENT_ variants are chosen when Util.isNeedShowOlaInFunctionCard() is
     * true.
     */
    private final String FUNCTION_USER = "function.user";
    private final String FUNCTION_SOURCE = "function.source";

    private final String CONTENT_FUNCTION_USER = "content.function.user";
    private final String CONTEN_FUNCTION_SOURCE = "content.function.source";
    /**
     * Fixed row id passed with every saveDB insert.
     */
    private final String DB_UNIQUEID = "0";


    public static final String TAG = "FunctionLaunchItem";

    public static final String PREFERENCE_KEY = "launchactivity_key";

    /**
     * Built-in entry inserted by handleYTaxi; its name field is what the contains checks and name
     * matches look for.
     */
    private static final String YANDEX_TAXI = "{\"name\":\"yandex_taxi_name\",\"drawableId\":486670521," +
            "\"uri\":\"\",\"parentName\":\"yandex_taxi_parent\",\"packageName\":\"com.mi.android.globalpersonalassistant\"," +
            "\"className\":\"com.mi.android.globalpersonalassistant.ui.card.YandexCabActivity\",\"actionName\":\"com.mi.android.globalpersonalassistant.YANDEXCAB\"," +
            "\"id\":\"150\",\"drawableName\":\"icon_yandex_taxi\",\"isXspace\":\"false\"}";

    /**
     * App store entries added by handleGetApps; drawableId is 0 here and is resolved from
     * drawableName at insertion.
     */
    private static final String GET_APPS_CONTENT = "{\"name\": \"get_apps_name\",\"drawableId\": 0," +
            "\"uri\": \"\",\"parentName\": \"get_apps_parent_title\",\"packageName\": \"com.xiaomi.mipicks\"," +
            "\"id\": \"170\",\"drawableName\": \"icon_get_apps\",\"isXspace\": \"false\"}";

    private static final String GET_APPS_SEARCH_CONTENT = "{\"name\": \"get_apps_search\",\"drawableId\": 0," +
            "\"uri\": \"\",\"parentName\": \"get_apps_parent_title\",\"packageName\": \"com.xiaomi.mipicks\"," +
            "\"className\":\"com.xiaomi.market.ui.SearchActivityPhone\"," +
            "\"id\": \"171\",\"drawableName\": \"icon_get_apps\",\"isXspace\": \"false\"}";

    /**
     * Pay entries inserted by addMiPayIcon; handleMiPayIcons finds them again by their name
     * fields.
     */
    private static final String MI_PAY_BALANCE = "{\"name\": \"pay_check_balance\",\"uri\": " +
            "\"mimarket://launchordetail?id=com.mipay.wallet.in&uri=inmipay%3a%2f%2finwalletapp%3fid%3dmipay.bankList%26miref%3dms\"," +
            "\"parentName\": \"mi_pay\",\"packageName\": \"com.mipay.wallet.in\"," +
            "\"className\": \"\",\"actionName\": \"\",\"id\": \"161\",\"drawableName\": \"ic_mipay_check_balance\"}";

    private static final String MI_PAY_SEND = "{\"name\": \"pay_send_money\",\"uri\": " +
            "\"mimarket://launchordetail?id=com.mipay.wallet.in&uri=inmipay%3a%2f%2finwalletapp%3fid%3dmipay.transfer%26miref%3dms\"," +
            "\"parentName\": \"mi_pay\",\"packageName\": \"com.mipay.wallet.in\"," +
            "\"className\": \"\",\"actionName\": \"\",\"id\": \"160\",\"drawableName\": \"ic_mipay_send_money\"}";

    /**
     * Used when Cache has no value: send is on and balance is off. A position of -1 makes
     * addMiPayIcon insert nothing, so balance stays hidden until a non-negative position is
     * cached.
     */
    private static final String MI_PAY_BALANCE_ADDED_DEFAULT = "false";
    private static final String MI_PAY_SEND_ADDED_DEFAULT = "true";
    private static final int MI_PAY_BALANCE_ICON_DEFAULT_POS = -1;
    private static final int MI_PAY_SEND_ICON_DEFAULT_POS = 4;

    private Context mContext;
    /**
     * State kept between calls. mPrevPackage is the key used by the last getDataFromDb, and
     * mDBChanged says whether that key differed from the one before. mWasIndiaRegionPrev records
     * whether the last pay pass took the India branch; handleMiPayIcons reads these to choose
     * between keeping and rebuilding the pay icons.
     */
    private boolean mWasIndiaRegionPrev = false;
    private String mPrevPackage = null;
    private boolean mDBChanged = false;

    /**
     * Keeps the application context, so the long-lived singleton holds no shorter-lived context.
     */
    private FunctionLaunchItem(Context context) {
        mContext = context.getApplicationContext();
    }


    private static volatile FunctionLaunchItem sInstance;

    /**
     * Double-checked locking on the volatile field; the context is used only on the first call and
     * ignored afterwards.
     */
    public static FunctionLaunchItem getInstance(Context context) {
        if (sInstance == null) {
            synchronized (FunctionLaunchItem.class) {
                if (sInstance == null) {
                    sInstance = new FunctionLaunchItem(context);
                }
            }
        }
        return sInstance;
    }

    /**
     * Ignores both arguments; returns null when nothing could be read or created, because
     * parseJson returns null for empty input.
     */
    @Override
    public ArrayList<FunctionLaunch> queryItem(String packageName, int cardId) {
        String dbData = getDataFromDb();
        return parseJson(dbData);
    }


    /**
     * Returns null only for empty input. The catch sits outside the loop, so on a malformed
     * element the entries parsed before it are kept and the rest dropped, giving a partial list
     * rather than an error.
     */
    private ArrayList<FunctionLaunch> parseJson(String str) {
        if (TextUtils.isEmpty(str)) {
            return null;
        }
        ArrayList<FunctionLaunch> arrayList = new ArrayList<FunctionLaunch>();
        try {
            JSONArray jsonArray = new JSONArray(str);
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject itemObject = jsonArray.getJSONObject(i);
                arrayList.add(FunctionLaunch.createObject(mContext,itemObject));
            }
        } catch (JSONException e) {
            PALog.e(TAG, "JSONException", e);
        }
        return arrayList;
    }

    /**
     * Holds the class lock for the whole read, including any default creation and write-back, so
     * concurrent calls run one at a time. Returns null when reading fails or nothing is stored or
     * created.
     */
    public String getDataFromDb() {
        synchronized (FunctionLaunchItem.class) {
            Cursor cursor = null;
            String resultData = null;
            try {
                String usedFunctionPackage = CONTENT_FUNCTION_USER;

                if (!Util.isNeedShowOlaInFunctionCard()) {
                    usedFunctionPackage = FUNCTION_USER;
                }
                // The first call leaves mDBChanged false because there is no previous key;
                // afterwards it is true only on the call where the key switches, e.g. from
                // "function.user" to "content.function.user".
                mDBChanged = mPrevPackage == null ? false : !TextUtils.equals(mPrevPackage, usedFunctionPackage);
                mPrevPackage = usedFunctionPackage;
                cursor = AssistantContentStorage.getInstance(mContext).query(usedFunctionPackage, "");
                // An empty or missing row means first use: createData builds, stores and returns
                // default content.
                if (null == cursor || cursor.getCount() == 0) {
                    resultData = createData();
                } else if (cursor.moveToFirst()) {
                    String data = cursor.getString(cursor.getColumnIndex("data"));
                    if (!TextUtils.isEmpty(data)) {
                        // key: row timestamp followed by the last three characters of the package key
                        String endChars = usedFunctionPackage.substring(usedFunctionPackage.length() - 3);
                        // Both storage keys end in "ser", so a row with timestamp 12345 is
                        // decrypted with "12345ser"; createData uses the same rule.
                        resultData = CryptUtil.decrypt(data, String.valueOf(cursor.getLong(cursor.getColumnIndex("timestamp"))) + endChars);
                    }
                }

                // Region filtering runs on both stored and freshly created data; when it yields
                // null or empty, the unfiltered string is returned instead.
                String newData = filterOrAddWithRegion(resultData);
                if (!TextUtils.isEmpty(newData)) {
                    resultData = newData;
                }
            } catch (Exception e) {
                PALog.e(TAG, "Exception", e);
            } finally {
                if (null != cursor) {
                    cursor.close();
                }
            }
            return resultData;
        }
    }

    /**
     * handle Y.Taxi
     * @param resultData
     * @param list
     * @return has operate cardItem
     */
    private boolean handleYTaxi(String resultData, List<FunctionLaunch> list){
        // Outside Russia an existing taxi entry is removed and its index cached; in Russia it is
        // inserted when missing and its open flag (default "true") allows it.
        boolean operated = false;
        if (!Util.isRussia()) {
            // The check is on the raw string, so it sees the data as it was before earlier
            // handlers in the same pass changed the list.
            if (resultData.contains("yandex_taxi_name")) {
                //delete
                int pos = 0;
                for (FunctionLaunch hapticAttBean : list) {
                    if ("yandex_taxi_name".equals(hapticAttBean.getName())) {
                        break;
                    }

                    pos++;
                }
                // Caching the index lets the Russia branch restore the entry to the same slot:
                // removed from index 2, it is later reinserted at 2.
                list.remove(pos);
                Cache.put(mContext, "_yandex_taxi_position_key", "" + pos);
                operated = true;
            }
        } else {
            //show
            if (!resultData.contains("yandex_taxi_name") &&
                    "true".equals(Cache.getString(mContext, "_yandex_taxi_open_key", "true"))) {

                JSONObject testTaxyObjet = null;
                try {
                    testTaxyObjet = new JSONObject(YANDEX_TAXI);
                } catch (JSONException e) {
                    e.printStackTrace();
                }


                String savedYandexPos = Cache.getString(mContext, "_yandex_taxi_position_key", "3");
                // Inserts at pos when 0 <= pos <= size, otherwise appends; with the default 3 and
                // a two-entry list, the entry is appended at index 2. Integer.valueOf throws
                // NumberFormatException on a non-numeric cached value.
                int pos = Integer.valueOf(savedYandexPos);
                FunctionLaunch item_yandex =
                        ShortCutsHelper.parseFunction(testTaxyObjet);
                if (pos >= 0 && list.size() >= pos) {
                    list.add(pos, item_yandex);
                } else {
                    list.add(item_yandex);
                }
                operated = true;
            }
        }
        return operated;
    }

    /**
     * handle get apps
     * @param resultData
     * @param list
     * @return has operate cardItem
     */
    private boolean handleGetApps(String resultData, List<FunctionLaunch> list) {
        // With a valid app store, each store entry is added when missing and its open flag allows
        // it; the plain entry's flag defaults to on and the search entry's to off. Otherwise both
        // are removed and their indices cached for later reinsertion.
        boolean hasChanged = false;
        if (RecommendUtils.getInstance(mContext).isMiAppStoreValid()) {
            if (!resultData.contains("get_apps_name") &&
                    "true".equals(Cache.getString(mContext, "_get_apps_open_key", "true"))) {
                JSONObject getAppsObject = null;
                try {
                    getAppsObject = new JSONObject(GET_APPS_CONTENT);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                String appsDataPos = Cache.getString(mContext, "_get_apps_position_key_", "");
                int pos = Integer.valueOf(TextUtils.isEmpty(appsDataPos) ? "7" : appsDataPos);
                FunctionLaunch getAppsItem =
                        ShortCutsHelper.parseFunction(getAppsObject);

                getAppsItem.setDrawableId(ImageUtil.getResource(getAppsItem.getDrawableName()));

                // The default slot 7 exceeds a short list, so with five entries the item is
                // appended at index 5.
                if (pos >= 0 && list.size() >= pos) {
                    list.add(pos, getAppsItem);
                } else {
                    list.add(getAppsItem);
                }
                hasChanged = true;
            }

            // Runs after the first insertion, so the cached index applies to the list with the
            // plain entry already in place.
            if (!resultData.contains("get_apps_search") &&
                    "true".equals(Cache.getString(mContext, "_get_apps_search_open_key", "false"))) {
                JSONObject getAppsObject = null;
                try {
                    getAppsObject = new JSONObject(GET_APPS_SEARCH_CONTENT);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                String appsDataPos = Cache.getString(mContext, "_get_apps_search_position_key_", "");
                int pos = Integer.valueOf(TextUtils.isEmpty(appsDataPos) ? "7" : appsDataPos);
                FunctionLaunch getAppsItem =
                        ShortCutsHelper.parseFunction(getAppsObject);

                getAppsItem.setDrawableId(ImageUtil.getResource(getAppsItem.getDrawableName()));

                if (pos >= 0 && list.size() >= pos) {
                    list.add(pos, getAppsItem);
                } else {
                    list.add(getAppsItem);
                }
                hasChanged = true;
            }
            return hasChanged;
        } else {
            if (resultData.contains("get_apps_name")) {
                //delete
                int pos = 0;
                for (FunctionLaunch hapticAttBean : list) {
                    if ("get_apps_name".equals(hapticAttBean.getName())) {
                        break;
                    }

                    pos++;
                }
                list.remove(pos);
                Cache.put(mContext, "_get_apps_position_key_", "" + pos);
                hasChanged = true;
            }

            if (resultData.contains("get_apps_search")) {
                //delete
                int pos = 0;
                for (FunctionLaunch hapticAttBean : list) {
                    if ("get_apps_search".equals(hapticAttBean.getName())) {
                        break;
                    }

                    pos++;
                }
                list.remove(pos);
                Cache.put(mContext, "_get_apps_search_position_key_", "" + pos);
                hasChanged = true;
            }
        }
        return hasChanged;
    }

    /**
     * handle ola
     * @param resultData
     * @param list
     * @return has operate cardItem
     */
    private boolean handleOla(String resultData, List<FunctionLaunch> list) {
        // Removes the entry whose name equals "call_a_cab_parent". The index is checked first, so
        // a match that exists only in the raw string leaves the list untouched.
        boolean operated = false;
        if (resultData.contains("call_a_cab_parent")) {
            //delete
            int pos = 0;
            for (FunctionLaunch hapticAttBean : list) {
                if ("call_a_cab_parent".equals(hapticAttBean.getName())) {
                    break;
                }

                pos++;
            }
            if (pos < list.size()) {
                list.remove(pos);
                operated = true;
            }
        }
        return operated;
    }

    /**
     * String pass used by getDataFromDb: parse, run the four handlers on one list, cap at eight,
     * and save when a handler or the cap changed something.
     */
    public String filterOrAddWithRegion(String resultData) {
        if (TextUtils.isEmpty(resultData)) {
            return null;
        }

        List<FunctionLaunch> list = parseJson(resultData);
        if (null == list) {
            return null;
        }
        boolean isOperated = false;

        // The handler call sits left of ||, so each handler always runs; with isOperated first,
        // later handlers would be skipped once an earlier one reported a change.
        isOperated = handleYTaxi(resultData, list) || isOperated;
        //mi pay cardItem
        isOperated = handleMiPayIcons(resultData, list) || isOperated;

        //handle get apps
        isOperated = handleGetApps(resultData, list) || isOperated;

        //handle ola
        isOperated = handleOla(resultData, list) || isOperated;

        // Example: ten entries become the first eight, and the shortened list is saved even if no
        // handler acted.
        if (list.size() > 8) {
            int count = 8;
            list = list.subList(0, count);
            isOperated = true;
        }
        // ArrayList.toString gives "[a, b]", so the result parses back as a JSON array only if
        // each FunctionLaunch.toString yields a JSON object.
        String result = list.toString();
        if (isOperated) {
            saveDB(result);
        }
        return result;
    }

    /**
     * Same pass for an already parsed list, which is changed in place; the string used by the
     * contains checks is taken before any handler runs.
     */
    public ArrayList<FunctionLaunch> filterOrAddWithRegion(ArrayList<FunctionLaunch> resultDataObject) {
        if (null == resultDataObject) {
            return null;
        }

        String resultData = resultDataObject.toString();
        boolean isOperated = false;
        isOperated = handleYTaxi(resultData, resultDataObject) || isOperated;

        //mi pay cardItem
        isOperated = handleMiPayIcons(resultData, resultDataObject) || isOperated;

        //handle get apps
        isOperated = handleGetApps(resultData, resultDataObject) || isOperated;

        //handle ola
        isOperated = handleOla(resultData, resultDataObject) || isOperated;

        if (resultDataObject.size() > 8) {
            int count = 8;
            // subList is only a view, so it is copied into a new ArrayList to return an
            // independent list of eight.
            resultDataObject = new ArrayList<>(resultDataObject.subList(0, count));
            isOperated = true;
        }

        String result = resultDataObject.toString();
        if (isOperated) {
            saveDB(result);
        }
        return resultDataObject;
    }

    /**
     * Scans once for the two pay entries, stopping when both are found, then keeps, rebuilds or
     * removes them.
     */
    private boolean handleMiPayIcons(String resultData, List<FunctionLaunch> list) {
        if (TextUtils.isEmpty(resultData) || list == null) {
            return false;
        }
        boolean isOperated = false;
        boolean hasBalance = false, hasSend = false;
        int payBalancePosition = -1, paySendPosition = -1;
        int pos = 0;
        for (FunctionLaunch hapticAttBean : list) {
            if ("pay_send_money".equals(hapticAttBean.getName())) {
                hasSend = true;
                paySendPosition = pos;
            } else if ("pay_check_balance".equals(hapticAttBean.getName())) {
                hasBalance = true;
                payBalancePosition = pos;
            }
            // The break comes before pos++, but each index was stored when its entry was seen, so
            // both positions stay correct.
            if (hasBalance && hasSend) {
                break;
            }
            pos++;
        }

        if (Util.isIndia() && RecommendUtils.getInstance(mContext).isMiAppStoreValid()) {
            // Same key as the previous read and already in the India branch: existing icons stay
            // where they are and their indices are cached, and send is added only when missing and
            // enabled.
            if (!mDBChanged && mWasIndiaRegionPrev) {
                if (hasSend) {
                    Cache.put(mContext, "_mi_pay_send_position_key", "" + paySendPosition);
                } else {
                    String send = Cache.getString(mContext, "_mi_pay_send_key", MI_PAY_SEND_ADDED_DEFAULT);
                    if ("true".equals(send)) {
                        isOperated = addMiPayIcon(list, MI_PAY_SEND, MI_PAY_SEND_ICON_DEFAULT_POS) || isOperated;
                    }
                }
                if (hasBalance) {
                    Cache.put(mContext, "_mi_pay_balance_position_key", "" + payBalancePosition);
                }
            } else {
                // Taken on the first pass after the instance is created (the flag starts false),
                // after entering the region, or after a key switch: both icons are removed and
                // re-added from cached flags and positions.
                isOperated = updateMiPayIcons(list, hasSend, paySendPosition, hasBalance, payBalancePosition) || isOperated;
            }
            mWasIndiaRegionPrev = true;
        } else {
            mWasIndiaRegionPrev = false;
            // Outside India or without a valid store, both icons are removed without caching their
            // indices, so a later rebuild uses the positions cached earlier.
            isOperated = removeMiPayIcons(list, hasSend, paySendPosition, hasBalance, payBalancePosition) || isOperated;
        }

        return isOperated;
    }

    private boolean updateMiPayIcons(List<FunctionLaunch> list, boolean hasSend, int paySendPosition, boolean hasBalance, int payBalancePosition) {
        boolean isOperated;
        // The result is the removal result only when neither flag is "true"; otherwise it is the
        // result of the add step.
        String send = Cache.getString(mContext, "_mi_pay_send_key", MI_PAY_SEND_ADDED_DEFAULT);
        String balance = Cache.getString(mContext, "_mi_pay_balance_key", MI_PAY_BALANCE_ADDED_DEFAULT);
        isOperated = removeMiPayIcons(list, hasSend, paySendPosition, hasBalance, payBalancePosition);
        if ("true".equals(send) && "true".equals(balance)) {
            // The defaults "4" and "-1" equal MI_PAY_SEND_ICON_DEFAULT_POS and
            // MI_PAY_BALANCE_ICON_DEFAULT_POS.
            int sendIconPos = getCachedPos("_mi_pay_send_position_key", "4");
            int balanceIconPos = getCachedPos("_mi_pay_balance_position_key", "-1");
            isOperated = priorityAddMiPayIcons(list, sendIconPos, balanceIconPos);
        } else if ("true".equals(send)) {
            isOperated = addMiPayIcon(list, MI_PAY_SEND, getCachedPos("_mi_pay_send_position_key", "4"));
        } else if ("true".equals(balance)) {
            isOperated = addMiPayIcon(list, MI_PAY_BALANCE, getCachedPos("_mi_pay_balance_position_key", "-1"));
        }
        return isOperated;
    }

    /**
     * Returns false only when neither icon is present. The indices come from the scan in
     * handleMiPayIcons, so the list must not change between that scan and this call.
     */
    private boolean removeMiPayIcons(List<FunctionLaunch> list, boolean hasSend, int paySendPosition, boolean hasBalance, int payBalancePosition) {
        if (hasSend && hasBalance) {
            priorityRemoveMiPayIcons(list, paySendPosition, payBalancePosition);
        } else if (hasSend) {
            list.remove(paySendPosition);
        } else if (hasBalance) {
            list.remove(payBalancePosition);
        } else {
            return false;
        }
        return true;
    }

    private void priorityRemoveMiPayIcons(List<FunctionLaunch> list, int paySendPosition, int payBalancePosition) {
        // Removing the higher index first keeps the lower one valid: with send at 4 and balance at
        // 1, it removes 4 then 1. The other order would shift send to 3, and remove(4) would take
        // the wrong entry.
        if (paySendPosition > payBalancePosition) {
            list.remove(paySendPosition);
            list.remove(payBalancePosition);
        } else {
            list.remove(payBalancePosition);
            list.remove(paySendPosition);
        }
    }

    private boolean priorityAddMiPayIcons(List<FunctionLaunch> list, int sendIconPos, int balanceIconPos) {
        // both icons are always added, the one with the lower position first
        if (sendIconPos > balanceIconPos) {
            return addMiPayIcon(list, MI_PAY_BALANCE, balanceIconPos) |
                    addMiPayIcon(list, MI_PAY_SEND, sendIconPos);
        } else {
            return addMiPayIcon(list, MI_PAY_SEND, sendIconPos) |
                    addMiPayIcon(list, MI_PAY_BALANCE, balanceIconPos);
        }
    }

    /**
     * Throws NumberFormatException when the cached value is not an integer.
     */
    private int getCachedPos(String key, String defValue) {
        return Integer.parseInt(Cache.getString(mContext, key, defValue));
    }

    /**
     * Returns false and inserts nothing for a negative position. Otherwise it inserts at the
     * position, or appends when the position exceeds the size, and returns true; the caller's cap
     * to eight trims any overflow.
     */
    private boolean addMiPayIcon(List<FunctionLaunch> list, String content, int defaultPosition) {
        JSONObject mipayContentObject = null;
        try {
            mipayContentObject = new JSONObject(content);
        } catch (JSONException e) {
            e.printStackTrace();
            PALog.e(TAG, "mi pay parsing error", e);
        }
        if (defaultPosition < 0) {
            return false;
        }
        FunctionLaunch pay_send =
                ShortCutsHelper.parseFunction(mipayContentObject);
        if (defaultPosition >= 0 && list.size() >= defaultPosition) {
            list.add(defaultPosition, pay_send);
        } else {
            list.add(pay_send);
        }

        //some time list.size > 8, like 9, 10,
        if (list.size() >= 8) {
            list.subList(0, 8);
        }
        return true;
    }

    /**
     * Builds first content for an empty user key. It reads the matching source row, decrypts it
     * with the same key rule as getDataFromDb into uniqueId, and passes that to
     * FunctionLaunchConfig.createInitData. A missing source row or a caught failure leaves
     * uniqueId null.
     */
    private  String createData() {
        Cursor cursor = null;
        String uniqueId = null;
        boolean finished = false;
        try {
            String usedFunctionPackage = FUNCTION_USER;
            String usedcontentSource = FUNCTION_SOURCE;

            if (Util.isNeedShowOlaInFunctionCard()) {
                usedFunctionPackage = CONTENT_FUNCTION_USER;
                usedcontentSource = CONTEN_FUNCTION_SOURCE;
            }
            cursor = AssistantContentStorage.getInstance(mContext).query(usedcontentSource, "");
            if (null != cursor && cursor.getCount() != 0) {
                if (cursor.moveToFirst()) {
                    String data = cursor.getString(cursor.getColumnIndex("data"));
                    if (!TextUtils.isEmpty(data)) {
                        String endChars = usedFunctionPackage.substring(usedFunctionPackage.length() - 3);
                        uniqueId = CryptUtil.decrypt(data, String.valueOf(cursor.getLong(cursor.getColumnIndex("timestamp"))) + endChars);
                    }
                }
            }
            finished = true;
        } catch (Exception e) {
            PALog.e(TAG, "Exception", e);
            // finished is set on both normal exit and in the catch, so the write in finally runs
            // only for a throwable that is not an Exception.
            finished = true;
        } finally {
            if (null != cursor) {
                cursor.close();
            }
            if (!finished) {
                // still store the default data before the error propagates
                saveDB(FunctionLaunchConfig.createInitData(mContext, null).toString());
            }
        }
        // Also reached after a caught exception, so defaults are created and stored on every path
        // except an escaping non-Exception throwable.
        String initData = FunctionLaunchConfig.createInitData(mContext, uniqueId).toString();
        saveDB(initData);
        return initData;
    }


    /**
     * Null or empty data is ignored; otherwise the string is stored as given under
     * "shortcuts.user" with row id DB_UNIQUEID and the current time in milliseconds.
     */
    public void saveDB(String data) {
        if (!TextUtils.isEmpty(data)) {
            AssistantContentStorage.getInstance(mContext).insert("shortcuts.user",
                    DB_UNIQUEID, "", System.currentTimeMillis(), data);
        }
    }

}

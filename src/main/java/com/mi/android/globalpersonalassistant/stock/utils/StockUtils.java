/*
 * Keeps the user's followed stock list in two places, an encrypted row in the assistant content
 * storage and a JSON string in StockPrefs, and reconciles them in getStocks, where the database
 * copy wins when the two differ. A lazily created singleton holds a Context for the storage calls,
 * while static helpers convert between JSON arrays and StockInfo lists, maps and id strings. Other
 * helpers store recommended and default ticker ids in preferences and open a stock's detail page,
 * preferring the third-party app's deep link and falling back to an in-app web activity.
 */
package com.mi.android.globalpersonalassistant.stock.utils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.miui.home.launcher.assistant.config.PALog;
import com.mi.android.globalpersonalassistant.provider.AssistantContentStorage;
import com.mi.android.globalpersonalassistant.stock.home.HomeActivity;
import com.mi.android.globalpersonalassistant.stock.model.StockInfo;
import com.mi.android.globalpersonalassistant.util.CryptUtil;
import com.mi.android.globalpersonalassistant.util.GsonUtil;
import com.mi.android.globalpersonalassistant.util.Util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StockUtils {
    private static final String TAG = "StockUtils";
    /**
     * Deep link into the third-party app; %s takes the ticker id.
     */
    private static final String EXTRA_URL_APP =
            "webull://third/tickerdetail?tickerId=%s&source=xiaomi";
    /**
     * Web fallback; the three %s slots take the ticker id, the color scheme and the language code,
     * in that order.
     */
    private static final String EXTRA_URL_WEB = "https://m.webull.com/mi/ticker/%s?theme=2&color=%s&hl=%s";
    private static final String STOCK_RECOMMEND = "stock_recommend";
    private static final String STOCK_PREF = "stock_pref";
    public static final String EXTRA_URL_KEY = "url";
    public static final String STOCK_USER = "stock.user";
    public static final String WEBULL_PACKAGE_NAME = "org.dayup.stocks";
    private static final String STOCK_PACKAGE_NAME = "com.mi.android.globalpersonalassistant";

    public static final String KEY_JSON = "json";
    public static final String KEY_ERROR = "error";
    private static final String KEY_FOCUS_STOCK = "focus_stocks";

    /**
     * Application context when built from an Activity, so the singleton does not hold on to an
     * Activity.
     */
    private Context mContext;

    /**
     * Volatile so the double-checked locking in getInstance never hands out a partly built
     * instance.
     */
    private static volatile StockUtils mInstance;

    private StockUtils(Context context) {
        if (context instanceof Activity) {
            this.mContext = ((Activity) context).getApplication();
        } else {
            this.mContext = context;
        }
    }

    /**
     * Only the Context from the first call is kept; every later call returns the same instance and
     * ignores its argument.
     */
    public static StockUtils getInstance(Context context) {
        if (null == mInstance) {
            synchronized (StockUtils.class) {
                if (null == mInstance) {
                    mInstance = new StockUtils(context);
                }
            }
        }
        return mInstance;
    }

    /**
     * Returns the decrypted JSON of the first stored row, or null when there is no row, the data
     * column is empty, or any step throws.
     */
    public String getData() {
        Cursor cursor = null;
        String data = null;
        try {
            cursor = AssistantContentStorage.getInstance(mContext).query(STOCK_USER, "");
            if (cursor != null && cursor.getCount() != 0 && cursor.moveToFirst()) {
               String enStr = cursor.getString(cursor.getColumnIndex("data"));
               if (!TextUtils.isEmpty(enStr)) {
                   // STOCK_USER.substring(7) keeps the last three characters of "stock.user"; the
                   // decryption key is the row's timestamp written as a decimal string followed by
                   // them, so decryption depends on the timestamp stored with the row.
                   String key = STOCK_USER.substring(7);
                   key = cursor.getLong(cursor.getColumnIndex("timestamp")) + key;
                   data = CryptUtil.decrypt(enStr, key);
                   PALog.d(TAG, data);
               }
            }
        } catch (Exception e) {
            PALog.e(TAG, "Exception", e);
        } finally {
            // Closed in finally so the cursor is released even when decryption throws.
            if (cursor != null) {
                cursor.close();
            }
        }
        return data;
    }

    /**
     * The row's timestamp is the current time, which is the same timestamp column that getData
     * reads back to build its decryption key.
     */
    public void saveStockListToDb(String savedLocalCard) {
        AssistantContentStorage.getInstance(mContext).insert(STOCK_USER, "0", "", System.currentTimeMillis(),
                savedLocalCard);
    }

    /**
     * Clears both copies so getStocks cannot restore the list from the one left behind.
     */
    public void delAllStockDb() {
        StockPrefs.setString(mContext, KEY_FOCUS_STOCK, "");
        AssistantContentStorage.getInstance(mContext).delAll(STOCK_USER);
    }

    public static void startStockSettingActivity(Context context) {
        Intent intent = new Intent(context, HomeActivity.class);
        Util.startActivity(context, intent);
    }

    /* Stock data */
    public static ArrayList<StockInfo> getStocks(Context context) {
        // The database copy is read through the singleton and parsed with the database parser; the
        // preferences copy uses the plain parser.
        ArrayList<StockInfo> dbStocks = getDbStocks(StockUtils.getInstance(context).getData());
        ArrayList<StockInfo> prefsStocks = parseStocks(StockPrefs.getString(context, KEY_FOCUS_STOCK, ""));
        // && binds tighter than ||, so this takes the database list when both lists exist but
        // print differently, or when prefs has nothing; a null database list is then saved as ""
        // and null is returned.
        if (dbStocks != null && prefsStocks != null && !TextUtils.equals(dbStocks.toString(), prefsStocks.toString())
                || (prefsStocks == null)) {
            saveStocks(context, dbStocks);
            return dbStocks;
        } else if (dbStocks == null && prefsStocks != null) {
            StockDataManager.getInstance(context).updateStocksSort(prefsStocks);
            StockDataManager.getInstance(context).updateCacheFile();
        }
        // Also reached when both lists print the same, in which case nothing is written.
        return prefsStocks;
    }

    public static ArrayList<StockInfo> getDbStocks(String json){
        return parseStocks(json, true);
    }

    public static boolean saveStocks(Context context, List<StockInfo> stocks) {
        StockPrefs.setString(context, KEY_FOCUS_STOCK,getStocksJsonString(stocks));
        return true;
    }

    /**
     * Each item goes through Gson and back into a JSONObject; on a JSONException the items added
     * so far are still returned, and null or empty input gives "".
     */
    private static String getStocksJsonString(List<StockInfo> stocks) {
        if (null == stocks || 0 == stocks.size()) {
            return "";
        }
        JSONArray arr = new JSONArray();
        try {
            for (int i = 0; i < stocks.size(); i++) {
                arr.put(new JSONObject(GsonUtil.GsonString(stocks.get(i))));
            }
        } catch (JSONException e) {
            PALog.e(TAG, "getStocksJsonString()", e);
        }
        return arr.toString();
    }

    public static ArrayList<StockInfo> parseStocks(String json){
        return parseStocks(json, false);
    }

    /**
     * Returns null only for null or empty input; a malformed array yields whatever items parsed
     * before the error, possibly an empty list.
     */
    public static ArrayList<StockInfo> parseStocks(String json, boolean isDb) {
        if (null == json || TextUtils.isEmpty(json)) {
            return null;
        }
        ArrayList<StockInfo> stocks = new ArrayList<>();
        try {
            JSONArray arr = new JSONArray(json);
            for (int i = 0; i < arr.length(); i++) {
                JSONObject object = arr.getJSONObject(i);
                StockInfo stockInfo = new StockInfo();
                // Both branches read the same five fields, so isDb changes only which parser
                // method runs.
                if(!isDb){
                    stockInfo = parseStock(object.toString());
                }else {
                    stockInfo = parseDbStock(object.toString());
                }
                if(stockInfo!= null){
                    stocks.add(stockInfo);
                }else{
                    PALog.d(TAG, "parseStock() return null");
                }
            }
        } catch (JSONException e) {
            PALog.e(TAG, "parseStocks()", e);
        }
        PALog.d(TAG, "parseStocks: " + stocks.toString());
        return stocks;
    }

    /**
     * Missing keys fall back to optInt and optString defaults, 0 and "", so a non-empty string
     * still yields a StockInfo even when it lacks every field.
     */
    private static StockInfo parseStock(String json) {
        if (null == json || TextUtils.isEmpty(json)) {
            return null;
        }
        StockInfo stockInfo = new StockInfo();
        try {
            JSONObject obj = new JSONObject(json);
            stockInfo.setTickerIder(obj.optInt("tickerId"));
            stockInfo.setTickerSymbol(obj.optString("tickerSymbol"));
            stockInfo.setTickerName(obj.optString("tickerName"));
            stockInfo.setExchangeCode(obj.optString("exchangeCode"));
            stockInfo.setExchangeName(obj.optString("exchangeName"));
        } catch (JSONException e) {
            PALog.e(TAG, "parseStock()", e);
        }
        return stockInfo;
    }
    private static StockInfo parseDbStock(String json) {
        if (null == json || TextUtils.isEmpty(json)) {
            return null;
        }
        StockInfo stockInfo = new StockInfo();
        try {
            JSONObject obj = new JSONObject(json);
            stockInfo.setTickerIder(obj.optInt("tickerId"));
            stockInfo.setTickerSymbol(obj.optString("tickerSymbol"));
            stockInfo.setTickerName(obj.optString("tickerName"));
            stockInfo.setExchangeCode(obj.optString("exchangeCode"));
            stockInfo.setExchangeName(obj.optString("exchangeName"));
        } catch (JSONException e) {
            PALog.e(TAG, "parseStock()", e);
        }
        return stockInfo;
    }
    /**
     * Same conversion as getStocksJsonString: [] or null gives "", and a JSONException stops the
     * loop but keeps earlier items.
     */
    public static String getStockInfosJsonString(List<StockInfo> stocks) {
        if (null == stocks || 0 == stocks.size()) {
            return "";
        }
        JSONArray arr = new JSONArray();
        try {
            for (int i = 0; i < stocks.size(); i++) {
                StockInfo bean = stocks.get(i);
                arr.put(new JSONObject(GsonUtil.GsonString(bean)));
            }
        } catch (JSONException e) {
            PALog.e(TAG, "getStocksJsonString()", e);
        }
        return arr.toString();
    }

    /**
     * Unlike parseStocks, uses parseStockInfo, which also fills the price and change fields; a
     * parse error leaves the list holding the items read so far.
     */
    public static ArrayList<StockInfo> getStockInfos(String json) {
        if (null == json|| TextUtils.isEmpty(json)) {
            return null;
        }
        ArrayList<StockInfo> stocks = new ArrayList<>();
        JSONArray arr = null;
        try {
            arr = new JSONArray(json);
            for (int i = 0; i < arr.length(); i++) {
                JSONObject subObj = arr.getJSONObject(i);
                StockInfo stockInfo = parseStockInfo(subObj);
                stocks.add(stockInfo);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return stocks;
    }

    /**
     * Reads only the first array element; an empty array makes getJSONObject(0) throw, and a blank
     * StockInfo is returned instead.
     */
    public static StockInfo getStockInfo(String json) {
        if (null == json || TextUtils.isEmpty(json)) {
            return null;
        }
        StockInfo stockInfo = new StockInfo();
        JSONArray arr = null;
        try {
            arr = new JSONArray(json);
            stockInfo = parseStockInfo(arr.getJSONObject(0));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return stockInfo;
    }

    /**
     * Ticker ids come back as strings, for example [{"tickerId":42}] gives ["42"]; a missing id
     * becomes "0".
     */
    public static ArrayList<String> getStocksId(String json) {
        if (null == json|| TextUtils.isEmpty(json)) {
            return null;
        }
        ArrayList<String> tickerIdList = new ArrayList<>();
        JSONArray arr = null;
        try {
            arr = new JSONArray(json);
            for (int i = 0; i < arr.length(); i++) {
                JSONObject subObj = arr.getJSONObject(i);
                StockInfo stockInfo = parseStockInfo(subObj);
                tickerIdList.add(String.valueOf(stockInfo.getTickerIder()));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return tickerIdList;
    }

    /**
     * Keyed by ticker id as a string; if two entries share an id, the later one replaces the
     * earlier.
     */
    private static HashMap<String, StockInfo> parseStockInfosMap(String json) {
        if (null == json|| TextUtils.isEmpty(json)) {
            return null;
        }
        HashMap<String, StockInfo> stocks = new HashMap<>();
        JSONArray arr = null;
        try {
            arr = new JSONArray(json);
            for (int i = 0; i < arr.length(); i++) {
                JSONObject subObj = arr.getJSONObject(i);
                StockInfo stockInfo = parseStockInfo(subObj);
                stocks.put(String.valueOf(stockInfo.getTickerIder()), stockInfo);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return stocks;
    }


    /**
     * Price fields stay strings as sent; absent keys become "" and an absent tickerId becomes 0.
     */
    private static StockInfo parseStockInfo(JSONObject subObj) {
        StockInfo stockInfo = new StockInfo();
        stockInfo.setTickerIder(subObj.optInt("tickerId"));
        stockInfo.setTickerSymbol(subObj.optString("tickerSymbol"));
        stockInfo.setTickerName(subObj.optString("tickerName"));
        stockInfo.setCurrency(subObj.optString("currency"));
        stockInfo.setExchangeCode(subObj.optString("exchangeCode"));
        stockInfo.setExchangeName(subObj.optString("exchangeName"));
        stockInfo.setChange(subObj.optString("change"));
        stockInfo.setChangeRatio(subObj.optString("changeRatio"));
        stockInfo.setClose(subObj.optString("close"));
        stockInfo.setpChRatio(subObj.optString("pChRatio"));
        stockInfo.setpChange(subObj.optString("pChange"));
        stockInfo.setpPrice(subObj.optString("pPrice"));
        return stockInfo;
    }

    /**
     * Despite the name, symbols are matched against ticker-id keys. Output follows the order of
     * symbols and drops unknown ids, so ["7","3"] over a map holding 3 and 5 gives just the stock
     * for 3.
     */
    public static ArrayList<StockInfo> getSortStockInfos(ArrayList<String> symbols, String json) {
        HashMap<String, StockInfo> stockInfosMap = parseStockInfosMap(json);
        if (stockInfosMap == null) {
            return null;
        }
        ArrayList<StockInfo> result = new ArrayList<>();
        for (int i = 0; i < symbols.size(); i++) {
            String symbol = symbols.get(i);
            if (stockInfosMap.containsKey(symbol)) {
                PALog.d(TAG, "symbol:" + symbol);
                result.add(stockInfosMap.get(symbol));
            } else {
                PALog.d(TAG, "sortStockInfos() not exist symbol:" + symbol);
            }
        }
        return result;
    }

    /**
     * Stores the raw JSON unchanged; getRecommendStockIds parses it only when read.
     */
    public static void saveRecommendStockIds(Context context, String json) {
        SharedPreferences preferences = context.getSharedPreferences(STOCK_PREF, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(STOCK_RECOMMEND, json);
        editor.apply();
    }

    /**
     * Returns null when nothing is stored or Gson cannot read the value as a list of integers.
     */
    public static List<Integer> getRecommendStockIds(Context context) {
        SharedPreferences preferences = context.getSharedPreferences(STOCK_PREF, Context.MODE_PRIVATE);
        String json = preferences.getString(STOCK_RECOMMEND, null);
        if (!TextUtils.isEmpty(json)) {
            try {
                List<Integer> ids = new Gson().fromJson(json, new TypeToken<List<Integer>>() {
                }.getType());
                return ids;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * The native link is tried first; the web page opens if the app is not installed or launching
     * it throws ActivityNotFoundException. The stored color scheme goes into the web URL as its
     * plain number.
     */
    public static void startStockDetailActicvity(Context context, String tickerId, int color) {
        String colorSchema = String.valueOf(StockPrefs.getColorSchema(context));
        String stock_language = Util.getStockLanguage();
        String url = String.format(EXTRA_URL_APP, tickerId);
        String urlWeb = String.format(EXTRA_URL_WEB, tickerId, colorSchema,stock_language);
        try {
            if (!startThirdNativeActivity(context, url)) {
                startHybridActivity(context, urlWeb);
            }
        } catch (ActivityNotFoundException e) {
            PALog.w(TAG, "ActivityNotFoundException ", e);
            startHybridActivity(context, urlWeb);
        }
    }

    private static boolean startThirdNativeActivity(Context context, String url) {
        if (isPackageInstalled(context, WEBULL_PACKAGE_NAME)) {
            Uri uri = Uri.parse(url);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            // CLEAR_TASK together with NEW_TASK clears whatever task the target activity is opened
            // into before it starts.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            Util.startActivity(context, intent);
            return true;
        }
        return false;
    }

    /**
     * The action-based intent is confined to this app's own package by startStockActivity, so no
     * other app can answer it.
     */
    public static void startHybridActivity(Context context, String url) {
        Intent intent = new Intent("com.mi.android.globalpersonalassistant.stock.WEB");
        intent.putExtra(EXTRA_URL_KEY, url);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startStockActivity(context, intent);

    }

    public static void startHybridActivityWeb(Context context, String tickerId) {
        String colorSchema;
        int color = StockPrefs.getColorSchema(context);
        // Unlike startStockDetailActicvity, any stored value other than 1 is sent as "2".
        if (1 == color) {
            colorSchema = "1";
        } else {
            colorSchema = "2";
        }
        String stock_language = Util.getStockLanguage();
        String url = String.format(EXTRA_URL_WEB, tickerId, colorSchema, stock_language);
        Intent intent = new Intent("com.mi.android.globalpersonalassistant.stock.WEB");
        intent.putExtra(EXTRA_URL_KEY, url);
        // Only NEW_TASK here, so an existing task of the web activity is not cleared.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startStockActivity(context, intent);

    }

    /**
     * getPackageInfo throws NameNotFoundException for an absent package, so every failure is
     * treated as not installed.
     */
    private static boolean isPackageInstalled(Context context, String packageName){
        try{
            PackageInfo pi = context.getPackageManager().getPackageInfo(packageName, PackageManager.GET_META_DATA);
            return pi != null;
        }catch(Exception e){
            // An exception here means the package is not installed
        }
        return false;
    }

    private static void startStockActivity(Context context, Intent intent) {
        if(intent == null) {
            return;
        }
        try {
            intent.setPackage(STOCK_PACKAGE_NAME);
            Util.startActivity(context, intent);
        } catch (ActivityNotFoundException e) {
            PALog.e(TAG, "ActivityNotFoundException ", e);
        }
    }

    /**
     * Stores ids comma-separated, for example ids 101 and 202 give "101,202"; a null or empty list
     * stores "".
     */
    public static void saveStockIds(Context context, List<StockInfo> stocks) {
        if (null == stocks || 0 == stocks.size()) {
            StockPrefs.setString(context,"webull_defalut_ticker","");
            return;
        }
        StringBuffer sbTickerIds = new StringBuffer();
        for (StockInfo stockInfo : stocks) {
            sbTickerIds.append(stockInfo.getTickerIder());
            sbTickerIds.append(",");
        }
        int length = sbTickerIds.length();
        // Strips the trailing comma left by the loop; safe because the list is non-empty here, so
        // the buffer has at least one character.
        sbTickerIds.replace(length - 1, length, "");
        StockPrefs.setString(context,"webull_defalut_ticker",sbTickerIds.toString());
    }

}

/*
 * Holds the helpers behind the stock and news cards. Stored data is read from
 * AssistantContentStorage and decrypted, saved back, converted between StockInfo lists and JSON,
 * and used to fill card views. Click actions become intents for the stock app or a web page. A
 * single instance, kept through a double-checked getInstance, is needed only for the storage
 * calls; every other helper is static. The view builders pad short lists with null placeholders,
 * so the cards draw a fixed number of rows.
 */
package com.miui.home.launcher.assistant.stock.util;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;
import android.text.TextUtils;
import android.text.format.DateUtils;

import com.miui.home.launcher.assistant.config.PALog;
import com.miui.home.launcher.assistant.module.Analysis;
import com.miui.home.launcher.assistant.provider.AssistantContentStorage;
import com.miui.home.launcher.assistant.stock.module.model.StockInfo;
import com.miui.home.launcher.assistant.stock.module.model.StockNewsDoc;
import com.miui.home.launcher.assistant.stock.ui.view.NewsCardItemView;
import com.miui.home.launcher.assistant.stock.ui.view.StockCardItemView;
import com.miui.home.launcher.assistant.util.CryptUtil;
import com.miui.home.launcher.assistant.util.Device;
import com.miui.home.launcher.assistant.util.Preference;
import com.miui.home.launcher.assistant.util.Util;
import com.miui.internal.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StockUtils {
    private static final String TAG = "StockUtils";
    public static final String KEY_JSON = "json";
    public static final String KEY_ERROR = "error";
    // URL templates; ticker id, color and language are filled in with String.format
    private static final String EXTRA_URL_APP = "webull://third/tickerdetail?tickerId=%s&source=xiaomi";
    private static final String EXTRA_URL_WEB = "https://m.webull.com/mi/ticker/%s?theme=2&color=%s&hl=%s";
    public static final String EXTRA_TITLE_KEY = "title";
    public static final String EXTRA_URL_KEY = "url";
    private static final String STCOK_ACTION_MAIN = "stockassistant.action.main";
    private static final String STOCK_ACTION_ADD = "stockassistant.action.add.main";
    public static final String WEBULL_PACKAGE_NAME = "org.dayup.stocks";
    private static final String STOCK_PACKAGE_NAME = "com.mi.android.globalpersonalassistant";

    /**
     * Always the application context, set in the constructor, so the singleton never holds on to
     * the Activity or View that first called getInstance.
     */
    private Context mContext;

    /**
     * Volatile so that a thread seeing a non-null value from the unlocked check also sees the
     * fully built object.
     */
    private static volatile StockUtils mInstance;

    private StockUtils(Context context) {
        mContext = context.getApplicationContext();
    }

    /**
     * Later calls return the first instance and ignore their context argument; only the first
     * caller's application context is ever used.
     */
    public static StockUtils getInstance(Context context) {
        if (mInstance == null) {
            synchronized (StockUtils.class) {
                if (mInstance == null) {
                    mInstance = new StockUtils(context);
                }
            }
        }
        return mInstance;
    }

    public static final int COLOR_SCHEMA_GREEN_GROW = 0;
    public static final int COLOR_SCHEMA_RED_GROW = 1;
    private static final String KEY_STOCK_COLOR_SCHEMA = "stock_color_schema";

    /**
     * An explicit stored choice always wins. Without one, the default comes from the device
     * region: a device in "cn" gets COLOR_SCHEMA_RED_GROW (1), and one in "US" gets
     * COLOR_SCHEMA_GREEN_GROW (0).
     */
    public static int getColorSchema(Context context) {
        return Preference.getInt(context, KEY_STOCK_COLOR_SCHEMA,
                defaultRedColor() ? COLOR_SCHEMA_RED_GROW : COLOR_SCHEMA_GREEN_GROW);
    }

    private static boolean defaultRedColor() {
        String country = Device.getRegion();
        PALog.d(TAG, "country = " + country);
        // Case is ignored, so "tw" and "TW" both pick the red default.
        return country.equalsIgnoreCase("CN")
                || country.equalsIgnoreCase("TW")
                || country.equalsIgnoreCase("JP")
                || country.equalsIgnoreCase("KR");
    }

    public static final int TITLE_SCHEMA_TITLE = 0;
    private static final String KEY_STOCK_TITLE_SCHEMA = "stock_title_schema";

    /**
     * The only default is TITLE_SCHEMA_TITLE (0); any other value can only come from a stored
     * preference.
     */
    public static int getTitleSchema(Context context) {
        return Preference.getInt(context, KEY_STOCK_TITLE_SCHEMA, TITLE_SCHEMA_TITLE);
    }

    private static final String STOCK_USER = "stock.user";
    public static final Uri URI_STOCK_CONTENT =
            Uri.parse("content://com.miui.stock/uri_stock_path");
    public static final Uri URI_STOCK_UPDATE =
            Uri.parse("content://com.miui.stock/uri_stock_update");
    public static final Uri URI_STOCK_COLOR_SCHEMA_UPDATE =
            Uri.parse("content://com.miui.stock/uri_stock_color_schema_update");
    public static final Uri URI_STOCK_TITLE_SCHEMA_UPDATE =
            Uri.parse("content://com.miui.stock/uri_stock_title_schema_update");

    /**
     * Returns null when there is no cursor or no row. Returns the decrypted text when the first
     * row's "data" column is non-empty. An empty data field gives null, and so does any exception,
     * including one thrown while decrypting. Only the first row is read.
     */
    public String getData() {
        Cursor cursor = null;
        String value = null;
        try {
            cursor = AssistantContentStorage.getInstance(mContext)
                    .query(STOCK_USER, "");
            if (cursor == null || cursor.getCount() == 0 || !cursor.moveToFirst()) {
                return null;
            }
            int index = cursor.getColumnIndex("data");
            // An exception from a missing column, where index is -1, is caught by the handler
            // below and turns into a null result.
            String data = cursor.getString(index);
            if (!TextUtils.isEmpty(data)) {
                // decryption key is the stored timestamp followed by "user"
                String key = STOCK_USER.substring(7);
                index = cursor.getColumnIndex("timestamp");
                long timestamp = cursor.getLong(index);
                value = CryptUtil.decrypt(data, timestamp + key);
            }
            return value;
        } catch (Exception e) {
            PALog.e(TAG, "Exception", e);
            return value;
        } finally {
            // The cursor is closed on every path, including the early null return and the
            // exception path.
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * Null or empty content is skipped, so saving an empty list never replaces stored data. Each
     * save records the current time in milliseconds as the row's timestamp, and getData uses that
     * timestamp to derive its key.
     */
    public void saveStockListToDb(String content) {
        if (!TextUtils.isEmpty(content)) {
            AssistantContentStorage.getInstance(mContext).insert(STOCK_USER, "0", "",
                System.currentTimeMillis(), content);
        }
    }

    /**
     * Returns null for null or empty input, and a new list otherwise. If an element is not valid
     * JSON, the loop stops at that element. The list then keeps the stocks parsed before it, and
     * the error is only printed.
     */
    public static ArrayList<StockInfo> getStockInfos(String jsonString) {
        ArrayList<StockInfo> result = null;
        if (jsonString != null && !TextUtils.isEmpty(jsonString)) {
            result = new ArrayList<>();
            try {
                JSONArray stocksJson = new JSONArray(jsonString);
                for (int i = 0; i < stocksJson.length(); i++) {
                    StockInfo stockInfo = parseStockInfo(stocksJson.getJSONObject(i));
                    result.add(stockInfo);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    /**
     * Null or empty input gives "" rather than "[]". Each StockInfo's toString() is parsed back
     * into a JSONObject. If one fails to parse, the loop ends there, and the array keeps only the
     * earlier stocks.
     */
    public static String getStockInfosJsonString(List<StockInfo> stocks) {
        String resultString = "";
        if (stocks == null || stocks.size() == 0) {
            return resultString;
        }

        JSONArray jsonArray = new JSONArray();
        try {
            StockInfo stockInfo;
            for (int i = 0; i < stocks.size(); i++) {
                stockInfo = stocks.get(i);
                String stockInfoJsonString = stockInfo.toString();
                jsonArray.put(new JSONObject(stockInfoJsonString));
            }
        } catch (JSONException e) {
            PALog.e(TAG, "getStocksJsonString()", e);
        }
        return jsonArray.toString();
    }

    /**
     * Follows the same parsing rules as getStockInfos but keeps only ticker ids as strings. An
     * entry without "tickerId" contributes "0", because optInt falls back to 0.
     */
    public static List<String> getStocksId(String jsonString) {
        List<String> result = null;
        if (jsonString != null && !TextUtils.isEmpty(jsonString)) {
            result = new ArrayList<>();
            try {
                JSONArray stocksJson = new JSONArray(jsonString);
                for (int i = 0; i < stocksJson.length(); i++) {
                    StockInfo stockInfo = parseStockInfo(stocksJson.getJSONObject(i));
                    result.add(String.valueOf(stockInfo.getTickerIder()));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    /**
     * Every field is read with opt methods, so a missing key gives 0 or "" rather than an
     * exception; only getJSONObject in the callers can throw.
     */
    private static StockInfo parseStockInfo(JSONObject jsonObject) {
        StockInfo stockInfo = new StockInfo();
        stockInfo.setTickerIder(jsonObject.optInt("tickerId"));
        stockInfo.setTickerSymbol(jsonObject.optString("tickerSymbol"));
        stockInfo.setTickerName(jsonObject.optString("tickerName"));
        stockInfo.setCurrency(jsonObject.optString("currency"));
        stockInfo.setExchangeCode(jsonObject.optString("exchangeCode"));
        stockInfo.setExchangeName(jsonObject.optString("exchangeName"));
        stockInfo.setChange(jsonObject.optString("change"));
        stockInfo.setChangeRatio(jsonObject.optString("changeRatio"));
        stockInfo.setClose(jsonObject.optString("close"));
        stockInfo.setpChRatio(jsonObject.optString("pChRatio"));
        stockInfo.setpChange(jsonObject.optString("pChange"));
        stockInfo.setpPrice(jsonObject.optString("pPrice"));
        return stockInfo;
    }

    /**
     * Any failure, such as the package not being found, is swallowed and reported as not
     * installed.
     */
    private static boolean isPackageInstalled(Context context, String packageName) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(
                    packageName, PackageManager.GET_META_DATA);
            if (info != null) {
                return true;
            }
        } catch (Exception e) {
        }
        return false;
    }

    /**
     * start third app webull or webview on context based on webull installed or not
     */
    public static void startStockDetailActicvity(Context context, String id, int colorSchema) {
        // The web page takes "1" for the red-grows schema and "2" for any other value, including
        // an unknown one.
        String reallyColor = colorSchema == COLOR_SCHEMA_RED_GROW ? "1" : "2";
        String lang = Util.getStockLanguage();
        String appUrl = String.format(EXTRA_URL_APP, id);
        String webUrl = String.format(EXTRA_URL_WEB, id, reallyColor, lang);
        // Opens the native app when WEBULL_PACKAGE_NAME is installed and the web page otherwise.
        // The catch handles the case where that package is present but the launch still throws
        // ActivityNotFoundException, and falls back to the same web page.
        try {
            if (!startThirdNativeActivity(context, appUrl)) {
                startHybridActivity(context, webUrl);
            }
        } catch (ActivityNotFoundException e) {
            PALog.w(TAG, "ActivityNotFoundException ", e);
            startHybridActivity(context, webUrl);
        }
    }

    /**
     * Returns true as soon as the launch call returns, and logs the "app" analytics event only
     * then. A launch that throws skips the event and leaves the caller to fall back.
     */
    private static boolean startThirdNativeActivity(Context context, String url) {
        boolean ret = false;
        if (isPackageInstalled(context, WEBULL_PACKAGE_NAME)) {
            Uri webulUri = Uri.parse(url);
            Intent intent = new Intent(Intent.ACTION_VIEW, webulUri);
            Util.startActivityNewTask(context, intent);
            ret = true;

            Analysis.trackNomalEvent(context, "stock_to_web_or_app", "app");
        }
        return ret;
    }

    /**
     * Logs the same label twice, once as a click on the stock card and once as a general event.
     */
    public static void recordAnalytics(Context context, String analytics) {
        Analysis.trackOnClickItemEvent(context,
                "card_button_click_stock", "14", "NewStockCardView", analytics, "1");
        Analysis.trackNomalEvent(context, "common_data", analytics);
    }

    /**
     * Opens the web screen inside STOCK_PACKAGE_NAME through its ".stock.WEB" action. The "web"
     * analytics event is logged even when the launch fails, because startStockActivity swallows
     * ActivityNotFoundException.
     */
    public static void startHybridActivity(Context context, String url) {
        Intent webIntent = new Intent(STOCK_PACKAGE_NAME + ".stock.WEB");
        webIntent.putExtra(EXTRA_URL_KEY, url);
        // NEW_TASK together with CLEAR_TASK makes the web screen start a fresh task, replacing
        // whatever that task already held.
        webIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startStockActivity(context, webIntent);

        Analysis.trackNomalEvent(context, "stock_to_web_or_app", "web");
    }

    /**
     * Does the same as the two-argument overload but also passes a title under EXTRA_TITLE_KEY.
     */
    public static void startHybridActivity(Context context, String url, String title) {
        Intent webIntent = new Intent(STOCK_PACKAGE_NAME + ".stock.WEB");
        webIntent.putExtra(EXTRA_URL_KEY, url);
        webIntent.putExtra(EXTRA_TITLE_KEY, title);
        webIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startStockActivity(context, webIntent);

        Analysis.trackNomalEvent(context, "stock_to_web_or_app", "web");
    }

    /**
     * Start StockAddActivity
     */
    public static void startStockAddActivity(Context context) {
        Intent addIntent = new Intent(STOCK_ACTION_ADD);
        addIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startStockActivity(context, addIntent);
    }

    /**
     * Opens the main stock screen in a fresh task, the same way startStockAddActivity opens the
     * add screen.
     */
    public static void startStockMainActivity(Context context) {
        Intent intent = new Intent(STCOK_ACTION_MAIN);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startStockActivity(context, intent);
    }

    /**
     * Shared launcher for every in-house stock screen. setPackage limits the implicit action to
     * STOCK_PACKAGE_NAME, and the "from"="home" extra tells the target where the launch came from.
     * A missing activity is only logged, so callers get no signal of failure.
     */
    private static void startStockActivity(Context context, Intent intent) {
        if (intent == null) {
            return;
        }
        try {
            intent.setPackage(STOCK_PACKAGE_NAME);
            intent.putExtra("from", "home");
            Util.startActivityNewTask(context, intent);
        } catch (ActivityNotFoundException e) {
            PALog.e(TAG, "ActivityNotFoundException ", e);
        }
    }

    /**
     * A missing column gives 0 instead of an exception.
     */
    private static int getIntValue(Cursor c, String col) {
        int intValue = 0;
        int index = c.getColumnIndex(col);
        if (index >= 0) {
            intValue = c.getInt(index);
        }
        return intValue;
    }

    /**
     * A missing column gives -1, which cannot be mistaken for a real stored time.
     */
    private static long getLongValue(Cursor c, String col) {
        long longValue = -1L;
        int index = c.getColumnIndex(col);
        if (index >= 0) {
            longValue = c.getLong(index);
        }
        return longValue;
    }

    /**
     * A missing column gives "", but a null value in an existing column is still returned as null.
     */
    private static String getStringValue(Cursor c, String col) {
        String result = "";
        int index = c.getColumnIndex(col);
        if (index >= 0) {
            result = c.getString(index);
        }
        return result;
    }

    /**
     * A change of exactly zero counts as growth. "0" and "1.2" give true, "-0.3" gives false, and
     * text that is not a number is logged and gives false.
     */
    public static boolean isStockGrow(String rate) {
        boolean isGrow = false;
        try {
            isGrow = Double.parseDouble(rate) >= 0;
        } catch (NumberFormatException e) {
            PALog.e(TAG, "isStockGrow():" + e);
        }
        return isGrow;
    }

    /**
     * timeString must be epoch milliseconds. A time from today gets the stock_news_day label and a
     * space before the abbreviated relative span, such as "2 hr. ago". Text that is not a number
     * gives "".
     */
    public static String getReadableTime(Context context, String timeString) {
        String readableTime = "";
        try {
            long time = Long.parseLong(timeString);
            if (DateUtils.isToday(time)) {
                readableTime += context.getString(R.string.stock_news_day) + " ";
            }
            readableTime += DateUtils.getRelativeTimeSpanString(context, time, true);
        } catch (NumberFormatException e) {
            PALog.e(TAG, "Invalid Stock News timestamp", e);
        }
        return readableTime;
    }


    /**
     * Column names for stock rows; the cursor helpers in this class read columns by name in the
     * same way.
     */
    public interface StockColumns {
        String ID = "id";
        String SYMBOL = "symbol";
        String NAMECN = "nameCN";
        String CHANGE = "change";
        String MARKET = "market";
        String CURRENCY = "currency";
        String CHANGERATE = "changeRate";
        String LATESTPRICE = "latestPrice";
    }

    /**
     * True only when called on the thread that owns the main looper. A worker thread with its own
     * looper, or one with none, gives false.
     */
    public static boolean isOnMainThread() {
        return Looper.myLooper() == Looper.getMainLooper();
    }

    /**
     * Fetches at once when there is nothing to show, whether the list is null or empty.
     */
    public static boolean shouldFetchNewsImmediate(List<StockNewsDoc> newsList) {
        return newsList == null || newsList.size() == 0;
    }

    /**
     * A null list is treated as empty, which shows both the suggestions image and the suggestions
     * text and fills all five rows with placeholders.
     */
    public static StockCardItemView getStockCardItemView(Context context,
            List<StockInfo> stockInfos) {
        if (stockInfos == null) {
            stockInfos = new ArrayList<>();
        }
        StockCardItemView cardItemView = new StockCardItemView(context);
        cardItemView.setTextName(R.string.stock_my_stocks);
        cardItemView.setButtonName(R.string.stock_add);
        cardItemView.enableActionLayer();
        cardItemView.setStockData(fillRemainingStockItemsWithDefault(stockInfos));
        cardItemView.enableSuggestionsView(showSuggestionsImage(stockInfos),
                showSuggestionsText(stockInfos));
        return cardItemView;
    }

    /**
     * Unlike getStockCardItemView, this method has no null check, so stockInfos must be non-null.
     * It resets the same titles, data and suggestion flags on an existing view.
     */
    public static void reuseStockCardItemView(StockCardItemView cardItemView,
            List<StockInfo> stockInfos) {
        cardItemView.setStockData(fillRemainingStockItemsWithDefault(stockInfos));
        cardItemView.setTextName(R.string.stock_my_stocks);
        cardItemView.setButtonName(R.string.stock_add);
        cardItemView.enableActionLayer();
        cardItemView.enableSuggestionsView(showSuggestionsImage(stockInfos),
                showSuggestionsText(stockInfos));
    }

    /**
     * The news card always gets data. Real news is used when present. Otherwise four null
     * placeholders are shown, with the service-unavailable message only when there is no network,
     * and any earlier error message is cleared when the network is up.
     */
    public static NewsCardItemView getNewsCardItemView(Context context, List<StockNewsDoc> newsList) {
        PALog.i(TAG, "<<StockNews>> getNewsCardItemView() called");
        NewsCardItemView cardItemView = new NewsCardItemView(context);
        cardItemView.setTextName(R.string.stock_top_news);
        cardItemView.setButtonName(R.string.stock_news_more);
        cardItemView.enableActionLayer();
        if (newsList != null && newsList.size() > 0) {
            cardItemView.setNewsData(newsList);
        } else {
            cardItemView.setNewsData(getDefaultNewsList());
            if (!Util.isNetworkConnected(context)) {
                PALog.e(TAG, "<<StockNews>> No network present");
                cardItemView.setErrorMsg(R.string.service_unavailiable);
            } else {
                cardItemView.disableErrorMsg();
            }
        }
        return cardItemView;
    }

    /**
     * Applies the same rules as getNewsCardItemView to an existing view. The error message is
     * touched only when the list is empty, so a previous error stays set when real news arrives.
     */
    public static void reuseNewsView(Context context, NewsCardItemView cardItemView,
            List<StockNewsDoc> newsList) {
        cardItemView.setTextName(R.string.stock_top_news);
        cardItemView.setButtonName(R.string.stock_news_more);
        cardItemView.enableActionLayer();
        if (newsList != null && newsList.size() > 0) {
            cardItemView.setNewsData(newsList);
        } else {
            cardItemView.setNewsData(getDefaultNewsList());
            if (!Util.isNetworkConnected(context)) {
                PALog.e(TAG, "<<StockNews>> No network present");
                cardItemView.setErrorMsg(R.string.service_unavailiable);
            } else {
                cardItemView.disableErrorMsg();
            }
        }
    }
    /**
     * Four null entries, one per placeholder row; the view must accept null items.
     */
    private static List<StockNewsDoc> getDefaultNewsList() {
        List<StockNewsDoc> newsList = new ArrayList<>();
        for (int i = 0; i < 4; i++) {
            newsList.add(null);
        }
        return newsList;
    }

    /**
     * The text shows while the user has three or fewer stocks, including none.
     */
    private static boolean showSuggestionsText(List<StockInfo> stockInfos) {
        return stockInfos.size() <= 3;
    }

    /**
     * The image shows only when there are no stocks, so 1 to 3 stocks show the text alone.
     */
    private static boolean showSuggestionsImage(List<StockInfo> stockInfos) {
        return stockInfos.size() == 0;
    }

    /**
     * Copies the list and pads it with nulls to five entries. Two stocks give two items plus three
     * nulls, while seven stocks are returned unchanged and never trimmed. The caller's list is not
     * modified.
     */
    private static List<StockInfo> fillRemainingStockItemsWithDefault(List<StockInfo> stockInfos) {
        List<StockInfo> result = new ArrayList<>(stockInfos);
        if (result.size() < 5) {
            int extra = 5 - stockInfos.size();
            for (int i = 1; i <= extra; i++) {
                result.add(null);
            }
        }
        return result;
    }
}

/*
 * Shared constants for the stock content provider: its authority, the call method name, content
 * URIs built from that authority, the package names StockProvider lets through, and the column
 * names of a stock row.
 */
package com.mi.android.globalpersonalassistant.stock.provider;

import android.net.Uri;
import android.provider.BaseColumns;

import java.util.HashSet;
import java.util.Set;

public class ProviderConstants {

    public static final String AUTHORITH = "com.mi.android.globalpersonalassistant.stock";

    /**
     * Compared in StockProvider.call to decide whether the default-ticker value is added to the
     * result bundle.
     */
    public static final String METHOD_CHECK_STOCK_TICKERIDS = "check_webull_defalut_ticker";

    public static final String URI_STOCK_PATH = "uri_stock_path";

    /**
     * Only this URI's path is registered in StockProvider's UriMatcher; the update URIs below
     * share the authority but are not registered there.
     */
    public static final Uri URI_STOCK = Uri.parse("content://" + AUTHORITH + "/" + URI_STOCK_PATH);

    public static final Uri URI_STOCK_UPDATE = Uri.parse("content://" + AUTHORITH + "/uri_stock_update");

    public static final Uri URI_STOCK_COLOR_SCHEMA_UPDATE = Uri.parse("content://" + AUTHORITH + "/uri_stock_color_schema_update");

    public static final Uri URI_STOCK_TITLE_SCHEMA_UPDATE = Uri.parse("content://" + AUTHORITH + "/uri_stock_title_schema_update");

    /**
     * Filled once in the static block below; StockProvider grants access when any package of the
     * calling uid is in this set.
     */
    public static Set<String> sAccessWhiteList = new HashSet<>();

    static {
        sAccessWhiteList.add("com.mi.android.globalpersonalassistant");
        sAccessWhiteList.add("com.miui.home");
        sAccessWhiteList.add("com.mi.android.globallauncher");
        sAccessWhiteList.add("org.dayup.stocks");
        sAccessWhiteList.add("com.webull.trade");
    }

    //列名
    public interface StockColumns extends BaseColumns {
        /**
         * Because StockColumns extends BaseColumns, _ID and _COUNT are available alongside these
         * names.
         */
        public static final String TICKERIDER = "tickerIder";
        public static final String TICKERSYMBOL = "tickerSymbol";
        public static final String TICKERNAME = "tickerName";
        public static final String CURRENCY = "currency";
        public static final String EXCHANGECODE = "exchangeCode";
        public static final String EXCHANGENAME = "exchangeName";
        public static final String CHANGE = "change";
        public static final String CHANGERATIO = "changeRatio";
        public static final String CLOSE = "close";
        public static final String PCHRATIO = "pChRatio";
        public static final String PCHANGE = "pChange";
        public static final String PPRICE = "pPrice";

        /**
         * Lists the twelve column names in declaration order, without the BaseColumns ones.
         */
        public static String[] sStockColumns = {
                StockColumns.TICKERIDER,
                StockColumns.TICKERSYMBOL,
                StockColumns.TICKERNAME,
                StockColumns.CURRENCY,
                StockColumns.EXCHANGECODE,
                StockColumns.EXCHANGENAME,
                StockColumns.CHANGE,
                StockColumns.CHANGERATIO,
                StockColumns.CLOSE,
                StockColumns.PCHRATIO,
                StockColumns.PCHANGE,
                StockColumns.PPRICE
        };

    }


}

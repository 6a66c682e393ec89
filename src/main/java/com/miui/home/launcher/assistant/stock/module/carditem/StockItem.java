package com.miui.home.launcher.assistant.stock.module.carditem;

import android.content.Context;

import com.miui.home.launcher.assistant.provider.TransmissionProvider;
import com.miui.home.launcher.assistant.stock.StockUpdate;
import com.miui.home.launcher.assistant.stock.module.model.StockInfo;
import com.miui.home.launcher.assistant.stock.util.StockUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * The stock card's data: the user's stocks as stored (StockUtils' stock.user row), and the request
 * that asks the app to refresh their quotes ("get_stock_infos"; the answer comes back as the
 * ...stock.REQUEST broadcast).
 */
public class StockItem {
    private final Context mContext;
    private List<StockInfo> mStocks;

    public StockItem(Context context) {
        mContext = context.getApplicationContext();
        loadStocks();
    }

    private void loadStocks() {
        List<StockInfo> stocks = StockUtils.getStockInfos(StockUtils.getInstance(mContext).getData());
        mStocks = stocks == null ? new ArrayList<StockInfo>() : stocks;
    }

    /**
     * The stocks as last loaded; the arguments are not used.
     */
    public List<StockInfo> queryItem(Object args, int type) {
        return mStocks;
    }

    /**
     * Reloads the stored stocks and tells the stock screen.
     */
    public void getStockFromCache() {
        loadStocks();
        StockUpdate.notifyUpdate(mStocks);
    }

    public void fetchStock() {
        TransmissionProvider.getInstance(mContext).invokeService(new String[]{"stock", "recommend"},
                "get_stock_infos", null, null);
    }
}

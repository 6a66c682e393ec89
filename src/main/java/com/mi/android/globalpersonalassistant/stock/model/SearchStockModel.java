/*
 * Pairs a stock search hit with a flag saying whether it is already added, caching its ticker id
 * when the stock is set.
 */
package com.mi.android.globalpersonalassistant.stock.model;

public class SearchStockModel {

    private StockInfo mStock;

    private boolean mAdded;

    public boolean isAdded() {
        return mAdded;
    }

    public void setAdded(boolean added) {
        mAdded = added;
    }

    public void setStock(StockInfo stock) {
        mStock = stock;
        tickerId = stock.getTickerIder();
    }

    public StockInfo getStock() {
        return mStock;
    }

    private int tickerId;

}

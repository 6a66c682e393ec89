/*
 * One page of stock search results, plus whether more remain.
 */
package com.mi.android.globalpersonalassistant.stock.model;

import java.util.List;

public class SearchStockResult {

    public int clientOrder;
    public boolean hasMore;
    public List<StockInfo> list;

}

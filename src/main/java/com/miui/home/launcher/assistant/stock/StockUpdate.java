package com.miui.home.launcher.assistant.stock;

import com.miui.home.launcher.assistant.stock.module.model.StockInfo;

import java.util.List;

/**
 * Tells the screen that shows the user's stocks (the card, or the search screen while it is
 * open) that the list changed. One listener: the last one set.
 */
public class StockUpdate {
    private static ViewUpdateListener sListener;

    private StockUpdate() {
    }

    public interface ViewUpdateListener {
        void update(List<StockInfo> stockInfos);
    }

    public static void setUpdateListener(ViewUpdateListener listener) {
        sListener = listener;
    }

    public static void notifyUpdate(List<StockInfo> stockInfos) {
        ViewUpdateListener listener = sListener;
        if (listener != null) {
            listener.update(stockInfos);
        }
    }
}

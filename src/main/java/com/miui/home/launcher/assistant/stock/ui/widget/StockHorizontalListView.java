/*
 * A horizontal scroller holding two stock columns and a news card. Its touch dispatch claims the
 * gesture while the finger moves mostly sideways and lets the parent intercept once it moves
 * clearly vertically. It also records an analytics event when a gesture that moved ends left of
 * where it began. The update methods take a map keyed by StockConstant column and news keys and
 * hand each list to StockUtils to fill the matching child view.
 */
package com.miui.home.launcher.assistant.stock.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.HorizontalScrollView;

import com.miui.home.launcher.assistant.stock.ui.view.NewsCardItemView;
import com.miui.home.launcher.assistant.stock.ui.view.StockCardItemView;
import com.miui.home.launcher.assistant.stock.util.StockConstant;
import com.miui.home.launcher.assistant.stock.util.StockUtils;
import com.miui.internal.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class StockHorizontalListView extends HorizontalScrollView {
    private float TOUCH_X;
    private float TOUCH_Y;
    /**
     * System touch slop, in pixels, read once in init.
     */
    private int TOUCH_SCROLL_DIFF;

    /**
     * Set by any move event, even a tiny one, and cleared on down.
     */
    private boolean mIsScrolling;

    private StockCardItemView stockCardItem1;
    private StockCardItemView stockCardItem2;

    public StockHorizontalListView(Context context) {
        super(context);
        init(context, null);
    }

    public StockHorizontalListView(Context context, AttributeSet set) {
        super(context, set);
        init(context, set);
    }

    private void init(Context context, AttributeSet set) {
        TOUCH_SCROLL_DIFF = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    /**
     * Lets the parent intercept the gesture only when it moves mostly vertically,
     * and records a swipe when a scrolling gesture ends.
     * @param event the touch event
     * @return if event is consumed by this View
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Both distances are measured from the last down point; on a down event they are stale and
        // unused.
        float diffX = Math.abs(TOUCH_X - event.getX());
        float diffY = Math.abs(TOUCH_Y - event.getY());
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mIsScrolling = false;
                TOUCH_X = event.getX();
                TOUCH_Y = event.getY();
                // Claims the gesture from the start so the parent cannot take the first moves.
                getParent().requestDisallowInterceptTouchEvent(true);
                break;
            case MotionEvent.ACTION_MOVE:
                mIsScrolling = true;
                // The slop gives horizontal movement a head start. With slop 8 and diffX 2, diffY
                // 9 gives 10 >= 9, so the gesture stays here; diffY 12 fails, so the parent may
                // intercept.
                if (diffX + TOUCH_SCROLL_DIFF >= diffY || diffX * 0.7f >= diffY) {
                    //Ok Horizontal move
                    getParent().requestDisallowInterceptTouchEvent(true);
                } else {
                    //Ok Vertical move
                    getParent().requestDisallowInterceptTouchEvent(false);
                }
                break;
            case MotionEvent.ACTION_UP:
                // Fires only if the up point is left of the down point and some move happened.
                if(event.getX() < TOUCH_X && mIsScrolling) {
                    mIsScrolling = false;
                    StockUtils.recordAnalytics(getContext(), StockConstant.ANALYTICS_STOCK_NEWS_SWIPE_LEFT_ACTION);
                }
                break;
        }
        return super.dispatchTouchEvent(event);
    }

    /**
     * Requires a non-null map. Both column views are looked up once and cached. When column 1
     * holds a list it is filled, and column 2 is shown and filled only if it also holds a list.
     * Otherwise column 2 is hidden and column 1 is filled from an empty list.
     */
    public void updateStockView(HashMap<String, Object> requestType) {
        if (stockCardItem1 == null) {
            stockCardItem1 = findViewById(R.id.stock_card_col_1);
        }
        if (stockCardItem2 == null) {
            stockCardItem2 = findViewById(R.id.stock_card_col_2);
        }
        if (requestType.get(StockConstant.STOCK_CARD_COL_1) instanceof List) {
            List list = (List) requestType.get(StockConstant.STOCK_CARD_COL_1);
            StockUtils.reuseStockCardItemView(stockCardItem1, list);

            if (requestType.get(StockConstant.STOCK_CARD_COL_2) instanceof List) {
                stockCardItem2.setVisibility(VISIBLE);
                List list1 = (List) requestType.get(StockConstant.STOCK_CARD_COL_2);
                StockUtils.reuseStockCardItemView(stockCardItem2, list1);
            } else {
                stockCardItem2.setVisibility(GONE);
            }
        } else {
            stockCardItem2.setVisibility(GONE);
            StockUtils.reuseStockCardItemView(stockCardItem1, new ArrayList<>());
        }
    }

    public void updateStockNewsView(HashMap<String, Object> requestType) {
        // With no list under the news key, the news card is left as it was.
        if (requestType.get(StockConstant.NEWS_CARD) instanceof List) {
            NewsCardItemView newsCardItemView = findViewById(R.id.news_card);
            List stockNewsList = (List) requestType.get(StockConstant.NEWS_CARD);
            StockUtils.reuseNewsView(getContext(), newsCardItemView, stockNewsList);
        }
    }

}

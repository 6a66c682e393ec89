/*
 * Shows one news column of the stock card. It inflates the shared card-item layout, binds a
 * StockNewsAdapter to the list container, and offers setters for the title, button text, news data
 * and an error message. setErrorMsg shows the error and hides the list, and setNewsData shows the
 * list again. The button opens the page held in StockConstant.STOCK_NEWS_MORE_URL, which
 * NewStockCardView updates whenever news arrives with a non-empty more link.
 */
package com.miui.home.launcher.assistant.stock.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.miui.home.launcher.assistant.stock.module.model.StockNewsDoc;
import com.miui.home.launcher.assistant.stock.ui.adapter.StockNewsAdapter;
import com.miui.home.launcher.assistant.stock.util.StockConstant;
import com.miui.home.launcher.assistant.stock.util.StockUtils;
import com.miui.internal.R;

import java.util.List;

public class NewsCardItemView extends LinearLayout
        implements ICardItem, View.OnClickListener {

    /**
     * Package-private fields, filled once by init from the inflated layout.
     */
    TextView mTvItemName;
    Button mStockItemButton;
    LinearLayout mListView;
    RelativeLayout mRlActionLayer;
    TextView mErrorTextView;
    StockNewsAdapter mStockNewsAdapter;

    public NewsCardItemView(Context context) {
        this(context, null);
    }

    public NewsCardItemView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NewsCardItemView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    public NewsCardItemView(Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        // Every constructor ends here, so init runs once per instance whichever constructor is
        // used.
        init();
    }

    private void init(){
        LayoutInflater layoutInflater = LayoutInflater.from(getContext());
        // Inflated without a parent. The view found by root_card_view_new_item is added below, and
        // addView rejects a view that already has a parent, so that id must sit on the layout
        // root.
        View view = layoutInflater.inflate(R.layout.item_new_stock_card_view, null);
        RelativeLayout rlParentLayer = (RelativeLayout) view.findViewById(R.id.root_card_view_new_item);
        mTvItemName = (TextView) view.findViewById(R.id.tv_item_name);
        mStockItemButton = (Button) view.findViewById(R.id.btn_stock_item);
        mErrorTextView = (TextView) view.findViewById(R.id.stock_error_msg);
        mStockItemButton.setOnClickListener(this);
        mListView = (LinearLayout) view.findViewById(R.id.lv_stock_item_list);
        mRlActionLayer = (RelativeLayout) view.findViewById(R.id.rl_action_layout);
        // Built after mListView is found, since the adapter renders into that container.
        mStockNewsAdapter = new StockNewsAdapter(getContext(), mListView);
        addView(rlParentLayer);
    }

    public void setTextName(int name){
        mTvItemName.setText(name);
    }
    public void setButtonName(int name){
        mStockItemButton.setText(name);
    }
    public void enableActionLayer(){
        // Nothing in this class hides the action layer again.
        if(mRlActionLayer != null) {
            mRlActionLayer.setVisibility(VISIBLE);
        }
    }

    public void setNewsData(List<StockNewsDoc> newsContents){
        // Makes the list visible again after setErrorMsg hid it. The error text itself stays until
        // disableErrorMsg is called.
        mListView.setVisibility(VISIBLE);
        mStockNewsAdapter.setData(newsContents);
    }

    public void setErrorMsg(int msg) {
        mErrorTextView.setVisibility(View.VISIBLE);
        // INVISIBLE rather than GONE keeps the list's space in the layout.
        mListView.setVisibility(INVISIBLE);
        mErrorTextView.setText(msg);
    }

    public void disableErrorMsg() {
        mErrorTextView.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View v) {
        if(v.getId() == R.id.btn_stock_item){
            // Opens whatever link the latest news result with a non-empty more link stored, using
            // the application context.
            StockUtils.startHybridActivity(v.getContext().getApplicationContext(),
                    StockConstant.STOCK_NEWS_MORE_URL, v.getContext().getString(R.string.stock_top_news));
            StockUtils.recordAnalytics(getContext(), "stocksnew_more_click");
        }
    }

    @Override
    public View getView() {
        return this;
    }
}

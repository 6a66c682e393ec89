/*
 * Shows one stock column of the card. It inflates the same item layout as the news column, binds a
 * StockListAdapter to the list container, and offers setters for the title, button text,
 * suggestion views and stock data. setStockData hands the list straight to the adapter. The button
 * opens the add-stock screen and records an analytics event.
 */
package com.miui.home.launcher.assistant.stock.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.miui.home.launcher.assistant.stock.module.model.StockInfo;
import com.miui.home.launcher.assistant.stock.ui.adapter.StockListAdapter;
import com.miui.home.launcher.assistant.stock.util.StockUtils;
import com.miui.internal.R;

import java.util.List;

public class StockCardItemView extends LinearLayout
        implements View.OnClickListener, ICardItem{

    /**
     * Package-private fields, filled once by init from the inflated layout.
     */
    TextView mTvItemName;
    Button mStockItemButton;
    LinearLayout mListView;
    RelativeLayout mRlActionLayer;
    StockListAdapter mStockListAdapter;
    ImageView mStockSuggestionImage;
    LinearLayout mStockSuggestionText;

    public StockCardItemView(Context context) {
        this(context, null);
    }

    public StockCardItemView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public StockCardItemView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    public StockCardItemView(Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        // Every constructor ends here, so the layout is inflated exactly once per instance.
        init();
    }

    private void init(){
        LayoutInflater layoutInflater = LayoutInflater.from(getContext());
        // Inflated without a parent. The root_card_view_new_item view is then added to this
        // layout, so it must be the layout root, since addView rejects a view that already has a
        // parent.
        View view = layoutInflater.inflate(R.layout.item_new_stock_card_view, null);
        RelativeLayout rlParentLayer = (RelativeLayout) view.findViewById(R.id.root_card_view_new_item);
        mTvItemName = (TextView) view.findViewById(R.id.tv_item_name);
        mStockItemButton = (Button) view.findViewById(R.id.btn_stock_item);
        mStockItemButton.setOnClickListener(this);
        mListView = (LinearLayout) view.findViewById(R.id.lv_stock_item_list);
        mRlActionLayer = (RelativeLayout) view.findViewById(R.id.rl_action_layout);
        mStockSuggestionImage = view.findViewById(R.id.my_stock_suggestion_image);
        mStockSuggestionText = view.findViewById(R.id.my_stock_suggestion_text);
        // Must follow the mListView lookup, because the adapter renders into that container.
        initStockListAdapter();
        addView(rlParentLayer);
    }

    public void setTextName(int name){
        mTvItemName.setText(name);
    }
    public void setButtonName(int name){
        mStockItemButton.setText(name);
    }
    public void enableActionLayer(){
        if(mRlActionLayer != null) {
            mRlActionLayer.setVisibility(VISIBLE);
        }
    }

    public void enableSuggestionsView(boolean enableSuggestionImage, boolean enableSuggestionText) {
        // GONE takes each suggestion view out of the layout entirely, and the two flags act
        // independently.
        mStockSuggestionImage.setVisibility(enableSuggestionImage ? VISIBLE : GONE);
        mStockSuggestionText.setVisibility(enableSuggestionText ? VISIBLE : GONE);
    }

    public void setStockData(List<StockInfo> stockContents){
        // Unlike the news column's setNewsData, this changes no visibility.
        mStockListAdapter.setData(stockContents);
    }

    public void initStockListAdapter() {
        // It is public, so calling it again replaces the adapter with a new one on the same
        // container.
        mStockListAdapter = new StockListAdapter(getContext(), mListView);
    }

    @Override
    public void onClick(View v) {
        if(v.getId() == R.id.btn_stock_item){
            // The button opens the add-stock screen and logs the click.
            StockUtils.startStockAddActivity(getContext());
            StockUtils.recordAnalytics(getContext(), "stocksnew_add_click");
        }
    }

    @Override
    public View getView() {
        return this;
    }
}

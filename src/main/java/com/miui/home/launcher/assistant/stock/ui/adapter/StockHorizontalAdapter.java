/*
 * Adapts a list of ICardItem objects to a list widget: each position returns the view that the
 * card item itself supplies, ignoring convertView, so the adapter never inflates or rebinds rows.
 * updateList swaps in a whole new list and triggers a redraw.
 */
package com.miui.home.launcher.assistant.stock.ui.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.miui.home.launcher.assistant.stock.ui.view.ICardItem;

import java.util.List;

public class StockHorizontalAdapter extends BaseAdapter {

    private List<ICardItem> mCardItemList;

    public StockHorizontalAdapter(List<ICardItem> cardItemList) {
        mCardItemList = cardItemList;
    }

    public void updateList(List<ICardItem> list) {
        mCardItemList = list;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // Reads the list directly, so it must not be null.
        return mCardItemList.size();
    }

    @Override
    public Object getItem(int position) {
        return mCardItemList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return mCardItemList.get(position).getView();
    }
}

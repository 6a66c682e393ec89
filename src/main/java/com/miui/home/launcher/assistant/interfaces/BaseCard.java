/*
 * Contract for a card: it binds to an adapter position, loads and queries its data, and shows,
 * updates or refreshes its view.
 */
package com.miui.home.launcher.assistant.interfaces;

import android.widget.BaseAdapter;

import com.miui.home.launcher.assistant.module.CardSource;

public interface BaseCard {
    void bindAdapter(BaseAdapter adapter, int position);
    void loadCardData(boolean reloadData);
    Object queryItemData();
    void showCard(CardSource cardSource);
    void updateCard(CardSource cardSource, int position);
    void refreshView(Object dataObj);
}

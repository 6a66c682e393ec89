/*
 * Callback through which ListLayout reports a clicked child and its index.
 */
package com.miui.home.launcher.assistant.ui.widget;

import android.view.View;
import android.view.ViewGroup;

public interface OnItemClickListener {
    void onItemClick(ViewGroup parent, View view, int index);
}

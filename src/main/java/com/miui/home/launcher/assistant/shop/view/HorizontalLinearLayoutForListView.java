/*
 * A LinearLayoutForListView whose init override sets horizontal orientation, so the child views it
 * holds are placed side by side in one row.
 */
package com.miui.home.launcher.assistant.shop.view;

import android.content.Context;
import android.util.AttributeSet;

import com.miui.home.launcher.assistant.ui.widget.LinearLayoutForListView;

public class HorizontalLinearLayoutForListView extends LinearLayoutForListView {


    public HorizontalLinearLayoutForListView(Context context) {
        super(context);

    }

    public HorizontalLinearLayoutForListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void init() {
        setOrientation(HORIZONTAL);
    }


}

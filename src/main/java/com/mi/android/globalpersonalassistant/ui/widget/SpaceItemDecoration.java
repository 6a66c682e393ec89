/*
 * Adds a top gap of the given pixel size above every item that the RecyclerView can map to a
 * position.
 */
package com.mi.android.globalpersonalassistant.ui.widget;

import android.annotation.TargetApi;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class SpaceItemDecoration extends RecyclerView.ItemDecoration {
    private int space;

    public SpaceItemDecoration(int i) {
        this.space = i;
    }

    @Override
    @TargetApi(9)
    public void getItemOffsets(Rect rect, View view, RecyclerView recyclerView, RecyclerView.State state) {
        // -1 is RecyclerView.NO_POSITION; a view without a position gets no offset.
        if (recyclerView.getChildPosition(view) != -1) {
            rect.top = this.space;
        }
    }
}

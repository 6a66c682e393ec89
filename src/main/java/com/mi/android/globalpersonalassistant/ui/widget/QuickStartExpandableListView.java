/*
 * An ExpandableListView that lets items take focus so that clicks reach their child views, and
 * that consumes every group and child click after inflation.
 */
package com.mi.android.globalpersonalassistant.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ExpandableListView;

public class QuickStartExpandableListView extends ExpandableListView {
    public QuickStartExpandableListView(Context context) {
        super(context);
    }

    public QuickStartExpandableListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public QuickStartExpandableListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        // make parent view click event deliver to child view
        setItemsCanFocus(true);

        // prevent parent view's click event
        setOnGroupClickListener(new OnGroupClickListener() {
            @Override
            public boolean onGroupClick(
                    ExpandableListView parent, View v, int groupPosition, long id) {
                // Returning true consumes the group click, so the list's default expand and
                // collapse on tap never runs.
                return true;
            }
        });

        // prevent parent view's click event
        setOnChildClickListener(new OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v,
                                        int groupPosition, int childPosition, long id) {
                // Consuming the child click leaves taps to the child item's own views.
                return true;
            }
        });
    }
}

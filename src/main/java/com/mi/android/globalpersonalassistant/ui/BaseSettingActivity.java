/*
 * Base for settings screens that listen to a CustomScrollView. Each scroll switches the
 * translucent status style once scrolling passes the header margin. It also returns how far the
 * scroll has moved through the band after that margin, for callers to drive effects.
 */
package com.mi.android.globalpersonalassistant.ui;

import android.view.View;

import com.mi.android.globalpersonalassistant.R;
import com.mi.android.globalpersonalassistant.ui.widget.CustomScrollView;
import com.mi.android.globalpersonalassistant.util.Util;

public class BaseSettingActivity extends BaseActivity implements CustomScrollView.OnScrollListener {

    public <E extends View> E findView(int id) {
        return Util.findViewById(this, id);
    }

    private void updateUIStyle(boolean collapsed) {
        if (collapsed) {
            setTranslucentStatus(1);
        } else {
            setTranslucentStatus(2);
        }
    }

    // Returns how far the scroll has moved through the 100px band below the header margin.
    @Override
    public float onScroll(int scrollY) {
        int minY = (int)getResources().getDimension(R.dimen.setting_express_brief_margin_top);
        int maxY = minY + 100;
        updateUIStyle(scrollY > minY);
        // The result is not clamped. With minY 200, scrollY 250 gives 50/100 = 0.5, scrollY 150
        // gives -0.5 and scrollY 400 gives 2.0.
        return (float)(scrollY - minY) / (maxY - minY);
    }

}

/*
 * Overrides three resource getters of BaseBallItem to return cricket drawables and a title string;
 * the constructor passes the context and listener through unchanged.
 */
package com.miui.home.launcher.assistant.module.carditem;

import android.content.Context;

import com.miui.internal.R;

public class CricketItem extends BaseBallItem {
    private static final String TAG = "CricketItem";

    public CricketItem(Context context, IUpdateDataListener listener) {
        super(context, listener);
    }

    @Override
    public int getEmptyImageId() {

        return R.drawable.icon_cricket_empty;
    }

    @Override
    public int getTitleIconId() {
        return R.drawable.s_cricket;
    }

    @Override
    public int getTitleId() {
        return R.string.ball_CricketMatch_title;
    }


}

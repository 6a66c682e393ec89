package com.miui.home.launcher.assistant.ipl;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

/**
 * Pages of the minus screen's pager: the page that leaves fades out as it slides.
 */
public class IPLTransformer implements ViewPager.PageTransformer {
    @Override
    public void transformPage(View page, float position) {
        if (position <= -1 || position >= 1) {
            page.setAlpha(0f);
        } else {
            page.setAlpha(1f - Math.abs(position));
        }
    }
}

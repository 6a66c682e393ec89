/*
 * Static helpers for views: detaching a view from its parent, dimming an image for night mode,
 * measuring a view outside a layout pass, reading layout direction and locale, and clipping a view
 * to a rounded rectangle. No state is kept. Each method acts on its arguments, except that
 * isChineseLocale reads the default locale.
 */
package com.miui.home.launcher.assistant.util;

import android.annotation.TargetApi;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Outline;
import android.graphics.PorterDuff;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewOutlineProvider;
import android.view.ViewParent;
import android.widget.ImageView;

import java.util.Locale;

public final class ViewUtils {

    public static void removeViewFromParent(View v) {
        // Casts the parent straight to ViewGroup and needs a non-null view. removeFromView checks
        // both the view and the parent type.
        ViewGroup parent = (ViewGroup) v.getParent();
        if (parent == null) {
            return;
        }
        parent.removeView(v);
    }

    public static void removeFromView(View view) {
        if(view == null){
            return;
        }
        ViewParent parent = view.getParent();
        if (parent != null && (ViewGroup.class.isInstance(parent))){
            ((ViewGroup)parent).removeView(view);
        }
    }

    public static void updateImageViewNightMode(ImageView imageView, boolean isNightMode) {
        if(imageView == null) {
            return;
        }
        // Multiplying each pixel by dark gray darkens the image. Passing null removes any filter.
        if(isNightMode) {
            imageView.setColorFilter(Color.DKGRAY, PorterDuff.Mode.MULTIPLY);
        } else {
            imageView.setColorFilter(null);
        }
    }

    /**
     * @param v 待测的View(如果需要测量matchParent,请先在外部设置好大小,这里不做处理)
     * @param parentWidthSize 父View的宽度
     */
    public static boolean measureViewByHeight(View v, int parentWidthSize) {
        // Returns false without measuring when the view is null or GONE. Width is always exactly
        // the parent width. Height is left unbounded (UNSPECIFIED) unless the layout params give a
        // fixed pixel height. Specs are built by OR-ing the size with the mode bits. For example,
        // parent width 720 with lp.height 200 measures exactly 720 by 200.
        if(v == null || v.getVisibility() == View.GONE){
            return false;
        }
        ViewGroup.LayoutParams lp = v.getLayoutParams();
        int width = 0;
        int height = 0;

        if(lp == null){
            width = parentWidthSize | View.MeasureSpec.EXACTLY;
            height = View.MeasureSpec.UNSPECIFIED;
        } else if(lp.height == ViewGroup.LayoutParams.WRAP_CONTENT || lp.height == ViewGroup.LayoutParams.MATCH_PARENT){
            width = parentWidthSize | View.MeasureSpec.EXACTLY;
            height = View.MeasureSpec.UNSPECIFIED;
        } else {
            width = parentWidthSize | View.MeasureSpec.EXACTLY;
            height = lp.height | View.MeasureSpec.EXACTLY;
        }
        v.measure(width, height);
        return  true;
    }

    public static boolean measureView(View v){
        if(v == null || v.getVisibility() == View.GONE){
            return false;
        }
        ViewGroup.LayoutParams lp = v.getLayoutParams();
        int width = 0;
        int height = 0;

        // Each axis is chosen separately. Missing, wrap or match sizes become UNSPECIFIED, so the
        // view reports the size it wants. A fixed size becomes an exact spec.
        if(lp == null || lp.width == ViewGroup.LayoutParams.MATCH_PARENT || lp.width == ViewGroup.LayoutParams.WRAP_CONTENT){
            width = View.MeasureSpec.UNSPECIFIED;
        }else {
            width = lp.width | View.MeasureSpec.EXACTLY;
        }

        if(lp == null || lp.height == ViewGroup.LayoutParams.MATCH_PARENT || lp.height == ViewGroup.LayoutParams.WRAP_CONTENT){
            height = View.MeasureSpec.UNSPECIFIED;
        } else {
            height = lp.height | View.MeasureSpec.EXACTLY;
        }
        v.measure(width, height);
        return true;
    }

    public static boolean isLayoutRtl(View view){
        // The view must be non-null.
        return (view.getLayoutDirection() == View.LAYOUT_DIRECTION_RTL);
    }

    public static boolean isRtl(Resources res) {
        return res.getConfiguration().getLayoutDirection() == View.LAYOUT_DIRECTION_RTL;
    }

    public static boolean isChineseLocale(){
        // Checks only the language code, so Chinese in any region matches.
        return Locale.getDefault().getLanguage().equals("zh");
    }

    public static final String CHINESELOCALE = "zh";

    /**
     * 给view加上圆角矩形裁切
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public static void setClipViewCornerRadius(View view, final int radius) {
        // Outline clipping exists only from Lollipop on. Earlier versions, a null view or a
        // non-positive radius leave the view unchanged.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return;
        }
        if (view == null) {
            return;
        }
        if (radius <= 0) {
            return;
        }

        ViewOutlineProvider viewOutlineProvider = new ViewOutlineProvider() {
            @Override
            public void getOutline(View v, Outline outline) {
                outline.setRoundRect(0, 0, v.getWidth(), v.getHeight(), radius);
            }
        };

        view.setOutlineProvider(viewOutlineProvider);
        view.setClipToOutline(true);
    }
}

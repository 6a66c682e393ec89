/*
 * A toolkit tile: a LinearLayout that finds its content text and icon once its XML children are
 * inflated, after which refreshIteminfo replaces them.
 */
package com.miui.home.launcher.assistant.securitycenter.ui;

import android.content.Context;
import android.text.SpannableString;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.miui.internal.R;

public class ToolKitChildLayout extends LinearLayout {
    private TextView mContent;
    private ImageView mIcon;

    public ToolKitChildLayout(final Context context) {
        super(context, null);
    }


    public ToolKitChildLayout(final Context context, final AttributeSet attrs) {
        super(context, attrs, 0);
    }

    public ToolKitChildLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The children exist only after inflation finishes, so the lookups happen here; calling
        // refreshIteminfo before this point would hit null fields.
        initItemView();
    }


    private void initItemView() {
        mContent = (TextView) findViewById(R.id.toolkit_item_content);
        mIcon = (ImageView) findViewById(R.id.toolkit_item_icon);
    }

    public void refreshIteminfo(Context context, CharSequence content, int resId) {
        mContent.setText(content);
        // The drawable is resolved through the passed context, including its theme.
        mIcon.setImageDrawable(context.getDrawable(resId));
    }

    /**
     * Behaves the same as the CharSequence overload; the compiler picks this one when the
     * argument's static type is SpannableString.
     */
    public void refreshIteminfo(Context context, SpannableString content, int resId) {
        mContent.setText(content);
        mIcon.setImageDrawable(context.getDrawable(resId));
    }
}

/*
 * Indicator view that, once inflated, finds its shrink_indicator child and starts the inherited
 * shrink when that child is tapped.
 */
package com.miui.home.launcher.assistant.ui.view.shortcuts;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.miui.home.launcher.assistant.config.PALog;
import com.miui.home.launcher.assistant.ui.widget.ShrinkIndicator;
import com.miui.internal.R;

public class ExpandShortCutsBottomIndicator extends ShrinkIndicator implements View.OnClickListener {

    private static final String TAG = "AssistBottomSearchView";
    private ImageView mShrinkIndicator;

    public ExpandShortCutsBottomIndicator(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // This runs after the layout's children exist, so the lookup can succeed. The listener is
        // this view itself, which is why onClick checks the id before shrinking.
        mShrinkIndicator = findViewById(R.id.shrink_indicator);
        mShrinkIndicator.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        PALog.d(TAG, "onClick " + view);
        if(view.getId() == R.id.shrink_indicator){
            startShrink();
        }
    }
}

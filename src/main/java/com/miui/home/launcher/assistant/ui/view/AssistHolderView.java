/*
 * Acts as the root view of the assistant screen. It inflates the layout that holds the content
 * view and the background view into itself, keeps its subtree out of the parent's saved state, and
 * tears down application state when it is detached from the window.
 */
package com.miui.home.launcher.assistant.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.miui.home.launcher.assistant.AssistantApplication;
import com.miui.home.launcher.assistant.config.PALog;
import com.miui.internal.R;

public class AssistHolderView extends FrameLayout {

    private static final String TAG = "AssistHolderView";

    private Context mContext;
    private AssistHolderContentView mAssistContainer;
    private AssistHolderBgView mAssistBg;

    public AssistHolderView(Context context, AttributeSet attrs) {
        super(context, attrs);

        PALog.i(TAG, "AssistHolderView init");
        mContext = context;

        inflate(context, R.layout.screenview_assistant, this);
        mAssistContainer = (AssistHolderContentView) findViewById(R.id.assist_container);
        mAssistBg = (AssistHolderBgView) findViewById(R.id.assist_bg);
        // With this disabled, the parent's save and restore of view hierarchy state skips this
        // view and its children.
        setSaveFromParentEnabled(false);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        PALog.i(TAG, "onAttachedToWindow");
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        PALog.i(TAG, "onDetachedFromWindow");
        // Detaching from the window ends the assistant's application-level state through
        // AssistantApplication.onDestroy.
        AssistantApplication.onDestroy();
    }
}

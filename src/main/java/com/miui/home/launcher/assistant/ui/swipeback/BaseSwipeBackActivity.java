package com.miui.home.launcher.assistant.ui.swipeback;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

/**
 * An activity whose page the user drags away from the left edge to close it. Subclasses set
 * their content in initContentView, with a SwipeBackLayout around the page.
 */
public abstract class BaseSwipeBackActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initContentView();
    }

    protected abstract void initContentView();

    /**
     * Slides the page out and finishes; without a SwipeBackLayout the activity just finishes.
     */
    public void scrollToFinishActivity() {
        SwipeBackLayout layout = findSwipeBackLayout(getWindow().getDecorView());
        if (layout != null) {
            layout.scrollToFinishActivity();
        } else {
            finish();
        }
    }

    private static SwipeBackLayout findSwipeBackLayout(View view) {
        if (view instanceof SwipeBackLayout) {
            return (SwipeBackLayout) view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                SwipeBackLayout found = findSwipeBackLayout(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}

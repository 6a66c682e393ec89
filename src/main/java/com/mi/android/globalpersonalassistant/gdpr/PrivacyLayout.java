package com.mi.android.globalpersonalassistant.gdpr;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.mi.android.globalpersonalassistant.R;

/**
 * The privacy layer over the cards: it takes every touch until the user agrees (privacy_accept_tv),
 * then remembers the consent, hides and tells its listener.
 */
public class PrivacyLayout extends FrameLayout {
    private OnDismissListener mOnDismissListener;

    public PrivacyLayout(Context context) {
        super(context);
    }

    public PrivacyLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnDismissListener(OnDismissListener listener) {
        mOnDismissListener = listener;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        findViewById(R.id.privacy_accept_tv).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                PrivacyHelper.agree(getContext());
                setVisibility(GONE);
                if (mOnDismissListener != null) {
                    mOnDismissListener.onDismiss();
                }
            }
        });
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return true;
    }
}

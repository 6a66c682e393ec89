/*
 * Draws the background layer behind the assistant content. It registers itself with
 * AssistHolderController when constructed and finds its header and bottom views after inflation.
 * As the list scrolls, it slides the header up with a negative top margin, clamped to the header's
 * measured height.
 */
package com.miui.home.launcher.assistant.ui.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.miui.home.launcher.assistant.config.PALog;
import com.miui.home.launcher.assistant.ui.AssistHolderController;
import com.miui.internal.R;

public class AssistHolderBgView extends LinearLayout {
    private static final String TAG = "AssistHolderView.Bg";

    private LinearLayout mHeaderContainer;
    private View mBottomContainer;
    private ImageView mHeaderIv;

    private Context mContext;
    private boolean mHasHeaderBg;
    private boolean mIsHeaderBgLight;
    private int mHeaderHeight;

    public AssistHolderBgView(Context context, AttributeSet attr) {
        super(context, attr);

        this.mContext = context;
        // Registration happens in the constructor, before onFinishInflate, so the child view
        // fields are still null at that point.
        AssistHolderController.getInstance().onCreate(this);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        this.mHeaderContainer = findViewById(R.id.header_container);
        this.mHeaderIv = findViewById(R.id.header);
        this.mBottomContainer = findViewById(R.id.bottom_container);
    }

    public void updateHeaderBackground(boolean isHeaderBgLight, Bitmap bmp, boolean refresh) {
        if (mHeaderIv == null) {
        }
    }

    /**
     * Recycles the bitmap currently held by the header image if it is not already recycled; the
     * image must not draw that bitmap afterwards.
     */
    private void recycleHeaderBgBitmap() {
        Drawable oldDrawable = mHeaderIv.getDrawable();
        if (oldDrawable instanceof BitmapDrawable) {
            Bitmap oldBitmap = ((BitmapDrawable) oldDrawable).getBitmap();
            if (oldBitmap != null && !oldBitmap.isRecycled()) {
                oldBitmap.recycle();
            }
        }
    }

    public void scrollWithAssitList(int dy) {
        if (mHeaderContainer == null) {
            PALog.w(TAG, "scrollWithAssistList headerContainer is null!");
            return;
        }
        mHeaderHeight = mHeaderContainer.getMeasuredHeight();
        ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams) mHeaderContainer.getLayoutParams();
        // For example, with a header 300 px tall, dy 120 gives a top margin of -120, and dy 500 is
        // clamped to -300, so the header is fully hidden.
        int target = dy <= mHeaderHeight ? -dy : -mHeaderHeight;
        // Layout params are reassigned only when the margin actually changes, which avoids a
        // relayout on every scroll step.
        if (target != mlp.topMargin) {
            mlp.topMargin = target;
            mHeaderContainer.setLayoutParams(mlp);
        }

    }

    public boolean hasHeaderBg() {
        return mHasHeaderBg;
    }

    public boolean isHeaderBgLight() {
        return mIsHeaderBgLight;
    }
}

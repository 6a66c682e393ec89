/*
 * A bar of icons that animates added and removed children with LayoutTransition, skipping the
 * sibling slide for adds that come within 40 ms of each other. It passes each child's click to a
 * callback, with the child's Integer tag as the position.
 */
package com.miui.home.launcher.assistant.ui.view;

import android.animation.LayoutTransition;
import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.miui.home.launcher.assistant.ui.IconBarController;

public class IconBarLayout extends LinearLayout implements View.OnClickListener {

    /**
     * In milliseconds. For adds at t=0 and t=25, the diff is 25, so the second add skips the
     * slide; the first add compares against 0 and always animates.
     */
    public static final int ADD_VIEW_ANIMATION_THRESHOLD = 40;
    private IconBarController.OnIconClickCallback mItemClickListener;
    private LayoutTransition mRemoveViewAnimation = new LayoutTransition();
    private LayoutTransition mAddViewAnimation = new LayoutTransition();
    private long mLastViewAddTime;

    public IconBarLayout(Context context) {
        super(context);
    }

    public IconBarLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER_VERTICAL);
        setClickable(true);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Removed children vanish at once (0 ms), while siblings shift over 50 ms when a child is
        // added.
        mRemoveViewAnimation.setDuration(LayoutTransition.DISAPPEARING, 0L);
        mAddViewAnimation.setDuration(LayoutTransition.CHANGE_APPEARING, 50L);
    }


    public void show(){
        setVisibility(View.VISIBLE);
    }

    public void hide(){
        setVisibility(View.GONE);
    }

    @Override
    public void addView(View child, int index) {
        long now = System.currentTimeMillis();
        long diff = now - mLastViewAddTime;
        mLastViewAddTime = now;
        // The transition is detached before its flags change and then attached again, so the flags
        // apply to this add.
        setLayoutTransition(null);
        if(diff < ADD_VIEW_ANIMATION_THRESHOLD){
            mAddViewAnimation.disableTransitionType(LayoutTransition.CHANGE_APPEARING);
        }else{
            mAddViewAnimation.enableTransitionType(LayoutTransition.CHANGE_APPEARING);
        }
        setLayoutTransition(mAddViewAnimation);
        // A view that already has a parent cannot be added, so the view is first taken from its
        // old parent.
        if(child.getParent() instanceof ViewGroup){
            ((ViewGroup) child.getParent()).removeView(child);
        }
        super.addView(child, index);
        child.setOnClickListener(this);
    }

    @Override
    public void removeViewAt(int index) {
        // Swaps in the removal transition so the removed child disappears without delay.
        setLayoutTransition(null);
        mRemoveViewAnimation.addChild(this,getChildAt(index));
        setLayoutTransition(mRemoveViewAnimation);
        super.removeViewAt(index);
    }

    @Override
    public void onClick(View v) {
        // The tag must be an Integer set by whoever adds the child, and the callback must be set
        // before any click, or this throws.
        int position = (int) v.getTag();
        mItemClickListener.onIconClick(v, position);
    }

    public void setIconClickCallback(IconBarController.OnIconClickCallback itemClickListener) {
        mItemClickListener = itemClickListener;
    }
}

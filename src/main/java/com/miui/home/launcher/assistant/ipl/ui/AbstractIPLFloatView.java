/*
 * A frame layout that the user can drag up and down while its children still receive taps. On its
 * first layout it moves to a saved Y offset, or to a default of 375dp, and caches its parent's
 * size. Both onInterceptTouchEvent and onTouchEvent feed the same updateView state machine. Once a
 * move passes the touch slop, that machine moves the view with setY between a top limit and a
 * bottom margin. On ACTION_UP after a drag, the final Y is written to IPLDataManager, and initView
 * reads it back when the view is next constructed. Dragging only happens after a subclass calls
 * setDragEnable(true).
 */
package com.miui.home.launcher.assistant.ipl.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.miui.home.launcher.assistant.util.Device;
import com.miui.home.launcher.assistant.ipl.IPLDataManager;
import com.miui.home.launcher.assistant.ui.AssistHolderController;
import com.miui.home.launcher.assistant.ui.view.DisplayCardView;

/*
 * 可拖动的帧布局，支持上下拖动以及点击
 */
public abstract class AbstractIPLFloatView extends FrameLayout {
    private static final String TAG = "IPL-FloatParent";
    /**
     * True once a move in the current gesture has passed the touch slop; while it is true, both
     * touch callbacks return true and consume the gesture.
     */
    private boolean isDrag;
    private boolean isDragEnable;
    /**
     * Parent size cached by initParent; it stays 0 until the parent has been laid out, and
     * ACTION_MOVE ignores moves while either dimension is 0.
     */
    private int parentHeight = 0;
    private int parentWidth = 0;
    private float mInterceptLastX;
    private float mInterceptLastY;
    /**
     * Raw screen Y of the previous event in this gesture; raw coordinates are needed because setY
     * moves the view, which would shift any view-relative coordinate.
     */
    private float lastY = 0; // 上一次触摸的位置
    private boolean isCreated = false; // 是否执行过一次初始化

    private final float DEFAULT_Y = Device.dp2px(getContext(), 375); // 默认的 Y 位置

    // 从 IPLDataManager 中取到的 Y 偏移量
    private float mYOffset;

    /**
     * Minimum Y; getLimitTop raises it to the weather layout bottom when that is lower on screen.
     */
    private float mLimitTop = Device.dp2px(getContext(), 105); // 顶部限制
    /**
     * Gap kept between this view's bottom edge and the parent's bottom edge.
     */
    private float mLimitBottom = Device.dp2px(getContext(), 65); // 底部限制

    private int mTouchSlop;

    public AbstractIPLFloatView(@NonNull Context context) {
        this(context, null);
    }

    public AbstractIPLFloatView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AbstractIPLFloatView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    protected void initView(Context context) {
        // 从 ViewConfiguration 取出 touchSlop 默认的滑动的最小距离判断，避免手抖之类造成点击事件移动
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();

        // 从 IPLDataManager 中取出保存的偏移量，没有则使用默认位置
        float yOffset = IPLDataManager.get().getFloatBallYOffset(context);
        // A stored offset of 0 or less is treated as "none saved", so the view starts at
        // DEFAULT_Y.
        mYOffset = yOffset > 0 ? yOffset : DEFAULT_Y;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Runs only on the first layout pass, so later relayouts do not undo a position the user
        // dragged to.
        if (!isCreated) {
            isCreated = true;
            if (mYOffset > 0) { // 以防万一判断下
                setY(mYOffset); // 设置为偏移量
            }
            initParent();
        }
    }

    private void initParent() {
        //获取parent的宽高，为位置的随意变换做准备
        if (getParent() != null && getParent() instanceof ViewGroup) {
            ViewGroup vp = (ViewGroup) getParent();
            parentHeight = vp.getHeight();
            parentWidth = vp.getWidth();
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        updateView(event);
        // Before the slop is passed this falls through to the default, so children still get the
        // tap; afterwards the frame takes the rest of the gesture.
        return isDrag || super.onInterceptTouchEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        updateView(event);
        return isDrag || super.onTouchEvent(event);
    }

    private void updateView(MotionEvent event) {
        // With dragging off, isDrag stays false, so both callbacks defer to FrameLayout and the
        // children handle the event.
        if (!isDragEnable) {
            isDrag = false;
            //为了不影响子视图的点击事件，这里设置为true，使其点击事件能够生效
            setPressed(true);
            return;
        }
        int rawY = (int) event.getRawY();
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                isDrag = false;
                setPressed(true);
                lastY = rawY;
                //down 的时候重新获取 parent 的尺寸
                initParent();
                break;
            case MotionEvent.ACTION_MOVE:
                if (parentHeight <= 0 || parentWidth <= 0) {
                    break;//无法获取parentView的尺寸，直接跳过
                }
                // Example: lastY 500 and rawY 520 with a slop of 16 give dy 20, which passes the
                // check and moves the view down 20px; once isDrag is set, later moves skip the
                // slop check.
                float dy = rawY - lastY;
                //如果移动距离小于判定值，就不执行移动
                if (!isDrag) { //防止出现只要down了，你手指抖动一下就认为用户要拖拽的情况
                    if (Math.abs(dy) < mTouchSlop) {
                        break;
                    }
                }

                isDrag = true;
                float futureY = getY() + dy;
                float limitTop = getLimitTop();
                if (futureY < limitTop) { // 如果未来要去的位置比较高，则不允许超过 LimitTop
                    futureY = limitTop;
                } else if (futureY > (parentHeight - getHeight() - mLimitBottom)) { // 如果未来的位置会比较低，则不允许超出底部
                    futureY = (parentHeight - getHeight() - mLimitBottom);
                }
                setY(futureY);
                lastY = rawY;
                break;
            case MotionEvent.ACTION_UP:
                // A tap without a drag leaves the view pressed; a drag clears the pressed state
                // and saves the new position.
                setPressed(!isDrag);
                if (isDrag) {
                    touchOver();
                }
                break;
        }
    }

    /**
     * Returns the larger of mLimitTop and the display card's weather layout bottom, using only
     * mLimitTop when the assist holder view or its card is absent.
     */
    private float getLimitTop() {
        float limitTop = mLimitTop;
        if (AssistHolderController.getInstance().getAssistHolderView() != null) {
            DisplayCardView view = AssistHolderController.getInstance().getAssistHolderView().getDisplayCard();
            if (view != null) {
                float weatherLayoutBottom = view.getWeatherLayoutBottom();
                if (weatherLayoutBottom > mLimitTop) {
                    limitTop = view.getWeatherLayoutBottom();
                }
            }
        }
        return limitTop;
    }

    private void touchOver() {
        // Reset before saving, so the next gesture starts in the non-dragging state.
        isDrag = false;
        onDragEnd(this);
    }

    protected final void setDragEnable(boolean dragEnable) {
        isDragEnable = dragEnable;
    }

    private void onDragEnd(AbstractIPLFloatView me) {
        // 把当前的 OffsetY 进行储存
        IPLDataManager.get().setFloatBallYOffset(me.getContext(), me.getY());
    }

}

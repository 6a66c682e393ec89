/*
 * Shows a round memory gauge whose progress is used memory, in whole units of 1048576 bytes, out
 * of total physical memory, and on tap frees memory and reports how much was freed. bindClearView
 * picks the foreground drawable from the item id and sets the starting used-memory level. A tap
 * ending in onTouchEvent runs onClearBarClick, which starts either a broadcast clear or a process
 * kill. The gauge then animates to zero and back up to the newly measured usage, and a toast shows
 * the difference. The isCleaning flag blocks new taps from the click until that toast is shown,
 * and progress changes are passed on as percentages to an optional listener.
 */
package com.miui.home.launcher.assistant.ui.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Toast;

import com.mi.android.globalpersonalassistant.model.FunctionLaunch;
import com.miui.home.launcher.assistant.config.PALog;
import com.miui.home.launcher.assistant.module.Analysis;
import com.miui.home.launcher.assistant.util.Util;
import com.miui.internal.R;

import java.lang.ref.WeakReference;

import miui.process.ProcessConfig;
import miui.process.ProcessManager;
import miui.util.HardwareInfo;
import miui.widget.CircleProgressBar;

public class GadgetClearView extends FrameLayout implements CircleProgressBar.OnProgressChangedListener {
    private static final String TAG = "GadgetClearView";
    public static final String GADGET_CLEAR_ID = "131";
    public static final String GADGET_POWER_CLEAR_ID = "132";

    private CircleProgressBar mClearProgressBar;
    private ImageView mBackground;

    /**
     * Both figures are whole units of 1048576 bytes; mTotalMemory is the progress bar maximum, so
     * progress is in the same units.
     */
    private int mTotalMemory;
    private int mUsedMemory;

    private String mCleanResult;
    private String mCleanNothing;
    /**
     * Set when a clear starts and cleared only in showTipToast, after the second animation ends.
     */
    private boolean isCleaning = false;
    private Context mContext;

    private int mPosition;
    private String mItemId;
    private WeakReference<FunctionLaunch> mItem;
    private Drawable[] mClearMiddles;
    private Drawable[] mClearFores;
    private Drawable[] mForceClearFores;
    private OnProgressChangedListener mOnProgressChangedListener;

    /**
     * Receives the gauge level as a whole percentage of total memory, from 0 to 100.
     */
    public interface OnProgressChangedListener {
        void onProgressChanged(int progress);
    }

    public GadgetClearView(Context context) {
        this(context, null);
    }

    public GadgetClearView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GadgetClearView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;
        inflate(context, R.layout.gadget_clear_button, this);

        //clear button drawables
        mClearMiddles = new Drawable[1];
        Drawable clearMiddle = mContext.getResources().getDrawable(R.drawable.gadget_clear_button_circle_pa);
        clearMiddle.setBounds(0, 0, clearMiddle.getIntrinsicWidth(), clearMiddle.getIntrinsicHeight());
        mClearMiddles[0] = clearMiddle;

        mClearFores = new Drawable[1];
        Drawable clearFore = mContext.getResources().getDrawable(R.drawable.gadget_clear_button_fore_normal_pa);
        clearFore.setBounds(0, 0, clearFore.getIntrinsicWidth(), clearFore.getIntrinsicHeight());
        mClearFores[0] = clearFore;

        //force clear button drawables
        mForceClearFores = new Drawable[1];
        Drawable forceClearFore = mContext.getResources().getDrawable(R.drawable.gadget_power_clear_fore_normal_pa);
        forceClearFore.setBounds(0, 0, forceClearFore.getIntrinsicWidth(), forceClearFore.getIntrinsicHeight());
        mForceClearFores[0] = forceClearFore;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        mCleanNothing = mContext.getResources().getString(R.string.memory_clear_nothing_result);
        mCleanResult = mContext.getResources().getString(R.string.memory_clear_result);

        mBackground = (ImageView) findViewById(R.id.background);
        mBackground.setImageDrawable(Util.getIconWithThemeStyle(mContext, R.drawable.gadget_clear_button_bg_pa));

        mClearProgressBar = (CircleProgressBar) findViewById(R.id.progerssBar);
        // Truncating division gives the same units as getFreeMemory, so used = total - free stays
        // within the bar's maximum.
        mTotalMemory = (int) (HardwareInfo.getTotalPhysicalMemory() / 1048576L);
        mClearProgressBar.setMax(mTotalMemory);
        mClearProgressBar.setRotateVelocity(600);
    }

    public void bindClearView(final FunctionLaunch item, int position) {
        mPosition = position;
        mItem = new WeakReference<>(item);

        mItemId = item.getId();
        // Ids other than the two gadget ids leave the bar's drawables as they were.
        if (GADGET_CLEAR_ID.equals(mItemId)) {
            mClearProgressBar.setDrawablesForLevels(null, mClearMiddles, mClearFores);
        } else if (GADGET_POWER_CLEAR_ID.equals(mItemId)) {
            mClearProgressBar.setDrawablesForLevels(null, mClearMiddles, mForceClearFores);
        }
        mClearProgressBar.setOnProgressChangedListener(this);

        // The starting level is the usage at bind time, e.g. total 6000 and free 2500 give
        // progress 3500.
        int freeMemory = getFreeMemory();
        mUsedMemory = mTotalMemory - freeMemory;

        mClearProgressBar.setProgress(mUsedMemory);
    }

    @Override
    public void onProgressChanged() {
        // Integer percentage, rounded down: progress 3500 of max 6000 gives 350000 / 6000 = 58.
        int realProgress = mClearProgressBar.getProgress()
                * 100 / mClearProgressBar.getMax();
        if (mOnProgressChangedListener != null) {
            mOnProgressChangedListener.onProgressChanged(realProgress);
        }
    }

    public void onClearBarClick() {
        PALog.i(TAG, "onClearBarClick isCleaning=" + isCleaning);
        // Taps are ignored while a clear and its animations are still running.
        if (!isCleaning) {
            isCleaning = true;
            PALog.i(TAG, "onClick mItemId=" + mItemId);
            if (GADGET_CLEAR_ID.equals(mItemId)) {
                execClear();
            } else if (GADGET_POWER_CLEAR_ID.equals(mItemId)) {
                execPowerClear();
            }
            // The current progress is the usage before clearing and becomes the baseline for the
            // freed amount.
            startProgressAnim(mClearProgressBar.getProgress());
        }
    }

    /**
     * Animates the gauge down to zero, then re-reads free memory and animates up to the new usage.
     * When that second animation ends, the toast shows preUsedMemory minus the new usage, e.g.
     * 3500 before and 3100 after reports 400.
     */
    private void startProgressAnim(final int preUsedMemory) {
        mClearProgressBar.setProgressByAnimator(0, new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                PALog.d(TAG, "onAnimationEnd");
                int freeMemory = getFreeMemory();
                final int curUsedMemory = mTotalMemory - freeMemory;
                mClearProgressBar.setProgressByAnimator(curUsedMemory, new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        showTipToast(preUsedMemory - curUsedMemory);
                    }
                });
            }
        });

        // Sent as soon as the animations start, not when they finish.
        Analysis.trackOnClickItemEvent(mContext, "click_shortcut", "1", "ShortCutsCardView", mItemId, String.valueOf(mPosition));
    }

    /**
     * Returns true for every event so this view keeps receiving the gesture through ACTION_UP.
     * Down darkens the background; up runs the click and then removes the tint, as cancel and
     * outside also do.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                setFilter(mBackground);
                break;
            case MotionEvent.ACTION_UP:
                onClearBarClick(); //fall through
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_OUTSIDE:
                removeFilter(mBackground);
                break;
        }
        return true;
    }

    /**
     * Tints the view's background drawable or, if it has none, its image drawable, multiplying its
     * colors by the fixed color value; removeFilter picks the same drawable to clear.
     */
    private void setFilter(ImageView mBackground) {
        Drawable drawable = mBackground.getBackground();
        if (drawable == null) {
            drawable = mBackground.getDrawable();
        }
        if (drawable != null) {
            drawable.setColorFilter(-7829368, PorterDuff.Mode.MULTIPLY);
        }
    }

    private void removeFilter(ImageView mBackground) {
        Drawable drawable = mBackground.getBackground();
        if (drawable == null) {
            drawable = mBackground.getDrawable();
        }
        if (drawable != null) {
            drawable.clearColorFilter();
        }
    }

    private void showTipToast(int clearMemory) {
        String str = mCleanNothing;
        // A zero or negative difference, meaning usage did not drop, shows the nothing-cleared
        // message instead of a size.
        if (clearMemory > 0) {
            str = String.format(mCleanResult, getFormatedMemory(clearMemory, false));
        }
        PALog.i(TAG, "clear showToast" + str);
        Toast.makeText(mContext, str, Toast.LENGTH_SHORT).show();

        // Re-enables taps now that the cycle is over.
        isCleaning = false;
    }

    private void execClear() {
        PALog.i(TAG, "execClear");
        // A failure is only logged; onClearBarClick still runs the gauge animation and the toast.
        try {
            Intent intentClear = new Intent("com.android.systemui.taskmanager.Clear");
            mContext.sendBroadcast(intentClear);
        } catch (Exception e) {
            PALog.e(TAG, "execClear", e);
        }
    }

    private void execPowerClear() {
        PALog.i(TAG, "execPowerClear");
        try {
            // As in execClear, an exception is logged and the animation still runs.
            ProcessManager.kill(new ProcessConfig(2));
        } catch (Exception e) {
            PALog.e(TAG, "Exception", e);
        }
    }

    private int getFreeMemory() {
        return (int) (HardwareInfo.getFreeMemory() / 1048576L);
    }

    /**
     * Values under 1024, or any value when decimal is true, print as a whole number with M. Larger
     * ones are divided by 1024 and shown with no decimals when whole, else one decimal: 512 gives
     * 512M, 2048 gives 2G and 1536 gives 1.5G.
     */
    private String getFormatedMemory(long originMemory, boolean decimal) {
        String result;
        StringBuilder sb = new StringBuilder();
        if (decimal || originMemory < 1024) {
            result = sb.append(originMemory).append("M").toString();
        } else {
            float value = originMemory / 1024.00f;
            if ((int) value == value) {
                sb.append("%.0fG");
            } else {
                sb.append("%.1fG");
            }
            result = String.format(sb.toString(), value);
        }
        return result;
    }

    public void setOnProgressChangedListener(OnProgressChangedListener onProgressChangedListener) {
        mOnProgressChangedListener = onProgressChangedListener;
    }

    public static boolean isGadget(String id) {
        // TextUtils.equals accepts null, so a null id gives false.
        return TextUtils.equals(GADGET_CLEAR_ID, id) || TextUtils.equals(GADGET_POWER_CLEAR_ID, id);
    }
}

/*
 * Shows the recommended-games card and decides when its games count as seen, so the adapter can
 * send exposure reports. refreshView accepts new game data from queryItemData or from the update
 * listener, which is registered on first attach and posts onto mHandler. It rebuilds the adapter's
 * view and adds the shared header. Attach, focus, screen-on, scroll-idle and resume events all
 * call superviseExposeIfNeeded. That method arms a one-shot Timer task, which reports only if the
 * card stays on screen for CHECK_EXPOSE_DELAY. Leaving the minus screen, or a first-report
 * showCard, re-arms the once-only exposeNotReportedYet flag.
 */
package com.miui.home.launcher.assistant.recommendgames.ui;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.miui.home.launcher.assistant.config.PALog;
import com.miui.home.launcher.assistant.interfaces.ScrollSensitiveCard;
import com.miui.home.launcher.assistant.module.CardManager;
import com.miui.home.launcher.assistant.module.CardSource;
import com.miui.home.launcher.assistant.recommendgames.RecommendGamesCardViewItem;
import com.miui.home.launcher.assistant.recommendgames.RecommendGamesUpdate;
import com.miui.home.launcher.assistant.recommendgames.module.RecommendGamesInfo;
import com.miui.home.launcher.assistant.recommendgames.util.RecommendGamesUtils;
import com.miui.home.launcher.assistant.recommendgames.util.Utils;
import com.miui.home.launcher.assistant.ui.view.BaseView;
import com.miui.home.launcher.assistant.util.Device;
import com.miui.home.launcher.assistant.util.Preference;
import com.miui.internal.R;

import java.lang.ref.WeakReference;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.atomic.AtomicBoolean;

public class RecommendGamesCardView extends BaseView implements ScrollSensitiveCard {

    private static final String TAG = "RecommendGamesCardView";
    /**
     * In milliseconds: 3 * 60 * 60 * 1000 = 10,800,000.
     */
    public static long sPullInterval = 3 * 60 * 60 * 1000;// 3 hours
    public static long sQueryStamp;
    /**
     * Milliseconds the card must stay exposed before the scheduled task submits exposure reports.
     */
    private static final long CHECK_EXPOSE_DELAY = 2000;
    private RecommendGamesAdapter mGamesViewAdapter;

    private RecommendGamesCardViewItem mGamesCardItem;

    private RecommendGamesInfo mGamesInfo;

    /**
     * Bound to the Looper of the thread that builds the view; the update listener posts refreshes
     * through it.
     */
    private LocalHandler mHandler = new LocalHandler(this);
    private View mCardViewHead;
    private Context appCtx;
    private int mGamesCardType;

    /**
     * True while an exposure report is still owed; cleared only by the timer task, set again by
     * onExitMinus and by showCard.
     */
    private AtomicBoolean exposeNotReportedYet = new AtomicBoolean(true);
    private float screenHeight;

    public RecommendGamesCardView(Context context) {
        this(context, null);
    }

    public RecommendGamesCardView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RecommendGamesCardView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        PALog.d(TAG, "RecommendGamesCardView: context is :" + context);
        // Shared item source that queryItemData loads from.
        mGamesCardItem = RecommendGamesCardViewItem.getInstance(context);
        // Read once here, so isExpose uses the height at construction time.
        screenHeight = Utils.getScreenHeight();
        appCtx = context.getApplicationContext();
        // Inflated without attaching, so refreshView can add it above the games view or leave it
        // out.
        mCardViewHead = LayoutInflater.from(appCtx).inflate(R.layout.card_view_group, this, false);
    }

    /**
     * Creates the adapter only once, then refreshes the header and passes the current mGamesInfo
     * on every call.
     */
    private void initGamesAdapter() {
        PALog.d(TAG, "initGamesAdapter: ");
        if (mGamesViewAdapter == null) {
            mGamesViewAdapter = new RecommendGamesAdapter(appCtx);
            // Lets the adapter restart the exposure check itself, for example after its content
            // changes.
            mGamesViewAdapter.setWakeUpExposureSupervise(new Runnable() {
                @Override
                public void run() {
                    RecommendGamesCardView.this.superviseExposeIfNeeded();
                }
            });
        }
        if (null != mCardViewHead) {
            ((ImageView) mCardViewHead.findViewById(R.id.icon1)).setImageResource(getDrawable());
            ((TextView) mCardViewHead.findViewById(R.id.name)).setText(getContext().getResources()
                    .getString(R.string.card_title_recommend_games));
        }
        mGamesViewAdapter.setData(mGamesInfo);
    }

    /**
     * Stays null until the first focus callback; isExpose treats null as focused.
     */
    private AtomicBoolean hasWindowFocus = null;
    private TimerTask timerTask = null;
    private Timer timer = null;

    /**
     * Does nothing once the exposure has been reported. Otherwise it drops any pending task and,
     * if the card is visible now, schedules a new one. Because of this, repeated triggers push the
     * report back rather than stacking up tasks.
     */
    private void superviseExposeIfNeeded() {
        boolean topExpose = exposeNotReportedYet.get();
        Utils.log("superviseExposeIfNeeded: exposeNotReportedYet=" + topExpose);
        if (!topExpose) {
            return;
        }
        // Prevents two pending tasks from both submitting reports.
        Utils.cancelTask(timerTask);
        if (isExpose()) {
            Utils.log("superviseExposeIfNeeded: isExpose, schedule task::");
            timerTask = new TimerTask() {
                @Override
                public void run() {
                    // Runs on the Timer thread, not the UI thread; getAndSet makes the flag flip
                    // exactly once even if tasks overlap.
                    Utils.log("set exposeNotReportedYet to false::"
                            + exposeNotReportedYet.getAndSet(false));
                    if (mGamesViewAdapter != null) {
                        mGamesViewAdapter.submitExposeReports();
                    }
                }

                @Override
                public boolean cancel() {
                    Utils.log("superviseExposeIfNeeded: scheduled task cancelled::");
                    return super.cancel();
                }
            };
            // A Timer thread is created when needed and reused until the card is detached.
            if (timer == null) {
                timer = new Timer();
            }
            timer.schedule(timerTask, CHECK_EXPOSE_DELAY);
        }
    }

    private boolean isDetachedFromWindow;

    /**
     * A detached or unfocused card is never exposed. Otherwise it must keep more than a third of
     * its height above the screen bottom, and its top must not go more than two-thirds of its
     * height above the window top.
     */
    private boolean isExpose() {
        if (isDetachedFromWindow || null != hasWindowFocus && !hasWindowFocus.get()) {
            return false; // completely obscured by others return false
        }
        int[] location = new int[2];// location[0]: left location[1]: top
        getLocationInWindow(location);
        Utils.log("getLocationInWindow:" + location[0] + "," + location[1]);
        // Integer division on getHeight(). For example, height 600 and screenHeight 2000: top 1700
        // gives 300 > 200, visible; top 1900 gives 100, not visible.
        boolean visibleBottom = screenHeight - location[1] > getHeight() / 3;
        // With height 600: top -300 > -400 is visible; top -500 is not.
        boolean visibleTop = location[1] > -2 * getHeight() / 3;
        return visibleBottom && visibleTop;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        Utils.log("onAttachedToWindow + mHasAttachedToWindow === >>" + mHasAttachedToWindow);
        // The listener is added only on the first attach, so re-attaching does not register it
        // twice.
        if (!mHasAttachedToWindow) {
            RecommendGamesUpdate.addUpdateListener(mViewUpdateListener);
            mHasAttachedToWindow = true;
        }
        isDetachedFromWindow = false;
        superviseExposeIfNeeded();
    }

    private boolean mHasAttachedToWindow;

    /**
     * Stops the pending task and ends the Timer thread; a later superviseExposeIfNeeded creates a
     * new Timer.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        Utils.log("onDetachedFromWindow");
        isDetachedFromWindow = true;
        Utils.cancelTask(timerTask);
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    @Override
    public void onScreenStateChanged(int screenState) {
        super.onScreenStateChanged(screenState);
        boolean screenOn = (screenState == View.SCREEN_STATE_ON);
        if (screenOn) {
            superviseExposeIfNeeded();
        } else {
            Utils.cancelTask(timerTask);
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);
        Utils.log("onWindowFocusChanged:" + hasWindowFocus);
        // Created lazily, which leaves "never told" (null) distinct from "unfocused".
        if (null == this.hasWindowFocus) {
            this.hasWindowFocus = new AtomicBoolean();
        }
        this.hasWindowFocus.set(hasWindowFocus);
        if (hasWindowFocus) {
            superviseExposeIfNeeded();
        } else {
            Utils.cancelTask(timerTask);
        }
    }

    @Override
    public void onMinusResume() {
        Utils.log("onMinusResume");
        superviseExposeIfNeeded();
    }

    @Override
    public void onExitMinus() {
        Utils.log("onExitMinus");
        if (mGamesInfo != null && mGamesInfo.isRotationRefresh() != null
                && mGamesInfo.isRotationRefresh()) {
            mGamesInfo.setRotationRefresh(false);
            RecommendGamesUtils.muteGameInfoRotationRefreshMarkInDB(appCtx,
                    mGamesInfo.getId());
        }
        // Also drops any refreshView runnables posted by the update listener that have not yet
        // run.
        mHandler.removeCallbacksAndMessages(null);
        Utils.log("set exposeNotReportedYet to true::");
        exposeNotReportedYet.set(true);
        if (mGamesViewAdapter != null) {
            mGamesViewAdapter.clearExposeReports();
        }
        Utils.cancelTask(timerTask);
    }

    @Override
    public Object queryItemData() {
        refresh();
        return mGamesCardItem.queryItem(null, 0);
    }

    private void refresh() {
        mGamesCardItem.loadGamesInfo();
    }

    @Override
    public void refreshView(Object newdate) {
        boolean ableToRefresh = isGameInfoAbleToRefresh();
        Utils.log("refreshView: ,ableToRefresh=" + ableToRefresh + ",mGamesInfo=" + mGamesInfo);
        if (!hasData(newdate) || !ableToRefresh) {
            return;
        }
        mGamesInfo = (RecommendGamesInfo) newdate;
        mGamesCardType = mGamesInfo.getType();
        CardManager.sGamesCardType = mGamesCardType;
        // Keyed per region and language; stores -1 when the games card is disabled.
        Preference.setInt(getContext(),
                Preference.PREF_GAMES_CARD_TYPE + Device.getRegion() + Device.getLanguage(),
                CardManager.sGamesCardEnable ? CardManager.sGamesCardType : -1);
        initGamesAdapter();
        View cardView = mGamesViewAdapter.getGamesView(this);
        if (null == cardView) {
            return;
        }
        // Clears old children so the header and games view are not added twice.
        removeAllViews();

        // card type 3 brings its own header.
        if (mGamesCardType != 3) {
            if (null != mCardViewHead)
                addView(mCardViewHead);
        }

        addView(cardView);
    }

    /**
     * A missing info or a null rotation flag counts as refreshable.
     */
    private boolean isGameInfoAbleToRefresh() {
        return mGamesInfo == null || mGamesInfo.isRotationRefresh() == null
                || !mGamesInfo.isRotationRefresh();
    }

    /**
     * Non-RecommendGamesInfo objects and empty game lists both count as no data.
     */
    private boolean hasData(Object data) {
        return data instanceof RecommendGamesInfo
                && Utils.notEmpty(((RecommendGamesInfo) data).getGameList());
    }

    @Override
    public void onScrollStateChangedToIdle() {
        Utils.log("onScrollStateChangedToIdle: ");
        superviseExposeIfNeeded();
    }

    @Override
    public int getDrawable() {
        return R.drawable.ic_recommend_games;
    }

    @Override
    public void updateCard(CardSource cds, int position) {
        super.updateCard(cds, position);
        if (mGamesViewAdapter != null) {
            mGamesViewAdapter.updatePositionInfo(position);
        }
    }

    @Override
    public void showCard(CardSource cds) {
        super.showCard(cds);
        if (cds.getIsfirstReportFlag()) {
            Utils.log("set exposeNotReportedYet to true::");
            exposeNotReportedYet.set(true);
        }
    }

    /**
     * Holds the view weakly so queued messages do not keep a detached card alive; messages are
     * only logged.
     */
    private static class LocalHandler extends Handler {
        WeakReference<RecommendGamesCardView> mWeakReference;

        public LocalHandler(RecommendGamesCardView view) {
            mWeakReference = new WeakReference<RecommendGamesCardView>(view);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            int value = msg.what;
            RecommendGamesCardView view = mWeakReference.get();
            if (view == null) {
                PALog.d(TAG, "handleMessage: null ");
                return;
            }
            PALog.d(TAG, "handleMessage: what =  " + value);
        }
    }

    private RecommendGamesUpdate.ViewUpdateListener mViewUpdateListener = new RecommendGamesUpdate.ViewUpdateListener() {

        @Override
        public void update(final RecommendGamesInfo gamesDate) {
            // Moves the refresh onto mHandler's thread whatever thread update is called on.
            mHandler.post(new Runnable() {

                @Override
                public void run() {
                    refreshView(gamesDate);
                }
            });
        }
    };
}

/*
 * Hosts the assistant's card list. It is a ListView that builds the list of enabled cards on a
 * background AsyncTask, sorts it by the user's card order and hands it to an AssistAdapter. An
 * internal scroll listener is attached after inflation. It shows the status bar only while the
 * list sits at its very top, passes scroll events to an outside listener and a direction listener,
 * and tells scroll-sensitive cards when scrolling stops. Lifecycle calls such as intoMinus or
 * onLeaveMinus go to each attached child that is a BaseView, and touch state is tracked so
 * scrollList is skipped while a finger is down.
 */
package com.miui.home.launcher.assistant.ui.view;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

import com.mi.android.globalpersonalassistant.util.StatusBarUtil;
import com.miui.home.launcher.assistant.config.PALog;
import com.miui.home.launcher.assistant.interfaces.ScrollSensitiveCard;
import com.miui.home.launcher.assistant.module.Analysis;
import com.miui.home.launcher.assistant.module.CardManager;
import com.miui.home.launcher.assistant.module.CardSource;
import com.miui.home.launcher.assistant.newsflow.utils.NewsFlowUtils;
import com.miui.home.launcher.assistant.recommendgames.util.RecommendGamesUtils;
import com.miui.home.launcher.assistant.recommendgames.util.Utils;
import com.miui.home.launcher.assistant.ui.adapter.AssistAdapter;
import com.miui.home.launcher.assistant.ui.widget.AssistOnScrollListener;
import com.mi.android.globalpersonalassistant.util.CardStatusUtil;
import com.miui.home.launcher.assistant.util.Util;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;

public class AssistListView extends ListView {
    private String TAG = "AssistListView";
    /**
     * Milliseconds of smooth-scroll duration per pixel of gap in scrollList, before the result is
     * clamped to 200–1000.
     */
    private float SPEED = 1.5f;
    private boolean mIsTouch = false;

    private AssistAdapter mCardViewAdapter;
    private AbsListView.OnScrollListener mScrollChangeListenerOutside;
    private OnScrollDirectionListener mScrollDirectionListener;

    /**
     * Last hidden state pushed to StatusBarUtil, so StatusBarUtil is called only when that state
     * changes.
     */
    private boolean mIsBarHide = false;
    /**
     * Card pref keys in the user's order, read through Util.getCardOrder. It is null until first
     * loaded, is written from UpdateTask off the main thread, and is read by mCardCom while
     * sorting.
     */
    private ArrayList<String> mSortPrefList;
    private UpdateTask mUpdateTask;
    /**
     * Set false when the list fades out and true when it is shown again through the playAnimation
     * methods.
     */
    private boolean mIsListViewForeground = true;

    private Handler mHandler;

    /**
     * Orders cards in this order: id -2 first, then id -1 ahead of non-negative ids, then by the
     * position of the pref key in mSortPrefList. Keys missing from that list go after listed ones
     * and are ordered by card id among themselves. Example: with the list [news, games], a games
     * card (index 1) against a news card (index 0) gives 1, so news sorts first.
     */
    private Comparator<CardSource> mCardCom = new Comparator<CardSource>() {
        @Override
        public int compare(CardSource left, CardSource right) {
            PALog.d(TAG, "compare:  " + left.getPrefKey() +  " " +  left.getCardId() + " : " + right.getPrefKey() +  " " + right.getCardId());

            // With no user order, ascending card id alone also puts -2 and -1 ahead of cards with
            // non-negative ids.
            if (mSortPrefList == null || mSortPrefList.size() == 0) {
                return left.getCardId() - right.getCardId();
            }

            // card id -2 always first
            if(left.getCardId() == -2 && right.getCardId() != -2) {
                return -1;
            }
            if(left.getCardId() != -2 && right.getCardId() == -2) {
                return 1;
            }

            // card id -1 before regular cards
            if(left.getCardId() == -1 && right.getCardId() >= 0) {
                return -1;
            }
            if(left.getCardId() >= 0 && right.getCardId() == -1) {
                return 1;
            }

            int left_index = mSortPrefList.indexOf(left.getPrefKey());
            int right_index = mSortPrefList.indexOf(right.getPrefKey());
            if (left_index >= 0 && right_index >= 0) {
                return left_index - right_index;
            }

            if (left_index == -1 && right_index == -1) {
                return left.getCardId() - right.getCardId();
            }

            // Exactly one key is listed at this point, and the listed card wins; an unlisted left
            // card gives 1 and sorts after right.
            return left_index == -1 ? 1 : -1;

        }
    };

    /**
     * First visible position seen at the previous scroll-state change, used to detect that the
     * list moved further down.
     */
    private int oldVisibleItem = 0;
    private final AssistOnScrollListener mOnScrollListener = new AssistOnScrollListener(getContext()) {
        private HashMap<String, String> mParams = new HashMap<String, String>();
        @Override
        public void onScroll(AbsListView view, int firstVisibleItem,
                             int visibleItemCount, int totalItemCount) {
            super.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
            if (mScrollChangeListenerOutside != null) {
                mScrollChangeListenerOutside.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
            }
            // visibleItemCount is checked first because getChildAt(0) would be null with no
            // children. The bar is shown only while item 0 is first and its top edge is at zero;
            // any scroll away hides it.
            if (visibleItemCount != 0) {
                if (firstVisibleItem == 0 && getChildAt(0).getTop() == 0) {
                    updateStatusBar(false);
                } else {
                    updateStatusBar(true);
                }
            }
        }

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            super.onScrollStateChanged(view, scrollState);
            final int curVisibleItem = view.getFirstVisiblePosition();
            // Tracked only when the list comes to rest further down than at the last state change.
            // oldVisibleItem is updated on every state change either way.
            if (curVisibleItem > oldVisibleItem) {
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                    PALog.d(TAG, "move down");
                    Analysis.trackOnScollMoveDown(getContext());
                }
            }
            oldVisibleItem = curVisibleItem;

            if (mScrollChangeListenerOutside != null) {
                mScrollChangeListenerOutside.onScrollStateChanged(view, scrollState);
            }

            // Once scrolling goes idle, every non-null card in the adapter's sensitive list is
            // told so.
            boolean isNeedNotify = (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE)
                    && (mCardViewAdapter != null && !Utils.isEmpty(mCardViewAdapter.getSensitiveCardList()));
            if (isNeedNotify) {
                SparseArray<ScrollSensitiveCard> listContainer = mCardViewAdapter.getSensitiveCardList();
                int size = listContainer.size();
                for (int i = 0; i < size; i++) {
                    ScrollSensitiveCard card = listContainer.valueAt(i);
                    if (card != null) {
                        card.onScrollStateChangedToIdle();
                    }
                }
            }
        }

        private void updateStatusBar(boolean isHide) {
            if (mIsBarHide != isHide) {
                mIsBarHide = isHide;
                StatusBarUtil.hideStatusBar(getContext(), isHide);
            }
        }

        @Override
        protected void onScrollDirectionChanged(boolean isScrollDown) {
            if (mScrollDirectionListener != null) {
                mScrollDirectionListener.onScrollDirectionChanged(isScrollDown);
            }
        }

        @Override
        protected void onScrollBottomChanged(boolean isOnBottom) {
            if (mScrollDirectionListener != null) {
                mScrollDirectionListener.onScrollBottomChanged(isOnBottom);
            }
        }

        @Override
        protected void onScrollChanged(int scrolledHeight) {
            if (mScrollDirectionListener != null) {
                mScrollDirectionListener.onScrollChanged(scrolledHeight);
            }
        }

        @Override
        protected void onScrollEnd(int startHeight, int endHeight, int finalHeight, long duration) {
            PALog.d(TAG, "onScrollEnd " + startHeight +  " " + endHeight + " "+ finalHeight + " " + duration);
            // Each scroll end restarts the exposure clock that recordValidExposure reads at the
            // next scroll start.
            startExposure();
            if (mParams == null) {
                return;
            }
            // A zero startHeight leaves the parameters untouched. A positive one is recorded as
            // direction up and a negative one as down.
            if (startHeight == 0) {
                return;
            }
            if (getContext() == null || getContext().getApplicationContext() == null) {
                return;
            }

            mParams.clear();
            mParams.put("direction", startHeight > 0 ? "up" : "down");
            mParams.put("position_start", String.valueOf(endHeight));
            mParams.put("position_end", String.valueOf(finalHeight));
            mParams.put("stay_mills", String.valueOf(duration));

        }

        @Override
        protected void onScrollStart() {
            // Measures the time since the last startExposure, which ran on the previous scroll end
            // or in intoMinus.
            recordValidExposure();
        }

    };

    public void setIconContainer(IconBarLayout iconContainer) {

    }

    public AssistListView(Context context) {
        super(context);
    }

    public AssistListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AssistListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * onFinishInflate runs only after layout inflation, so a list built directly in code gets
     * neither the internal scroll listener nor the non-clickable setting.
     */
    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        setClickable(false);
        setOnScrollListener(mOnScrollListener);
    }

    /**
     * The ListView receives the adapter's inner list adapter. The AssistAdapter itself is kept for
     * updateCards and for the sensitive-card list, and passing null clears both.
     */
    public void setCardViewDataAdapter(AssistAdapter adapter) {
        mCardViewAdapter = adapter;
        super.setAdapter(adapter == null ? null : adapter.getListAdapter());
    }


    /**
     * Re-reads the card order. UpdateTask calls this off the main thread, and mCardCom reads the
     * result while sorting.
     */
    public void updateSortPreList() {
        Context context = getContext();
        mSortPrefList = Util.getCardOrder(context);
    }

    /**
     * Hiding marks the list as background and fades alpha from 1 to 0 over 300 ms. Showing marks
     * it foreground and sets alpha to 1 at once. The alpha checks skip calls that would not change
     * visibility.
     */
    public void playAnimation(boolean isHideOld) {
        if (isHideOld) {
            if (getAlpha() != 0) {
                onHide();
                ObjectAnimator animator = ObjectAnimator.ofFloat(this, "alpha", 1.0f, 0.0f, 0.0f);
                animator.setDuration(300);
                animator.start();
            }
        } else {
            if (getAlpha() != 1) {
                onShow();
                setAlpha(1);
            }
        }
    }

    /**
     * Behaves the same as playAnimation.
     */
    public void playAnimationForNoteCard(boolean isHideOld) {
        if (isHideOld) {
            if (getAlpha() != 0) {
                onHide();
                ObjectAnimator animator = ObjectAnimator.ofFloat(this, "alpha", 1.0f, 0.0f, 0.0f);
                animator.setDuration(300);
                animator.start();
            }
        } else {
            if (getAlpha() != 1) {
                onShow();
                setAlpha(1);
            }
        }
    }

    private void onHide() {
        mIsListViewForeground = false;
    }

    private void onShow() {
        mIsListViewForeground = true;
    }


    /**
     * Returns true only when CardStatusUtil reports no card in CardManager.CARD_SOURCE_LIST as
     * enabled, replacing AdapterView's adapter-based check.
     */
    public boolean isEmpty() {
        Context context = getContext();
        for (CardSource tmpCardSource : CardManager.CARD_SOURCE_LIST) {
            if (CardStatusUtil.getCardStatus(context, tmpCardSource.getPrefKey())) {
                return false;
            }
        }
        return true;
    }

    public void updateCardSource(boolean needAsync) {
        updateCardSource(needAsync, false);
    }

    /**
     * Does nothing until an adapter is set. Any running UpdateTask is cancelled, so by AsyncTask
     * rules its onPostExecute is skipped and only the newest list reaches the adapter. With
     * needAsync, CardManager.addCardSource runs first on the calling thread, and needAsync also
     * becomes the task's refresh flag.
     */
    public void updateCardSource(boolean needAsync, boolean needRefreshLayout) {
        if (mCardViewAdapter == null) {
            return;
        }
        if (mUpdateTask != null) {
            mUpdateTask.cancel(true);
        }

        if (needAsync) {
            CardManager.addCardSource();
        }

        mUpdateTask = new UpdateTask(getContext());
        mUpdateTask.execute(needAsync, needRefreshLayout);

    }

    public void setHandler(Handler handler) {
        mHandler = handler;
    }

    /**
     * Builds and sorts the enabled-card list off the main thread, then delivers it to the adapter
     * on the main thread. The context is held weakly, so get may return null once the context has
     * been collected.
     */
    private class UpdateTask extends AsyncTask<Boolean, Void, ArrayList> {
        boolean refesh = false;
        WeakReference<Context> mContextRef;

        UpdateTask(Context context) {
            mContextRef = new WeakReference<Context>(context);
        }
        @Override
        protected ArrayList doInBackground(Boolean... params) {
            // params[0] is needAsync. It forces the card order to be reloaded and is passed to
            // each CardSource copy.
            refesh = params[0];
            Context context = mContextRef.get();
            if (RecommendGamesUtils.sNeedChangePosition) {
                RecommendGamesUtils.getInstance(context).refreshPosition();
            }

            // Runs only when a second argument of true is passed. It clears CardManager's pending
            // layout flag and, if a news-flow reposition was pending, performs it once.
            if (params.length == 2 && params[1]) {
                CardManager.sNeedRefreshLayout = false;
                if (CardManager.sNeedChangeTwitterPosition) {
                    NewsFlowUtils.getInstance(context).checkNeedRefreshNewsFlowPosition(true);
                    CardManager.sNeedChangeTwitterPosition = false;
                }
            }

            if (mSortPrefList == null || refesh) {
                updateSortPreList();
            }
            // Only enabled cards are copied, in CARD_SOURCE_LIST order, before sorting.
            ArrayList<CardSource> newcardlist = new ArrayList<CardSource>();
            for (CardSource tmpCardSource : CardManager.CARD_SOURCE_LIST) {
                if (CardStatusUtil.getCardStatus(context, tmpCardSource.getPrefKey())) {
                    newcardlist.add(new CardSource(tmpCardSource, refesh));
                }
            }
            if (newcardlist.size() > 1) {
                Collections.sort(newcardlist, mCardCom);
            }
            return newcardlist;
        }

        @Override
        protected void onPostExecute(ArrayList newcardlist) {
            // The adapter may have been cleared while the task was running.
            if (mCardViewAdapter == null) {
                return;
            }
            mCardViewAdapter.updateCards(newcardlist);
            mCardViewAdapter.notifyDataChanged();

        }


    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // With one child or fewer, the touch flag is left as it was.
        if (getChildCount() <= 1) {
            return super.onTouchEvent(ev);
        }

        // mIsTouch is true from down or move until up or cancel, and scrollList reads it.
        int action = ev.getAction();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                mIsTouch = true;
                break;
            case MotionEvent.ACTION_UP:
                mIsTouch = false;
                break;
            case MotionEvent.ACTION_MOVE:
                mIsTouch = true;
                break;
            case MotionEvent.ACTION_CANCEL:
                mIsTouch = false;
                break;
        }
        return super.onTouchEvent(ev);
    }

    /**
     * Skipped while a finger is down. Duration is |gap| × 1.5 ms clamped to 200–1000: gap 100
     * gives 150, then 200; gap -400 gives 600; gap 1000 gives 1500, then 1000.
     */
    public void scrollList(int gap) {
        if (mIsTouch) {
            return;
        }
        int duration = (int) (Math.abs(gap) * SPEED);
        duration = Math.max(200, duration);
        duration = Math.min(1000, duration);
        smoothScrollBy(gap, duration);
    }

    public void setOnListScrollListener(AbsListView.OnScrollListener l) {
        mScrollChangeListenerOutside = l;
    }

    /**
     * getChildAt covers only the rows currently laid out, so only those cards get the call.
     * Touch-mode focus is turned off afterwards.
     */
    public void onLeaveMinus() {
        for (int i = 0; i < getChildCount(); i++) {
            View card = getChildAt(i);
            if (card instanceof BaseView) {
                ((BaseView) card).onLeaveMinus();
            }
        }
        setFocusableInTouchMode(false);
    }

    public void onMinusResume() {
        for (int i = 0; i < getChildCount(); i++) {
            View card = getChildAt(i);
            if (card instanceof BaseView) {
                ((BaseView) card).onMinusResume();
            }
        }
    }

    public void updateStatusBar() {
        if (mOnScrollListener == null) {
            return;
        }
        mOnScrollListener.hideStatusBar();
    }

    /**
     * Receives direction, bottom-reached and scrolled-height events passed on by the internal
     * scroll listener.
     */
    public interface OnScrollDirectionListener{
        public void onScrollDirectionChanged(boolean isScrollDown);
        public void onScrollBottomChanged(boolean isOnBottom);
        public void onScrollChanged(int scrolledHeight);
    }

    public void onExitMinus() {
        for (int i = 0; i < getChildCount(); i++) {
            View card = getChildAt(i);
            if (card instanceof BaseView) {
                ((BaseView) card).onExitMinus();
            }
        }
    }

    public void setScrollDirectionListener(OnScrollDirectionListener l) {
        mScrollDirectionListener = l;
    }

    public void setScrollDirection(boolean isScrollDown) {
        if (mOnScrollListener == null) {
            return;
        }
        mOnScrollListener.setScrollDirection(isScrollDown);
    }

    /**
     * The list counts as on top only while the scroll state is idle, so a list still moving past
     * the top is not on top.
     */
    public boolean isOnTop() {
        return mOnScrollListener != null
                && mOnScrollListener.isOnTop()
                && mOnScrollListener.getScrollState() == AbsListView.OnScrollListener.SCROLL_STATE_IDLE;
    }

    public boolean isOnBottom() {
        return mOnScrollListener != null
                && mOnScrollListener.isOnBottom();
    }

    /**
     * Children are notified first, then the exposure clock restarts.
     */
    public void intoMinus() {
        for (int i = 0; i < getChildCount(); i++) {
            View card = getChildAt(i);
            if (card instanceof BaseView) {
                ((BaseView) card).intoMinus();
            }
        }
        startExposure();
    }

    /**
     * Timestamp in milliseconds set by startExposure; recordValidExposure subtracts it from the
     * current time.
     */
    private long mExposureTime;

    private void startExposure() {
        PALog.d(TAG, "startExposure");
        mExposureTime = System.currentTimeMillis();
    }

    private void recordValidExposure() {
        long finisTime;
        long duration;
        finisTime = System.currentTimeMillis();
        duration = finisTime - mExposureTime;
        for(int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child instanceof BaseView) {
            }
        }
    }
}

/*
 * Shows a wide banner or a small paged ball, depending on the current IPL time type, and animates
 * the banner shrinking into the ball. onFinishInflate builds the ball pager from locally stored
 * data. onEnterMinus listens for data changes, refreshes the adapter and banner, resets both views
 * to their start state and, when the time type calls for the banner, schedules the shrink 5000 ms
 * later. onLeaveMinus undoes this. The shrink runs ball and banner animators together. When it
 * ends normally it narrows this view's layout width to the ball, starts auto-scroll and lets the
 * holder pager scroll again. A vertical drag fed to shrinkIPLFloatViewIfScroll starts the shrink
 * at once; the state flags are reset by resetShrinkAnimStatus.
 */
package com.miui.home.launcher.assistant.ui.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.animation.PathInterpolator;
import android.widget.FrameLayout;

import androidx.viewpager.widget.ViewPager;

import com.miui.home.launcher.assistant.config.PALog;
import com.miui.home.launcher.assistant.ipl.IPLBean;
import com.miui.home.launcher.assistant.ipl.IPLDataManager;
import com.miui.home.launcher.assistant.ipl.IPLTimeType;
import com.miui.home.launcher.assistant.ipl.IPLUtils;
import com.miui.home.launcher.assistant.ipl.UltraDepthScaleTransformer;
import com.miui.home.launcher.assistant.ipl.ui.AbstractIPLFloatView;
import com.miui.home.launcher.assistant.ipl.ui.BallPagerAdapter;
import com.miui.home.launcher.assistant.ipl.ui.IPLBallViewPager;
import com.miui.home.launcher.assistant.ipl.ui.IPLBannerView;
import com.miui.home.launcher.assistant.ipl.ui.IPLViewPager;
import com.miui.home.launcher.assistant.module.Analysis;
import com.miui.home.launcher.assistant.recommendgames.util.Utils;
import com.miui.home.launcher.assistant.ui.AssistHolderController;
import com.miui.internal.R;

public class IPLFloatView extends AbstractIPLFloatView implements BallPagerAdapter.OnItemClickListener,
        IPLDataManager.OnDataChangedListener {

    private static final String TAG = "IPL-FloatView";

    private IPLBallViewPager mBallViewPager;
    private BallPagerAdapter mBallPagerAdapter;

    private AnimatorSet mShrinkAnimatorSet;
    private IPLBannerView mExpandLayout;

    /**
     * Set to true only by resetShrinkAnimStatus when the banner state is chosen.
     */
    private boolean isExpanded = false;
    /**
     * Ensures a drag triggers the shrink only once between two resets.
     */
    private boolean isHandledScroll = false;
    /**
     * Set when the shrink ends or is canceled; cleared only when the next run starts.
     */
    private boolean isShrinkAnimFinished = false;
    private int mTouchSlop;

    /**
     * Touch point of the last ACTION_DOWN, used to measure the drag distance on later moves.
     */
    private float mInterceptLastX, mInterceptLastY;
    /**
     * URL of the ball page, set on item click or on refresh; it stays null or unchanged when no
     * tagged page view is found.
     */
    private String mCurrentBallPageLink;

    public IPLFloatView(Context context) {
        this(context,null);
    }

    public IPLFloatView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public IPLFloatView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The platform's scaled touch slop; half of it is the vertical distance that counts as a
        // drag.
        mTouchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        mBallViewPager = findViewById(R.id.vp_ball);
        mBallViewPager.setPageTransformer(true, new UltraDepthScaleTransformer());

        // The adapter starts from locally cached data, so the ball has content before any
        // data-change callback arrives.
        IPLBean iplBean = IPLBean.parse(IPLDataManager.get().getLocalData(getContext()));
        mBallPagerAdapter = new BallPagerAdapter(iplBean);
        mBallPagerAdapter.setOnItemClickListener(this);
        mBallViewPager.setAdapter(mBallPagerAdapter);
        // Auto-scroll stays off at page 0 until onEnterMinus or the end of the shrink turns it on.
        disableAutoScrollAndReset();

        mExpandLayout = findViewById(R.id.ipl_banner_view);
        mExpandLayout.updateData(mBallPagerAdapter.getCurrentTimeType(), mBallPagerAdapter.getCurrentMatch());

        // Must follow both findViewById calls, because reset touches both views without null
        // checks.
        resetShrinkAnimStatus();

        mBallViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {
            }

            @Override
            public void onPageSelected(int i) {
                PALog.d(TAG, "onPageSelected...i = " + i);
                // Once paging leaves page 0, auto-scroll stops for good until it is restarted, and
                // the impression of the new page is reported.
                if (mBallViewPager.getCurrentItem() > 0) {
                    mBallViewPager.disableAutoScroll();
                    reportIPLButtonImp(false);
                }
                // Refreshed on every selection so that getCurrentBallPageLink follows the visible
                // page.
                refreshCurrentBallPageLink();
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
        // Deferred with post because the pager has no width before layout; adjustWith falls back
        // to the ball dimension if the width is still 0.
        if(!isNeedShowBanner()){
            post(new Runnable() {
                @Override
                public void run() {
                    adjustWith(true);
                }
            });
        }
    }

    public void onEnterMinus() {
        IPLDataManager.get().registerOnDataChangedListener(this);
        if (mBallViewPager != null && mBallPagerAdapter != null) {
            mBallPagerAdapter.updateCurrentStatus();
            // Setting the same adapter again makes the pager rebuild its pages from the status
            // just updated; the status must update first, since updateBallPagerAutoScroll reads
            // the new time type.
            mBallViewPager.setAdapter(mBallPagerAdapter);
            updateBallPagerAutoScroll();
            if(mExpandLayout!=null){
                mExpandLayout.updateData(mBallPagerAdapter.getCurrentTimeType(), mBallPagerAdapter.getCurrentMatch());
            }
        }
        resetShrinkAnimStatus();
        // When no banner is needed, this call only re-enables holder scrolling and returns.
        startShrinkAnimationIfNeed(5000L);
    }

    private void startShrinkAnimationIfNeed(long startDelay) {
        if (!isNeedShowBanner()) {
            updateAssistViewPagerScroll(true);
            return;
        }
        // Holder paging stays locked while the banner shows, so a swipe cannot move the holder
        // pages mid-shrink; the end callback unlocks it.
        updateAssistViewPagerScroll(false);

        // Built once, on the first call that needs a banner, then reused with a new start delay
        // each time.
        if (mShrinkAnimatorSet == null) {
            //球scaleX  1.42857 -> 1  500ms
            PathInterpolator scaleInterpolator = new PathInterpolator(.25f, .1f, .25F, .1f);
            ObjectAnimator ballX = ObjectAnimator.ofFloat(mBallViewPager, "scaleX", 1.42857f, 1f).setDuration(500);
            ballX.setInterpolator(scaleInterpolator);
            //球scaleY
            ObjectAnimator ballY = ObjectAnimator.ofFloat(mBallViewPager, "scaleY", 1.42857f, 1f).setDuration(500);
            ballY.setInterpolator(scaleInterpolator);
            //球alpha   0 -> 1 350ms
            PathInterpolator alphaInterpolator = new PathInterpolator(0.188f, 0.526f, 0.468f, 1f);
            ObjectAnimator ballAlpha = ObjectAnimator.ofFloat(mBallViewPager, "alpha", 0f, 1f).setDuration(350);
            // The alpha starts 150 ms late and lasts 350 ms, so it ends together with the 500 ms
            // scale animations (150 + 350 = 500).
            ballAlpha.setStartDelay(150);
            ballAlpha.setInterpolator(alphaInterpolator);

            //展开banner translationX 0 -> -801 500ms
            ObjectAnimator bannerX = ObjectAnimator.ofFloat(mExpandLayout, "translationX", 0f, -801f).setDuration(500);
            bannerX.setInterpolator(scaleInterpolator);
            //banner scaleX  1 -> 0.7
            ObjectAnimator bannerScaleX = ObjectAnimator.ofFloat(mExpandLayout, "scaleX", 1f, 0.7f).setDuration(500);
            bannerScaleX.setInterpolator(scaleInterpolator);
            //banner scaleY  1 -> 0.7
            ObjectAnimator bannerScaleY = ObjectAnimator.ofFloat(mExpandLayout, "scaleY", 1f, 0.7f).setDuration(500);
            bannerScaleY.setInterpolator(scaleInterpolator);
            //banner alpha 1 -> 0 166ms
            PathInterpolator alphaInterpolator2 = new PathInterpolator(0.395f, 0.091f, 0.582f, 0.569f);
            ObjectAnimator bannerAlpha = ObjectAnimator.ofFloat(mExpandLayout, "alpha", 1f, 0f).setDuration(166);
            bannerAlpha.setInterpolator(alphaInterpolator2);

            mShrinkAnimatorSet = new AnimatorSet();
            mShrinkAnimatorSet.playTogether(ballX, ballY, ballAlpha, bannerX, bannerScaleX, bannerScaleY, bannerAlpha);
            mShrinkAnimatorSet.addListener(new AnimatorListenerAdapter() {
                // Per-run flag, reset on start; on cancel the set still calls onAnimationEnd, and
                // this flag makes that call skip the end-state work.
                private boolean mCanceled;

                @Override
                public void onAnimationStart(Animator animator) {
                    super.onAnimationStart(animator);
                    PALog.d(TAG, "onAnimationStart...");
                    mCanceled = false;
                    isShrinkAnimFinished = false;
                    // During the run the view spans the parent and the banner is visible, so both
                    // views can animate; dragging stays off.
                    adjustWith(false);
                    setDragEnable(false);
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    PALog.d(TAG, "onAnimationEnd...");
                    super.onAnimationEnd(animation);
                    if (mCanceled) {
                        return;
                    }
                    isShrinkAnimFinished = true;
                    setDragEnable(true);
                    if (mBallViewPager != null) {
                        // The ball resets to page 0 before auto-scroll starts, so the reported
                        // impression is for the first page.
                        mBallViewPager.setCurrentItem(0);
                        mBallViewPager.startAutoScroll();
                        reportIPLButtonImp(true);
                    }
                    adjustWith(true);
                    updateAssistViewPagerScroll(true);
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                    super.onAnimationCancel(animation);
                    mCanceled = true;
                    // Also marks the shrink finished, so shrinkIPLFloatViewIfScroll ignores drags
                    // until the next run starts.
                    isShrinkAnimFinished = true;
                }
            });
        }
        // The delay is 5000 ms from onEnterMinus and 0 from a drag.
        mShrinkAnimatorSet.setStartDelay(startDelay);
        mShrinkAnimatorSet.start();
        reportIPLBannerImp();
    }

    /**
     * When true, hides the banner and sets the width to the ball's width; when false, shows the
     * banner and uses MATCH_PARENT. It needs FrameLayout.LayoutParams from the parent, or the cast
     * throws.
     */
    private void adjustWith(boolean isSmallIcon) {
        FrameLayout.LayoutParams ll = (FrameLayout.LayoutParams) getLayoutParams();
        mExpandLayout.setVisibility(isSmallIcon ? View.GONE : View.VISIBLE);
        ll.width = isSmallIcon ? mBallViewPager.getWidth() : FrameLayout.LayoutParams.MATCH_PARENT;
        // Only the ball width can be 0 here, for example before layout; it then falls back to the
        // ball dimension, or the screen width for the other case.
        if(ll.width==0){
            ll.width = isSmallIcon? getResources().getDimensionPixelSize(R.dimen.ipl_ball_width) : Utils.getScreenWidth();
            // The Throwable logs the stack trace to show which caller hit the zero width.
            PALog.d(TAG,"adjust width = 0!!!!!!, fix width = "+ll.width,new Throwable());
        }
        setLayoutParams(ll);
        PALog.d(TAG, "adjustWith:: hideExpandLayout = " + isSmallIcon + ", layoutParams.width = " + ll.width);

    }

    private boolean isNeedShowBanner() {
        // Returns false until the adapter exists.
        return mBallPagerAdapter != null && IPLTimeType.isShowBannerTimeType(mBallPagerAdapter.getCurrentTimeType());
    }

    private void updateAssistViewPagerScroll(boolean enable){
        AssistHolderContentView holderContentView = AssistHolderController.getInstance().getAssistHolderView();
        if(holderContentView!=null && holderContentView.getViewPager()!=null){
            // The holder pager scrolls only if the caller allows it and the IPL feature is
            // enabled.
            holderContentView.getViewPager().setScrollable(enable && IPLUtils.getInstance(getContext()).isIplEnable());
        }
    }

    private void resetShrinkAnimStatus() {
        if (mShrinkAnimatorSet != null && (mShrinkAnimatorSet.isStarted() || mShrinkAnimatorSet.isRunning())) {
            // Canceling calls onAnimationCancel, which sets isShrinkAnimFinished; this method does
            // not clear it.
            mShrinkAnimatorSet.cancel();
            mBallViewPager.clearAnimation();
            mExpandLayout.clearAnimation();
        }

        // Read once, after the cancel, so both branches use the same decision.
        boolean needShowBanner = isNeedShowBanner();

        mBallViewPager.setScaleX(1f);
        mBallViewPager.setScaleY(1f);
        mExpandLayout.setScaleX(1f);
        mExpandLayout.setScaleY(1f);
        mExpandLayout.setTranslationX(0);
        // Dragging is disabled while the banner shows; the shrink's end callback enables it again.
        setDragEnable(!needShowBanner);
        if (needShowBanner) {
            // Banner state: the ball is fully transparent and the banner opaque and clickable,
            // which matches the animation's start values.
            mBallViewPager.setAlpha(0f);
            mExpandLayout.setAlpha(1f);
            mExpandLayout.setClickable(true);
            isExpanded = true;
        } else {
            mBallViewPager.setAlpha(1f);
            mExpandLayout.setAlpha(0f);
            mExpandLayout.setClickable(false);
            isExpanded = false;
        }
        // Lets the next drag trigger a shrink again.
        isHandledScroll = false;
    }

    public void onLeaveMinus() {
        PALog.d(TAG, "onLeaveMinus..");
        // Unregisters the listener added in onEnterMinus, so data changes are ignored while away.
        IPLDataManager.get().unRegisterOnDataChangedListener(this);
        resetShrinkAnimStatus();
        disableAutoScrollAndReset();
    }

    @Override
    public void onItemClick(String url, int position) {
        PALog.d(TAG, "on float ball item click: url = " + url);
        // Storing the clicked URL means getCurrentBallPageLink returns it until the next page
        // selection overwrites it.
        mCurrentBallPageLink = url;
        //holder 有两页时切换到第一页
        IPLViewPager holderViewPager = AssistHolderController.getInstance().getAssistHolderView().getViewPager();
        if (holderViewPager != null && holderViewPager.getAdapter() != null && holderViewPager.getAdapter().getCount() == 2) {
            holderViewPager.setCurrentItem(0);
        }

    }

    @Override
    public void onDataChanged(IPLBean iplBean) {
        PALog.d(TAG, "onDataChanged...mBallPagerAdapter = " + mBallPagerAdapter + ", mExpandLayout = " + mExpandLayout + ", iplBean = " + iplBean);
        if (mBallPagerAdapter != null && mExpandLayout != null && iplBean != null) {
            // setAdapter can move the pager back to page 0, so the index is saved and restored.
            // For example, page 1 stays page 1; ViewPager clamps the index if the new data has
            // fewer pages.
            int currentIndex = mBallViewPager.getCurrentItem();
            mBallPagerAdapter.updateData(iplBean);
            mBallViewPager.setAdapter(mBallPagerAdapter);
            if (mBallViewPager.getCurrentItem() != currentIndex) {
                mBallViewPager.setCurrentItem(currentIndex);
            }
            int currentTimeType = mBallPagerAdapter.getCurrentTimeType();
            // The banner is updated with the same time type and match that the refreshed adapter
            // now reports.
            mExpandLayout.updateData(currentTimeType, mBallPagerAdapter.getCurrentMatch());
        }
    }

    private void updateBallPagerAutoScroll() {
        if (mBallViewPager == null) {
            return;
        }
        if (mBallViewPager.getCurrentItem() != 0) {
            // Always returns to page 0 first. In banner time, auto-scroll waits for the end of the
            // shrink; otherwise it starts now and page 0's impression is reported.
            mBallViewPager.setCurrentItem(0);
        }
        if (isNeedShowBanner()) {
            mBallViewPager.disableAutoScroll();
        } else {
            mBallViewPager.startAutoScroll();
            reportIPLButtonImp(false);
        }
    }

    private void disableAutoScrollAndReset() {
        if (mBallViewPager != null) {
            mBallViewPager.disableAutoScroll();
            if (mBallViewPager.getCurrentItem() != 0) {
                mBallViewPager.setCurrentItem(0);
            }
        }
    }

    public String getCurrentBallPageLink() {
        // Looks up the link lazily, only when it is null or empty.
        if(TextUtils.isEmpty(mCurrentBallPageLink)){
            refreshCurrentBallPageLink();
        }
        return mCurrentBallPageLink;
    }

    private void refreshCurrentBallPageLink(){
        if(mBallViewPager!=null && mBallPagerAdapter!=null){
            int tabCount = mBallPagerAdapter.getCount();
            // Page views are found by tag. With one page, the view tagged other is used; with two,
            // page 0 uses the view tagged mitu and page 1 the view tagged other. Any other count
            // leaves the link unchanged. For example, two pages with item 1 gives the URL of the
            // other-tagged view.
            if(tabCount==1){
                View view = mBallViewPager.findViewWithTag(R.id.tag_ipl_ball_other);
                if(view==null){
                    return;
                }
                String tagUrl = (String)view.getTag(R.id.tag_ipl_ball_url);
                PALog.d(TAG, "refreshCurrentBallPageLink | single item: url = " + tagUrl);
                mCurrentBallPageLink = tagUrl;
            }else if(tabCount==2){
                int currentItem = mBallViewPager.getCurrentItem();
                View view = null;
                if(currentItem==0){
                    view = mBallViewPager.findViewWithTag(R.id.tag_ipl_ball_mitu);
                }else{
                    view = mBallViewPager.findViewWithTag(R.id.tag_ipl_ball_other);
                }
                if(view==null){
                    return;
                }
                String tagUrl = (String)view.getTag(R.id.tag_ipl_ball_url);
                PALog.d(TAG, "refreshCurrentBallPageLink | two item: index = "+currentItem+", url = " + tagUrl);
                mCurrentBallPageLink = tagUrl;
            }
        }
    }

    private void reportIPLBannerImp() {
        if (mExpandLayout != null) {
            String scene = mExpandLayout.getCurrentBannerName();
            // Sends two events: one named after the current banner, plus a fold event.
            Analysis.trackEvent(getContext(), "imp_ipl_" + scene);
            Analysis.trackEvent(getContext(), "imp_ipl_card_fold");
        }
    }

    private void reportIPLButtonImp(boolean isAnimation) {
        if (mBallViewPager != null && mBallPagerAdapter != null) {
            int currentItem = mBallViewPager.getCurrentItem();
            Integer[] showTypes = mBallPagerAdapter.getCurrentShowTypes();
            if(showTypes==null){
                return;
            }
            // Fallback when the index has no show type; for example, index 2 with two types sends
            // "invalid_i_2_s_2".
            String eventTag = "invalid_i_" + currentItem + "_s_" + showTypes.length;
            if (currentItem < showTypes.length) {
                int type = showTypes[currentItem];
                if (type == 0) {
                    eventTag = "button_bunny";
                } else if (type == 3) {
                    eventTag = "button_pre";
                } else if (type == 4) {
                    eventTag = "button_live";
                } else if (type == 5) {
                    eventTag = "button_prediction";
                } else if (type == 2) {
                    eventTag = "button_news";
                } else {
                    eventTag = "button_schedule";
                }
            }
            Analysis.trackEvent(getContext(), "imp_ipl_" + eventTag);
            Analysis.trackEvent(getContext(), "imp_ipl_button_fold");
        }
    }

    public boolean isExpanded() {
        // Reflects the state chosen by the last resetShrinkAnimStatus; the shrink callbacks do not
        // change it.
        return mExpandLayout != null && isExpanded;
    }

    public void shrinkIPLFloatViewIfScroll(MotionEvent event) {
        // During the 5000 ms start delay the set is started but isRunning() is false, so a drag
        // can still go on to start the shrink early.
        if (isHandledScroll || isShrinkAnimFinished || (mShrinkAnimatorSet != null && mShrinkAnimatorSet.isRunning())) {
            PALog.d(TAG, "shrinkIPLFloatViewIfScroll: isHandledScroll = " + isHandledScroll + ", isShrinkAnimFinished = " + isShrinkAnimFinished + ", isRunning = " + (mShrinkAnimatorSet == null ? "null" : mShrinkAnimatorSet.isRunning()));
            return;
        }

        float x = event.getX();
        float y = event.getY();
        boolean isMove = false;
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mInterceptLastX = x;
                mInterceptLastY = y;
                break;
            case MotionEvent.ACTION_MOVE:
                float deltaX = x - mInterceptLastX;
                float deltaY = y - mInterceptLastY;
                // Counts as a drag only when the move is mostly vertical and longer than half the
                // slop. For example, a slop of 24 gives a threshold of 12, so dy 15 with dx 5
                // counts. Actions other than DOWN and MOVE never trigger it.
                if (Math.abs(deltaY) > Math.abs(deltaX) && Math.abs(deltaY) > mTouchSlop / 2.0f) {
                    isMove = true;
                }

                PALog.d(TAG, "shrinkIPLFloatViewIfScroll : dx = " + deltaX + ", dy = " + deltaY + ", isMove = " + isMove);
                break;
        }
        if (!isMove) {
            return;
        }

        isHandledScroll = true;
        if (mShrinkAnimatorSet != null) {
            // The set already exists, for example with a delayed start pending. It is canceled, so
            // its cancel callbacks fire, and restarted with no delay; onAnimationStart then clears
            // both flags.
            mShrinkAnimatorSet.cancel();
            mShrinkAnimatorSet.setStartDelay(0);
            mShrinkAnimatorSet.start();
            PALog.d(TAG, "shrinkIPLFloatViewIfScroll..start");
        } else {
            // No set was built yet, for example because onEnterMinus needed no banner; this call
            // builds it only if a banner is needed now.
            startShrinkAnimationIfNeed(0);
            PALog.d(TAG, "shrinkIPLFloatViewIfScroll..startShrinkAnimationIfNeed()");
        }
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        // Logs a stack trace on every change so the caller that changed the visibility can be
        // found.
        PALog.d(TAG, "setVisibility : " + visibility, new Throwable());
    }
}

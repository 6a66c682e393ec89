/*
 * Hosts the assistant screen: a two-page pager whose default page holds the card list, header
 * cards, bottom search bar and an optional floating view, and whose other page opens a web page
 * when it is selected. Attaching to the window calls initView, which builds the pager and the list
 * and then either shows a privacy layout or goes on to doAfterAuthorized. That step runs
 * AssistInitTask, which builds the card adapter off the main thread and then calls refreshView on
 * the main thread to add the header cards and bind the adapter. Enter and leave callbacks pass
 * lifecycle events to each card that exists and return the pager to its default page. A Handler
 * fed by the list drives list scrolling and a search-box animation, which draws a bitmap snapshot
 * of the search card in dispatchDraw while the real card is hidden.
 */
package com.miui.home.launcher.assistant.ui.view;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.mi.android.globalpersonalassistant.gdpr.OnDismissListener;
import com.mi.android.globalpersonalassistant.gdpr.PrivacyHelper;
import com.mi.android.globalpersonalassistant.gdpr.PrivacyLayout;
import com.miui.home.launcher.assistant.util.Device;
import com.mi.android.globalpersonalassistant.util.ImageUtil;
import com.miui.home.launcher.assistant.AssistantApplication;
import com.miui.home.launcher.assistant.apprecommend.model.AppRecommendItem;
import com.miui.home.launcher.assistant.config.PALog;
import com.miui.home.launcher.assistant.ipl.IPLBean;
import com.miui.home.launcher.assistant.ipl.IPLDataManager;
import com.miui.home.launcher.assistant.ipl.IPLTransformer;
import com.miui.home.launcher.assistant.ipl.IPLUtils;
import com.miui.home.launcher.assistant.ipl.ui.IPLViewPager;
import com.miui.home.launcher.assistant.ipl.ui.IPLWebViewActivity;
import com.miui.home.launcher.assistant.module.Analysis;
import com.miui.home.launcher.assistant.module.CardManager;
import com.miui.home.launcher.assistant.module.ThreadDispatcher;
import com.miui.home.launcher.assistant.note.ExpandNoteBoardCardView;
import com.miui.home.launcher.assistant.ui.AssistHolderController;
import com.miui.home.launcher.assistant.ui.adapter.AssistAdapter;
import com.miui.home.launcher.assistant.ui.view.shortcuts.ExpandShortCutsBottomIndicator;
import com.miui.home.launcher.assistant.ui.view.shortcuts.ShortCutsCardView;
import com.miui.home.launcher.assistant.ui.widget.ExpandDetectorLayout;
import com.miui.home.launcher.assistant.ui.widget.SideSlipDetector;
import com.miui.home.launcher.assistant.util.BrowserLaunchConfigUtils;
import com.miui.home.launcher.assistant.util.GlobalUtils;
import com.miui.home.launcher.assistant.util.MiuiThemeChangedHelper;
import com.miui.home.launcher.assistant.util.NavBarHelper;
import com.miui.home.launcher.assistant.util.ResourceCacheHelper;
import com.miui.home.launcher.assistant.util.Util;
import com.miui.internal.R;

/*
 * container for assistant(include list, title bar, cardviews)
 */
public class AssistHolderContentView extends ExpandDetectorLayout {
    private static final String TAG = "AssistHolderView";
    public static final float RATE_MOVE = 0.7f;
    private Context mContext;
    private LayoutInflater mInflater;
    private AssistAdapter mAssistAdapter = null;
    private DisplayCardView mDisplayCard;
    private ShortCutsCardView mShortCutsCard;
    private AssistListView mAssistListView;
    private ExpandNoteBoardCardView mExpandNoteCard;
    private SearchCardView mSearchBoxCard;
    /**
     * The two search-box animators. Each one cancels the other before it starts, so only one of
     * them writes mBitmapY and the list alpha at a time.
     */
    private ValueAnimator mUpAni = null;
    private ValueAnimator mDownAni = null;
    /**
     * Source rectangle for the lower, text part of the snapshot. It spans rows mContentHeight to
     * the bitmap height.
     */
    private Rect mSearchRc;
    /**
     * Snapshot of the search card, taken when the move-up animation starts. While it is non-null,
     * dispatchDraw paints it over the children; the move-down animation's end listener recycles it
     * and sets it back to null.
     */
    private Bitmap mSearchBoxBitmap = null;
    private BottomSearchView mBottomSearch;
    private ViewStub mExpandNoteCardStub;
    private AssistantApplication mApp;
    private AssistInitTask mInitTask;
    private PrivacyLayout mPrivacyLayout;
    /**
     * Guards doAfterAuthorized so the init task runs only once per view, whether privacy dismissal
     * or a region change triggers it.
     */
    private boolean mHasDoAfterAuthorized = false;
    private boolean mHasAssistInit = false;
    private Paint mPaint;
    /**
     * Vertical offset, in pixels, at which dispatchDraw places the snapshot. The animators
     * interpolate it between the search card's top and the target y.
     */
    private int mBitmapY = 0;
    /**
     * Height of the snapshot's header part. It is drawn with mPaint, so it can fade, while the
     * text part below it is drawn at full opacity.
     */
    private int mContentHeight = 0;
    private int mTextHeight = 0;
    /**
     * Page views inflated once in initView and reused by AssistPagerAdapter. The first screen
     * holds the list and every stub this class inflates.
     */
    private View mFirstScreen;
    private View mSecondScreen;
    private IPLViewPager mViewPager;
    private AssistPagerAdapter mAdapter;
    private IPLFloatView mIPLFloatView;
    private LinearLayout mShortCutsCardBottom;

    private SideSlipDetector mSideSlipDetector;

    /**
     * Pager positions: the list page sits at position 1 and the web-link page at position 0, so
     * the list is the default page and the other page sits to its left.
     */
    public static final int INDEX_FIRST_SCREEN = 1;
    public static final int INDEX_SECOND_SCREEN = 0;
    public static final int PAGER_SIZE_TWO = 2;
    /**
     * Only half of this value is used, as the delay before the web activity opens after page 0 is
     * selected.
     */
    private static final long VIEW_PAGER_ANIMATION_DURATION = 600;

    /**
     * Sets up shared state (device metrics, navigation bar helper, global utilities, card sources)
     * and registers this view with the controller. Child views are not looked up here; initView
     * does that once the view is attached.
     */
    public AssistHolderContentView(Context context, AttributeSet attrs) {
        super(context, attrs);
        PALog.i(TAG, "AssistHolderView init");
        mInflater = LayoutInflater.from(context);
        mContext = context;
        mApp = AssistantApplication.getInstance(mContext);
        AssistHolderController.getInstance().onCreate(mContext, this);

        setFitsSystemWindows(true);
        // Padding is applied right away as well as in fitSystemWindows, so the view keeps only its
        // bottom padding from the first layout.
        forceFitSystemWindows();

        mSideSlipDetector = new SideSlipDetector(context, this);

        Device.onConfigurationChanged(mContext);
        NavBarHelper.getInstance(mContext).init();
        GlobalUtils.init(context);
        CardManager.init(context);
        CardManager.addCardSource();
    }

    /**
     * Safe to call repeatedly: it returns early until initView has found the pager, and after the
     * first call it only updates scrollability. Swiping between pages is allowed only when the
     * feature is enabled and the locally stored data parses to a non-null bean; otherwise the user
     * stays on the list page.
     */
    public void setupViewPager() {
        if (mViewPager == null) {
            PALog.d("IPL-Assist", "setupViewPager...null", new Throwable());
            return;
        }
        boolean isIPLEnable = IPLUtils.getInstance(mContext).isIplEnable();
        PALog.d("IPL-Assist", "setupViewPager: isIPLEnable = " + isIPLEnable);
        if (isIPLEnable) {
            String data = IPLDataManager.get().getLocalData(mContext);
            IPLBean bean = IPLBean.parse(data);
            if (bean != null) {
                mViewPager.setScrollable(true);
            } else {
                mViewPager.setScrollable(false);
            }
        } else {
            mViewPager.setScrollable(false);
        }

        if (mAdapter == null) {
            // Two pages are created and the pager starts at position 1, the list page, so the
            // web-link page at position 0 can be reached only by swiping.
            mAdapter = new AssistPagerAdapter(PAGER_SIZE_TWO);
            mViewPager.setAdapter(mAdapter);
            mViewPager.setCurrentItem(INDEX_FIRST_SCREEN);
            mViewPager.setPageTransformer(true, new IPLTransformer());

            mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int i, float v, int i1) {

                }

                @Override
                public void onPageSelected(int i) {
                    // Selecting page 0 waits 600 / 2 = 300 ms and then opens the web activity. It
                    // uses the float view's current link, or a fixed fallback URL when no float
                    // view has been inflated.
                    if (i == 0) {
                        postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                String url = mIPLFloatView == null ? "https://www.cricket.com/" : mIPLFloatView.getCurrentBallPageLink();
                                PALog.d(TAG, "switch url = " + url);
                                IPLWebViewActivity.start(getContext(), "", url);
                            }
                        }, VIEW_PAGER_ANIMATION_DURATION/2);

                    }
                }

                @Override
                public void onPageScrollStateChanged(int i) {
                    // Once scrolling settles on the list page, any horizontal translation left on
                    // it, for example by the page transformer during a swipe, is reset to 0.
                    if (i == ViewPager.SCROLL_STATE_IDLE) {
                        if (mViewPager.getCurrentItem() == INDEX_FIRST_SCREEN
                                && mFirstScreen.getTranslationX() != 0) {
                            mFirstScreen.setTranslationX(0);
                        }
                    }
                }
            });
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        PALog.i(TAG, "onAttachedToWindow");
        MiuiThemeChangedHelper.acqurireThemeChanged(mContext);
        if (AssistHolderController.getInstance().isInMinusScreen()) {
            AssistHolderController.getInstance().refreshListView();
        } else {
            initView();
            BrowserLaunchConfigUtils.invokeCheckUpdateConfig(mApp.getAppContext());
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        PALog.i(TAG, "onFinishInflate");
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        PALog.i(TAG, "onDetachedFromWindow");

        if (mInitTask != null) {
            mInitTask.cancel(true);
            mInitTask = null;
        }

        if (mAssistListView != null) {
            mAssistListView.setCardViewDataAdapter(null);
        }

        AppRecommendItem.getInstance(mContext).onDetachedFromWindow();

        AssistantApplication.onDestroy();
        PALog.i(TAG, "onDetachedFromWindow");
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        PALog.i(TAG, "dispatchDraw");
        if (mSearchBoxBitmap != null) {
            canvas.drawBitmap(mSearchBoxBitmap, new Rect(0, -mBitmapY, mSearchBoxBitmap.getWidth(), mContentHeight),
                    new Rect(0, 0, mSearchBoxBitmap.getWidth(), mContentHeight + mBitmapY), mPaint);
            canvas.drawBitmap(mSearchBoxBitmap, mSearchRc, new Rect(0, mContentHeight + mBitmapY,
                    mSearchBoxBitmap.getWidth(), mContentHeight + mBitmapY + mTextHeight), null);
        }
    }

    /**
     * Returns true only on the call that builds the views; any later call returns false because
     * the list already exists. onEnterMinus uses this result to tell a first build apart from a
     * re-entry.
     */
    public boolean initView() {
        if (mAssistListView != null) {
            return false;
        }

        mViewPager = (IPLViewPager) findViewById(R.id.viewpager);
        mFirstScreen = mInflater.inflate(R.layout.viewpager_item_first, mViewPager, false);
        mSecondScreen = mInflater.inflate(R.layout.viewpager_item_second, mViewPager, false);
        // The pager is set up before the list is looked up because mFirstScreen, which holds the
        // list, is inflated just above.
        setupViewPager();

        mAssistListView = (AssistListView) mFirstScreen.findViewById(R.id.assist_list_view);
        // The list posts messages 1001–1003 to this handler to request scrolling and the
        // search-box animations.
        mAssistListView.setHandler(mHandler);
        mAssistListView.updateStatusBar();
        mAssistListView.setScrollDirectionListener(new AssistListView.OnScrollDirectionListener() {
            @Override
            public void onScrollDirectionChanged(boolean isUp) {
                // While the layout is expanded, scrolling the list leaves the bottom search bar
                // where it is.
                if (isExpanded()) {
                    return;
                }
                // Scrolling up calls startTransYAnim(false) and scrolling down calls
                // startTransYAnim(true). Only the upward scroll is tracked as an analytics event.
                if (isUp) {
                    if (null != mBottomSearch) {
                        mBottomSearch.startTransYAnim(false);
                    }
                    Analysis.trackEvent(mContext, "CARD_VIEW_SCROLL_UP");
                } else {
                    if (null != mBottomSearch) {
                        mBottomSearch.startTransYAnim(true);
                    }
                }
            }

            @Override
            public void onScrollBottomChanged(boolean isOnBottom) {
                // On reaching the bottom, startTransYAnim(true) runs after a 50 ms delay posted on
                // the bottom search view.
                if (isOnBottom && mBottomSearch != null) {
                    mBottomSearch.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            mBottomSearch.startTransYAnim(true);
                        }
                    }, 50);
                }
            }

            @Override
            public void onScrollChanged(int scrollY) {
                PALog.d(TAG, "onScrollChanged scrollY = " + scrollY);
                AssistHolderController.getInstance().scrollAssistBg(scrollY);
            }
        });

        mExpandNoteCardStub = (ViewStub) mFirstScreen.findViewById(R.id.expand_note_stub);

        // When privacy consent is still needed, card setup waits until the privacy layout is
        // dismissed.
        if (PrivacyHelper.checkNeedShowPrivacy(getContext())){
            initPrivacyLayout();
        }else{
            doAfterAuthorized();
        }
        // Passing true allows the float view's stub to be inflated on this first build.
        refreshIPLFloatViewVisibility(true);
        return true;
    }

    /**
     * A ViewStub can be inflated only once, so callers invoke this only while mPrivacyLayout is
     * null. Dismissing the layout starts the authorized setup path.
     */
    private void initPrivacyLayout() {
        ViewStub privacyStub = (ViewStub) mFirstScreen.findViewById(R.id.privacy_stub);
        mPrivacyLayout = (PrivacyLayout) privacyStub.inflate();
        mPrivacyLayout.setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {
                doAfterAuthorized();
            }
        });
    }

    private void doAfterAuthorized(){
        if (mHasDoAfterAuthorized){
            return;
        }
        mHasDoAfterAuthorized = true;
        initAssistantTask();
        updateSearchCard();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mPrivacyLayout != null && mPrivacyLayout.getVisibility() == View.VISIBLE) {
            return mPrivacyLayout.onTouchEvent(event);
        }

        return super.onTouchEvent(event);
    }

    public AssistListView getListView() {
        return mAssistListView;
    }

    public DisplayCardView getDisplayCard() {
        return mDisplayCard;
    }

    public ShortCutsCardView getShortCutsCard() {
        return mShortCutsCard;
    }

    public BottomSearchView getBottomSearch() {
        return mBottomSearch;
    }

    public IPLViewPager getViewPager(){
        return mViewPager;
    }

    public void updateSearchCard() {
        if (mBottomSearch != null) {
            mBottomSearch.refreshView();
        }
    }

    /**
     * Every card that exists gets its leave callback, and the note card is shrunk first. An
     * expanded layout is collapsed from mMaxScrollY over 50 ms. Focus is dropped, which stops the
     * menu-key handling in dispatchKeyEvent. Work still pending in ThreadDispatcher is removed
     * last.
     */
    public void onLeaveMinus() {
        if (mSearchBoxCard != null) {
            mSearchBoxCard.onLeaveMinus();
        }
        if (mExpandNoteCard != null) {
            mExpandNoteCard.shrinkNoteBoardCardView();
            mExpandNoteCard.onLeaveMinus();
        }
        if (mDisplayCard != null) {
            mDisplayCard.onLeaveMinus();
        }
        if (mShortCutsCard != null) {
            mShortCutsCard.onLeaveMinus();
        }

        if (isExpanded()) {
            startShrinkWithDuration(mMaxScrollY, 50, ShrinkSource.HOME);
        }

        setFocusableInTouchMode(false);

        if (mBottomSearch != null && mAssistListView != null) {
            // If the user leaves mid-list while not expanded, the scroll direction is reset and
            // startTransYAnim(true) runs, so the bar's state matches a fresh downward scroll.
            if (!mAssistListView.isOnBottom() && !isExpanded()) {
                mAssistListView.setScrollDirection(false);
                mBottomSearch.startTransYAnim(true);
            }
        }
        if (mIPLFloatView != null) {
            mIPLFloatView.onLeaveMinus();
        }

        resetViewPagerToDefault();

        ThreadDispatcher.removeAllRunnable();
    }

    /**
     * Takes focus so the menu key works. On the first build, initView returns true and the method
     * stops there, because the cards do not exist until AssistInitTask finishes. On any later
     * entry it refreshes the pager, the float view and each card.
     */
    public void onEnterMinus(boolean isStatusBarContentDark, boolean isLeaveEdit) {
        PALog.i(TAG, "intoMinus isStatusBarContentDark " + isStatusBarContentDark + " hasAssistInit = " + mHasAssistInit);

        setFocusableInTouchMode(true);
        requestFocus();

        PrivacyHelper.reportPersonalizedAd(getContext());

        if (initView()) {
            // The first build lays everything out from scratch, so the pending refresh flag is
            // cleared.
            CardManager.sNeedRefreshLayout = false;
            return;
        }

        setupViewPager();
        refreshIPLFloatViewVisibility(true);

        if (mExpandNoteCard != null) {
            mExpandNoteCard.onEnterMinus();
        }
        resetCard();

        mAssistListView.updateStatusBar();
        mAssistListView.intoMinus();

        if (mDisplayCard != null) {
            mDisplayCard.intoMinus();
            mDisplayCard.updateView(isStatusBarContentDark);
        }
        if (mShortCutsCard != null) {
            mShortCutsCard.intoMinus();
            mShortCutsCard.updateCard(false, false);
        }

        if (mIPLFloatView != null) {
            mIPLFloatView.onEnterMinus();
        }

        // Asks for fresh data. setupViewPager and refreshIPLFloatViewVisibility above read
        // whatever is stored locally at that moment.
        IPLDataManager.get().request(mContext);
    }

    public void onResume() {
        PALog.i(TAG, "onResume");
        requestFocus();
        setFocusableInTouchMode(true);
        // resetCard either refocuses a showing note card or asks the controller to play the reset
        // animation.
        resetCard();

        if (mShortCutsCard != null) {
            mShortCutsCard.onResume();
        }
        if (mDisplayCard != null) {
            mDisplayCard.onResume();
        }
    }

    public void onPause() {
    }

    public void onResumeFromLifecycle() {
    }

    public int getCardViewCount() {
        // Returns 0 until the background task has built the adapter.
        return (mAssistAdapter != null) ? mAssistAdapter.getCardViewCount() : 0;
    }
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (event.getKeyCode() == KeyEvent.KEYCODE_MENU &&
                event.getAction() == KeyEvent.ACTION_DOWN &&
                isFocused()) {
            Util.gotoSettingActivity(mContext);
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    /**
     * The no-argument Handler binds to the looper of the thread that creates the view. For message
     * 1001, arg1 is passed to scrollList; for 1002, it is the target y of the move-up animation.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1001:
                    mAssistListView.scrollList(msg.arg1);
                    break;
                case 1002:
                    startSearchBoxMoveUpAni(msg.arg1);
                    break;
                case 1003:
                    startSearchBoxMoveDownAni();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Snapshots the search card, hides the real card and animates a value from 0 to 255 over 300
     * ms. The list fades out, the header paint fades unless shouldSetAlpha says otherwise, and
     * mBitmapY moves from the card's top to src_y. Example: top 40, src_y 240, so dis_y 200; at v
     * 128, mBitmapY = 128*200/255 + 40 = 140, and at 255 it is 240.
     */
    private void startSearchBoxMoveUpAni(final int src_y) {
        if (mAssistListView == null) {
            return;
        }
        if (null != mDownAni) {
            // Cancelling first matters because cancel also fires the down animation's end
            // listener, which recycles and clears the old snapshot and paint before a new snapshot
            // is taken below.
            mDownAni.cancel();
        }
        PALog.d(TAG, "startSearchBoxMoveUpAni() ");

        if (null != mSearchBoxCard) {
            mContentHeight = mSearchBoxCard.getHeaderLayoutHeight();
            mSearchBoxBitmap = Util.getBitmapFromView(mSearchBoxCard);
        }

        // Without a snapshot, because there is no search card or the capture failed, nothing is
        // hidden or animated.
        if (null == mSearchBoxBitmap) {
            return;
        }
        // The part of the snapshot below the header is the text strip. For example, a bitmap 300
        // px tall with a 200 px header gives mTextHeight 100 and mSearchRc covering rows 200–300.
        mTextHeight = mSearchBoxBitmap.getHeight() - mContentHeight;
        mSearchRc = new Rect(0, mContentHeight, mSearchBoxBitmap.getWidth(), mSearchBoxBitmap.getHeight());

        if (null == mPaint) {
            mPaint = new Paint();
        }

        int src = mSearchBoxCard != null ? mSearchBoxCard.getTop() : 0;
        final int dis_y = src_y - src;
        mUpAni = ValueAnimator.ofInt(0, 255);
        mUpAni.setInterpolator(new AccelerateDecelerateInterpolator());
        mUpAni.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int v = (Integer) animation.getAnimatedValue();
                if (null != mPaint && shouldSetAlpha()) {
                    mPaint.setAlpha(255 - v);
                }
                mAssistListView.setAlpha((float) (255 - v) / 255);
                // The card's top is read again on every frame instead of being fixed at the start.
                mBitmapY = v * dis_y / 255 + (mSearchBoxCard != null ? mSearchBoxCard.getTop() : 0);
                invalidate();
            }
        });
        if (null != mSearchBoxCard) {
            mSearchBoxCard.setVisibility(INVISIBLE);
        }
        mUpAni.setDuration(300);
        mUpAni.start();
    }

    private boolean shouldSetAlpha() {
        // The header fades unless both the content-style and head-at-bottom flags are set.
        return !CardManager.sIsContentStyle || !CardManager.sIsHeadAtBottom;
    }

    /**
     * Reverses the move-up animation: mBitmapY runs from its current value back to the card's top,
     * while the list and the header paint fade back in. Example: mBitmapY 240 and top 40 give dis
     * -200, so at v 255 the offset is 40. When it ends, the snapshot is recycled and the real card
     * is shown again.
     */
    private void startSearchBoxMoveDownAni() {
        if (mAssistListView == null) {
            return;
        }
        if (null != mUpAni) {
            mUpAni.cancel();
        }
        PALog.d(TAG, "startSearchBoxMoveDownAni() ");

        // The starting offset is captured once, so each frame moves linearly from where the up
        // animation left off.
        final int startY = mBitmapY;
        int y = mSearchBoxCard != null ? mSearchBoxCard.getTop() : 0;
        final int dis = y - mBitmapY;
        mDownAni = ValueAnimator.ofInt(0, 255);
        mDownAni.setInterpolator(new AccelerateDecelerateInterpolator());
        mDownAni.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int v = (Integer) animation.getAnimatedValue();
                mBitmapY = v * dis / 255 + startY;
                if (null != mPaint && shouldSetAlpha()) {
                    mPaint.setAlpha(v);
                }
                invalidate();
                mAssistListView.setAlpha((float) v / 255);
            }
        });
        mDownAni.addListener(new Animator.AnimatorListener() {

            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (null != mSearchBoxBitmap) {
                    mSearchBoxBitmap.recycle();
                }
                mSearchBoxBitmap = null;
                mPaint = null;

                if (mSearchBoxCard != null) {
                    mSearchBoxCard.setVisibility(VISIBLE);
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }
        });
        mDownAni.setDuration(300);
        mDownAni.start();
    }

    /**
     * Needs initView to have run, because it reads mViewPager and mFirstScreen without null
     * checks. It returns to the list page and resets that page's translation.
     */
    public void readyForCloseSecondScreen(){
        if (mViewPager.getCurrentItem() != INDEX_FIRST_SCREEN) {
            mViewPager.setCurrentItem(INDEX_FIRST_SCREEN);
        }
        mFirstScreen.setTranslationX(0);
    }

    /**
     * Runs on the main thread after AssistInitTask has built the adapter. The display and
     * shortcuts cards are added as headers in that order, then the adapter is bound and the cards
     * are refreshed. mHasAssistInit is set only once this method has completed.
     */
    private void refreshView() {
        if (mAssistAdapter == null || mAssistListView == null) {
            return;
        }

        initDisplayCard();
        initShortCutsCard();
        initShortCutsExpandBottom();
        initBottomSearch();

        mAssistListView.setCardViewDataAdapter(mAssistAdapter);
        mDisplayCard.updateView(AssistHolderController.getInstance().getStatusBarContentDarkInLauncher());
        mDisplayCard.refreshBackground(true, false);
        mShortCutsCard.updateCard(false, false);
        mAssistListView.updateCardSource(true);
        mHasAssistInit = true;
    }

    private void initDisplayCard() {
        // Inflated with no parent, so the list supplies its layout params when the card is added
        // as a header.
        mDisplayCard = (DisplayCardView) mInflater.inflate(R.layout.card_view_display, null);
        mAssistListView.addHeaderView(mDisplayCard);
    }

    private void initShortCutsCard() {
        mShortCutsCard = (ShortCutsCardView) mInflater.inflate(R.layout.card_view_shortcuts, null);
        mAssistListView.addHeaderView(mShortCutsCard);
        mShortCutsCard.bindExpandDetector(this);
    }

    /**
     * The indicator container starts GONE; onShrinkIndicatorChange shows it and sets its alpha as
     * the expand state changes.
     */
    private void initShortCutsExpandBottom() {
        mShortCutsCardBottom = (LinearLayout) mFirstScreen.findViewById(R.id.shortcuts_expand_bottom);
        mShortCutsCardBottom.setVisibility(GONE);

        ExpandShortCutsBottomIndicator indicator = (ExpandShortCutsBottomIndicator) LayoutInflater.from(mContext)
                .inflate(R.layout.card_view_shortcuts_expand_bottom_indicator, null);
        mShortCutsCardBottom.addView(indicator);
        indicator.bindExpandDetector(this);
    }

    private void initBottomSearch() {
        mBottomSearch = (BottomSearchView) mFirstScreen.findViewById(R.id.assist_bottom_search);
        updateBottomSearch();
    }

    /**
     * Any earlier task is cancelled first, so only the latest task's onPostExecute goes on to
     * refreshView.
     */
    private void initAssistantTask() {
        if (mInitTask != null) {
            mInitTask.cancel(true);
        }
        mInitTask = new AssistInitTask();
        mInitTask.execute();
    }

    /**
     * Syncs the bar with its open setting. It then gives the list the bottom-padding dimension
     * when the bar is open and 0 when it is closed, touching the padding only when the value
     * actually changes.
     */
    public void updateBottomSearch() {
        if (mBottomSearch == null) {
            return;
        }
        boolean isBottomSearchOpen = mBottomSearch.isBottomSearchOpen();
        mBottomSearch.updateStatus(isBottomSearchOpen);

        if (mAssistListView == null) {
            return;
        }
        int targetBottom = !isBottomSearchOpen ? 0 : mContext.getResources().getDimensionPixelOffset(R.dimen.assist_list_padding_bottom);
        int beforeBottom = mAssistListView.getPaddingBottom();
        PALog.d(TAG, "updateBottomSearch targetBottom = " + targetBottom + " beforeBottom = " + beforeBottom);
        if (targetBottom != beforeBottom) {
            mAssistListView.setPadding(mAssistListView.getPaddingLeft(),
                    mAssistListView.getPaddingTop(),
                    mAssistListView.getPaddingRight(),
                    targetBottom);
        }
    }

    /**
     * If a snapshot exists, the move-up animation has run, so the move-down animation is queued
     * through the handler. Otherwise the controller plays the reset animation directly.
     */
    public void resetSearchCard() {
        PALog.d(TAG, "resetSearchCard: ");
        if (mSearchBoxBitmap != null) {
            mHandler.sendEmptyMessage(1003);
        } else {
            AssistHolderController.getInstance().playAnimation(false);
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);
        boolean hasOtherFocus = !hasWindowFocus;
        PALog.d(TAG, "onWindowFocusChanged..." + hasOtherFocus);
        boolean isInMinusScreen = AssistHolderController.getInstance().isInMinusScreen();
        if (isInMinusScreen && (isExpanded() || isExpandNoteCardShowing())) {
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    AssistHolderController.getInstance().notifyBackGestureStatus(true);
                }
            }, 500);
        }
        if (hasWindowFocus && isInMinusScreen) {
            resetViewPagerToDefault();
        }
    }


    private void resetViewPagerToDefault(){
        //reset vp to first screen
        if (mViewPager != null && mViewPager.getCurrentItem() != INDEX_FIRST_SCREEN) {
            mViewPager.setCurrentItem(INDEX_FIRST_SCREEN);
        }
    }


    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Outside the assistant screen, touches are never intercepted.
        if (!AssistHolderController.getInstance().isInMinusScreen()) {
            PALog.i(TAG, "onInterceptTouchEvent is not in miuns!");
            return false;
        }
        // An expanded float view gets a chance to shrink on every event before any interception is
        // decided.
        shrinkIPLFloatViewIfScroll(ev);
        if (mSideSlipDetector.onInterceptTouchEvent(ev)) {
            // Once the side-slip detector claims the gesture, the skip flag is set and the gesture
            // goes to this view.
            setSkipEventFlow(true);
            PALog.d("IPL-Assist",  "mSideSlipDetector...interceptTouchEvent..");
            return true;
        }
        return super.onInterceptTouchEvent(ev);
    }

    private void shrinkIPLFloatViewIfScroll(MotionEvent ev){
        PALog.d(TAG, "shrinkIPLFloatViewIfScroll : isExpand =" + (mIPLFloatView == null ? "null" : mIPLFloatView.isExpanded()));
        if (mIPLFloatView != null && mIPLFloatView.isExpanded()){
            mIPLFloatView.shrinkIPLFloatViewIfScroll(ev);
        }
    }

    @Override
    protected boolean isInterceptTouchEvent(MotionEvent event) {
        boolean intercept = false;
        if (mAssistListView == null) {
            PALog.w(TAG, "isInterceptTouchEvent AssistListView is null!");
            return false;
        }
        PALog.i(TAG, "isInterceptTouchEvent isOnTop = " + mAssistListView.isOnTop());
        if (mAssistListView.isOnTop() && !isIPLInterceptTouchEvent(event)) {
            intercept = true;
        }
        return intercept;
    }

    /**
     * Counts a touch as the float view's only when the view is visible and its top is above the
     * shortcuts card's bottom. The touch must then lie left of the float view's width and above
     * its bottom edge. Example: float at y 300, 100 high, 200 wide, shortcuts bottom 500: a touch
     * at (150, 350) counts and one at (250, 350) does not.
     */
    private boolean isIPLInterceptTouchEvent(MotionEvent event) {
        boolean intercept = false;
        if (mIPLFloatView != null && mShortCutsCard != null && mIPLFloatView.getVisibility() == VISIBLE) {
            boolean topOverlap = mIPLFloatView.getY() < mShortCutsCard.getBottom();
            if (!topOverlap) {
                //IPL is not shown in this touch scope.
                return false;
            }
            if (event.getX() < mIPLFloatView.getWidth() && event.getY() < (mIPLFloatView.getY() + mIPLFloatView.getHeight())) {
                intercept = true;
            }
        }
        return intercept;
    }

    @Override
    public void onShrinkIndicatorChange(boolean show, float alpha) {
        if(mShortCutsCardBottom == null) {
            return;
        }
        if(show) {
            if(mShortCutsCardBottom.getVisibility()!= VISIBLE){
                mShortCutsCardBottom.setVisibility(VISIBLE);
            }
            mShortCutsCardBottom.setAlpha(alpha);
        } else {
            if(mShortCutsCardBottom.getVisibility()!= GONE){
                mShortCutsCardBottom.setVisibility(GONE);
            }
        }
    }

    @Override
    protected boolean fitSystemWindows(Rect insets) {
        super.fitSystemWindows(insets);
        forceFitSystemWindows();
        return false;
    }

    /**
     * Example: padding (0, 80, 0, 120) becomes (0, 0, 0, 120).
     */
    private void forceFitSystemWindows() {
        int bottom = getPaddingBottom();
        PALog.i(TAG, "forceFitSystemWindows pb = " + bottom);
        setPadding(0, 0, 0, bottom);
    }

    public void resetView() {
        if (mAssistListView == null) {
            return;
        }

        mAssistListView.updateCardSource(true, true);
    }

    /**
     * The stub is inflated at most once and then set to null, so later calls return the existing
     * card. If inflation throws, the error is logged and the current field value is returned,
     * which is null if no card was ever inflated. Before initView runs there is no stub, so it
     * also returns null.
     */
    public ExpandNoteBoardCardView inflateExpandNoteCard() {
        try {
            if (mExpandNoteCardStub != null) {
                mExpandNoteCard = (ExpandNoteBoardCardView) mExpandNoteCardStub.inflate();
                mExpandNoteCardStub = null;
            }
        } catch (Exception e) {
            PALog.e(TAG, e.getMessage());
        }
        return mExpandNoteCard;
    }

    public ExpandNoteBoardCardView getExpandNoteCard() {
        return mExpandNoteCard;
    }

    public boolean isExpandNoteCardShowing() {
        return mExpandNoteCard != null && mExpandNoteCard.isShowing();
    }

    /**
     * A note card that is showing is refocused. One that is only animating is left alone. With no
     * note card active, the controller plays the reset animation.
     */
    public void resetCard(){
        if (mExpandNoteCard != null && (mExpandNoteCard.isShowing() || mExpandNoteCard.isAnimRunning())) {
            if (mExpandNoteCard != null && mExpandNoteCard.isShowing()) {
                mExpandNoteCard.refocusExpandNoteBoardCard();
            }
        } else {
            AssistHolderController.getInstance().playAnimation(false);
        }
    }

    /**
     * Re-checks privacy consent. When consent is needed, the layout is inflated on first use or
     * made visible again. When it is no longer needed and the layout is visible, the layout is
     * hidden and the authorized setup runs if it has not already. Pager scrollability is refreshed
     * either way.
     */
    public void onLocalOrRegionChanged() {
        if (PrivacyHelper.checkNeedShowPrivacy(getContext())){
            if (mPrivacyLayout == null){
                initPrivacyLayout();
            }else if (mPrivacyLayout.getVisibility() != VISIBLE){
                mPrivacyLayout.setVisibility(VISIBLE);
            }
        }else {
            if (mPrivacyLayout != null && mPrivacyLayout.getVisibility() == VISIBLE){
                mPrivacyLayout.setVisibility(GONE);
                if (!mHasDoAfterAuthorized){
                    doAfterAuthorized();
                }
            }
        }
        setupViewPager();
    }

    /**
     * Shows the float view only when the feature is enabled, the layout is not expanded, no note
     * card is showing and the local data parses. If the data fails to parse, the method returns
     * without hiding a float view that is already shown. Only isInit true may inflate the stub,
     * and a freshly inflated view gets its own enter callback.
     */
    public void refreshIPLFloatViewVisibility(boolean isInit){
        boolean iplEnable = IPLUtils.getInstance(getContext()).isIplEnable();
        if (iplEnable && !isExpanded() && !isExpandNoteCardShowing()){
            String data = IPLDataManager.get().getLocalData(mContext);
            IPLBean bean = IPLBean.parse(data);
            if (bean == null) {
                return;
            }
            boolean isInflateFloatView = false;
            if (mIPLFloatView == null && isInit && mFirstScreen != null){
                ViewStub floatStub = (ViewStub) mFirstScreen.findViewById(R.id.ipl_float_stub);
                View iplFloat = floatStub.inflate();
                mIPLFloatView = (IPLFloatView) iplFloat.findViewById(R.id.ipl_float_view);
                isInflateFloatView = true;
            }
            if (mIPLFloatView != null && mIPLFloatView.getVisibility() != VISIBLE){
                mIPLFloatView.setVisibility(VISIBLE);
                if (isInflateFloatView){
                    mIPLFloatView.onEnterMinus();
                }
            }
        } else {
            if (mIPLFloatView != null){
                mIPLFloatView.setVisibility(GONE);
            }
        }
    }

    /**
     * Does nothing until the float view exists. With true it re-runs the visibility check without
     * inflating; with false it hides a visible float view.
     */
    public void onNewsFeedExpandChangedNotifyIPLVisible(boolean isExpanded) {
        if (mIPLFloatView != null){
            if (isExpanded){
                refreshIPLFloatViewVisibility(false);
            }else if (mIPLFloatView.getVisibility() == VISIBLE){
                mIPLFloatView.setVisibility(GONE);
            }
        }
    }

    /**
     * The cache is refreshed first so that both setupViewPager and the visibility check read the
     * new enabled state. A visible float view then gets an enter callback.
     */
    public void notifyIPLStatusChanged() {
        IPLUtils.getInstance(mContext).refreshCache();
        setupViewPager();
        refreshIPLFloatViewVisibility(true);
        if (mIPLFloatView != null && mIPLFloatView.getVisibility() == VISIBLE){
            mIPLFloatView.onEnterMinus();
        }
    }

    /**
     * doInBackground initializes image loading, clears the resource caches, checks the search
     * engine and constructs the adapter off the main thread. AsyncTask runs onPostExecute on the
     * main thread after doInBackground finishes, so refreshView sees the new adapter there.
     */
    private class AssistInitTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground(Void... params) {
            ImageUtil.init(mApp.getAppContext());
            ImageUtil.initOptions(mApp.getAppContext());
            ResourceCacheHelper.getInstance().clearCaches();
            Util.checkIsOnlyGoogleSearchEngine();
            mAssistAdapter = new AssistAdapter(AssistHolderContentView.this);
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            refreshView();
        }
    }

    /**
     * Page views are never created here; the two screens inflated in initView are added to the
     * container and removed again as the pager asks. With two pages, position 0 maps to the
     * web-link page and any other position to the list page; with any other size, every position
     * maps to the list page.
     */
    class AssistPagerAdapter extends PagerAdapter {
        int pageSize;

        AssistPagerAdapter(int pageSize){
            this.pageSize = pageSize;
        }

        void setPageSize(int pageSize){
            this.pageSize = pageSize;
        }

        @Override
        public int getCount() {
            return pageSize;
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            // Pages are the views themselves, so identity comparison is enough.
            return view == object;
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            if (pageSize == PAGER_SIZE_TWO) {
                if (position == INDEX_SECOND_SCREEN) {
                    container.addView(mSecondScreen);
                    return mSecondScreen;
                } else {
                    container.addView(mFirstScreen);
                    return mFirstScreen;
                }
            }else{
                container.addView(mFirstScreen);
                return mFirstScreen;
            }
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            container.removeView((View) object);
        }
    }

}

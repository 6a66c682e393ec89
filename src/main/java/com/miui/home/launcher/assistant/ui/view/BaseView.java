/*
 * Abstract base for assistant cards: it loads card data off the main thread, lets the card show a
 * settings popup, and folds an empty card behind its header. updateCard stores the CardSource and
 * position, sets up the settings menu, then calls loadCardData. loadCardData runs queryItemData
 * through ThreadDispatcher in the background and hands the result to postToMainThread, which marks
 * the card initialised and calls refreshView on the main thread. Subclasses supply the data and
 * drawing by overriding queryItemData and refreshView. hideEmptyView puts a header click listener
 * in place that expands or collapses the empty tip through EmptyViewAnimation. The popup is built
 * on the first settings click and is dismissed on onLeaveMinus and on detach.
 */
package com.miui.home.launcher.assistant.ui.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.miui.home.launcher.assistant.config.PALog;
import com.miui.home.launcher.assistant.interfaces.BaseCard;
import com.miui.home.launcher.assistant.interfaces.BaseStatis;
import com.miui.home.launcher.assistant.module.Analysis;
import com.miui.home.launcher.assistant.module.CardSource;
import com.miui.home.launcher.assistant.module.ThreadDispatcher;
import com.miui.home.launcher.assistant.note.NoteboardCardView;
import com.miui.home.launcher.assistant.util.Util;
import com.miui.internal.R;

public abstract class BaseView extends LinearLayout implements BaseCard, BaseStatis {

    private String TAG = "BaseView";
    /**
     * Status codes for setHeaderDesc: CARD_SETTING_STATUS shows the settings and refresh icons,
     * and HEADER_DESC_STATUS shows the header description instead.
     */
    public static final int CARD_SETTING_STATUS = 1;
    public static final int HEADER_DESC_STATUS = 2;


    protected BaseAdapter mBasedapter;
    protected int mPos;
    protected boolean mInit = false;
    private boolean mIsExpanded = false;
    private CardSource mSource;
    private ImageView mCSettingV;
    protected LinearLayout mHeaderView;
    protected TextView mHeaderEmptyTip;
    private Context mContext;
    /**
     * Static, so it is shared by every card instance; onLeaveMinus sets it to true and nothing in
     * this class resets it.
     */
    protected static boolean mIsExitMinus = false;
    private View.OnClickListener mOnClickListener;
    private PopupWindow mPopupWindow;
    /**
     * Wall-clock time in milliseconds, taken when intoMinus is called.
     */
    private long mExposureTime;

    public BaseView(Context context) {
        super(context);
        mContext = context;
    }

    public BaseView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
    }

    public BaseView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The header is optional in a card layout, so the empty-tip view is looked up only when
        // the header exists; later helpers find the header again lazily if it is still null.
        if ((mHeaderView = (LinearLayout) findViewById(R.id.card_header)) != null) {
            mHeaderEmptyTip = (TextView) findViewById(R.id.card_title_empty_tip);
        }
    }

    @Override
    public void bindAdapter(BaseAdapter sAdapter, int pos) {
        this.mBasedapter = sAdapter;
    }

    @Override
    public void updateCard(CardSource source, int pos) {
        PALog.d(TAG, "updateCard source=" + source + "\tposition=" + pos);
        // isUpdate is true only when an earlier source existed and its card id differs, so the
        // first bind gives false; for example, rebinding from card id 3 to card id 5 forces a
        // reload even though mInit is already true.
        boolean isUpdate = false;
        if (mSource != null && mSource.getCardId() != source.getCardId()) {
            isUpdate = true;
        }
        mSource = source;
        mPos = pos;

        // The source must be stored before this point, because initCardMenu returns early on a
        // null mSource and enableSettings reads its pref key.
        initCardMenu();
        loadCardData(isUpdate);
    }

    @Override
    public void showCard(CardSource source) {
        PALog.d(TAG, "showCard source=" + source);
    }

    private void initCardMenu() {
        PALog.d(TAG, "initCardMenu");
        // Setup runs at most once per view: it is skipped when a popup or settings icon already
        // exists, and always skipped for pref keys excluded by enableSettings.
        if (mPopupWindow != null || mSource == null || mCSettingV != null || !enableSettings())
            return;
        PALog.d(TAG, "initCardMenu start");
        mCSettingV = (ImageView) findViewById(R.id.card_setting);
        mCSettingV.setVisibility(View.VISIBLE);
        final int menuDropX = getResources().getDimensionPixelOffset(R.dimen.menu_view_padding_x);
        final int menuDropY = getResources().getDimensionPixelOffset(R.dimen.menu_view_padding_y);
        if (mOnClickListener == null) {
            // One listener serves both the settings icon and the popup's root view, and the view
            // id picks the branch: a settings tap opens the popup, while any other view is the
            // menu content, which dismisses the popup and runs onMenuClick.
            mOnClickListener = new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (v.getId() == R.id.card_setting) {
                        if (mPopupWindow == null) {
                            createPopupWindow();
                        }
                        // The negative x offset moves the drop-down left of the icon by the
                        // padding dimension.
                        mPopupWindow.showAsDropDown(v, -menuDropX, menuDropY);
                        Analysis.trackSettingButtonClick(mContext, mSource.getPrefKey(), "", mSource.getViewClass().getSimpleName());
                        trackSettingEvent();
                    } else {
                        mPopupWindow.dismiss();
                        onMenuClick();
                    }
                }
            };
        }
        mCSettingV.setOnClickListener(mOnClickListener);
    }

    private void createPopupWindow() {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View v = inflater.inflate(R.layout.card_view_menu, null);
        // Only the shortcut card swaps the menu entry's icon and label for the edit variants.
        if (TextUtils.equals(mSource.getPrefKey(), "key_shortcut")) {
            v.findViewById(R.id.icon1).setBackgroundResource(R.drawable.menu_edit);
            ((TextView) v.findViewById(R.id.name)).setText(R.string.card_menu_edit);
        }
        mPopupWindow = new PopupWindow(v, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        mPopupWindow.setOutsideTouchable(true);
        // Outside-touchable and focusable together let a touch outside the popup close it.
        mPopupWindow.setFocusable(true);
        mPopupWindow.setTouchable(true);
        mPopupWindow.setBackgroundDrawable(getResources().getDrawable(R.drawable.card_trans));
        // The root view's id is not card_setting, so its clicks take the dismiss-and-onMenuClick
        // branch of the shared listener.
        v.setOnClickListener(mOnClickListener);
    }

    /**
     * Hook called after each settings-icon click is tracked; it does nothing by default.
     */
    protected void trackSettingEvent() {

    }

    /**
     * Default menu action opens the settings screen for this card's pref key and logs the click;
     * nothing happens when no source is bound.
     */
    protected void onMenuClick() {
        if (mSource != null) {
            Util.gotoCardSettingActivity(getContext(), mSource.getPrefKey());
            Analysis.trackMSettingMenuClick(mContext, mSource.getPrefKey(), "", mSource.getViewClass().getSimpleName());
        }
    }

    @Override
    public void loadCardData(final boolean isTagChange) {
        PALog.d(TAG, "loadCardData refresh=" + isTagChange);
        // Skips the load when no source is bound, or when the card is already initialised, not
        // flagged for reload and its card id is unchanged; a reload flag or a tag change (isUpdate
        // from updateCard) each force a new query.
        if (mSource == null || (!mSource.getReLoad() && mInit && !isTagChange)) {
            return;
        }
        runInBackgroud((new Runnable() {
            public void run() {
                Object object = null;
                PALog.d(TAG, " loadCardData " + mSource.getPrefKey());
                // When queryItemData throws, the error is logged, object stays null, and
                // postToMainThread still runs, so refreshView receives null.
                try {
                    object = queryItemData();
                } catch (Exception e) {
                    PALog.e(TAG, mSource.getPrefKey() + " queryItemData exception " + e.getMessage());
                }
                // Extra log line only for the note board and agenda cards.
                if (isInstanceOfBaseView()) {
                    PALog.i(TAG, "<<<loadCardData calling to postToMainThread");
                }
                postToMainThread(object);
            }
        }));

    }

    @Override
    public Object queryItemData() {
        return null;
    }

    /**
     * Sets mInit and clears the source's reload flag before refreshView, so the next
     * loadCardData(false) is skipped until the source is flagged for reload again.
     */
    public void postToMainThread(final Object object) {
        ThreadDispatcher.postToMainThread((new Runnable() {
            public void run() {
                mInit = true;
                mSource.setReLoad(false);
                refreshView(object);
            }
        }));
    }

    /**
     * Overridable point that chooses where the background query runs.
     */
    public void runInBackgroud(Runnable runnable) {
        ThreadDispatcher.runInBackground(runnable);
    }

    @Override
    public void refreshView(Object object) {
    }

    /**
     * Defaults for a card that reports no items: an empty sequence, quantity 0, empty content and
     * authorisation -1.
     */
    @Override
    public String getItemSequence() {
        return "";
    }

    @Override
    public int getItemQuantity() {
        return 0;
    }

    @Override
    public boolean isItemContentEmpty() {
        return true;
    }

    @Override
    public int isItemAuthorized() {
        return -1;
    }

    public void onExitMinus() {

    }

    public void onMinusResume() {

    }

    /**
     * Closes any open popup and sets the static flag shared by all cards.
     */
    public void onLeaveMinus() {
        if (mPopupWindow != null) {
            mPopupWindow.dismiss();
        }
        mIsExitMinus = true;
    }


    @Override
    protected void onDetachedFromWindow() {
        // Dismisses the popup first, so that it is not left showing over a card that has left the
        // window.
        if (mPopupWindow != null) {
            mPopupWindow.dismiss();
        }
        super.onDetachedFromWindow();
    }

    /**
     * Generic lookup through Util; the caller's target type sets E.
     */
    protected <E extends View> E findView(int viewId) {
        return Util.findViewById(this, viewId);
    }

    protected <E extends View> E findView(View v, int viewId) {
        return Util.findViewById(v, viewId);
    }

    /**
     * Collapsed empty state: it hides the tip, shows the header description in place of the
     * settings icon, and sets a header click listener that toggles expansion; each call replaces
     * the previous header listener.
     */
    public void hideEmptyView(final View emptyTipView) {
        PALog.i(TAG, "<<<hideEmptyView");
        emptyTipView.setVisibility(View.GONE);
        mIsExpanded = false;
        if (mHeaderView == null) {
            mHeaderView = findView(R.id.card_header);
        }
        setBackgroundForHeader(R.drawable.corner_radius);
        setHeaderDesc(HEADER_DESC_STATUS);

        mHeaderView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tip is disabled on every header tap before animating; this class never
                // re-enables it.
                emptyTipView.setEnabled(false);
                if (mIsExpanded) {
                    collapseCardView(emptyTipView);
                } else {
                    // Only the expand path switches the header to the top-curved background;
                    // collapse leaves the background unchanged.
                    setBackgroundForHeader(R.drawable.card_title_top_curved);
                    expandCardView(emptyTipView);
                }
            }
        });

    }

    protected boolean enableDetailsDisplay() {
        return false;
    }

    protected void onDetailsDisplayClick() {
        
    }

    public void removeFoldListener() {
        if (mHeaderView != null) {
            mHeaderView.setOnClickListener(null);
        }
    }

    public abstract int getDrawable();

    private void expandCardView(View emptyView) {
        mIsExpanded = true;
        // Expanding shows the settings icon (if allowed) and the refresh icon in place of the
        // description before the animation runs.
        setHeaderDesc(CARD_SETTING_STATUS);
        EmptyViewAnimation.showAnimation(BaseView.this, emptyView, mHeaderView, mIsExpanded);
    }

    private void collapseCardView(View emptyView) {
        mIsExpanded = false;
        EmptyViewAnimation.showAnimation(BaseView.this, emptyView, mHeaderView, mIsExpanded);
    }

    /**
     * Ignores null; resetting mIsExpanded means the next header tap expands.
     */
    public void makeViewGone(View emptyTipView) {
        if (emptyTipView == null) {
            return;
        }
        mIsExpanded = false;
        emptyTipView.setVisibility(View.GONE);
    }

    public void setBackgroundForHeader(int id) {
        if (mHeaderView == null) {
            mHeaderView = findView(R.id.card_header);
        }
        mHeaderView.setBackgroundResource(id);
    }

    /**
     * Any status other than the two constants leaves the header unchanged.
     */
    public void setHeaderDesc(int status) {
        if (status == HEADER_DESC_STATUS) {
            findView(R.id.card_setting).setVisibility(View.GONE);
            findView(R.id.header_desc).setVisibility(View.VISIBLE);
            showRefresh(false);
        } else if (status == CARD_SETTING_STATUS) {
            // The settings icon is shown again only for cards that allow settings, while
            // HEADER_DESC_STATUS hides it for all cards.
            if (enableSettings()) {
                findView(R.id.card_setting).setVisibility(View.VISIBLE);
            }
            showRefresh(true);
            findView(R.id.header_desc).setVisibility(View.GONE);
        }
    }

    private void showRefresh(boolean isShow) {
        // The refresh icon exists only on NewCricketCardView; a layout without the icon is
        // ignored.
        if (this instanceof NewCricketCardView) {
            ImageView refreshIcon = findView(R.id.card_refresh);
            if (refreshIcon == null) {
                return;
            }
            refreshIcon.setVisibility(isShow ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Returns false for the listed pref keys and true for any other; it dereferences mSource, so a
     * source must already be bound.
     */
    private boolean enableSettings() {
        return !(TextUtils.equals(mSource.getPrefKey(), "key_book_assistant")
                || TextUtils.equals(mSource.getPrefKey(), "key_noteboard")
                || TextUtils.equals(mSource.getPrefKey(), "key_shortcut")
                || TextUtils.equals(mSource.getPrefKey(), "key_shop")
                || TextUtils.equals(mSource.getPrefKey(), "key_new_shopping")
                || TextUtils.equals(mSource.getPrefKey(), "key_train_pnr")
                || TextUtils.equals(mSource.getPrefKey(), "key_app_recomment")
                || TextUtils.equals(mSource.getPrefKey(), "key_utilities")
                || TextUtils.equals(mSource.getPrefKey(), "key_security_center")
                || TextUtils.equals(mSource.getPrefKey(), "key_news_flow")
                || TextUtils.equals(mSource.getPrefKey(), "key_recommend_games")
                || TextUtils.equals(mSource.getPrefKey(), "key_recommended_deals"));
    }

    private boolean isInstanceOfBaseView() {
        return this instanceof NoteboardCardView || this instanceof AgendaAssistantCardView;
    }

    public void intoMinus() {
        mExposureTime = System.currentTimeMillis();
    }
}

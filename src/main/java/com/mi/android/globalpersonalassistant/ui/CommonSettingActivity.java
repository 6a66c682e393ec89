/*
 * Shows the introduction page for one assistant card and lets the user add it, remove it or open
 * its detailed settings. The card is chosen by the card key passed in the SETTING_TPYE extra.
 * onCreate resolves the card's SettingItem in initData and caches its title, description, icon and
 * brief image. initView then builds the header and calls updateSetingUI, which fills the card
 * views and binds the button listeners. onResume calls updateUI to match the button to the stored
 * card status, then refreshes the card views, because the stock colours or recommend style can
 * change while the page is hidden. Adding or removing a card saves its status, rewrites the saved
 * card order and broadcasts a screen update.
 */
package com.mi.android.globalpersonalassistant.ui;

import android.app.WallpaperManager;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.text.style.URLSpan;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mi.android.globalpersonalassistant.Application;
import com.mi.android.globalpersonalassistant.R;
import com.miui.home.launcher.assistant.config.PALog;
import com.mi.android.globalpersonalassistant.football.ui.FootBallTeamsSelectActivity;
import com.mi.android.globalpersonalassistant.model.SettingCardManager;
import com.mi.android.globalpersonalassistant.model.SettingItem;
import com.mi.android.globalpersonalassistant.provider.TransmissionProxy;
import com.mi.android.globalpersonalassistant.stock.utils.StockPrefs;
import com.mi.android.globalpersonalassistant.stock.utils.StockUtils;
import com.mi.android.globalpersonalassistant.ui.widget.CustomScrollView;
import com.mi.android.globalpersonalassistant.util.CardStatusUtil;
import com.mi.android.globalpersonalassistant.util.FunctionLaunchUtil;
import com.mi.android.globalpersonalassistant.util.GlobalUtils;
import com.mi.android.globalpersonalassistant.util.ImageUtil;
import com.mi.android.globalpersonalassistant.util.MemoryUtil;
import com.mi.android.globalpersonalassistant.util.OrderUtil;
import com.mi.android.globalpersonalassistant.util.Preference;
import com.mi.android.globalpersonalassistant.util.StatusBarUtil;
import com.mi.android.globalpersonalassistant.util.Util;

import java.util.ArrayList;

public class CommonSettingActivity extends BaseSettingActivity implements View.OnClickListener {

    /**
     * Intent extra key that holds the card's preference key. CommonSettingDetailActivity reads the
     * same constant when this page opens it.
     */
    public static final String SETTING_TPYE = "setting_type";
    private static final String TAG = "CommonSettingActivity";
    private Button mBtnManage;
    /**
     * Manage button states. onClick dispatches on mBtnState, and updateUI sets it to ADD or
     * DEFAULT.
     */
    private static final int STATE_BTN_ADD = 0;
    private static final int STATE_BTN_DEFAULT = 1;
    private static final int STATE_BTN_ADDED = 2;
    /**
     * Static, so the value belongs to the class rather than to each page. updateUI rewrites it
     * whenever the button is enabled.
     */
    private static int mBtnState = STATE_BTN_ADD;
    private ImageView mBriefIv;
    private ImageView mIvIcon;
    private TextView mTvManageName;
    private TextView mTvManageDesc;
    private String mCardKey;
    private String mManageDesc;
    /**
     * A value of -1 means the card has no brief image or icon, and updateSetingUI hides the
     * matching view.
     */
    private int mBriefImgId;
    private int mIconId;
    private LinearLayout mTitleBar;
    private LinearLayout mSettingRootView;
    private String mTitleBarStr;
    private String mIconUrl;
    private TextView mTitleBarTitle;
    private ImageView mBackIcon;
    private LinearLayout mHeaderBg;
    private LinearLayout mLlTitleBarContainerShade;
    private TextView mTvRemove;
    /**
     * False for cards without a detail page, and for the shortcut card when the function card uses
     * the recent-app style. It decides whether an added card's button opens settings or stays
     * disabled.
     */
    private boolean mHasDetailPage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        PALog.d(TAG, "onCreate: ");
        setContentView(R.layout.common_setting);
        Intent intent = getIntent();
        // Any failure, including an unknown card key, is logged and the page finishes. Finishing
        // inside onCreate skips onResume in the Android lifecycle, so updateUI never runs on views
        // that were not built.
        try {
            initData(intent.getStringExtra(SETTING_TPYE));
            initView();
        } catch (Exception e) {
            PALog.e(TAG, e.getMessage());
            this.finish();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        PALog.d(TAG, "onResume: ");
        // updateUI relies on mBtnManage and mTvRemove, which updateSetingUI binds during creation.
        // The second refresh picks up stock colour or recommend style changes made on other
        // screens.
        updateUI();
        updateSetingUI();
    }

    /**
     * Caches the card's display data from the SettingItem for cardKey. A null item throws, so
     * onCreate closes the page.
     */
    private void initData(String cardKey) throws Exception {
        PALog.d(TAG, "initData: ");
        SettingItem item = SettingCardManager.getSettingItemByKey(cardKey);
        if (item == null) {
            throw new Exception("item null");
        }
        boolean functionNewStyle = FunctionLaunchUtil.getInstance().isFunctionCardRecentAppStyle();
        // Football cards can carry a title string of their own. If it is empty, the resource title
        // is used instead.
        if (item.getPrefKey().equals("key_football")
                && !TextUtils.isEmpty(item.getTitleStr())) {
            mTitleBarStr = item.getTitleStr();
        } else if ("key_shortcut".equals(item.getPrefKey())) {
            //shortcut and functionlaunch share the same key
            mTitleBarStr = getString(functionNewStyle ? R.string.card_title_shortcuts :
                    R.string.card_title_funclaunch);
        } else {
            mTitleBarStr = getString(item.getTitleId());
        }
        mIconUrl = item.getIconUrl();
        mManageDesc = getString(item.getResContentDetailId());
        mCardKey = item.getPrefKey();
        mBriefImgId = item.getDetailBriefImage();
        mIconId = item.getResIconId();
        // Example: key_shortcut with the new style gives false whatever hasSettingDetailPage
        // returns. Every other key simply takes hasSettingDetailPage.
        mHasDetailPage = (!"key_shortcut".equals(item.getPrefKey()) ||
                !functionNewStyle) && item.hasSettingDetailPage();

    }

    private void initView() {
        PALog.d(TAG, "initView: ");
        // Both the title bar and its shade get the status bar height added to their top padding,
        // so they start below the status bar.
        final int desHeight = StatusBarUtil.getStatusBarHeight(this);
        mBriefIv = (ImageView) findViewById(R.id.iv_setting_brief_icon);
        mTitleBar = (LinearLayout) findViewById(R.id.ll_title_bar_container);
        mTitleBar.setPadding(0, mTitleBar.getPaddingTop() + desHeight,
                0, mTitleBar.getPaddingBottom());

        mLlTitleBarContainerShade = (LinearLayout) findViewById(R.id.ll_title_bar_container_shade);
        mLlTitleBarContainerShade.setPadding(0, mLlTitleBarContainerShade.getPaddingTop() + desHeight,
                0, mLlTitleBarContainerShade.getPaddingBottom());
        // The back button on the shade bar closes the page.
        findViewById(R.id.back_shade).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        mTitleBarTitle = (TextView) findViewById(R.id.title);
        mBackIcon = (ImageView) findViewById(R.id.back);
        TextView titleShade = (TextView) findViewById(R.id.title_shade);
        titleShade.setText(mTitleBarStr);
        mTitleBarTitle.setText(mTitleBarStr);
        CustomScrollView scrollView = (CustomScrollView) findViewById(R.id.sl_setting_content_layout);
        scrollView.setOnScrollListener(this);
        mSettingRootView = (LinearLayout) findViewById(R.id.ll_setting_root);
        WallpaperManager wallpaperManager = WallpaperManager
                .getInstance(Application.getAppContext());
        // Uses the current wallpaper drawable as the page background. onDestroy detaches it.
        mSettingRootView.setBackground(wallpaperManager.getDrawable());
        updateSetingUI();
        mHeaderBg = (LinearLayout) findViewById(R.id.ll_setting_brief);
        // When the stored flag marks the background as light, this switches the status bar text,
        // title and back icon to dark variants and makes the title bar and header transparent.
        if (Preference.getBoolean(this, "key_minus_is_light_bg", false)) {
            StatusBarUtil.darkWordBar(this);
            mTitleBarTitle.setTextColor(getResources()
                    .getColor(R.color.dark_title_color));
            mBackIcon.setImageResource(R.drawable.action_bar_back_dark);
            mTitleBar.setBackgroundColor(getResources()
                    .getColor(R.color.tran_bg_color));
            mHeaderBg.setBackgroundColor(getResources()
                    .getColor(R.color.tran_bg_color));
        }
    }

    /**
     * Fills the brief image, icon, name and description from the cached fields, then rebinds the
     * manage and remove listeners. Before that, it adjusts the images for cards whose look depends
     * on current preferences. It runs at creation and on every resume.
     */
    private void updateSetingUI() {
        PALog.d(TAG, "updateSetingUI: ");
        if (TextUtils.equals(mCardKey, "key_stock")) {
            // Colour schema 1 selects the red stock icon and brief image, and 0 selects the green
            // ones. The icon check skips the reassignment when the icon already matches, and any
            // other schema keeps the current images.
            if (StockPrefs.getColorSchema(this) == 1
                    && mIconId != R.drawable.l_stock_red) {
                mIconId = R.drawable.l_stock_red;
                mBriefImgId = R.drawable.iv_setting_card_brief_stock_red;
            } else if (StockPrefs.getColorSchema(this) == 0
                    && mIconId != R.drawable.l_stock_green) {
                mIconId = R.drawable.l_stock_green;
                mBriefImgId = R.drawable.iv_setting_card_brief_stock_green;
            }
        } else if (TextUtils.equals(mCardKey, "key_recommend_games")) {
            // Games card types 1 to 4 each map to one brief image. Any other type keeps the image
            // taken from the SettingItem.
            int type = GlobalUtils.getGamesCardType();
            if (type == 1) {
                mBriefImgId = R.drawable.ic_first_games_card_brief;
            } else if (type == 2) {
                mBriefImgId = R.drawable.ic_second_games_card_brief;
            } else if (type == 3) {
                mBriefImgId = R.drawable.ic_third_games_card_brief;
            } else if (type == 4) {
                mBriefImgId = R.drawable.ic_forth_games_card_brief;
            }
        } else if (TextUtils.equals(mCardKey, "key_app_recomment")) {
            updateRecommendBriefImage();
        }
        // Only -1 hides the brief image. Other negative ids leave the view visible, but
        // showBriefImage loads nothing into it.
        if (mBriefImgId != -1) {
            showBriefImage(mBriefIv, mBriefImgId);
            mBriefIv.setVisibility(View.VISIBLE);
        } else {
            mBriefIv.setVisibility(View.GONE);
        }
        mIvIcon = (ImageView) findViewById(R.id.iv_setting_manage_icon);
        // Only football cards with a non-empty icon URL load a remote icon. All other cards use
        // the resource id, and the icon is hidden when that id is -1.
        if (TextUtils.equals(mCardKey, "key_football")
                && !TextUtils.isEmpty(mIconUrl)) {
            ImageUtil.display(mIconUrl, mIvIcon);
            mIvIcon.setVisibility(View.VISIBLE);
        } else {
            if (mIconId != -1) {
                mIvIcon.setImageResource(mIconId);
                mIvIcon.setVisibility(View.VISIBLE);
            } else {
                mIvIcon.setVisibility(View.GONE);
            }
        }
        mTvManageName = (TextView) findViewById(R.id.tv_setting_name);
        if (!TextUtils.isEmpty(mTitleBarStr)) {
            mTvManageName.setText(mTitleBarStr);
            mTvManageName.setVisibility(View.VISIBLE);
        } else {
            mTvManageName.setVisibility(View.GONE);
        }
        mTvManageDesc = (TextView) findViewById(R.id.tv_setting_desc);
        if (!TextUtils.isEmpty(mManageDesc)) {
            mTvManageDesc.setVisibility(View.VISIBLE);
            if (TextUtils.equals(mCardKey, "key_express") ||
                    TextUtils.equals(mCardKey, "key_favorite") ||
                    TextUtils.equals(mCardKey, "key_payment")) {
                // Append a clickable privacy link after the description
                String privacyStr = getString(R.string.setting_common_private);
                // The favorite card puts the link on its own line, so the span starts one
                // character later. Example: a description of length 10 and link text of length 5
                // give a span from 11 to 16 for favorite, and from 10 to 15 for the other two
                // cards.
                final boolean isFavorite = TextUtils.equals(mCardKey, "key_favorite");
                String privacyString = isFavorite ? mManageDesc + "\n" + privacyStr : mManageDesc + privacyStr;
                SpannableString spannableString = new SpannableString(privacyString);
                URLSpan webContent = new URLSpan("https://assistant.example/guide/privacy");
                int start = isFavorite ? mManageDesc.length() + 1 : mManageDesc.length();
                int end = isFavorite ? mManageDesc.length() + privacyStr.length() + 1 : mManageDesc.length() + privacyStr.length();
                spannableString.setSpan(webContent, start, end,
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                // Alpha 0xcc makes the link text about 80 percent opaque black.
                int color = Color.parseColor("#cc000000");
                spannableString.setSpan(new ForegroundColorSpan(color), start, end,
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                mTvManageDesc.setText(spannableString);
                // Without LinkMovementMethod the URLSpan would still be drawn but would not
                // respond to taps.
                mTvManageDesc.setMovementMethod(LinkMovementMethod.getInstance());
            } else {
                mTvManageDesc.setText(mManageDesc);
            }

        } else {
            mTvManageDesc.setVisibility(View.GONE);
        }
        // Binding the listeners here rather than in initView means updateUI in onResume always
        // finds both views set.
        mBtnManage = (Button) findView(R.id.btn_setting_manage);
        mBtnManage.setOnClickListener(this);
        mTvRemove = (TextView) findView(R.id.tv_setting_rm);
        mTvRemove.setOnClickListener(this);
    }

    /**
     * Picks the brief image for the app recommend card from the stored style flag. If reading the
     * flag fails, the old style is kept.
     */
    private void updateRecommendBriefImage() {
        boolean newStyle = false;
        try {
            newStyle = Preference.getBoolean(Application.getAppContext(), "app_recommend_style", false);
        } catch (Exception e) {
            PALog.e(TAG, "fail to save recommend style", e);
        }

        if (!newStyle && mBriefImgId != R.drawable.iv_setting_card_brief_today_apps) {
            mBriefImgId = R.drawable.iv_setting_card_brief_today_apps;
        } else if (newStyle && mBriefImgId != R.drawable.iv_setting_card_brief_new_recommend) {
            mBriefImgId = R.drawable.iv_setting_card_brief_new_recommend;
        }
    }

    private void showBriefImage(ImageView image, int resId) {
        if (resId < 0) {
            return;
        }
        String uri = "drawable://" + resId;
        ImageUtil.displayWithoutCache(uri, image);
    }

    /**
     * Sets the manage button and remove link from the stored card status. Added with a detail page
     * gives an enabled settings button and state DEFAULT. Added without one gives a disabled added
     * button and leaves mBtnState unchanged. Not added gives an enabled add button and state ADD.
     * The remove link uses INVISIBLE rather than GONE, so it keeps its layout space.
     */
    private void updateUI() {
        PALog.d(TAG, "updateUI: ");
        boolean added = CardStatusUtil.getCardStatus(this, mCardKey);
        mTvRemove.setVisibility(added ? View.VISIBLE : View.INVISIBLE);
        if (added) {
            if (mHasDetailPage) {
                mBtnManage.setEnabled(true);
                mBtnManage.setText(R.string.setting_btn_setting);
                mBtnState = STATE_BTN_DEFAULT;
            } else {
                mBtnManage.setText(R.string.setting_btn_added);
                mBtnManage.setEnabled(false);
            }
        } else {
            mBtnManage.setEnabled(true);
            mBtnManage.setText(R.string.setting_btn_add);
            mBtnState = STATE_BTN_ADD;
        }
    }

    @Override
    public float onScroll(int l) {
        return super.onScroll(l);
    }

    @Override
    public void onClick(View v) {
        PALog.d(TAG, "onClick: ");
        switch (v.getId()) {
            case R.id.btn_setting_manage:
                switch (mBtnState) {
                    case STATE_BTN_ADD:
                        // After adding, the button becomes a settings button or a disabled added
                        // button, depending on mHasDetailPage.
                        setCardStatus(mCardKey, true);
                        updateUI();
                        break;
                    case STATE_BTN_ADDED:
                        break;
                    case STATE_BTN_DEFAULT:
                        gotoSettingDetail();
                        break;
                }
                break;
            case R.id.tv_setting_rm:
                // setCardStatus refreshes the buttons, which turns the manage button back into an
                // add button.
                setCardStatus(mCardKey, false);
                break;
        }
    }

    /**
     * Stock and football cards open their own setting screens, and opening stock settings also
     * records a stat event. All other cards open CommonSettingDetailActivity with the same card
     * key extra.
     */
    private void gotoSettingDetail() {
        PALog.d(TAG, "gotoSettingDetail: ");
        if (TextUtils.equals(mCardKey, "key_stock")) {
            StockUtils.startStockSettingActivity(this);
            TransmissionProxy tp = TransmissionProxy.getInstance(this);
            tp.recordCommonSetting("stock_to_home", "Introduction");
        } else if (TextUtils.equals(mCardKey, "key_football")) {
            Intent intent = new Intent(this, FootBallTeamsSelectActivity.class);
            intent.putExtra("cardKey", mCardKey);
            Util.startActivity(this, intent);
        } else {
            Intent intent = new Intent(this, CommonSettingDetailActivity.class);
            intent.putExtra(SETTING_TPYE, mCardKey);
            Util.startActivity(this, intent);
        }
    }

    /**
     * Empty keys are ignored. Otherwise it stores the status, rewrites the saved card order,
     * broadcasts a screen update and refreshes the buttons, in that order.
     */
    private void setCardStatus(String prefKey, boolean added) {
        PALog.d(TAG, "setCardStatus: ");
        if (TextUtils.isEmpty(prefKey)) return;
        CardStatusUtil.setCardStatus(this, prefKey, added);
        updateDb();
        Util.sendUpdateScreenBroadcast(this);
        updateUI();
    }

    /**
     * Saves the card order as added cards with settings, then added cards without settings, then
     * hidden cards. The order of this concatenation is the order that gets stored.
     */
    public void updateDb() {
        PALog.d(TAG, "updateDb: ");
        ArrayList<SettingItem> hiddenItems = SettingCardManager
                .getHiddenSettingItem(this);
        ArrayList<SettingItem> addedHasSettings = SettingCardManager
                .getOrderAddedSettingItem(this);
        ArrayList<SettingItem> addedNoSettings = SettingCardManager
                .getAddedNotSettingItem(this);

        ArrayList<SettingItem> addedItems = new ArrayList<SettingItem>();
        addedItems.addAll(addedHasSettings);
        addedItems.addAll(addedNoSettings);
        addedItems.addAll(hiddenItems);
        OrderUtil.saveCardOrder(this, addedItems);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Passes each image view to MemoryUtil.recycleView and drops the reference, then detaches
        // the wallpaper drawable from the root view.
        MemoryUtil.recycleView(mBriefIv);
        mBriefIv = null;
        MemoryUtil.recycleView(mIvIcon);
        mIvIcon = null;
        MemoryUtil.recycleView(mBackIcon);
        mBackIcon = null;
        if (mSettingRootView != null) {
            mSettingRootView.setBackground(null);
        }
    }
}

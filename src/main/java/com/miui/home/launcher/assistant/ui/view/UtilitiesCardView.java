/*
 * Shows a card of utility shortcut tiles in two rows of four, or a folded card with a message when
 * there is nothing to show. Data comes from queryItemData, which updateConfig runs in the
 * background and posts as MSG_UPDATE to LocalHandler, which then calls refreshView. refreshView
 * either fills the tiles through updateView, bindDataToView and loadImage, or folds the card and
 * shows a no-network or no-apps text. When the data is empty, the card starts network re-queries:
 * one delayed request is gated by a shared-preference flag, and onNetworkChanged requests again
 * while the list stays empty. Tapping a tile launches the utility or fills one reused dialog of
 * similar categories, and that dialog is cancelled on detach, on leaving the page and on the
 * dismiss callback.
 */
package com.miui.home.launcher.assistant.ui.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.mi.android.globalpersonalassistant.ui.adapter.UtilityCategoryGridAdapter;
import com.mi.android.globalpersonalassistant.ui.view.ExpandableHeightGridView;
import com.mi.android.globalpersonalassistant.util.ImageUtil;
import com.mi.android.globalpersonalassistant.util.Util;
import com.mi.android.globalpersonalassistant.utilitycard.UtilityHelper;
import com.mi.android.globalpersonalassistant.utilitycard.UtilityItem;
import com.mi.android.globalpersonalassistant.utilitycard.pojo.Category;
import com.miui.home.launcher.assistant.config.PALog;
import com.miui.home.launcher.assistant.module.Analysis;
import com.miui.home.launcher.assistant.module.CardSource;
import com.miui.home.launcher.assistant.module.ThreadDispatcher;
import com.miui.home.launcher.assistant.module.receiver.AssistantReceiver;
import com.miui.home.launcher.assistant.module.receiver.NoteReceiver;
import com.miui.home.launcher.assistant.provider.TransmissionProvider;
import com.miui.home.launcher.assistant.ui.AssistHolderController;
import com.miui.internal.R;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * view for Utilities card
 * main functions of this class including:
 * <p>
 * 1 init data and view
 * 2 handle click event on item in card
 * 3 get new data to update ui
 */

public class UtilitiesCardView extends BaseView implements AssistantReceiver.INetworkListener, AssistantReceiver
        .IUpdateListener, NoteReceiver.DismissCallback, View.OnClickListener {
    private static final String TAG = "UtilitiesCardView";
    private final String CARD_NAME = "utilities_cardView";
    /**
     * Posts re-query and update messages back onto the looper of the thread that built this view,
     * so refreshView never runs on the background thread used by updateConfig.
     */
    private LocalHandler mHandler;
    private static final int MSG_RE_QUERY = 0;
    private static final int MSG_UPDATE = 1; // app list;
    private LinearLayout mContainer1;
    private LinearLayout mContainer2;
    private TextView mContentText;
    private LinearLayout mEmptyContainer;
    private UtilityItem mUtilityItem;
    private TextView mMoreAppsBtn;
    private Dialog mDialog;
    private LinearLayout mBaseContainer;
    /**
     * Counts, for each tile index, how often image loading was cancelled and retried. It is
     * resized to the list size on every non-empty refresh, so each tile gets at most one retry per
     * refresh.
     */
    private int[] mCount; //record the loading times of one utility
    private static final int ICON_COUNT_SINGLE = 4; // icon line can only have 4 elements
    /**
     * Preference file and key hold a flag that defaults to true; noAppsFound switches it to false
     * before its one delayed re-query.
     */
    public static String PREF_NAME = "utilities_card";
    public static String SHOULD_UPDATE = "should_update";
    /**
     * Used both as the tracked name for the more-apps button and as the title of list items that
     * updateView skips.
     */
    private static final String MORE_EVENT_TEXT = "More";//keep same for track
    private Object mInfoList;

    public UtilitiesCardView(Context context) {
        this(context, null);
    }

    public UtilitiesCardView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public UtilitiesCardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The handler keeps only a weak reference to this view, so a delayed message cannot keep a
        // detached card alive.
        mHandler = new LocalHandler(this);
        mUtilityItem = UtilityItem.getInstance(context);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        PALog.d(TAG, "onFinishInflate: ");
        TextView title = findViewById(R.id.name);
        title.setText(getCardName());
        ImageView icon = findViewById(R.id.icon1);
        icon.setImageResource(getDrawable());
        // The first container holds tiles 0 to 3 and the second holds tiles 4 to 7;
        // getViewFromContainer relies on this split.
        mBaseContainer = findViewById(R.id.base_container);
        mContainer1 = findViewById(R.id.utilities_app_container1);
        mContainer2 = findViewById(R.id.utilities_app_container2);
        mEmptyContainer = findViewById(R.id.empty_show);
        mContentText = findViewById(R.id.empty_detail_content);
        enableButton();
    }

    private void enableButton() {
        mMoreAppsBtn = findViewById(R.id.more_apps);
        mMoreAppsBtn.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        if (view == null) {
            return;
        }
        Context context = getContext();
        switch (view.getId()) {
            case R.id.more_apps:
                UtilityHelper.openMoreAppsPage(context);
                recordCardItemClick(MORE_EVENT_TEXT, 0);
                break;
            default:
                break;
        }
    }

    @Override
    public Object queryItemData() {
        // Runs on the background thread when called from updateConfig. It asks the utility item to
        // refresh from remote config first, then reads the list that refreshView will receive.
        mUtilityItem.updateDataFromRemoteConfig(false);
        return Util.getUtilitiesAppList(getContext());
    }

    @Override
    public void showCard(CardSource cardSource) {
        super.showCard(cardSource);
        // Registers this view again with the network, update and dismiss receivers each time the
        // card is shown or the page resumes.
        setListener();
    }

    @Override
    public void onMinusResume() {
        super.onMinusResume();
        setListener();
    }

    private void setListener() {
        AssistantReceiver.getInstance(getContext()).setNetworkListener(this);
        AssistantReceiver.getInstance(getContext()).setUtilitiesUpdateLisener(this);
        NoteReceiver.getInstance(getContext()).setOnDismissListener(this);
    }

    @Override
    public void update() {
    }

    @Override
    public void refreshView(Object info) {
        // Row one is hidden before anything is decided, so the folded path leaves it gone;
        // onLeaveMinus checks this visibility to tell the folded state.
        mContainer1.setVisibility(View.GONE);
        // The raw result is kept so noAppsFound and onNetworkChanged can tell whether any data has
        // arrived.
        mInfoList = info;
        if (info != null && info instanceof List) {
            ArrayList<Category> appList = (ArrayList<Category>) info;
            if (!appList.isEmpty()) {
                PALog.d(TAG, "refreshView not empty");
                mBaseContainer.setVisibility(View.VISIBLE);
                mContainer1.setVisibility(View.VISIBLE);
                mMoreAppsBtn.setVisibility(View.VISIBLE);
                mEmptyContainer.setVisibility(View.GONE);
                setBackgroundForHeader(R.drawable.card_title_top_curved);
                setHeaderDesc(1);
                removeFoldListener();
                // A fresh retry counter per refresh: for a list of 6 the array has slots 0 to 5,
                // matching the 0-based index that bindDataToView passes to loadImage.
                mCount = new int[appList.size()];
                updateView(appList);
                return;
            }
            if (appList.isEmpty()) {
                PALog.d(TAG, "refreshView empty");
                showFoldedCard();
            }
        } else {
            //if get null by first query, then enter this path
            PALog.d(TAG, "refreshView null");
            // Null or a non-list result takes the same folded path as an empty list.
            showFoldedCard();
        }
    }

    private void getDataFromFireBase(Object info) {
        PALog.d(TAG, "getDataFromFireBase: ");
        // The info object travels in the message; the handler re-queries only if it is null or an
        // empty ArrayList, and this class only ever passes null.
        mHandler.sendMessageDelayed(mHandler.obtainMessage(MSG_RE_QUERY, info), 500L);
    }

    private void reQueryToNetwork() {
        PALog.d(TAG, "reQueryToNetwork: ");
        if (Util.isNetworkConnected(getContext())) {
            TransmissionProvider transmissionProvider = TransmissionProvider.getInstance(getContext());
            // Only asks the transmission provider for "utilities_card" data when a network is
            // present; offline calls do nothing.
            transmissionProvider.invokeService(null, "utilities_card", null, null);
        }
    }

    private void noAppsFound() {
        PALog.i(TAG, "noAppsFound: ");
        mContainer1.setVisibility(View.GONE);
        mContainer2.setVisibility(View.GONE);
        setContentText(R.string.no_utilities_apps);
        SharedPreferences preferences = (getContext().
                getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE));
        // Because the flag is written false before the re-query, later empty results no longer
        // schedule this delayed request while the stored flag stays false.
        boolean shouldUpdate = preferences.getBoolean(SHOULD_UPDATE, true);
        if (shouldUpdate) {
            if (mInfoList != null && !((ArrayList) mInfoList).isEmpty()) {
                return;
            }
            preferences.edit().putBoolean(SHOULD_UPDATE, false).commit();
            getDataFromFireBase(null);
        }
    }

    private void noNetworkFound() {
        PALog.d(TAG, "noNetworkFound: ");
        mContainer1.setVisibility(View.GONE);
        mContainer2.setVisibility(View.GONE);
        // Only changes the message text; the base container and more button were already hidden by
        // showFoldedCard.
        setContentText(R.string.today_apps_network_unavaliable);
    }

    private void updateView(ArrayList<Category> appList) {
        PALog.d(TAG, "updateView: ");
        if (appList == null) {
            return;
        }
        // get cell from appList and set view to the cell
        mContainer1.setVisibility(View.VISIBLE);
        int count = appList.size();
        // Index i maps straight to tile slot i and is passed as the 1-based position i + 1 for
        // click tracking. An item titled "More" (any case) or a null item is skipped, which leaves
        // its slot unbound.
        for (int i = 0; i < count; i++) {
            Category item = getItem(appList, i);
            if (item != null && !item.getTitle().equalsIgnoreCase(MORE_EVENT_TEXT)) {
                View v = getViewFromContainer(i);
                if (v != null) {
                    bindDataToView(item, v, i + 1);
                }
                // Any bound item at index 4 or more needs the second row, so it is shown as soon
                // as one appears.
                if (i >= ICON_COUNT_SINGLE) {
                    updateContainerVisible(View.VISIBLE);
                }
            }
        }
        //remove if unused view
        removeUnUsedView(appList);
    }

    private void removeUnUsedView(final ArrayList<Category> appsList) {
        PALog.d(TAG, "removeUnUsedView: ");
        // Lists longer than eight give a null view from getChildAt for indexes past the last
        // child, so the null check skips them.
        for (int i = 0; i < appsList.size(); i++) {
            View v = getViewFromContainer(i);
            if (v != null) {
                v.setVisibility(View.VISIBLE);
            }
        }
        // Clears leftover tiles from a longer earlier list. Example: 6 items clear slots 6 and 7
        // in row two, and since 6 > 4 row two stays visible.
        for (int i = appsList.size(); i < 2 * ICON_COUNT_SINGLE; i++) {
            View v = getViewFromContainer(i);
            ImageView icon = v.findViewById(R.id.utilities_app_icon);
            TextView name = v.findViewById(R.id.utilities_app_name);
            name.setText("");
            icon.setImageResource(0);
        }
        if (appsList.size() > ICON_COUNT_SINGLE) {
            updateContainerVisible(View.VISIBLE);
        } else {
            updateContainerVisible(View.GONE);
        }
    }

    private Category getItem(final ArrayList<Category> appsList, final int position) {
        PALog.d(TAG, "getItem: ");
        if (appsList == null || position < 0 || position >= appsList.size()) {
            return null;
        }
        return appsList.get(position);
    }

    private View getViewFromContainer(final int position) {
        PALog.d(TAG, "getViewFromContainer: ");
        // Indexes 0 to 3 read row one directly; index 5, for example, reads child 1 of row two.
        if (position < ICON_COUNT_SINGLE) {
            if (mContainer1 != null) {
                return mContainer1.getChildAt(position);
            }
        }
        if (mContainer2 != null) {
            return mContainer2.getChildAt(position - ICON_COUNT_SINGLE);
        }
        return null;
    }

    private void bindDataToView(final Category item, final View view, final int position) {
        PALog.d(TAG, "bindDataToView: ");
        if (item == null) {
            return;
        }
        Category availableItem = item;
        // An uninstalled app is swapped for its fallback item if one exists; otherwise the
        // original item is still shown and launched.
        if (!Util.isInstalled(getContext(), item.getPackageName())) {
            Category fallback = item.getFallback_item();
            if (fallback != null) {
                availableItem = fallback;
            }
        }
        // Building a holder also resets the icon to the loading placeholder, so a tile reused by a
        // new refresh never shows the previous image while loading.
        final ItemViewHolder holder = new ItemViewHolder(view);
        holder.mOuterContainer.setVisibility(View.VISIBLE);
        // The click handler reads the item from the tag, so the shown item and the launched item
        // are always the same, including a fallback.
        holder.mOuterContainer.setTag(availableItem);
        holder.mOuterContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Category utilityItem = (Category) v.getTag();
                if (utilityItem != null) {
                    // Items with a non-empty similar-category list open the chooser dialog instead
                    // of launching directly.
                    if (utilityItem.getSimilar_category() != null && utilityItem.getSimilar_category().size() > 0) {
                        showSimilarCategories(getContext(), utilityItem);
                    } else {
                        UtilityHelper.launchUtility(getContext(), utilityItem);
                    }
                    recordCardItemClick(utilityItem.getTitle(), position);
                }
            }
        });

        final String title = availableItem.getTitle();
        final String imageUrl = availableItem.getUrl_icon();
        holder.mAppName.setText(title);
        // Position is 1-based here for tracking, so the 0-based index is passed to match the
        // mCount slot.
        loadImage(imageUrl, holder, position - 1);
    }

    @Override
    protected void onDetachedFromWindow() {
        dialogDismiss();
        super.onDetachedFromWindow();
    }

    private void showSimilarCategories(final Context context, final Category item) {
        // The dialog is built on the first call and shown again by later ones. Each call fills it
        // with the tapped item's title and similar categories.
        if (mDialog == null) {
            // The dialog is bound to the context of the first tap and reused after that. Its
            // cancel listener resets the holder animation, and dialogDismiss uses cancel so that
            // this listener also runs when the dialog is closed in code.
            mDialog = new Dialog(context);
            mDialog.setCanceledOnTouchOutside(true);
            mDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(final DialogInterface dialogInterface) {
                    AssistHolderController.getInstance().playAnimation(false);
                }
            });
            mDialog.show();
            // The content view is set only after the first show, and only once, since later calls
            // reuse the same layout.
            mDialog.getWindow().setContentView(R.layout.utility_similar_category_list);
        } else {
            mDialog.show();
        }

        ExpandableHeightGridView gridView = (ExpandableHeightGridView) mDialog.findViewById(R.id.gridView);
        TextView title = mDialog.findViewById(R.id.title_of_similar_categories);
        title.setText(item.getTitle());

        // A new adapter is built on each tap so the grid shows only the tapped item's similar
        // categories.
        gridView.setAdapter(new UtilityCategoryGridAdapter(context, item.getTitle(), item.getSimilar_category()));
    }

    private void dialogDismiss() {
        if (mDialog != null && mDialog.isShowing()) {
            // Uses cancel rather than dismiss so the cancel listener set in showSimilarCategories
            // also fires.
            mDialog.cancel();
        }
    }

    @Override
    public void onDismiss() {
        dialogDismiss();
    }

    private void loadImage(final String imageUrl, ItemViewHolder holder, final int position) {
        // An empty URL starts no load, so the tile keeps the loading placeholder set by
        // ItemViewHolder.
        if (!TextUtils.isEmpty(imageUrl)) {
            ImageLoader.getInstance().displayImage(imageUrl, holder.mIcon, ImageUtil.OPTIONS, getImageLoaderListener
                    (imageUrl, holder, position));
        }
    }

    @NonNull
    private ImageLoadingListener getImageLoaderListener(final String url, final ItemViewHolder holder, final int
            position) {
        return new ImageLoadingListener() {
            @Override
            public void onLoadingStarted(String imageUri, View view) {
                // do nothing
            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                // Failures are not retried; the placeholder image is shown instead.
                showPlaceHolder(false, holder);
            }

            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                showPlaceHolder(true, holder);
            }

            @Override
            public void onLoadingCancelled(String imageUri, View view) {
                showPlaceHolder(false, holder);
                // Example: a cancelled load on slot 2 raises mCount[2] from 0 to 1 and loads
                // again; a second cancel finds 1 and stops with the placeholder.
                if (mCount[position] < 1) {
                    mCount[position]++;
                    loadImage(url, holder, position);
                }
            }
        };
    }

    private void recordCardItemClick(String name, int position) {
        PALog.d(TAG, "recordCardItemClick: ");
        // Sends a card-level click event, then a common event whose tag joins the name and
        // position, for example "utility_click_Maps_3" for the third tile, or
        // "utility_click_More_0" for the more-apps button.
        Analysis.trackOnClickItemEvent(getContext(), "card_item_utilities", "22", CARD_NAME,
                name, "0");
        String event = "common_data";
        String tag = "utility_click_" + name + "_" + position;
        Analysis.trackNomalEvent(getContext(), event, tag);
    }

    private void updateContainerVisible(int visibility) {
        PALog.d(TAG, "updateContainerVisible: ");
        if (mContainer2 != null) {
            mContainer2.setVisibility(visibility);
        }
    }

    @Override
    public void onNetworkChanged() {
        PALog.d(TAG, "onNetworkChanged: ");
        // Acts only while no data has arrived; once tiles are shown, network changes are ignored.
        if (mInfoList == null || ((ArrayList) mInfoList).isEmpty()) {
            if (Util.isNetworkConnected(getContext())) {
                TransmissionProvider transmissionProvider = TransmissionProvider.getInstance(getContext());
                transmissionProvider.invokeService(null, "utilities_card", null, null);
            } else {
                setContentText(R.string.today_apps_network_unavaliable);
            }
        }
    }

    @Override
    public void updateConfig() {
        ThreadDispatcher.runInBackground(new Runnable() {
            @Override
            public void run() {
                // queryItemData runs off the main thread, and its result goes to refreshView
                // through the handler.
                mHandler.sendMessage(mHandler.obtainMessage(MSG_UPDATE, queryItemData()));
            }
        });
    }

    private void setContentText(final int id) {
        if (mContentText != null) {
            mContentText.setText(id);
        }
    }

    @Override
    public void onLeaveMinus() {
        super.onLeaveMinus();
        // A gone first row means the card is folded, so the header is given a single rounded shape
        // and the empty message is hidden when leaving the page.
        if (mContainer1 != null && mContainer1.getVisibility() == View.GONE) {
            setBackgroundForHeader(R.drawable.corner_radius);
            setHeaderDesc(2);
            makeViewGone(mEmptyContainer);
        }
        dialogDismiss();
    }

    private void showPlaceHolder(boolean isSuccess, ItemViewHolder holder) {
        holder.mIcon.setVisibility(View.VISIBLE);
        if (!isSuccess) {
            // Success keeps whatever the image loader put into the view; only failure and cancel
            // put back the loading icon.
            holder.mIcon.setImageResource(R.drawable.utility_loading_icon);
        }
    }

    private void showFoldedCard() {
        PALog.i(TAG, "showFoldedCard: ");
        mBaseContainer.setVisibility(View.GONE);
        mMoreAppsBtn.setVisibility(View.GONE);
        // The card collapses to its header; which message text is then set depends on network
        // state.
        hideEmptyView(mEmptyContainer);
        if (!Util.isNetworkConnected(getContext())) {
            noNetworkFound();
        } else {
            noAppsFound();
        }
    }

    private static class LocalHandler extends Handler {
        WeakReference<UtilitiesCardView> weakReference;

        public LocalHandler(UtilitiesCardView view) {
            weakReference = new WeakReference<>(view);
        }

        @Override
        public void handleMessage(final Message msg) {
            super.handleMessage(msg);
            int what = msg.what;
            UtilitiesCardView view = weakReference.get();
            if (view == null) {
                PALog.d(TAG, "handleMessage: null ");
                return;
            }
            PALog.d(TAG, "handleMessage: what =  " + what);
            switch (what) {
                case MSG_RE_QUERY:
                    // Re-query only when there is still no data.
                    if (msg.obj == null || (msg.obj instanceof ArrayList && ((ArrayList) msg.obj).isEmpty())) {
                        view.reQueryToNetwork();
                    }
                    break;
                case MSG_UPDATE:
                    PALog.i(TAG, "calling refreshView info");
                    // Runs on the handler's thread, so every view change in refreshView happens
                    // there.
                    view.refreshView(msg.obj);
                    break;
                default:
                    break;
            }
        }
    }

    private int getCardName() {
        // Returns a string resource id, which onFinishInflate hands to setText.
        return R.string.card_title_utilities;
    }

    @Override
    public int getDrawable() {
        return R.drawable.ic_title_card_utilities;
    }

    private class ItemViewHolder {
        private ImageView mIcon;
        private TextView mAppName;
        private LinearLayout mOuterContainer;

        private ItemViewHolder(View parent) {
            mOuterContainer = parent.findViewById(R.id.utilities_app_outer_container);
            mIcon = parent.findViewById(R.id.utilities_app_icon);
            // The placeholder is set here because the holder is created anew for each bind, before
            // the image load starts.
            mIcon.setImageResource(R.drawable.utility_loading_icon);
            mIcon.setVisibility(View.VISIBLE);
            mAppName = parent.findViewById(R.id.utilities_app_name);
        }
    }
}

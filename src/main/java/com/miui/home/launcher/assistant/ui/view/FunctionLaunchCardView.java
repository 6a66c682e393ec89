/*
 * Shows a card of up to eight launch shortcuts laid out as two rows of four. queryItemData fetches
 * the list and refreshView stores it in mData. updateView then fills each slot with an item, the
 * "more" button, or an empty cell. Icons are cached in mImageStorageAppIcons. The listener
 * registered in showCard clears that cache on update() and, on app changes, refreshes each item's
 * install state and rebinds the slots through a posted runnable. Tapping an item records an
 * analytics click, then either launches the function or, for a package not installed, opens a
 * download dialog.
 */
package com.miui.home.launcher.assistant.ui.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewStub;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mi.android.globalpersonalassistant.util.ImageUtil;
import com.miui.home.launcher.assistant.config.PALog;
import com.miui.home.launcher.assistant.module.Analysis;
import com.miui.home.launcher.assistant.module.CardManager;
import com.miui.home.launcher.assistant.module.CardSource;
import com.miui.home.launcher.assistant.module.FunctionLaunch;
import com.miui.home.launcher.assistant.module.carditem.FunctionLaunchItem;
import com.miui.home.launcher.assistant.module.receiver.FunctionLaunchReceiver;
import com.miui.home.launcher.assistant.provider.TransmissionProvider;
import com.miui.home.launcher.assistant.shortcuts.module.util.ShortCutsUtils;
import com.miui.home.launcher.assistant.ui.AssistHolderController;
import com.miui.home.launcher.assistant.util.QuickStartUtil;
import com.mi.android.globalpersonalassistant.util.StringUtil;
import com.miui.home.launcher.assistant.util.Util;
import com.miui.internal.R;

import java.util.ArrayList;
import java.util.HashMap;

import miui.securityspace.XSpaceUserHandle;

public class FunctionLaunchCardView extends BaseView {
    public static final String VIEW_TYPE = "FunctionLaunchView";

    private static final String TAG = "FunctionLaunchCardView";
    private static final int ICON_COUNT_SINGLE = 4;
    private static final int ICON_COUNT_DOUBLE = 8;

    /**
     * Icon alpha for installed items. Uninstalled items are drawn at 0.3 and their function name
     * is replaced by the no_install string.
     */
    private static final float INSTALL_ALPHA = 1.0f;
    private static final float UNINSTALL_ALPHA = 0.3f;
    private static final String INTENT_ACTION_DIALOG = "com.mi.android.globalpersonalassistant.QUICKSTART_DIALOG";
    private static final String ACTION_LAUNCH_ACTIVITY = "com.mi.android.globalpersonalassistant.ShortCutsSettingActivity";
    private static final String ACTION_INTENT_KEY = "packageName";
    private static final String ACTION_INTENT_DUAL = "dual";

    private TextView mTitle;
    private LinearLayout mFunctionContainer;
    private LinearLayout mLlContainer1;
    private LinearLayout mLlContainer2;
    private ViewStub mShortCutEmptyViewStub;
    private Context mContext;
    /**
     * Cache keys differ by item kind: app shortcuts use packageName + className + isXspace, and
     * built-in shortcuts use drawableId + packageName + isXspace. The same package can therefore
     * be cached once for the normal space and once for the XSpace.
     */
    private HashMap<String, Drawable> mImageStorageAppIcons;
    /**
     * Last list passed to refreshView. Both the install-state reload and the statistics getters
     * read it.
     */
    private ArrayList<FunctionLaunch> mData;
    private boolean mIsRecentAppStyle;
    private FunctionLaunchReceiver.IUpdateLisener updateLisener = new FunctionLaunchReceiver.IUpdateLisener() {
        @Override
        public void update() {
            // Clears the icon cache so the next bind reloads icons, for example after a theme
            // change.
            mImageStorageAppIcons.clear();
        }

        @Override
        public void onAppChanged(String msg) {
            PALog.d(TAG, "onAppChanged..." + msg);
            reloadFunctionItem();
        }
    };

    /**
     * The icon cache must exist before showCard registers the listener, because the listener's
     * update() clears it.
     */
    public FunctionLaunchCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        mImageStorageAppIcons = new HashMap<>();
        ShortCutsUtils.getInstance(context).updateConfig();
    }

    @Override
    public void showCard(CardSource cardSource) {
        super.showCard(cardSource);
        FunctionLaunchReceiver.getInstance(mContext).setUpdateListener(updateLisener);
        // The impression for id "170" is sent only on the first report of this card source.
        if (cardSource.getIsfirstReportFlag()) {
            trackGetAppsImp();
        }
    }

    private void trackGetAppsImp() {
        if (mData != null && !mData.isEmpty()) {
            for (FunctionLaunch item : mData) {
                // Fires one event per matching item, so a list holding "170" twice reports twice.
                if (item != null && "170".equals(item.getId())) {
                    //mitem:getapps
                    Analysis.trackEvent(getContext(), "card_item_shortcuts_imp_getapps", new HashMap<>());
                }
            }
        }
    }

    @Override
    protected void onFinishInflate() {
        PALog.i(TAG, "onFinishInflate");
        super.onFinishInflate();
        mTitle = findViewById(R.id.name);
        // The title depends on the style flag read at inflation. Recent-app style without content
        // style shows the shortcuts title; any other case shows the function-launch title.
        mIsRecentAppStyle = ShortCutsUtils.sIsRecentAppStyle;
        mTitle.setText((!CardManager.sIsContentStyle && mIsRecentAppStyle) ? (R.string.card_title_shortcuts) : (R.string.card_title_funclaunch));
        ImageView icon = findViewById(R.id.icon1);
        icon.setImageResource(getDrawable());
    }

    @Override
    public Object queryItemData() {
        mIsRecentAppStyle = ShortCutsUtils.sIsRecentAppStyle;
        PALog.i(TAG, "queryItemData:" + mIsRecentAppStyle);
        // Asks for the "function" items with a count argument of 5. The card itself binds up to
        // eight slots (ICON_COUNT_DOUBLE).
        return FunctionLaunchItem.getInstance(mContext).queryItem("function", 5);
    }

    @Override
    public void refreshView(Object data) {
        PALog.d(TAG, "refreshView..." + mIsRecentAppStyle + ";info:" + data);
        updateFunctionView(data);
    }

    private void updateFunctionView(Object data) {
        // Non-list data is ignored, and mData keeps its previous value.
        if (data != null && data instanceof ArrayList) {
            mData = (ArrayList<FunctionLaunch>) data;
            updateView(mData);
        }
        // Runs on every refresh, so the title always ends up as the function-launch title, even
        // when onFinishInflate chose the shortcuts title.
        mTitle.setText(R.string.card_title_funclaunch);
    }

    @Override
    public void updateCard(CardSource cardSource, int type) {
        PALog.i(TAG, "updateCard..." + "position=" + type);
        // Forces a reload when the launch settings changed, or when not in content style and
        // either the cached or the current recent-app flag is set. An already-set reload flag is
        // kept.
        cardSource.setReLoad(AssistHolderController.getInstance().isLaunchSettingUpdate() || (!CardManager.sIsContentStyle && (mIsRecentAppStyle || ShortCutsUtils.sIsRecentAppStyle) || cardSource.getReLoad()));
        super.updateCard(cardSource, type);
    }

    /**
     * Walks slots 0–7. Each item goes to its slot, the first slot past the list gets the "more"
     * button, and later slots are cleared. With 3 items, slots 0–2 are bound, slot 3 gets "more"
     * and row two is hidden (3 < 4). With 6 items, slot 6 gets "more" and row two is shown. With
     * exactly 4 items, row two is shown holding only the "more" button.
     */
    private void updateView(ArrayList<FunctionLaunch> data) {
        PALog.d(TAG, "updateView...list=" + data);
        if (data == null) {
            return;
        }
        boolean addMoreBtn = false;
        for (int functionPos = 0; functionPos< ICON_COUNT_DOUBLE; functionPos++) {
            FunctionLaunch fl = getItem(data, functionPos);
            if (fl == null) {
                if (!addMoreBtn) {
                    addMoreIconToContainer(functionPos);
                    updateContainerVisible(functionPos);
                    addMoreBtn = true;
                } else {
                    View view = getViewFromContainer(functionPos);
                    bindMoreOrEmptyBtnEntry(functionPos, view, false);
                }
            } else {
                View viewItem = getViewFromContainer(functionPos);
                if (viewItem != null) {
                    bindDataToView(fl, viewItem, functionPos);
                }
                // With eight or more items no "more" button is placed, so row two's visibility is
                // set here, at the last slot.
                if (functionPos == 7) {
                    updateContainerVisible(functionPos);
                }
            }
        }
    }

    /**
     * Returns null for a null list or an index outside it. updateView treats null as the end of
     * the items.
     */
    private FunctionLaunch getItem(ArrayList<FunctionLaunch> list, int position) {
        FunctionLaunch fl = null;
        if (list != null && position >= 0 && position < list.size()) {
            fl = list.get(position);
        }
        return fl;
    }

    /**
     * Slots 0–3 map to row one and 4–7 to row two. For example, slot 5 becomes child 1 of
     * mLlContainer2. ViewGroup.getChildAt returns null when a row has fewer children.
     */
    private View getViewFromContainer(int position) {
        View view = null;
        if (position < 4) {
            view = mLlContainer1.getChildAt(position);
        } else {
            view = mLlContainer2.getChildAt(position - 4);
        }
        return view;
    }

    private void addMoreIconToContainer(int position) {
        View viewItem = getViewFromContainer(position);
        bindMoreOrEmptyBtnEntry(position, viewItem, true);
    }

    /**
     * Row two is hidden when the given slot index is 3 or less and shown when it is 4 or more.
     */
    private void updateContainerVisible(int position) {
        PALog.d(TAG, "updateContainerVisible..." + position);
        if (position < 4) {
            mLlContainer2.setVisibility(View.GONE);
        } else {
            mLlContainer2.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Builds a fresh ViewHolder over the slot view on each bind and sets icon, labels, click
     * handling and alpha. The same slot views are reused across refreshes.
     */
    private void bindDataToView(final FunctionLaunch item, View view, final int functionPos) {
        PALog.d(TAG, "bindDataToView functionPos=" + functionPos + "\t" + "item=" + item);
        if (item == null) {
            return;
        }
        ViewHolder holder = new ViewHolder(view);
        String itemId = item.getId();
        // Items with id "131" or "132" swap the icon for the clear button and return early. No
        // click listener or text is set for them here, so the slot keeps the text it had before.
        if(TextUtils.equals("131",itemId) || TextUtils.equals("132",itemId)){
            holder.mIcon.setVisibility(View.GONE);
            holder.mClearButton.setVisibility(View.VISIBLE);
            return;
        }
        holder.mIcon.setVisibility(View.VISIBLE);
        holder.mClearButton.setVisibility(View.GONE);

        holder.mIcon.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (item != null) {
                    String parentName = item.getParentName();
                    String name = item.getName();
                    String msg = TextUtils.isEmpty(parentName) ? "" : parentName + "-";
                    msg = TextUtils.isEmpty(name) ? msg : msg + name;
                    PALog.d(TAG, "click..." + msg);
                    Analysis.trackOnClickItemEvent(
                            getContext(),
                            "card_item_click_function_launch",
                            "1",
                            VIEW_TYPE,
                            getStatisName(item),
                            String.valueOf(functionPos)
                    );
                }
                setClickEvent(item, v);
            }
        });

        Drawable icon = null;
        String name = null;
        String appName = null;
        String packageName = item.getPackageName();
        int drawableId = item.getDrawableId();
        //apps shortcuts
        if (drawableId <= 0 && !TextUtils.isEmpty(packageName)) {
            name = Util.getAppName(mContext,item);
            name = TextUtils.isEmpty(name) ? item.getName() : name;
            item.setName(name);
            appName = mContext.getResources().getString(R.string.apps_label);
            icon = mImageStorageAppIcons.get(item.getPackageName()+item.getClassName()+item.isXspace());
            if (icon == null) {
                icon = Util.getAppIcon(getContext(), item,packageName);
                boolean isXspace = item.isXspace();
                if (isXspace && icon != null) {
                    icon = XSpaceUserHandle.getXSpaceIcon(mContext, icon);
                }

                // A null icon can be stored here. The next lookup then misses again and retries
                // the load.
                mImageStorageAppIcons.put(item.getPackageName()+item.getClassName()+item.isXspace(), icon);
            }
        }
        // Self shortcuts
        else if (drawableId > 0) {
            name = StringUtil.getStringResource(mContext, item.getName());
            appName = StringUtil.getStringResource(mContext, item.getParentName());
            icon = mImageStorageAppIcons.get(drawableId + packageName + item.isXspace());
            if (icon == null) {
                icon = ImageUtil.getLaunchDrawable(mContext, item.isXspace(), packageName, drawableId);
                mImageStorageAppIcons.put(drawableId + packageName + item.isXspace(), icon);
            }
        }
        // Also reached when the drawable id is 0 or less and the package is empty. In that case
        // the names stay null and only the themed default icon is shown.
        if (icon == null) {
            icon = Util.getThemeStyleFromId(getContext(),R.drawable.ic_app_default);
            boolean isXspace = item.isXspace();
            if (isXspace && icon != null) {
                icon = XSpaceUserHandle.getXSpaceIcon(mContext, icon);
            }
        }
        holder.mIcon.setImageDrawable(icon);
        holder.mTvFunctionName.setText(name);
        holder.mTvAppName.setText(appName);
        holder.mTvAppName.setVisibility(View.VISIBLE);
        holder.mIcon.setContentDescription(appName + " " + name);
        if (item.isInstalled()) {
            holder.mIcon.setAlpha(INSTALL_ALPHA);
        } else {
            holder.mIcon.setAlpha(UNINSTALL_ALPHA);
            holder.mTvFunctionName.setText(mContext.getResources().getString(R.string.no_install));
        }
    }

     /**
      * Sets up a slot as the "more" button (isMore) or as an empty cell. The clear button and app
      * label are reset in both cases, so a slot previously bound to an item is fully overwritten.
      */
     public void bindMoreOrEmptyBtnEntry(int position, View view,boolean isMore) {
        if (view == null) {
            return;
        }
        PALog.d(TAG, "bindMoreOrEmptyBtnEntry view=" + view + "\t" + "isMore=" + isMore);
        ViewHolder holder = new ViewHolder(view);
        holder.mClearButton.setVisibility(View.GONE);
        holder.mTvAppName.setText("");
        if (isMore) {
            holder.mIcon.setVisibility(View.VISIBLE);
            holder.mIcon.setAlpha(INSTALL_ALPHA);
            holder.mIcon.setImageDrawable(Util.getThemeStyleFromId(getContext(),R.drawable.icon_launch_add));
            holder.mTvFunctionName.setText(R.string.launch_else);
            holder.mIcon.setContentDescription(mContext.getResources().getString(R.string.launch_else));
            holder.mIcon.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    Analysis.trackOnClickItemEvent(
                            mContext,
                            "card_item_click_function_launch",
                            "1",
                            VIEW_TYPE,
                            "Other",
                            String.valueOf(position)
                    );
                    // Opens the shortcut settings screen in a new task, the same target as the
                    // card menu.
                    Intent intent = new Intent(ACTION_LAUNCH_ACTIVITY);
                    Util.startActivityNewTask(getContext(), intent);
                }
            });
        } else {
            holder.mIcon.setVisibility(View.GONE);
            holder.mTvFunctionName.setText("");
            // Only the container view's listener is removed. The hidden icon keeps any click
            // listener it had before.
            view.setOnClickListener(null);
        }
    }

    /**
     * Items without a package launch directly. One fixed package name is routed to a
     * TransmissionProvider service call instead of being launched. Any other package is checked
     * for installation in the item's own space (normal or XSpace) first.
     */
    private void setClickEvent(FunctionLaunch item, View v) {
        PALog.d(TAG, "setClickEvent item=" + item);
        String packageName = item.getPackageName();
        boolean isXspace = item.isXspace();
        if (!TextUtils.isEmpty(packageName)) {
            if (TextUtils.equals(packageName, "com.alipay.sdk.formi")) {
                TransmissionProvider.getInstance(mContext).invokeService(
                        null, "functin_alipay_sdk", null, null);
            } else {
                boolean isInstalled = Util.isInstalled(getContext(), packageName, isXspace);
                if (isInstalled) {
                    goFunction(item,v);
                } else {
                    showDownloadDialog(packageName, isXspace);
                }
            }
        } else {
            goFunction(item,v);
        }
    }
    private void goFunction(FunctionLaunch fl,View v) {
        PALog.d(TAG, "goFunction packageName=" + fl.getPackageName() + ",fl=" + fl);
        QuickStartUtil.startAppByFunction(getContext(), fl, v);
    }

    @Override
    protected void onMenuClick() {
        Intent intent = new Intent();
        intent.setAction(ACTION_LAUNCH_ACTIVITY);
        Util.startActivityNewTask(getContext(), intent);
        Analysis.trackMSettingMenuClick(mContext, "key_shortcut", "", getClass().getSimpleName());
    }

    /**
     * Sends the package name and the XSpace flag as extras so the dialog can target the correct
     * space.
     */
    private void showDownloadDialog(String packageName, boolean isXspace) {
        Intent intent = new Intent();
        intent.putExtra(ACTION_INTENT_KEY, packageName);
        intent.putExtra(ACTION_INTENT_DUAL, isXspace);
        intent.setAction(INTENT_ACTION_DIALOG);
        Util.startActivityNewTask(getContext(), intent);
    }

    /**
     * post defers the work to the view's message queue. Each item's install state is refreshed
     * there, and updateView then recomputes alpha and labels. Cached icons are reused.
     */
    private void reloadFunctionItem() {
        post(new Runnable() {
            @Override
            public void run() {
                if (mData == null) {
                    return;
                }
                for (FunctionLaunch fl : mData) {
                    if (fl != null) {
                        fl.setInstalled(getContext());
                    }
                }
                updateView(mData);
            }
        });
    }

    /**
     * Looks up the slot's child views by id. Every bind creates a new holder, and nothing is
     * stored as a view tag.
     */
    private class ViewHolder {
        public ImageView mIcon;
        public TextView mTvAppName;
        public TextView mTvFunctionName;
        public FrameLayout mClearButton;

        public ViewHolder(View view) {
            mIcon = (ImageView) view.findViewById(com.miui.internal.R.id.icon);
            mTvAppName = (TextView) view.findViewById(R.id.app_name);
            mTvFunctionName = (TextView) view.findViewById(R.id.function_name);
        }
    }

    @Override
    public int getItemQuantity() {
        return mData == null ? 0 : mData.size();
    }

    /**
     * Joins statistic names with a trailing comma. For ids "12" and "170" the result is
     * "12,getapps,", and a null item contributes an empty name followed by a comma.
     */
    @Override
    public String getItemSequence() {
        if (mData == null || mData.isEmpty()) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        for (FunctionLaunch fl : mData) {
            sb.append(getStatisName(fl) + ",");
        }
        return sb.toString();
    }

    /**
     * The id "170" is reported as "getapps". Other non-empty ids are reported as-is, and items
     * without an id fall back to their name.
     */
    private String getStatisName(FunctionLaunch item) {
        if (item == null) {
            return "";
        }

        if (!TextUtils.isEmpty(item.getId())) {
            return "170".equals(item.getId()) ? "getapps" : item.getId();
        } else {
            return item.getName();
        }
    }

    @Override
    public int getDrawable() {
        return R.drawable.s_launch;
    }

    @Override
    protected void trackSettingEvent(){
       //do nothing
    }
}

/*
 * Builds one child view per adapter entry and fills each with rows of four function-launch slots,
 * showing only the functions not already in the grid adapter's data. updateUI reuses cached
 * PAViewHolders by position and lets the adapter bind each one. Binding a slot starts background
 * work: name strings are resolved through an LRU cache, and the installed check decides the slot's
 * alpha and click handling, with results posted back to the main thread. The grid adapter is read
 * each time a group is rebound, so it should be set before notifyDataChanged or notifyDataAll run.
 */
package com.mi.android.globalpersonalassistant.ui.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.collection.LruCache;

import com.mi.android.globalpersonalassistant.Application;
import com.mi.android.globalpersonalassistant.R;
import com.miui.home.launcher.assistant.config.PALog;
import com.mi.android.globalpersonalassistant.model.FunctionLaunch;
import com.mi.android.globalpersonalassistant.model.QuickStartFunctionGroup;
import com.mi.android.globalpersonalassistant.ui.adapter.LaunchGridAdapter;
import com.mi.android.globalpersonalassistant.ui.adapter.PaListViewAdapter;
import com.mi.android.globalpersonalassistant.util.ImageUtil;
import com.mi.android.globalpersonalassistant.util.StringUtils;
import com.miui.home.launcher.assistant.module.ThreadDispatcher;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeSet;

public class PaListView extends LinearLayout {
    private static final String TAG = "PaListView";
    private OnClickListener mListener;

    public interface OnClickListener {
        void onListFunctionItemClick(FunctionLaunch info);
    }

    private PaListViewAdapter mAdapter;
    private LaunchGridAdapter mGridAdapter;
    private boolean isLight = false;
    private static final float ALPHA_ENABLE = 1.0f;
    private static final float ALPHA_DISABLE = 0.5f;
    private static final int ICON_COUNT_SINGLE = 4;
    private static final int ICON_COUNT_DOUBLE = 8;
    private LayoutInflater mInflater;
    /**
     * One holder per adapter position, kept so that the list index equals the position;
     * notifyDataChanged indexes it directly.
     */
    private List<PAViewHolder> mVHCahces;
    private LruCache<String, String> mFunctionNameCaches;//functionName,AppName;
    private float mIconAlpha;
    private float mIconUnAlpha;

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public PaListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public PaListView(Context context) {
        this(context, null);
    }

    public PaListView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private void init(Context context) {
        mInflater = LayoutInflater.from(context);
        mVHCahces = new ArrayList<>();
        final int memClass = (int) Runtime.getRuntime().maxMemory();
        // The capacity is one fifth of the heap limit as an int, e.g. a 256 MB limit gives about
        // 53.7 million units.
        final int cacheSize = memClass / 5;//the lrucache size will use 1/5 total maxmemory;

        mFunctionNameCaches = new LruCache<String, String>(cacheSize) {

            @Override
            protected int sizeOf(String key, String value) {
                // Defers to the default LruCache sizing, which counts each entry as one unit, so
                // the capacity above acts as an entry count.
                int bytes = super.sizeOf(key, value);
                return bytes;
            }
        };
        // With base and pbase both 1, getFraction returns the plain fraction value, used directly
        // as an alpha.
        mIconAlpha = context.getResources().getFraction(R.fraction.function_launch_icon_alpha, 1, 1);
        mIconUnAlpha = context.getResources().getFraction(R.fraction.function_launch_icon_uninstall_alpha, 1, 1);
    }

    /**
     * Clearing both the holders and the child views means the next updateUI inflates every item
     * again.
     */
    public void releaseCaches() {

        if (mFunctionNameCaches != null) {
            mFunctionNameCaches.evictAll();
        }
        mVHCahces.clear();
        removeAllViews();
    }

    public void setGridAdapter(LaunchGridAdapter arg, boolean light) {
        mGridAdapter = arg;
        isLight = light;
    }

    public void setListener(OnClickListener listener) {
        mListener = listener;
    }

    public void setAdapter(PaListViewAdapter adapter) {
        mAdapter = adapter;
        updateUI();
    }

    public void updateUI() {
        if (mAdapter != null) {

            // A null or empty data list clears the layout but keeps the cached holders, which are
            // reused if data returns.
            if (mAdapter.getDatas() == null || mAdapter.getDatas().isEmpty()) {
                removeAllViews();
                return;
            }
            PALog.i(TAG, "mAdapter.getDatas()=" + mAdapter.getDatas() + ",getChildCount()=" + getChildCount());

            // Drops surplus children from the end and trims holders to match, e.g. 5 children and
            // 3 entries removes views 3 and 4 and holders 4 and 3.
            if (mAdapter.getDatas().size() < getChildCount()) {
                removeViews(mAdapter.getDatas().size(), getChildCount() - mAdapter.getDatas().size());
                while (mVHCahces.size() > mAdapter.getDatas().size()) {
                    mVHCahces.remove(mVHCahces.size() - 1);
                }
            }

            for (int i = 0; i < mAdapter.getDatas().size(); i++) {
                PAViewHolder vh = null;
                // Reuses the holder for this position when one exists; otherwise it inflates and
                // appends a new one, keeping index equal to position.
                if (mVHCahces.size() - 1 >= i) {
                    vh = mVHCahces.get(i);
                } else {
                    // Inflated without attaching so that the view is added only once below;
                    // addView on a view that already has a parent would throw.
                    View view = mInflater.inflate(mAdapter.getItemLayoutId(), this, false);
                    vh = new PAViewHolder(getContext(), view, i);
                    mVHCahces.add(vh);
                }
                mAdapter.onBind(i, vh);
                // Reused holders are still attached, so only newly inflated views get added.
                if (vh.getConvertView().getParent() == null) {
                    PALog.i(TAG, "addView i=" + i);

                    addView(vh.getConvertView());
                }
            }
        } else {
            removeAllViews();
        }
    }

    /**
     * The key is stored as the tag first, so a background load that finishes late can check the
     * view still wants this key.
     */
    private void showName(final TextView tv, final String key) {
        if (tv != null && !TextUtils.isEmpty(key)) {
            tv.setTag(key);
            final String stringName = getStringFromLrucache(key);
            if (!TextUtils.isEmpty(stringName)) {
                // A cache hit is still applied through a main-thread post rather than set inline.
                ThreadDispatcher.postToMainThread(new Runnable() {
                    @Override
                    public void run() {
                        tv.setText(stringName);
                    }
                });
            } else {
                ThreadDispatcher.runInBackground(new LoadTextRunnable(tv, key));
            }
        }
    }

    /**
     * Runs the installed check off the main thread, then applies the result on it: an installed
     * item gets full icon alpha and no root click, and an item that is not installed gets the
     * lower alpha and a root click that reports the item to the listener.
     */
    private void updateInstalledStateUI(final FunctionLaunch item, final Context con, final ViewHolder holder) {
        if (item != null && con != null && holder != null) {
            ThreadDispatcher.runInBackground(new Runnable() {
                @Override
                public void run() {
                    final boolean isInstall = item.isInstalled(con);
                    final float alpha = isInstall ? mIconAlpha : mIconUnAlpha;
                    ThreadDispatcher.postToMainThread(new Runnable() {
                        @Override
                        public void run() {
                            holder.mRoot.setAlpha(alpha);
                            if (!isInstall) {
                                holder.mRoot.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        if (mListener != null) {
                                            mListener.onListFunctionItemClick(item);
                                        }
                                    }
                                });
                            } else {
                                holder.mRoot.setOnClickListener(null);
                            }
                        }
                    });

                }
            });
        }
    }

    /**
     * Writes only when the key has no non-empty value, so an existing name is never replaced.
     */
    public void addStringToLrucaches(String key, String value) {
        String ret = getStringFromLrucache(key);
        if (TextUtils.isEmpty(ret)) {
            mFunctionNameCaches.put(key, value);
        }
    }

    private String getStringFromLrucache(String key) {
        return mFunctionNameCaches.get(key);
    }

    /**
     * Looks up the four views of one launch slot; a new instance is made on each bind rather than
     * kept on the view.
     */
    private class ViewHolder {
        public View mRoot;
        public ImageView mIvOp;
        public ImageView mIcon;
        public TextView mTvName;
        public TextView mTvAppName;

        public ViewHolder(View root) {
            mRoot = root;
            mIcon = (ImageView) root.findViewById(R.id.item_icon);
            mIvOp = (ImageView) root.findViewById(R.id.item_remove_icon);
            mTvAppName = (TextView) root.findViewById(R.id.item_app_name);
            mTvName = (TextView) root.findViewById(R.id.item_name);
        }
    }

    /**
     * Holds one adapter item's view and its position, which is used to rebuild this group when a
     * slot's action icon is clicked.
     */
    public class PAViewHolder {
        private SparseArray<View> mViews;
        private View mConvertView;
        private Context mContext;
        private int mPosition;
        private LinearLayout mLlContainer;

        public PAViewHolder(Context context, View itemView, int position) {
            mContext = context;
            mViews = new SparseArray<View>();
            mConvertView = itemView;
            mPosition = position;
        }

        @SuppressWarnings("unchecked")
        public <T extends View> T getView(int viewId) {
            View view = mViews.get(viewId);
            if (view == null) {
                view = mConvertView.findViewById(viewId);
                mViews.put(viewId, view);
            }
            return (T) view;
        }

        public View getConvertView() {
            return mConvertView;
        }

        public PAViewHolder setSelected(int viewId, boolean selected) {
            getView(viewId).setSelected(selected);
            return this;
        }

        public PAViewHolder setText(int viewId, String text) {
            TextView view = getView(viewId);
            view.setText(text);
            return this;
        }

        /**
         * Synchronized so that concurrent rebinds of the same holder do not interleave row
         * inflation and slot binding.
         */
        public synchronized PAViewHolder setItems(int rootContainerId, int emptyRootId, TreeSet<FunctionLaunch> datas) {
            mLlContainer = getView(rootContainerId);
            TextView emptyTv = getView(emptyRootId);

            // A null or empty result shows the empty text instead of the rows.
            ArrayList<FunctionLaunch> children = getChildrenFunctionListToShow(mContext, datas);
            if (children == null || children.isEmpty()) {
                mLlContainer.setVisibility(GONE);
                emptyTv.setVisibility(VISIBLE);
                return this;
            }
            mLlContainer.setVisibility(VISIBLE);
            emptyTv.setVisibility(GONE);
            // Rows are ceil(count / 4); e.g. 9 functions need 3 rows, and the 12 slots are filled
            // 0 to 8 with slots 9 to 11 bound empty.
            final int lineNum = getLayoutNum(children.size(), ICON_COUNT_SINGLE);
            PALog.i(TAG, "setItems layoutNum is " + lineNum);
            int haveViewCount = mLlContainer.getChildCount();
            // Existing rows are trimmed or topped up so the container holds exactly lineNum rows
            // before binding.
            if (lineNum < haveViewCount) {
                mLlContainer.removeViews(lineNum, haveViewCount - lineNum);
            } else {
                for (int j = 0; j < lineNum - haveViewCount; j++) {
                    View view = mInflater.inflate(R.layout.launch_list_item, mLlContainer, false);
                    mLlContainer.addView(view);
                }
            }
            for (int i = 0; i < lineNum * ICON_COUNT_SINGLE; i++) {
                FunctionLaunch item = getItem(children, i);
                if (item == null) {
                    bindEmptyView(i);
                    PALog.i(TAG, "item null position=" + i);
                    continue;
                }
                PALog.i(TAG, "item position=" + i + "\t " + item.getName() + ","+item.getAppName());
                View itemView = getViewFromContainer(i);
                bindDataToView(item, itemView);
            }
            return this;
        }

        /**
         * Sets names, colours, the action icon and its click, the installed state and the icon
         * image for one slot; a null item or view leaves the slot as it was.
         */
        private void bindDataToView(final FunctionLaunch item, View converView) {
            if (item == null || converView == null) {
                return;
            }
            final ViewHolder holder = new ViewHolder(converView);
            showName(holder.mTvName, item.getName());
            showName(holder.mTvAppName, item.getParentName());
            holder.mTvName.setTextColor(mContext.getResources().getColor(R.color.fl_title));
            holder.mTvAppName.setTextColor(mContext.getResources().getColor(R.color.fl_subtitle));
            holder.mIvOp.setVisibility(View.VISIBLE);
            holder.mIvOp.setContentDescription(mContext.getString(R.string.list_icon_add));
            holder.mIvOp.setSelected(true);
            // After notifying the listener, the whole group is rebuilt so that filtering runs
            // again against the current grid adapter data.
            holder.mIvOp.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (mListener != null) {
                        mListener.onListFunctionItemClick(item);
                    }
                    notifyDataChanged(mPosition);
                }
            });
            updateInstalledStateUI(item, mContext, holder);
            // A drawable id of 0 skips image loading, so the ImageView keeps what it showed
            // before.
            if (item.getDrawableId() != 0) {
                String drawableUri = ImageUtil.convert2ShortCutsImageUri(true, item.getId(), item.getPackageName(), item.getDrawableId(), item.isXspace(), "");
                ImageUtil.display(drawableUri, holder.mIcon);
            }
        }

        /**
         * Resets a slot that has no function: text cleared, action icon hidden, image removed,
         * click cleared and full alpha restored.
         */
        public void bindEmptyView(int position) {

            View itemView = getViewFromContainer(position);
            if (itemView == null) {
                return;
            }
            // Slots 4 and 8 are left untouched here.
            if (position != 4 && position != 8) {
                PALog.i(TAG, "bindEmptyView position=" + position);

                ViewHolder vh = new ViewHolder(itemView);
                vh.mTvName.setText("");
                vh.mTvAppName.setText("");
                vh.mIvOp.setVisibility(View.INVISIBLE);
                vh.mIcon.setImageResource(0);
                vh.mRoot.setOnClickListener(null);
                vh.mRoot.setAlpha(mIconAlpha);
            }


        }

        /**
         * Maps a flat slot index to a row and a column, e.g. slot 6 is row 1, column 2; an index
         * outside the rows or columns present gives null.
         */
        private View getViewFromContainer(int position) {
            int colum = position / ICON_COUNT_SINGLE;
            View cloumItemView = null;
            if (colum >= 0 && colum < mLlContainer.getChildCount()) {
                cloumItemView = mLlContainer.getChildAt(colum);
            } else {
                return null;
            }

            LinearLayout itemContainer = ((LinearLayout) cloumItemView);
            int pos = position % ICON_COUNT_SINGLE;
            if (pos >= 0 && pos < itemContainer.getChildCount()) {
                return itemContainer.getChildAt(pos);
            } else {
                return null;
            }

        }

        private FunctionLaunch getItem(ArrayList<FunctionLaunch> list, int i) {
            // Any index outside the list returns null, and the caller binds that slot as empty.
            if (list == null || i < 0 || i >= list.size()) {
                return null;
            }
            FunctionLaunch ret = list.get(i);
            return ret;
        }

        /**
         * A function counts as selected when the grid data holds an entry with the same id and the
         * same Xspace flag; a missing context, item, adapter or data counts as not selected.
         */
        private boolean isFunctionSelected(Context con, FunctionLaunch item) {
            if (con == null || item == null || mGridAdapter == null || mGridAdapter.getData() == null) {
                return false;
            }
            for (FunctionLaunch functionLaunch : mGridAdapter.getData()) {
                if (TextUtils.equals(functionLaunch.getId(), item.getId()) && functionLaunch.isXspace() == item.isXspace()) {
                    return true;
                }
            }
            return false;
        }

        /**
         * Keeps the set's iteration order, dropping selected functions; a null context or a null
         * or empty set gives null rather than an empty list.
         */
        private ArrayList<FunctionLaunch> getChildrenFunctionListToShow(Context con, TreeSet<FunctionLaunch> datas) {
            if (con == null || datas == null || datas.isEmpty()) {
                return null;
            }
            ArrayList<FunctionLaunch> ret = new ArrayList<>();
            for (FunctionLaunch item : datas) {
                if (!isFunctionSelected(con, item)) {
                    ret.add(item);
                }
            }
            return ret;
        }

        private int getLayoutNum(int size, int number) {
            int remainder = size % number;
            // Ceiling division, e.g. size 9 and number 4 give 2 + 1 = 3, while size 8 gives
            // exactly 2.
            int itemlayoutNum = size / number + (remainder == 0 ? 0 : 1);
            return itemlayoutNum;
        }

    }

    /**
     * Expects updateUI to have created a holder for this position already, since the cache is
     * indexed without a bounds check.
     */
    public void notifyDataChanged(int position) {
        if (mAdapter == null) {
            return;
        }
        QuickStartFunctionGroup item = (QuickStartFunctionGroup) mAdapter.getItem(position);
        if (item != null) {
            PAViewHolder holder = mVHCahces.get(position);
            holder.setItems(R.id.launch_container, R.id.launch_item_empty_tv, item.getGroupSet());
        }

    }

    /**
     * Rebinds every position from 0 to the adapter's count.
     */
    public void notifyDataAll() {
        if (mAdapter == null) {
            return;
        }
        for (int i = 0; i < mAdapter.getCount(); i++) {
            notifyDataChanged(i);
        }
    }

    /**
     * Loads a name string in the background, caches it, then sets it on the main thread.
     */
    private class LoadTextRunnable implements Runnable {
        private TextView mTv;
        private String mNameKey;

        public LoadTextRunnable(TextView tv, String nameKey) {
            mTv = tv;
            mNameKey = nameKey;
        }

        @Override
        public void run() {
            final String stringName = StringUtils.getStringResource(Application.getAppContext(), mNameKey);
            addStringToLrucaches(mNameKey, stringName);
            ThreadDispatcher.postToMainThread(new Runnable() {
                @Override
                public void run() {
                    // The tag check skips the update when the TextView has been rebound to another
                    // key since this load began.
                    if (TextUtils.equals(mTv.getTag().toString(), mNameKey)) {
                        mTv.setText(stringName);
                    }
                }
            });

        }
    }
}

/*
 * Shows the card setting rows in a DynamicListView, either the list of shown cards (draggable,
 * with a remove button) or the hidden cards (with an add button). Each row view holds an
 * EntryHolder in its tag, which binds the item's title, description and icon, and doubles as the
 * drag handle's touch listener. Pressing the handle starts a drag in the list view at the holder's
 * last bound position. Clicking the add/remove button writes the new card status, notifies the
 * registered listener and, for the football card, reports an event. Row ids come from a map of
 * entry to index, built in the constructor and in setEntries.
 */
package com.mi.android.globalpersonalassistant.ui.adapter;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.mi.android.globalpersonalassistant.R;
import com.miui.home.launcher.assistant.config.PALog;
import com.mi.android.globalpersonalassistant.model.SettingItem;
import com.mi.android.globalpersonalassistant.provider.TransmissionProxy;
import com.mi.android.globalpersonalassistant.stock.utils.StockPrefs;
import com.mi.android.globalpersonalassistant.util.CardStatusUtil;
import com.mi.android.globalpersonalassistant.util.FunctionLaunchUtil;
import com.mi.android.globalpersonalassistant.util.ImageUtil;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.download.ImageDownloader;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import miui.widget.DynamicListView;

public class SettingOrderAdapter extends BaseAdapter {

    private static final String TAG = "SettingOrderAdapter";

    /**
     * The caller's list, kept by reference. onDestroy clears this same object, and add, addAll,
     * set and remove change it in place.
     */
    private CopyOnWriteArrayList<SettingItem> mEntries;
    private LayoutInflater mInflater;
    private DynamicListView mListView;
    /**
     * True for the shown-card list: a live drag handle, a remove icon, and a click writes the
     * card's status as false. False for the hidden list: a faded, inert handle, an add icon, and a
     * click writes true. Only the constructor sets it.
     */
    private boolean isDragable = true;
    /**
     * While false, the add/remove button ignores clicks. It is toggled through
     * setEnableAddDeleteClicks.
     */
    private boolean mAddDeleteClicksEnabled = true;
    private Context mContext;

    private static final int ID_NONE = -1;

    /**
     * Maps each entry to its index when the map was built, so an id follows the item rather than
     * its current position. Only the constructor and setEntries fill it. Items added later through
     * add, addAll or set have no key and report ID_NONE. Keys match through SettingItem's equals
     * and hashCode, so of two equal entries the later index wins.
     */
    private Map<Object, Integer> mIdMap;
    private OnSettingItemOpetateListener mOpeListener;

    /**
     * isAdd is true when a card on the hidden list is switched on, and false when a shown card is
     * removed.
     */
    public interface OnSettingItemOpetateListener {
        public void onItemOpetate(SettingItem item, boolean isAdd);
    }

    public void setOnOpeListener(OnSettingItemOpetateListener listener) {
        mOpeListener = listener;
    }

    public SettingOrderAdapter(Context context, CopyOnWriteArrayList<SettingItem> entries,
                               DynamicListView listView, boolean isDragable) {
        mInflater = LayoutInflater.from(context);
        mContext = context;
        mEntries = entries;
        mListView = listView;
        this.isDragable = isDragable;
        mIdMap = new HashMap<>();
        // Same map build as setEntries.
        for (int i = 0; i < mEntries.size(); i++)
            mIdMap.put(mEntries.get(i), i);
    }

    public void setEntries(CopyOnWriteArrayList<SettingItem> entries) {
        mEntries = entries;
        mIdMap.clear();
        for (int i = 0; i < mEntries.size(); i++)
            mIdMap.put(mEntries.get(i), i);
        // The map is rebuilt before notifying, so ids read during the redraw match the new list.
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mEntries != null ? mEntries.size() : 0;
    }

    @Override
    public SettingItem getItem(int position) {
        if (mEntries != null && position >= 0 && position < mEntries.size()) {
            return mEntries.get(position);
        }
        return null;
    }

    @Override
    public long getItemId(int position) {
        // Returns ID_NONE for an out-of-range position, after onDestroy, or for an entry with no
        // key. For example, an entry now at position 3 that was at index 1 when the map was built
        // reports id 1.
        if (mEntries != null && position >= 0 && position < mEntries.size()
                && (mIdMap != null && !mIdMap.isEmpty())) {
            Integer val = mIdMap.get(mEntries.get(position));
            return val != null ? val : ID_NONE;
        }
        return ID_NONE;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        EntryHolder holder;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.setting_order_item, parent, false);
            holder = new EntryHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (EntryHolder) convertView.getTag();
        }

        // Every recycled view is rebound here, with its text, icon, visibility and listeners reset
        // for the new position.
        holder.bindEntry(position);

        return convertView;
    }

    public int getItemHeight() {
        // Binds a fresh row for position 0, so the list needs at least one entry. Measuring with 0
        // for both specs is MeasureSpec.UNSPECIFIED, which gives the row its natural height.
        View lsv = getView(0, null, mListView);
        lsv.measure(0, 0);
        return lsv.getMeasuredHeight();
    }

    /**
     * One per row view, stored as its tag. It keeps the position it was last bound to, so that a
     * touch on the drag handle can start the drag at that row.
     */
    private class EntryHolder implements View.OnTouchListener {
        private TextView mName;
        private TextView mDesc;
        private ImageView mIcon;
        private View mDragTag;
        private int mPosition;
        private ImageView mIvOpe;

        public EntryHolder(View convertView) {
            mName = (TextView) convertView.findViewById(R.id.name);
            mDesc = (TextView) convertView.findViewById(R.id.setting_symbol);
            mIcon = (ImageView) convertView.findViewById(R.id.setting_icon);
            mIvOpe = convertView.findViewById(R.id.btn_operate);
            mDragTag = convertView.findViewById(R.id.drag);
        }

        public void bindEntry(int position) {
            mPosition = position;
            final SettingItem item = getItem(mPosition);
            PALog.d(TAG, "bindEntry: " + item.toString());
            String id = item.getPrefKey();
            int icon = item.getListIconId();

            // An item without a pref key stops here, so a recycled view keeps the text, icon and
            // listeners of its previous item.
            if (TextUtils.isEmpty(id)) {
                return;
            }

            boolean isRecent = FunctionLaunchUtil.getInstance().isFunctionCardRecentAppStyle();
            int vis = View.VISIBLE;
            // The shortcut row has no button and no handle. INVISIBLE keeps their space, so its
            // text lines up with the other rows.
            if ("key_shortcut".equals(item.getPrefKey())) {
                vis = View.INVISIBLE;
            }
            mIvOpe.setVisibility(vis);
            mDragTag.setVisibility(vis);

            // A football item uses its title string when one is set. The shortcut row picks its
            // title by whether the function card uses the recent-app style. All other items use
            // their title resource.
            if ((item.getPrefKey().equals("key_football"))
                    && !TextUtils.isEmpty(item.getTitleStr())) {
                mName.setText(item.getTitleStr());
            } else if ("key_shortcut".equals(item.getPrefKey())) {
                mName.setText(isRecent ? R.string.card_title_shortcuts : R.string.card_title_funclaunch);
            } else {
                mName.setText(item.getTitleId());
            }

            if ("key_shortcut".equals(item.getPrefKey())) {
                mDesc.setText(isRecent ? R.string.setting_shortcuts_brief : R.string.launch_top);
            } else {
                mDesc.setText(item.getContentId());
            }

            // Asks the row's parent not to intercept touches, so that the handle receives the
            // press that starts a drag.
            if (isDragable) {
                mDragTag.getParent().requestDisallowInterceptTouchEvent(true);
                mDragTag.setOnTouchListener(this);
                mDragTag.setAlpha(1.0f);
                mIvOpe.setImageResource(R.drawable.setting_list_remove_icon);
            } else {
                mDragTag.getParent().requestDisallowInterceptTouchEvent(false);
                mDragTag.setOnTouchListener(null);
                mDragTag.setAlpha(0.5f);
                mIvOpe.setImageResource(R.drawable.setting_list_add_icon);
            }

            // If this view last showed a downloaded icon and the new item has no URL, the pending
            // load is cancelled and the tag cleared, so the old image cannot land on this row.
            if (!(mIcon.getTag() == null) && TextUtils.isEmpty(item.getIconUrl())) {
                ImageLoader.getInstance().cancelDisplayTask(mIcon);
                mIcon.setTag(null);
            }
            if (item.getPrefKey().equals("key_stock")) {
                // Schema 1 gives the red stock icon and 0 the green one. Any other value falls
                // back to the item's list icon.
                if (StockPrefs.getColorSchema(mContext) == 1) {
                    mIcon.setImageResource(R.drawable.stock_card_icon_red);
                } else if (StockPrefs.getColorSchema(mContext) == 0) {
                    mIcon.setImageResource(R.drawable.stock_card_icon_green);
                } else {
                    // 0 and -1 both mean no icon id, and the view then keeps whatever image it
                    // had.
                    if (icon != 0 && icon != -1) {
                        mIcon.setImageResource(icon);
                    }
                }
            } else if (item.getPrefKey().equals("key_football") && !TextUtils.isEmpty(item.getIconUrl())
                    && ImageDownloader.Scheme.ofUri(item.getIconUrl()) !=
                    ImageDownloader.Scheme.UNKNOWN) {
                // Reached only when a football item's URL has a scheme the image loader
                // recognises. The URL goes into the tag, so the cancel check above sees it on the
                // next bind.
                ImageUtil.display(item.getIconUrl(), mIcon);
                mIcon.setTag(item.getIconUrl());
            } else if (icon != 0 && icon != -1) {
                mIcon.setImageResource(icon);
            }
            // A new listener is set on each bind, capturing this row's item. On the shown list,
            // !isDragable is false, so the card is written as off and the listener gets isAdd
            // false. On the hidden list both are true.
            mIvOpe.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mAddDeleteClicksEnabled) {
                        CardStatusUtil.setCardStatus(mContext, item.getPrefKey(), !isDragable);
                        if (mOpeListener != null) {
                            // The item passed on is read at the holder's current position when the
                            // click happens.
                            mOpeListener.onItemOpetate(getItem(mPosition), !isDragable);
                        }

                        if (TextUtils.equals(item.getPrefKey(), "key_football")) {
                            // The event name ends with the new state, for example
                            // card_worldCup_switch_true when the card is added.
                            TransmissionProxy.getInstance(mContext).reportNormalEvent("card_worldCup_switch_" + !isDragable);
                        }
                    }
                }
            });
        }

        @Override
        public boolean onTouch(View view, MotionEvent e) {
            // Only the initial press starts a drag, at the position from the last bindEntry.
            // Returning false leaves the event to other handlers.
            if (e.getActionMasked() == MotionEvent.ACTION_DOWN) {
                mListView.startDragging(mPosition);
            }
            return false;
        }
    }

    @Override
    public boolean hasStableIds() {
        // Stable ids are claimed only below API 20 (KITKAT_WATCH).
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT_WATCH;
    }

    public void setEnableAddDeleteClicks(boolean enabled) {
        mAddDeleteClicksEnabled = enabled;
    }

    /**
     * Drops the list and the id map, so getCount then returns 0. The caller's list is cleared too,
     * being the same object. add, addAll, set and remove read mEntries directly and must not be
     * called afterwards.
     */
    public void onDestroy() {
        if (mEntries != null) {
            mEntries.clear();
            mEntries = null;
        }
        if (mIdMap != null) {
            mIdMap.clear();
            mIdMap = null;
        }
        this.notifyDataSetChanged();
    }

    public void addAll(List<SettingItem> items) {
        // Contents are replaced inside the same list object, and the id map is left unchanged.
        mEntries.clear();
        mEntries.addAll(items);
        this.notifyDataSetChanged();
    }

    public void set(int position, SettingItem item) {
        mEntries.set(position, item);
        this.notifyDataSetChanged();
    }

    public void remove(SettingItem item) {
        mEntries.remove(item);
        this.notifyDataSetChanged();
    }

    public void add(SettingItem item) {
        mEntries.add(item);
        this.notifyDataSetChanged();
    }
}

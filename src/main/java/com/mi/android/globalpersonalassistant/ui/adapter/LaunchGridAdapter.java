/*
 * Drives a grid of eight launch slots for the user's chosen functions, with drag reordering and a
 * remove button on each filled slot. Slots past the end of the list bind an empty placeholder.
 * Icons are cached in a map keyed by function id plus the isXspace() value. While dragging,
 * onItemMove reorders the shared list in place. When the drag ends, the holder's onItemFinish
 * rebinds the grid, saves the order through ShortCutsHelper and sends an update broadcast. setData
 * posts its refresh to the main thread, and onDestroy releases the cache and the list.
 */
package com.mi.android.globalpersonalassistant.ui.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.mi.android.globalpersonalassistant.R;
import com.miui.home.launcher.assistant.config.PALog;
import com.mi.android.globalpersonalassistant.interfaces.OnDragVHListener;
import com.mi.android.globalpersonalassistant.interfaces.OnItemMoveListener;
import com.mi.android.globalpersonalassistant.model.FunctionLaunch;
import com.mi.android.globalpersonalassistant.util.ImageUtil;
import com.mi.android.globalpersonalassistant.util.ShortCutsHelper;
import com.mi.android.globalpersonalassistant.util.StringUtils;
import com.mi.android.globalpersonalassistant.util.Util;
import com.miui.home.launcher.assistant.module.ThreadDispatcher;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class LaunchGridAdapter extends RecyclerView.Adapter<LaunchGridAdapter.ViewHolder> implements
        OnItemMoveListener {

    private static final String TAG = "LaunchGridAdapter";
    private Context mContext;
    private LayoutInflater mInflater;
    private ArrayList<FunctionLaunch> mEntries;
    /**
     * Key is the id concatenated with the isXspace() value as text, e.g. "id" in the second space
     * gives "idtrue", so the same function keeps separate icons per space.
     */
    private Map<String, Drawable> mDrawableMap;
    private boolean isLight = false;
    private OnClickListener mListener;

    public static final int FUNCTION_NUM_TOTAL = 8;//显示8个功能

    public interface OnClickListener {
        void onGridFunctionItemClick(int position, int groupId);
    }

    public LaunchGridAdapter(Context context, ArrayList<FunctionLaunch> data, boolean isLight) {
        mContext = context;
        mInflater = LayoutInflater.from(mContext);
        mEntries = data;
        this.isLight = isLight;
        mDrawableMap = new HashMap<>();

    }

    @Override
    public int getItemCount() {
        // Always 8, whatever the list size; getItem gives null for positions past the list, and
        // those slots become placeholders.
        return FUNCTION_NUM_TOTAL;
    }

    public OnClickListener getListener() {
        return mListener;
    }

    public void setOnGridItemClickListener(OnClickListener listener) {
        this.mListener = listener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(mInflater.inflate(R.layout.layout_setting_launch_grid_item, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        final FunctionLaunch functionLaunch = getItem(position);
        if (functionLaunch == null) {
            bindEmptyEntry(holder);
            return;
        }

        String shortCutId = functionLaunch.getDrawableName();
        String packageName = functionLaunch.getPackageName();
        // An entry with a real drawable name, meaning neither empty nor the literal "null", is a
        // shortcut, and its label and parent come from string resources; otherwise an entry with a
        // package is an app, labelled by app name.
        if (!TextUtils.isEmpty(shortCutId) && !"null".equals(shortCutId)) {
            holder.mName.setText(StringUtils.getStringResource(mContext, functionLaunch.getName()));
            String parentName = functionLaunch.getParentName();
            holder.mAppName.setText(StringUtils.getStringResource(mContext, parentName));
        } else if(!TextUtils.isEmpty(packageName)){
            String appName = Util.getAppName(mContext,functionLaunch);
            holder.mName.setText(appName);
            holder.mAppName.setText(mContext.getResources().getString(R.string.apps_label));
        }

        // Apart from that one package, uninstalled entries replace the label with the
        // not-installed text.
        if(!"com.alipay.sdk.formi".equals(packageName) && !functionLaunch.isInstalled(mContext)){
            holder.mName.setText(mContext.getResources().getString(R.string.no_install));
        }
        holder.mName.setTextColor(mContext.getResources().getColor(isLight ? R.color.fl_setting_grid_title_black : R.color.fl_setting_item_title));
        holder.mAppName.setTextColor(mContext.getResources().getColor(isLight ? R.color.fl_setting_grid_subtitle_black : R.color.fl_setting_item_subtitle));
        // Must be made visible again here because bindEmptyEntry hides it on recycled holders.
        holder.mIvRemove.setVisibility(View.VISIBLE);
        holder.mIvRemove.setContentDescription(mContext.getString(R.string.list_icon_delete));
        // The position captured at bind time and the group id go to the listener, which performs
        // the removal.
        holder.mIvRemove.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onGridFunctionItemClick(position, functionLaunch.getGroupId());
                }
            }

        });

        String functionId = functionLaunch.getId();
        Drawable drawable = null;
        if (!TextUtils.isEmpty(functionId) && !"null".equals(functionId)) {
            // A cache hit sets the icon and returns early, skipping the image lookup.
            drawable = mDrawableMap.get(functionId+functionLaunch.isXspace());
            if (drawable != null) {
                holder.mIcon.setImageDrawable(drawable);
                return;
            }
        }

        drawable = ImageUtil.getShortCutsIconWithForeground(mContext, functionLaunch.getClassName(),
                functionLaunch.isXspace(), packageName, functionLaunch.getDrawableId());
        if (drawable != null) {
            holder.mIcon.setImageDrawable(drawable);
        } else {
            holder.mIcon.setImageDrawable(null);
        }

        if(!TextUtils.isEmpty(functionId) && !"null".equals(functionId)){
            // A null drawable is stored too, but the null check above treats it as a miss, so the
            // lookup repeats on the next bind.
            mDrawableMap.put(functionId+functionLaunch.isXspace(), drawable);
        }
    }

    @Override
    public void onItemMove(int fromPosition, int toPosition) {
        PALog.i(TAG, "onChange from=" + fromPosition + "\tto=" + toPosition);
        // Moves into or out of placeholder slots are ignored; e.g. with 5 entries, a move to
        // position 6 does nothing.
        if (mEntries == null || fromPosition >= mEntries.size() || toPosition >= mEntries.size()) {
            return;
        }

        FunctionLaunch temp = mEntries.get(fromPosition);
        // Adjacent swaps carry the dragged entry to toPosition, e.g. [A,B,C] from 0 to 2 becomes
        // [B,C,A], and the remove and add below put it back at index 2.
        if (fromPosition < toPosition) {
            for (int i = fromPosition; i < toPosition; i++) {
                Collections.swap(mEntries, i, i + 1);
            }
        } else if (fromPosition > toPosition) {
            for (int i = fromPosition; i > toPosition; i--) {
                Collections.swap(mEntries, i, i - 1);
            }
        }
        mEntries.remove(temp);
        mEntries.add(toPosition, temp);
        // Only animates the move without rebinding, so remove listeners keep old positions until
        // the grid is rebound in onItemFinish.
        notifyItemMoved(fromPosition, toPosition);
    }

    @Override
    public long getItemId(int position) {
        return (long) position;
    }

    public FunctionLaunch getItem(int position) {
        // Index errors for slots beyond the list are caught and turned into null, which
        // onBindViewHolder treats as an empty slot.
        try {
            return mEntries == null ? null : mEntries.get(position);
        } catch (Exception e) {
            return null;
        }
    }

    public void setData(final ArrayList<FunctionLaunch> data) {
        // The list is swapped at once, but the refresh is posted to the main thread so setData can
        // be called from any thread.
        mEntries = data;
        ThreadDispatcher.postToMainThread(new Runnable() {
            @Override
            public void run() {
                notifyDataSetChanged();
            }
        });
    }

    public ArrayList<FunctionLaunch> getData() {
        return mEntries;
    }

    /**
     * Clears the texts and hides the remove button so a recycled holder shows no leftover content.
     */
    public void bindEmptyEntry(ViewHolder holder) {
        holder.mIcon.setImageResource(isLight ? R.drawable.bg_setting_launch_grid_empty_light :
                R.drawable.bg_setting_launch_grid_empty);
        holder.mIvRemove.setVisibility(View.INVISIBLE);
        holder.mName.setText("");
        holder.mAppName.setText("");
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements OnDragVHListener {
        public ImageView mIcon;
        public TextView mName;
        public TextView mAppName;
        public ImageView mIvRemove;

        public ViewHolder(View itemView) {
            super(itemView);
            mIcon = itemView.findViewById(R.id.item_icon);
            mName = itemView.findViewById(R.id.item_name);
            mAppName = itemView.findViewById(R.id.item_app_name);
            mIvRemove = itemView.findViewById(R.id.item_remove_icon);
        }

        @Override
        public void onItemSelected() {
            PALog.d(TAG, "onItemSelected");
        }

        @Override
        public void onItemFinish() {
            PALog.d(TAG, "onItemFinish");
            // A full rebind refreshes the positions captured by the remove listeners after the
            // drag.
            setData(mEntries);
            // Persists the new order, then broadcasts so other parts of the app reload the list.
            ShortCutsHelper.getInstance().saveUserFuncList(mContext, mEntries);
            ShortCutsHelper.sendUpdateBroadcast(mContext);
        }
    }

    /**
     * Also clears the list the caller passed in, since the same reference is held; after this the
     * cache is null, so the adapter must not be bound again.
     */
    public void onDestroy() {
        if (mDrawableMap != null) {
            mDrawableMap.clear();
            mDrawableMap = null;
        }
        if (mEntries != null) {
            mEntries.clear();
            mEntries = null;
        }
    }
}

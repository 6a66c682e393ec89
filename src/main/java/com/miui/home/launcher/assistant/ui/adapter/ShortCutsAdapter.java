/*
 * Binds FunctionLaunch items to shortcut tiles by overriding BaseListAdapter's view-type methods.
 * getItemViewType classes each item as a gadget or a plain shortcut by its id; createView inflates
 * the matching layout, either expanded or compact as chosen at construction; createViewHolder
 * builds the matching holder; bindView fills it. Plain shortcuts get an icon whose alpha reflects
 * install state, and gadgets get a clear button whose progress rewrites the name label as a
 * percentage. The adapter itself handles clicks on icon and content: it reads the position tag,
 * tells ShortCutsItem, then passes group and child index to an optional OnItemClickListener.
 */
package com.miui.home.launcher.assistant.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mi.android.globalpersonalassistant.model.FunctionLaunch;
import com.mi.android.globalpersonalassistant.util.ImageUtil;
import com.mi.android.globalpersonalassistant.util.StringUtils;
import com.mi.android.globalpersonalassistant.util.Util;
import com.miui.home.launcher.assistant.config.PALog;
import com.miui.home.launcher.assistant.shortcuts.ShortCutsItem;
import com.miui.home.launcher.assistant.ui.widget.FilterImageView;
import com.miui.home.launcher.assistant.ui.widget.GadgetClearView;
import com.miui.internal.R;

import java.util.List;

public class ShortCutsAdapter extends BaseListAdapter<FunctionLaunch, ShortCutsAdapter.ItemViewHolder>
        implements View.OnClickListener {
    private static final String TAG = "ShortCutsAdapter";
    private int mItemResId;
    private int mItemGadgetResId;
    private OnItemClickListener mItemClickListener;
    /**
     * Group index reported with each click; it is 0 until setGroupPosition is called.
     */
    private int mGroupPoistion;

    /**
     * getItemViewType returns only these two values, and createView and createViewHolder branch on
     * them.
     */
    private static final int TYPE_SHORTCUT = 100;
    private static final int TYPE_GADGET = 101;

    public ShortCutsAdapter(Context context, List<FunctionLaunch> data) {
        this(context, data, false);
    }

    /**
     * isExpand selects both layouts together, for example the two expand variants when true.
     */
    public ShortCutsAdapter(Context context, List<FunctionLaunch> data, boolean isExpand) {
        super(context, data);
        if (isExpand) {
            mItemResId = R.layout.card_view_shortcuts_expand_item;
            mItemGadgetResId = R.layout.card_view_shortcuts_expand_item_gadget;
        } else {
            mItemResId = R.layout.card_view_shortcuts_item;
            mItemGadgetResId = R.layout.card_view_shortcuts_item_gadget;
        }
    }

    @Override
    public int getItemViewType(int position) {
        FunctionLaunch item = getItem(position);
        // A null item is treated as a plain shortcut.
        if (item != null && GadgetClearView.isGadget(item.getId())) {
            return TYPE_GADGET;
        }
        return TYPE_SHORTCUT;
    }

    @Override
    protected View createView(int viewType, ViewGroup parent) {
        if (viewType == TYPE_GADGET) {
            return LayoutInflater.from(mContext).inflate(mItemGadgetResId, parent, false);
        } else {
            return LayoutInflater.from(mContext).inflate(mItemResId, parent, false);
        }
    }

    @Override
    protected ItemViewHolder createViewHolder(View view, int viewType) {
        if (viewType == TYPE_GADGET) {
            return new GadgetViewHolder(view);
        } else {
            return new ShortCutViewHolder(view);
        }
    }

    @Override
    protected void bindView(View view, ItemViewHolder itemViewHolder, int position, int viewType) {
        
        // With no holder, the view is left unbound.
        if (itemViewHolder == null) {
            return;
        }
        boolean needFilter = false;
        String appName = null;
        final String name;
        final FunctionLaunch item = getItem(position);
        PALog.i(TAG,"bindDataToView position = "+position+" item = "+item);
        // Clearing the listener and tag keeps a recycled view from reporting a click at a stale
        // position.
        if (item == null) {
            itemViewHolder.mItemContent.setVisibility(View.GONE);
            itemViewHolder.removeItemClickListener();
			return;
        }
		itemViewHolder.mItemContent.setVisibility(View.VISIBLE);
		// Tags the content, and the icon of shortcut holders, with this position for onClick to
		// read.
		itemViewHolder.setItemClickListener(position, this);
        // The application case takes the app's label, falling back to the item's own name, and
        // writes it back into the item. The drawable case resolves the name and parent name as
        // string resources and turns on filtering. Any other item gets null for both labels.
        if (item.isApplication()) {
			String itemName = Util.getAppName(mContext,item);
			name = TextUtils.isEmpty(itemName) ? item.getName():itemName;
			item.setName(name);
			appName = mContext.getResources().getString(R.string.apps_label);
		} else if (item.getDrawableId() > 0) {
            name = StringUtils.getStringResource(mContext, item.getName());
            appName = StringUtils.getStringResource(mContext, item.getParentName());
            needFilter = true;
        } else {
            name = null;
        }
        // The ShortCutsItem singleton provides both alpha values; uninstalled items use the
        // second, dimmer one.
        float mIconAlpha = ShortCutsItem.getInstance(mContext).getIconAlpha();
        float mIconUnALpha = ShortCutsItem.getInstance(mContext).getIconUnALpha();
        if (itemViewHolder instanceof ShortCutViewHolder) {
            ShortCutViewHolder shortCutViewHolder = ((ShortCutViewHolder) itemViewHolder);
            shortCutViewHolder.mIcon.setAlpha(!item.isInstalled(mContext) ? mIconUnALpha : mIconAlpha);
            ImageUtil.display(
                    ImageUtil.convert2ShortCutsImageUri(needFilter,item.getId(),item.getPackageName(), item.getDrawableId(), item
							.isXspace(), item.getClassName()), shortCutViewHolder.mIcon,ImageUtil.SHORTCUTS_OPTIONS);
        } else if (itemViewHolder instanceof GadgetViewHolder) {
			final GadgetViewHolder gadgetHolder = (GadgetViewHolder)itemViewHolder;
            gadgetHolder.mClearButton.bindClearView(item,position);
            gadgetHolder.mClearButton.setAlpha(ShortCutsItem.getInstance(mContext).getIconAlpha());
            // Each bind replaces the listener, so progress always writes into this holder's label
            // as a percentage.
            gadgetHolder.mClearButton.setOnProgressChangedListener(new GadgetClearView.OnProgressChangedListener() {
				@Override
				public void onProgressChanged(int percent) {
					gadgetHolder.mFunctionName.setText(mContext.getResources().getString(R.string.percentage,percent));
				}
			});
        }
        // For gadgets, this sets the starting label, which progress callbacks later overwrite.
        itemViewHolder.mFunctionName.setText(name);
        itemViewHolder.mAppName.setText(appName);
    }

    @Override
    public void onClick(View v) {
        int i = v.getId();
        // Both the icon and the item content carry the item position as tag
        if (i == com.miui.internal.R.id.icon || i == R.id.item_content) {
            // The tag is null after removeItemClickListener, and the instanceof check drops such
            // clicks.
            Object tag = v.getTag();
            if (tag instanceof Integer) {
                onItemClick(((Integer) tag));
            }
        }
    }

    /**
     * ShortCutsItem handles the click first; the optional listener is notified afterwards with the
     * same item.
     */
    protected void onItemClick(int position) {
        FunctionLaunch item= getItem(position);
        ShortCutsItem.getInstance(mContext).clickItem(item);
        if (mItemClickListener != null) {
            mItemClickListener.onItemClick(mGroupPoistion,position,item);
        }
    }

    /**
     * groupIndex comes from setGroupPosition, and childIndex is the clicked position.
     */
    public static interface OnItemClickListener {
        public void onItemClick(int groupIndex, int childIndex, FunctionLaunch launch);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.mItemClickListener = listener;
    }

    public void setGroupPosition(int groupPosition) {
        this.mGroupPoistion = groupPosition;
    }

    public static class ItemViewHolder {
        public FrameLayout mItemView;
        public LinearLayout mItemContent;
        public TextView mFunctionName;
        public TextView mAppName;

        /**
         * Gadget holders have no icon, so only shortcut holders also get an icon listener and tag.
         */
        public void setItemClickListener(int position,View.OnClickListener onClickListener) {
			mItemContent.setOnClickListener(onClickListener);
			mItemContent.setTag(position);
			if (this instanceof ShortCutViewHolder) {
				ShortCutViewHolder holder = (ShortCutViewHolder)this;
				holder.mIcon.setOnClickListener(onClickListener);
				holder.mIcon.setTag(position);
			}
		}

		/**
		 * Undoes setItemClickListener on the same views.
		 */
		public void removeItemClickListener() {
			mItemContent.setOnClickListener(null);
			mItemContent.setTag(null);
			if (this instanceof ShortCutViewHolder) {
				ShortCutViewHolder holder = (ShortCutViewHolder)this;
				holder.mIcon.setOnClickListener(null);
				holder.mIcon.setTag(null);
			}
		}

        /**
         * Looked up by id; a missing view leaves its field null.
         */
        public ItemViewHolder(View view) {
            this.mItemView = (FrameLayout)view.findViewById(R.id.launch_item);
            this.mItemContent = (LinearLayout)view.findViewById(R.id.item_content);
            this.mFunctionName = (TextView) view.findViewById(R.id.function_name);
            this.mAppName = (TextView) view.findViewById(R.id.app_name);
        }
    }

    public static class ShortCutViewHolder extends ItemViewHolder {

        public FilterImageView mIcon;

        public ShortCutViewHolder(View view) {
            super(view);
            this.mIcon = (FilterImageView)view.findViewById(com.miui.internal.R.id.icon);
        }
    }

	public static class GadgetViewHolder extends ItemViewHolder {

        /**
         * Bound to the item and position in bindView, which also listens to its progress.
         */
        public GadgetClearView mClearButton;

        public GadgetViewHolder(View view) {
            super(view);
            this.mClearButton = (GadgetClearView)view.findViewById(R.id.gadget_clear_button);
        }
    }

}

/*
 * Supplies calendar display items to a CustomVerticalSwitcher, which creates views through
 * onCreateView and fills them by position with onBindView. setData copies the given list into an
 * internal list, so later changes to the caller's list do not reach the adapter; a null list
 * leaves the current data in place. Type 1 items show content, date and divider, and type 2 items
 * show content with a birthday icon. Each bound item opens its calendar event on click. Positions
 * outside the data hide the view rather than fail.
 */
package com.miui.home.launcher.assistant.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.mi.android.globalpersonalassistant.model.CardConfig;
import com.miui.calendar.api.CalendarAPI;
import com.miui.home.launcher.assistant.config.PALog;
import com.miui.home.launcher.assistant.ui.widget.CustomVerticalSwitcher;
import com.miui.internal.R;

import java.util.ArrayList;
import java.util.List;

public class DisplayLinkageAdapter implements CustomVerticalSwitcher.SwitcherAdapter<CardConfig.Display> {
    private static final String TAG = "DisplayLinkageAdapter";
    /**
     * Matched against Display.getType() in onBindView, together with TYPE_BIRTHDAY.
     */
    public static final int TYPE_EVENT = 1;
    public static final int TYPE_BIRTHDAY = 2;
    private Context mContext;
    private List<CardConfig.Display> mDatas;
    private LayoutInflater mInflater;
    private boolean mIsContentDark;
    private int mTextColorLight;
    private int mTextColorDark;

    public DisplayLinkageAdapter(Context context) {
        // Only the application context is stored, so the inflater, the colours and the click
        // launch all use it instead of the passed context.
        this.mContext = context.getApplicationContext();
        mInflater = LayoutInflater.from(mContext);
        mTextColorLight = mContext.getResources().getColor(R.color.display_text_light);
        mTextColorDark = mContext.getResources().getColor(R.color.display_text_dark);
    }

    public void setData(List<CardConfig.Display> displays) {
        if (displays == null) {
            return;
        }
        // The list is created on the first non-null data; until then getCount returns 0 and
        // getItem returns null.
        if (mDatas == null) {
            mDatas = new ArrayList<>();
        }
        // Replaces the contents rather than appending; for example, three earlier items followed
        // by two new ones leave two.
        mDatas.clear();
        mDatas.addAll(displays);
    }

    public void setContentDark(boolean contentDark) {
        mIsContentDark = contentDark;
    }

    @Override
    public int getCount() {
        return mDatas == null ? 0 : mDatas.size();
    }

    @Override
    public CardConfig.Display getItem(int position) {
        if (mDatas == null) {
            return null;
        }
        // With three items, positions 0 to 2 return items, while -1 or 3 return null.
        return position >= 0 && position < getCount() ? mDatas.get(position) : null;
    }

    @Override
    public View onCreateView() {
        PALog.d(TAG, "onCreateView");
        // With a null root, the XML layout params of the item's root are not applied; the switcher
        // attaches and sizes the view.
        return mInflater.inflate(R.layout.layout_display_linkage_item, null);
    }

    @Override
    public void onBindView(View bindView, int position) {
        final CardConfig.Display item = getItem(position);
        PALog.d(TAG, "onBindView ");
        // INVISIBLE hides the content but keeps the slot's space in the switcher.
        if (item == null) {
            PALog.w(TAG, "onBindView position = " + position + ", item is null!");
            bindView.setVisibility(View.INVISIBLE);
            return;
        }

        ViewHolder viewHolder = null;
        // A recycled view keeps its holder, so the id lookups run only once per view.
        if (bindView.getTag() instanceof ViewHolder) {
            viewHolder = (ViewHolder) bindView.getTag();
        } else {
            viewHolder = new ViewHolder(bindView);
            bindView.setTag(viewHolder);
        }
        // A type other than 1 or 2 leaves text and visibilities from this view's previous bind,
        // yet still gets a click listener and is made visible.
        if (item.getType() == TYPE_EVENT) {
            viewHolder.mContentTv.setText(item.getContent());
            viewHolder.mDateTv.setText(item.getDate());
            viewHolder.mDateTv.setVisibility(View.VISIBLE);
            viewHolder.mLogo.setVisibility(View.GONE);
            viewHolder.mDivider.setVisibility(View.VISIBLE);
        } else if (item.getType() == TYPE_BIRTHDAY) {
            viewHolder.mContentTv.setText(item.getContent());
            viewHolder.mDateTv.setVisibility(View.GONE);
            viewHolder.mLogo.setImageResource(R.drawable.icon_birthday);
            viewHolder.mLogo.setVisibility(View.VISIBLE);
            viewHolder.mDivider.setVisibility(View.GONE);
        }
        viewHolder.mItemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Started from the application context, so a new task is required
                CalendarAPI.viewEventDetail(mContext, item.getEvent(), Intent.FLAG_ACTIVITY_NEW_TASK);

            }
        });
        // Made visible again in case an earlier bind of this view hid it for a missing item.
        bindView.setVisibility(View.VISIBLE);
    }


    public static class ViewHolder {
        public View mItemView;
        public TextView mContentTv;
        public TextView mDateTv;
        public ImageView mLogo;
        public View mDivider;

        public ViewHolder(View view) {
            this.mItemView = view;
            mDivider = this.mItemView.findViewById(R.id.divider);
            mContentTv = (TextView) this.mItemView.findViewById(R.id.linkage_content);
            mDateTv = (TextView) this.mItemView.findViewById(R.id.linkage_date);
            mLogo = (ImageView) this.mItemView.findViewById(R.id.linkage_logo);
        }
    }
}

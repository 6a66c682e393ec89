/*
 * Shows the selected shortcut entries in two horizontal rows: entries 0–3 go to the first row and
 * the rest to a second row. The second row is hidden unless more than four non-null entries exist.
 * The header's edit button opens the shortcut settings screen and records a click event, and taps
 * in either row record the position and item id on a background thread. Expand/shrink callbacks
 * and window attach/detach keep the card-visible flag in step. The BaseStatis methods report on
 * the non-null entries kept by the last updateView call.
 */
package com.miui.home.launcher.assistant.ui.view.shortcuts;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.miui.home.launcher.assistant.config.PALog;
import com.mi.android.globalpersonalassistant.model.FunctionLaunch;
import com.mi.android.globalpersonalassistant.util.StringUtils;
import com.mi.android.globalpersonalassistant.util.Util;
import com.miui.home.launcher.assistant.interfaces.BaseStatis;
import com.miui.home.launcher.assistant.module.Analysis;
import com.miui.home.launcher.assistant.module.ThreadDispatcher;
import com.miui.home.launcher.assistant.shortcuts.ShortCutsItem;
import com.miui.home.launcher.assistant.ui.AssistHolderController;
import com.miui.home.launcher.assistant.ui.adapter.ShortCutsAdapter;
import com.miui.home.launcher.assistant.ui.widget.ListLayout;
import com.miui.internal.R;

import java.util.ArrayList;
import java.util.List;

public class ExpandShortCutsSelectedView extends LinearLayout implements BaseStatis, View.OnClickListener{

    /**
     * Used as the intent action that opens the shortcut settings screen from the edit button.
     */
    private static final String ACTION_LAUNCH = "com.mi.android.globalpersonalassistant.ShortCutsSettingActivity";
    private static final String TAG = "ExpandShortCutsSelectedView";

    private Context mContext;
    private ListLayout mSelectedList;
    private ListLayout mSelectedList2;
    private ShortCutsAdapter mSelectedAdapter;
    private ShortCutsAdapter mSelectedAdapter2;
    private TextView mEditBtn;
    private TextView mTitleTv;
    private LinearLayout mHeader;

    /**
     * Set when the card counts as shown (expanded and attached, or expand finished); cleared on
     * detach and on shrink end.
     */
    private boolean mIsCardVisible;
    private boolean mIsShortcutsExpanded;
    /**
     * Non-null entries from the last updateView call; the row-two visibility and every statistics
     * method read this list.
     */
    private List<FunctionLaunch> mValidData;

    public ExpandShortCutsSelectedView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        mHeader = findViewById(R.id.group_header);
        mTitleTv = findViewById(R.id.header_title);
        mTitleTv.setText(getResources().getString(R.string.selected_shortcuts_title));
        mEditBtn = findViewById(R.id.edit);
        mEditBtn.setVisibility(View.VISIBLE);
        mEditBtn.setOnClickListener(this);

        mSelectedList = findViewById(R.id.shortcuts_expand_group_content);
        mSelectedList.setOrientation(LinearLayout.HORIZONTAL);
        // Both adapters start with no data; updateView supplies it later.
        mSelectedAdapter = new ShortCutsAdapter(getContext(), null, true);
        mSelectedList.setAdapter(mSelectedAdapter);
        mSelectedAdapter.setOnItemClickListener(new ShortCutsAdapter.OnItemClickListener() {
            public void onItemClick(int parentPos, int childPos, FunctionLaunch item) {
                PALog.d(TAG, "onItemClick childPos = " + childPos);
                analysisItemClick(childPos,item);
            }
        });

        mSelectedList2 = findViewById(R.id.shortcuts_expand_group_content2);
        mSelectedList2.setOrientation(LinearLayout.HORIZONTAL);
        mSelectedAdapter2 = new ShortCutsAdapter(getContext(), null, true);
        mSelectedList2.setAdapter(mSelectedAdapter2);
        mSelectedAdapter2.setOnItemClickListener(new ShortCutsAdapter.OnItemClickListener() {
            public void onItemClick(int parentPos, int childPos, FunctionLaunch item) {
                PALog.d(TAG, "onItemClick childPos = " + childPos);
                analysisItemClick(childPos, item);
            }
        });
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Attaching counts as showing the card only when already expanded; attaching while shrunk
        // leaves the flag false.
        if(mIsShortcutsExpanded){
            mIsCardVisible = true;
            analysisCardDisplay();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        mIsCardVisible = false;
    }

    public void updateView(List<FunctionLaunch> selectedGroup) {

        // The two rows get views of the same list: indices 0–3 and 4 to the end. A null selection
        // clears both adapters.
        mSelectedAdapter.setData(selectedGroup == null ? null : selectedGroup.subList(0, 4));
        mSelectedAdapter.notifyDataSetChanged();
        mSelectedAdapter2.setData(selectedGroup == null ? null : selectedGroup.subList(4, selectedGroup.size()));
        mSelectedAdapter2.notifyDataSetChanged();
        if(mValidData == null){
            mValidData = new ArrayList<>();
        }
        // The list is rebuilt on each call so entries from an earlier call don't accumulate; null
        // entries are skipped below.
        mValidData.clear();
        if(selectedGroup != null){
            for(FunctionLaunch item : selectedGroup){
                if(item == null){
                    continue;
                }
                mValidData.add(item);
            }
        }
        // Visibility counts non-null entries only. For example, six entries with one null leave
        // five, so row two shows; five with one null leave four, so it is hidden.
        mSelectedList2.setVisibility(mValidData.size() <= 4 ? View.GONE : View.VISIBLE);
    }

    /**
     * Refreshes both rows from their current data without replacing it; the null checks cover
     * calls made before inflation finishes.
     */
    public void notifyDataChanged() {
        if (mSelectedAdapter != null) {
            mSelectedAdapter.notifyDataSetChanged();
        }
        if (mSelectedAdapter2 != null) {
            mSelectedAdapter2.notifyDataSetChanged();
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.edit) {
            gotoSetting();
            trackGotoSetting();
        }
    }

    private void trackGotoSetting() {
        Analysis.trackOnClickItemEvent(mContext, "enter_secondfloor_edit", "1",
                "ShortCutsCardView", "0", "0");
    }

    public int getListTop(){
        PALog.d(TAG, "getListTop attached = " + isAttachedToWindow() + " getTop = " + getTop() + " headerHeight = " + mHeader.getMeasuredHeight());
        // This is this view's top in its parent plus the header's measured height, which is where
        // the first row begins. The header height is 0 until it has been measured.
        return getTop() + mHeader.getMeasuredHeight();
    }

    public void setListVisibility(int visibility){
        mSelectedList.setVisibility(visibility);
        // Row two is forced to GONE whenever four or fewer valid entries exist, whatever
        // visibility is requested. Before any updateView call, when mValidData is null, it follows
        // the request.
        mSelectedList2.setVisibility(mValidData != null && mValidData.size() <= 4 ? View.GONE : visibility);
    }

    private void gotoSetting() {
        Intent intent = new Intent(ACTION_LAUNCH);
        // The extras carry the launcher's light-background state and mark the launch source as
        // "expand".
        intent.putExtra("hasLightBgForClock", AssistHolderController.getInstance().isLauncherLightBg());
        intent.putExtra("source", "expand");
        Util.startActivityNewClearTask(getContext(), intent);
    }

    /**
     * The display path runs only on a change from not-visible, so an earlier attach or repeated
     * expand-end calls don't repeat it.
     */
    public void onExpandEnd() {
        mIsShortcutsExpanded = true;
        if(!mIsCardVisible){
            mIsCardVisible = true;
            analysisCardDisplay();
        }
    }

    public void onShrinkEnd() {
        // Both flags are cleared so the next expand end or attach passes the visibility check
        // again.
        mIsShortcutsExpanded = false;
        mIsCardVisible = false;
    }

    private void analysisCardDisplay() {
        if(!mIsCardVisible){
            return;
        }
        if(mSelectedAdapter != null) {
            if(mValidData != null && mValidData.isEmpty()){
                return;
            }
        }
    }

    //全局卡片内容点击埋点，上报卡片内容被点击时的第几个位置的点击和对应的数据内容
    private void analysisItemClick(int itemPos, FunctionLaunch item){
        final int position = itemPos;
        // The tracking call runs through ThreadDispatcher in the background rather than on the
        // thread that delivered the click.
        ThreadDispatcher.runInBackground(new Runnable() {
            @Override
            public void run() {
                // A null item is reported with id "0"; the position is sent as its decimal string.
                String dataId = item == null ? "0" : item.getId();
                Analysis.trackOnClickItemEvent(mContext, "click_shortcut_second", "1", "ShortCutsCardView",
                        dataId, String.valueOf(position));
            }
        });
    }

    @Override
    public int getItemQuantity() {
        // Counts only non-null entries, and is 0 before the first updateView call.
        return mValidData == null ? 0 : mValidData.size();
    }

    @Override
    public String getItemSequence() {
        // Returns null, not an empty string, when there are no valid entries. Otherwise it returns
        // stats names in mValidData order joined by commas.
        if(mValidData != null && !mValidData.isEmpty()){
            String[] sequenceIds = new String[mValidData.size()];
            for(int i = 0; i < mValidData.size(); i ++){
                FunctionLaunch item = mValidData.get(i);
                sequenceIds[i] = ShortCutsItem.getInstance(mContext).getStatsName(item);
            }
            return StringUtils.concatByComma(sequenceIds);
        }
        return null;
    }

    @Override
    public boolean isItemContentEmpty() {
        return mValidData == null || mValidData.isEmpty();
    }

    @Override
    public int isItemAuthorized() {
        // Always reports 1.
        return 1;
    }
}

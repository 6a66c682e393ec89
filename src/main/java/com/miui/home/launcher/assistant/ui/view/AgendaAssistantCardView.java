/*
 * Shows calendar agenda events as a launcher card. Event lists arrive through refreshView, either
 * from the AgendaAssistantItem view-update listener or from queryItemData. refreshView binds each
 * list into an adapter on the list view and chooses one of three panels: permission, event list or
 * empty. Listeners are registered again in showCard and onMinusResume. A receiver data change
 * marks the list for a full rebind and reloads it. The Add and More buttons open calendar screens,
 * asking for calendar permission first when it is missing, and set mForceRefresh so the next
 * onMinusResume reloads the data.
 */
package com.miui.home.launcher.assistant.ui.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.miui.calendar.api.CalendarAPI;
import com.miui.calendar.event.schema.BaseEvent;
import com.miui.home.launcher.assistant.config.PALog;
import com.miui.home.launcher.assistant.module.Analysis;
import com.miui.home.launcher.assistant.module.CardSource;
import com.miui.home.launcher.assistant.module.carditem.AgendaAssistantItem;
import com.miui.home.launcher.assistant.module.receiver.AgendaAssistantReceiver;
import com.miui.home.launcher.assistant.ui.adapter.AgendaAssistantAdapter;
import com.miui.home.launcher.assistant.ui.widget.AgendaBookListView;
import com.miui.home.launcher.assistant.util.Util;
import com.miui.internal.R;

import java.util.Calendar;
import java.util.List;

public class AgendaAssistantCardView extends BaseView {
    public static final String TAG = "AgendaAssistantCardView";
    private static final String VIEW_TYPE = "AgendaAssistantCardView";
    private static final String CARD_PACKAGE_NAME = "com.android.calendar";
    private static final String ACTION_EDIT_EVENT = "edit_event";
    private static final String ACTION_VIEW_AGENDA = "view_agenda";
    /**
     * Static and public, so it is set from outside this class; toHideEmptyView uses it to choose
     * between the finished-agenda hint and the no-agenda hint.
     */
    public static boolean isHasAgenda;
    /**
     * Indexed by digit value, so iconArr[d] must stay the drawable for digit d; getDateIcon
     * depends on this order.
     */
    private final int[] iconArr = new int[]{R.drawable.num_0, R.drawable.num_1, R.drawable.num_2, R.drawable.num_3,
            R.drawable.num_4, R.drawable.num_5, R.drawable.num_6, R.drawable.num_7,
            R.drawable.num_8, R.drawable.num_9};
    private Context mContext;
    private LinearLayout mEmptyShow;
    private AgendaBookListView mListView;
    private TextView mEmptyContent;
    private LinearLayout mPermissionContainer;
    /**
     * The list most recently bound by refreshView; it is compared with the next list and counted
     * by getItemQuantity.
     */
    private List<BaseEvent> mCompareList;
    /**
     * The last List passed to refreshView, kept so the permission button can re-render it without
     * a new query.
     */
    private List<BaseEvent> mLastList;
    /**
     * Set by a receiver data change so that the next refreshView calls setData and reBindView even
     * when the event ids match; cleared after that rebind.
     */
    private boolean isUpdateList;
    /**
     * Consumed by onMinusResume, which reloads card data once and then resets it.
     */
    private boolean mForceRefresh = false;
    private AgendaAssistantAdapter mAdapter;
    private LinearLayout mEmptyContainer;
    private LinearLayout mListViewContainer;
    private long lastClickTime;
    private AgendaAssistantReceiver.IDataChangeLisenter mIDataChangeLisenter = new AgendaAssistantReceiver.IDataChangeLisenter() {
        @Override
        public void onDataChange() {
            // The flag must be set before loadCardData so the refresh it triggers cannot take the
            // cheap bindView path.
            isUpdateList = true;
            loadCardData(true);
        }
    };
    private View.OnClickListener mListener = new OnClickListener() {
        @Override
        public void onClick(View view) {
            int id = view.getId();
            if (id == R.id.add) {
                // Set before the double-click check, so even a suppressed click still causes a
                // reload on the next resume.
                mForceRefresh = true;
                if (isFastDoubleClick()) {
                    return;
                }
                handleBtnEvent(ACTION_EDIT_EVENT);
                Analysis.trackNomalEvent(mContext, "common_data", "AgendaAssistantCard_Add_Event");
                Analysis.trackOnClickItemEvent(mContext, "card_button_click_agenda", "5", VIEW_TYPE, "Add event", "1");
            } else if (id == R.id.more) {
                mForceRefresh = true;
                if (isFastDoubleClick()) {
                    return;
                }
                handleBtnEvent(ACTION_VIEW_AGENDA);
                Analysis.trackNomalEvent(mContext, "common_data", "AgendaAssistantCard_All_Events");
                Analysis.trackOnClickItemEvent(mContext, "card_button_click_agenda", "5", VIEW_TYPE, "All events", "0");
            } else if (id == R.id.permission_ok_button) {
                // Remembering the click makes refreshView stop choosing the permission panel, and
                // re-rendering mLastList replaces that panel with the list or empty view.
                AgendaAssistantItem.getInstance(mContext).setHasClickPermissionButton(true);
                mPermissionContainer.setVisibility(GONE);
                refreshView(mLastList);
                PALog.d(TAG, "Click permission");
            }

        }
    };
    private AgendaAssistantItem.IViewUpdateListener viewUpdateListener = new AgendaAssistantItem.IViewUpdateListener() {
        @Override
        public void onViewUpdate(List<BaseEvent> eventList) {
            refreshView(eventList);
        }
    };

    public AgendaAssistantCardView(Context context, AttributeSet attriset) {
        super(context, attriset);
        PALog.d(TAG, "AgendaAssistantCardView constructor");
        mContext = context;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        PALog.d(TAG, "onFinishInflate");
        mEmptyShow = (LinearLayout) findView(R.id.empty_show);
        mEmptyContent = (TextView) findView(R.id.empty_detail_content);
        mListView = (AgendaBookListView) findView(R.id.listview);
        mEmptyContainer = (LinearLayout) findViewById(R.id.empty_container);
        mListViewContainer = (LinearLayout) findViewById(R.id.listview_container);
        mPermissionContainer = (LinearLayout) findViewById(R.id.permission_container);

        // The empty and list containers each hold their own Add and More buttons, so all four need
        // the listener.
        mEmptyContainer.findViewById(R.id.more).setOnClickListener(mListener);
        mEmptyContainer.findViewById(R.id.add).setOnClickListener(mListener);
        mListViewContainer.findViewById(R.id.more).setOnClickListener(mListener);
        mListViewContainer.findViewById(R.id.add).setOnClickListener(mListener);
        ((TextView) findViewById(R.id.name)).setText(getResources().getString(R.string.agenda_assistant));
    }

    /**
     * Every call stores the current time, and the Add and More buttons share that timestamp. For
     * example, clicks at 1000 ms and 1400 ms give a difference of 400, so the second click is
     * reported as a double click. The first click after construction compares against 0 and
     * passes.
     */
    public boolean isFastDoubleClick() {
        long currentTime = System.currentTimeMillis();
        long timeDiff = currentTime - lastClickTime;
        lastClickTime = currentTime;
        return (timeDiff <= 500);
    }

    private void handleBtnEvent(final String action) {
        PALog.d(TAG, "handleBtnEvent: ");
        // Without permission, a request is made only when the context is an Activity; otherwise
        // the click does nothing. On a granted request, data is reloaded before jumping.
        if (!AgendaAssistantReceiver.getInstance(mContext).checkPermission()) {
            if (mContext instanceof Activity) {
                AgendaAssistantReceiver.getInstance(mContext).
                        requestCalendarPermission((Activity) mContext, new AgendaAssistantReceiver.IRequestPermissionResult() {
                            @Override
                            public void handleResult(boolean isSuccess, String[] permissionResults) {
                                if (isSuccess) {
                                    loadCardData(true);
                                    jump(action);
                                }
                            }
                        });
            }
        } else {
            jump(action);
        }
    }

    /**
     * Both calendar screens are opened with FLAG_ACTIVITY_NEW_TASK; an unknown action does
     * nothing.
     */
    private void jump(String action) {
        PALog.d(TAG, "jump: " + action);
        if (ACTION_VIEW_AGENDA.equals(action)) {
            CalendarAPI.viewAgendaActivity(mContext, Intent.FLAG_ACTIVITY_NEW_TASK);
        } else if (ACTION_EDIT_EVENT.equals(action)) {
            CalendarAPI.viewEditEventActivity(mContext, Intent.FLAG_ACTIVITY_NEW_TASK);
        }
    }

    @Override
    protected void trackSettingEvent() {

    }

    @Override
    public void showCard(CardSource cardSource) {
        super.showCard(cardSource);
        PALog.d(TAG, "showCard: this");
        setListeners();
    }

    @Override
    public void onMinusResume() {
        super.onMinusResume();
        PALog.d(TAG, "onMinusResume: this");
        setListeners();
        if (mForceRefresh) {
            mForceRefresh = false;
            PALog.d(TAG, "onMinusResume, calling loadCardData");
            loadCardData(true);
        }
    }

    private void setListeners() {
        AgendaAssistantItem.getInstance(getContext()).addViewUpdateListener(viewUpdateListener);
        AgendaAssistantReceiver.getInstance(getContext()).setDataChangeListener(mIDataChangeLisenter);
    }

    @Override
    public Object queryItemData() {
        return AgendaAssistantItem.getInstance(mContext).queryItem(null, 0);
    }

    @Override
    public void refreshView(Object obj) {
        PALog.d(TAG, "refreshView() called with: info = [" + obj + "]");
        // The date logo is redrawn on every call, even when obj is not a list.
        setAgendaLogo();
        boolean isList = obj instanceof List;
        PALog.d(TAG, "refreshView of calendar, info=" + obj + ", isList=" + isList);
        // Null and non-List values skip binding and panel changes entirely.
        if (obj != null && isList) {
            List<BaseEvent> info = (List<BaseEvent>) obj;
            if (info == null) {
                return;
            }
            PALog.d(TAG, "refreshView:" + info.toString());
            // The first list creates and attaches the adapter. After that, an unchanged id
            // sequence with no pending data change only calls bindView. For example, previous ids
            // [3, 7] and new ids [3, 7] lead to bindView, while [3, 8] leads to setData and
            // reBindView.
            if (mAdapter == null) {
                PALog.d(TAG, "refreshView of calendar, mAdapter is null");
                mAdapter = new AgendaAssistantAdapter(mContext, info, this);
                mListView.setAdapter(mAdapter);
            } else {
                if (mCompareList != null && isSameValue(mCompareList, info) && !isUpdateList) {
                    PALog.d(TAG, "refreshView, if-else, this:" + this);
                    mListView.bindView();
                } else {
                    PALog.d(TAG, "refreshView, else-else, this:" + this);
                    mAdapter.setData(info);
                    mListView.reBindView();
                    isUpdateList = false;
                }
            }

            // Panels are chosen in order of precedence: in Korea the permission panel wins until
            // its button is clicked, then a non-empty list, and otherwise the empty view.
            if (Util.isKorea() && !AgendaAssistantItem.getInstance(mContext).isHasClickPermissionButton()) {
                showPermissionView();
            } else if (!info.isEmpty()) {
                mListViewContainer.setVisibility(View.VISIBLE);
                mEmptyShow.setVisibility(View.GONE);
                mEmptyContainer.setVisibility(View.GONE);
                mPermissionContainer.setVisibility(View.GONE);
                setBackgroundForHeader(R.drawable.card_title_top_curved);
                setHeaderDesc(1);
                removeFoldListener();
            } else {
                toHideEmptyView();
            }
            // Stored after the comparison, so the next call is compared against this list.
            mCompareList = info;
        }
        if (isList) {
            mLastList = (List<BaseEvent>) obj;

        }
    }

    /**
     * Despite its name, this shows the empty panel: it hides the permission and list containers
     * and sets a hint chosen by isHasAgenda.
     */
    private void toHideEmptyView() {
        Resources resources = mContext.getResources();
        String content;
        mPermissionContainer.setVisibility(GONE);
        mListViewContainer.setVisibility(GONE);
        hideEmptyView(mEmptyContainer);
        mEmptyShow.setVisibility(VISIBLE);
        if (isHasAgenda) {
            content = resources.getString(R.string.agenda_assistant_finish);
        } else {
            content = resources.getString(R.string.agenda_assistant_empty);
        }
        mEmptyContent.setHint(content);
    }

    /**
     * Lists match only when they have the same size and the same id at every position, so a
     * reordered list counts as changed.
     */
    private boolean isSameValue(List<BaseEvent> last, List<BaseEvent> current) {
        if (last.size() != current.size()) {
            return false;
        }
        for (int i = 0; i < last.size(); i++) {
            if (last.get(i).id != current.get(i).id) {
                return false;
            }
        }
        return true;
    }

    @Override
    public int getItemQuantity() {
        // Returns 0 until refreshView has bound a list.
        return (mCompareList == null) ? 0 : mCompareList.size();
    }

    /**
     * Failures are logged rather than thrown, so a bad icon lookup cannot stop refreshView.
     */
    private void setAgendaLogo() {
        try {
            int[] icon = getDateIcon();
            if (icon.length == 2) {
                ((ImageView) findViewById(R.id.icon_left)).setBackgroundResource(icon[0]);
                ((ImageView) findViewById(R.id.icon_right)).setBackgroundResource(icon[1]);
            }
        } catch (Exception e) {
            PALog.e(TAG, "Exception in setAgendaLogo" , e);
        }
    }

    /**
     * Splits the day of the month into two digit icons. For example, day 7 has length 1 and gives
     * num_0 and iconArr[7], while day 23 gives iconArr[2] and iconArr[3]. The array always has two
     * entries.
     */
    private int[] getDateIcon() {
        int icon[] = new int[2];
        int day = Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
        String day_str = String.valueOf(day);
        int len = day_str.length();
        if (len == 1) {
            icon[0] = R.drawable.num_0;
            icon[1] = iconArr[day];
        } else if (len == 2) {
            icon[0] = iconArr[day / 10];
            icon[1] = iconArr[day % 10];
        }
        return icon;
    }

    @Override
    public void onLeaveMinus() {
        super.onLeaveMinus();
        if (Util.isKorea() && !AgendaAssistantItem.getInstance(mContext).isHasClickPermissionButton()) {
            removeFoldListener();
        } else if (mEmptyShow != null && mEmptyShow.getVisibility() == VISIBLE) {
            setBackgroundForHeader(R.drawable.corner_radius);
            setHeaderDesc(2);
            makeViewGone(mEmptyContainer);
        } else if (mListView != null && mListView.getChildCount() > 0) {
            removeFoldListener();
        }

    }

    @Override
    public int getDrawable() {
        return R.drawable.default_ic_calendar;
    }

    /**
     * Lets other code force a reload at the next onMinusResume.
     */
    public void setRefreshValue(boolean value) {
        mForceRefresh = value;
    }

    private void showPermissionView() {
        mPermissionContainer.setVisibility(View.VISIBLE);
        mEmptyContainer.setVisibility(View.GONE);
        mListViewContainer.setVisibility(View.GONE);
        // The OK button's listener is attached here, the first time the panel is shown, not in
        // onFinishInflate.
        findViewById(R.id.permission_ok_button).setOnClickListener(mListener);
        ((ImageView) mPermissionContainer.findViewById(com.miui.internal.R.id.icon)).setImageResource(R.drawable.ic_agenda_permission);
        ((TextView) mPermissionContainer.findViewById(com.miui.internal.R.id.title)).setText(R.string.agenda_permission_title);
        ((TextView) mPermissionContainer.findViewById(R.id.subtitle)).setText(R.string.agenda_permission_subtitle);
        setHeaderDesc(1);
        // The settings entry stays hidden while the permission prompt is shown.
        findView(R.id.card_setting).setVisibility(View.GONE);
        removeFoldListener();
        setBackgroundForHeader(R.drawable.card_title_top_curved);
    }
}

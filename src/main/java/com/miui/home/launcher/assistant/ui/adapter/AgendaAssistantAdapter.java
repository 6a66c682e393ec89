package com.miui.home.launcher.assistant.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mi.android.globalpersonalassistant.calendarholidays.pojo.HolidayEvent;
import com.miui.calendar.api.CalendarAPI;
import com.miui.calendar.event.schema.AgendaEvent;
import com.miui.calendar.event.schema.BaseEvent;
import com.miui.calendar.event.schema.BirthdayEvent;
import com.miui.home.launcher.assistant.ui.view.AgendaAssistantCardView;
import com.miui.home.launcher.assistant.util.TimeUtils;
import com.miui.internal.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The agenda card's rows: each event's title, and under it the time and place of an agenda event
 * (or "all day"); a tap opens the event in the calendar, unless it follows the last tap too
 * closely.
 */
public class AgendaAssistantAdapter extends BaseAdapter {
    private final Context mContext;
    private final AgendaAssistantCardView mCardView;
    private final List<BaseEvent> mEvents = new ArrayList<>();

    public AgendaAssistantAdapter(Context context, List<BaseEvent> events, AgendaAssistantCardView cardView) {
        mContext = context;
        mCardView = cardView;
        setData(events);
    }

    public void setData(List<BaseEvent> events) {
        mEvents.clear();
        if (events != null) {
            mEvents.addAll(events);
        }
    }

    @Override
    public int getCount() {
        return mEvents.size();
    }

    @Override
    public BaseEvent getItem(int position) {
        return mEvents.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView row = convertView instanceof TextView ? (TextView) convertView : new TextView(mContext);
        // The card's book list adds each row with the row's own layout parameters.
        row.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        final BaseEvent event = getItem(position);
        row.setText(describe(event));
        row.setPadding(0, 8, 0, 8);
        row.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!mCardView.isFastDoubleClick()) {
                    CalendarAPI.viewEventDetail(mContext, event, Intent.FLAG_ACTIVITY_NEW_TASK);
                }
            }
        });
        return row;
    }

    private String describe(BaseEvent event) {
        if (event instanceof AgendaEvent) {
            AgendaEvent agenda = (AgendaEvent) event;
            String title = TextUtils.isEmpty(agenda.title) ? mContext.getString(R.string.agenda_no_title) : agenda.title;
            String when = agenda.isAllDay ? mContext.getString(R.string.agenda_assistant_allday)
                    : TimeUtils.formatTimeNoDays(mContext, agenda.startTimeMillis) + "-"
                    + TimeUtils.formatTimeNoDays(mContext, agenda.endTimeMillis);
            return title + "\n" + when + (TextUtils.isEmpty(agenda.location) ? "" : "  |  " + agenda.location);
        } else if (event instanceof BirthdayEvent) {
            return ((BirthdayEvent) event).title;
        } else if (event instanceof HolidayEvent) {
            return ((HolidayEvent) event).title;
        }
        return String.valueOf(event);
    }
}

/*
 * Loads the agenda card's events through a singleton. queryItem chains asynchronous receiver
 * queries: agenda events first, then holidays, then birthdays when that reminder is on. Each
 * result is appended to one shared list, and the merged list goes to every registered listener
 * rather than being returned. Agenda events that have already ended are dropped and the rest are
 * sorted before holidays and birthdays are appended. Listeners must be added before queryItem is
 * called, and the permission-button flag is read from Cache on each query and written back on a
 * background thread.
 */
package com.miui.home.launcher.assistant.module.carditem;

import android.content.Context;

import com.miui.calendar.event.schema.AgendaEvent;
import com.miui.calendar.event.schema.BaseEvent;
import com.miui.home.launcher.assistant.config.PALog;
import com.miui.home.launcher.assistant.interfaces.BaseItem;
import com.miui.home.launcher.assistant.module.ThreadDispatcher;
import com.miui.home.launcher.assistant.module.receiver.AgendaAssistantReceiver;
import com.miui.home.launcher.assistant.ui.view.AgendaAssistantCardView;
import com.miui.home.launcher.assistant.util.AgendaBaseEventUtil;
import com.mi.android.globalpersonalassistant.util.Cache;
import com.miui.home.launcher.assistant.util.Preference;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

public class AgendaAssistantItem implements BaseItem {
    private static final String TAG = "AgendaAssistantItem";
    public static final String VIEW_TYPE = TAG;
    private static AgendaAssistantItem mAgendaAssistItem;
    private boolean mHasClickPermissionButton;
    private Context mContext;
    private List<IViewUpdateListener> viewUpdateListener = new ArrayList();
    private static final String KEY_BIRTHDAY_REMIND = "key_birthday_remind";
    /**
     * Orders timed events before all-day ones, then by earlier start, then by earlier end; for
     * example, a timed 10:00 event sorts ahead of an all-day event. Both arguments are cast to
     * AgendaEvent, so it only suits lists of agenda events.
     */
    private Comparator<BaseEvent> mComparator = new Comparator<BaseEvent>() {
        public int compare(BaseEvent left, BaseEvent right) {
            if (left == right) {
                return 0;
            }
            AgendaEvent leftEvent = (AgendaEvent) left;
            AgendaEvent rightEvent = (AgendaEvent) right;
            if (leftEvent.isAllDay && !rightEvent.isAllDay) {
                return 1;
            }
            if (!leftEvent.isAllDay && rightEvent.isAllDay) {
                return -1;
            }
            if (left.startTimeMillis > right.startTimeMillis) {
                return 1;
            }
            if (left.startTimeMillis < right.startTimeMillis) {
                return -1;
            }
            if (left.endTimeMillis > right.endTimeMillis) {
                return 1;
            }
            if (left.endTimeMillis < right.endTimeMillis) {
                return -1;
            }
            return 0;
        }
    };

    public interface IViewUpdateListener {
        void onViewUpdate(List<BaseEvent> list);
    }

    private AgendaAssistantItem(Context context) {
        // The singleton outlives any caller, so only the application context is kept.
        this.mContext = context.getApplicationContext();
    }

    /**
     * The instance is built once and keeps the context from the first call; later context
     * arguments are ignored.
     */
    public static synchronized AgendaAssistantItem getInstance(Context context) {
        AgendaAssistantItem agendaAssistantItem;
        synchronized (AgendaAssistantItem.class) {
            if (mAgendaAssistItem == null) {
                mAgendaAssistItem = new AgendaAssistantItem(context);
            }
            agendaAssistantItem = mAgendaAssistItem;
        }
        return agendaAssistantItem;
    }

    /**
     * The key and curr arguments are not read, and the method always returns null; results reach
     * callers only through IViewUpdateListener.onViewUpdate.
     */
    public List<BaseEvent> queryItem(String key, int curr) {
        PALog.d(TAG, "queryItem");
        // With no listener registered, no query is started, since its results would have nowhere
        // to go.
        if (this.viewUpdateListener.isEmpty()) {
            PALog.d(TAG, "queryItem: null");
            return null;
        }
        // Only a cached string equal to "true" sets the flag; a missing entry defaults to "false".
        this.mHasClickPermissionButton = "true".equals(Cache.getString(this.mContext, "has_click_calendar_permission_button", "false"));
        // The birthday reminder counts as on when the preference was never set.
        final boolean isBirthdayRemind = Preference.getBoolean(this.mContext, KEY_BIRTHDAY_REMIND, true);
        // One list is shared by all three nested callbacks, which append to it in the order
        // agenda, holiday, birthday.
        final List<BaseEvent> list = new ArrayList();
        Context context = this.mContext;
        AgendaAssistantReceiver.IDataCallBack agendaCallBack = new AgendaAssistantReceiver.IDataCallBack() {
            public void onDataCallback(String jsonString) {
                // The list is cleared so a repeated agenda callback starts the merge over instead
                // of duplicating events.
                list.clear();
                List<BaseEvent> events = AgendaBaseEventUtil.Json2AgendaEventList(jsonString);
                long nowTime = System.currentTimeMillis();
                if (events == null || events.size() <= 0) {
                    AgendaAssistantCardView.isHasAgenda = false;
                } else {
                    Iterator it = events.iterator();
                    while (it.hasNext()) {
                        // Only events whose end is already past are removed; an event ending at
                        // 10:00 is dropped at 10:30, while one still running is kept.
                        if (nowTime > ((BaseEvent) it.next()).endTimeMillis) {
                            it.remove();
                        }
                    }
                    Collections.sort(events, AgendaAssistantItem.this.mComparator);
                    // The flag follows the parsed list, so it stays true even if every event was
                    // filtered out as already ended.
                    AgendaAssistantCardView.isHasAgenda = true;
                    if (events != null && events.size() > 0) {
                        list.addAll(events);
                    }
                }
                PALog.d(AgendaAssistantItem.TAG, "***fetch holiday for today***");
                Context context = AgendaAssistantItem.this.mContext;
                // The holiday query starts only inside the agenda callback, so holidays always
                // follow agenda events in the list.
                AgendaAssistantReceiver.IDataCallBack holidayCallBack = new AgendaAssistantReceiver.IDataCallBack() {
                    public void onDataCallback(String jsonString) {
                        List<BaseEvent> holidayEvents = AgendaBaseEventUtil.Json2HolidayEventList(jsonString);
                        if (holidayEvents != null && holidayEvents.size() > 0) {
                            list.addAll(holidayEvents);
                        }
                        PALog.d(AgendaAssistantItem.TAG, "1_queryItem & holidayEvents list=" + String.valueOf(list));
                        // With birthday reminders off, listeners are notified now with agenda and
                        // holidays only.
                        if (!isBirthdayRemind) {
                            for (IViewUpdateListener viewUpdateListener : AgendaAssistantItem.this.viewUpdateListener) {
                                viewUpdateListener.onViewUpdate(list);
                            }
                            return;
                        }
                        PALog.d(AgendaAssistantItem.TAG, "queryItem_birthday");
                        // Birthdays are appended last, and listeners are notified only after this
                        // third callback arrives.
                        AgendaAssistantReceiver.getInstance(AgendaAssistantItem.this.mContext).queryBirthdayEvent(new AgendaAssistantReceiver.IDataCallBack() {
                            public void onDataCallback(String jsonString) {
                                List<BaseEvent> birthdayList = AgendaBaseEventUtil.Json2BirthdayEventList(jsonString);
                                String logBirthday = "";
                                if (birthdayList != null) {
                                    logBirthday = birthdayList.size() + "___" + birthdayList.toString();
                                } else {
                                    logBirthday = "null";
                                }
                                PALog.d(AgendaAssistantItem.TAG, "birthdayList ====>" + logBirthday);
                                if (birthdayList != null && birthdayList.size() > 0) {
                                    list.addAll(birthdayList);
                                }
                                PALog.d(AgendaAssistantItem.TAG, "2_queryItem & calling onViewUpdate for calendar list=" + String.valueOf(list));
                                for (IViewUpdateListener viewUpdateListener : AgendaAssistantItem.this.viewUpdateListener) {
                                    viewUpdateListener.onViewUpdate(list);
                                }
                            }
                        });
                    }
                };
                AgendaAssistantReceiver.getInstance(context).queryHolidayEvent(holidayCallBack);
            }
        };
        AgendaAssistantReceiver.getInstance(context).queryAgendaEvent(agendaCallBack);
        return null;
    }

    public List<IViewUpdateListener> getViewUpdateListener() {
        return this.viewUpdateListener;
    }

    public void addViewUpdateListener(IViewUpdateListener listener) {
        this.viewUpdateListener.add(listener);
    }

    public boolean isHasClickPermissionButton() {
        return this.mHasClickPermissionButton;
    }

    /**
     * The in-memory flag changes at once, but queryItem rereads the cached value, so it sees the
     * change only after the background write has run.
     */
    public void setHasClickPermissionButton(final boolean clickButton) {
        this.mHasClickPermissionButton = clickButton;
        ThreadDispatcher.runInBackground(new Runnable() {
            public void run() {
                Cache.put(AgendaAssistantItem.this.mContext, "has_click_calendar_permission_button", String.valueOf(clickButton));
            }
        });
    }
}

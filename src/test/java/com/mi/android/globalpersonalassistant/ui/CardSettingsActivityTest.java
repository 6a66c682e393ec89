package com.mi.android.globalpersonalassistant.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListAdapter;

import com.mi.android.globalpersonalassistant.R;
import com.mi.android.globalpersonalassistant.model.SettingItem;
import com.mi.android.globalpersonalassistant.provider.ProviderCaller;
import com.mi.android.globalpersonalassistant.ui.fragment.AgendaSettingFragment;
import com.mi.android.globalpersonalassistant.ui.widget.SettingListView;
import com.mi.android.globalpersonalassistant.util.CardStatusUtil;
import com.mi.android.globalpersonalassistant.util.OrderUtil;
import com.miui.home.launcher.assistant.util.Preference;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CardSettingsActivityTest {
    private Application mApp;

    @Before
    public void setUp() {
        mApp = RuntimeEnvironment.getApplication();
        ProviderCaller.callAsTheApp(mApp);
    }

    private static List<String> keys(SettingListView list) {
        List<String> keys = new ArrayList<>();
        ListAdapter adapter = list.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            keys.add(((SettingItem) adapter.getItem(i)).getPrefKey());
        }
        return keys;
    }

    private static void layOut(View root) {
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
    }

    private static void touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    @Test
    public void draggingTheFirstCardBelowTheSecondSavesTheNewOrder() {
        CardSettingsActivity activity = Robolectric.buildActivity(CardSettingsActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        SettingListView added = activity.findViewById(R.id.list_added);
        layOut(activity.getWindow().getDecorView());
        List<String> before = keys(added);

        View firstRow = added.getChildAt(0);
        View secondRow = added.getChildAt(1);
        firstRow.findViewById(R.id.drag).dispatchTouchEvent(
                MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        touch(added, MotionEvent.ACTION_MOVE, 10, secondRow.getTop() + secondRow.getHeight() / 2f);
        touch(added, MotionEvent.ACTION_UP, 10, secondRow.getTop() + secondRow.getHeight() / 2f);

        List<String> expected = new ArrayList<>(before);
        expected.set(0, before.get(1));
        expected.set(1, before.get(0));
        assertEquals(expected, keys(added));
        assertEquals(expected, OrderUtil.getCardOrder(mApp).subList(0, expected.size()));
    }

    @Test
    public void removingACardMovesItToTheCardsToAddAndAddingBringsItBack() {
        CardSettingsActivity activity = Robolectric.buildActivity(CardSettingsActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        SettingListView added = activity.findViewById(R.id.list_added);
        SettingListView notAdded = activity.findViewById(R.id.list_added_not);
        layOut(activity.getWindow().getDecorView());
        String key = keys(added).get(0);

        added.getChildAt(0).findViewById(R.id.btn_operate).performClick();
        layOut(activity.getWindow().getDecorView());

        assertFalse(CardStatusUtil.getCardStatus(mApp, key));
        assertFalse(keys(added).contains(key));
        assertTrue(keys(notAdded).contains(key));
        assertEquals(mApp.getString(R.string.setting_cards_more),
                ((android.widget.TextView) activity.findViewById(R.id.tv_more_cards)).getText().toString());
        assertTrue(OrderUtil.getCardOrder(mApp).contains(key));

        notAdded.getChildAt(keys(notAdded).indexOf(key)).findViewById(R.id.btn_operate).performClick();
        assertTrue(CardStatusUtil.getCardStatus(mApp, key));
        assertTrue(keys(added).contains(key));
    }

    @Test
    public void aCardPageAddsRemovesAndOpensTheCardsSettings() {
        CommonSettingActivity page = Robolectric.buildActivity(CommonSettingActivity.class,
                new Intent().putExtra(CommonSettingActivity.SETTING_TPYE, "key_agenda_assistant")).setup().get();

        page.findViewById(R.id.tv_setting_rm).performClick();
        assertFalse(CardStatusUtil.getCardStatus(mApp, "key_agenda_assistant"));
        List<Intent> sent = shadowOf(mApp).getBroadcastIntents();
        assertEquals("miui.intent.action.MINUS_SCREEN_UPDATE", sent.get(sent.size() - 1).getAction());
        android.widget.Button manage = page.findViewById(R.id.btn_setting_manage);
        assertEquals(mApp.getString(R.string.setting_btn_add), manage.getText().toString());

        manage.performClick();
        assertTrue(CardStatusUtil.getCardStatus(mApp, "key_agenda_assistant"));
        manage.performClick();
        Intent detail = shadowOf(page).getNextStartedActivity();
        assertEquals(CommonSettingDetailActivity.class.getName(), detail.getComponent().getClassName());

        CommonSettingDetailActivity detailPage = Robolectric.buildActivity(CommonSettingDetailActivity.class, detail).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(detailPage.getFragmentManager().findFragmentById(R.id.fragment_container) instanceof AgendaSettingFragment);
        detailPage.findViewById(R.id.rl_birthday_remind).performClick();
        assertFalse(Preference.getBoolean(mApp, "key_birthday_remind", true));
    }
}

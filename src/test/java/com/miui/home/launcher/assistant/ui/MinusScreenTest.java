package com.miui.home.launcher.assistant.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.PopupWindow;

import com.mi.android.globalpersonalassistant.model.SettingItem;
import com.mi.android.globalpersonalassistant.provider.ProviderCaller;
import com.mi.android.globalpersonalassistant.util.CardStatusUtil;
import com.mi.android.globalpersonalassistant.util.OrderUtil;
import com.mi.android.globalpersonalassistant.model.SettingCardManager;
import com.miui.home.launcher.MinusScreenHost;
import com.miui.home.launcher.assistant.module.CardSource;
import com.miui.home.launcher.assistant.ui.view.AgendaAssistantCardView;
import com.miui.home.launcher.assistant.ui.view.AssistListView;
import com.miui.home.launcher.assistant.ui.view.DisplayCardView;
import com.miui.home.launcher.assistant.ui.view.shortcuts.ShortCutsCardView;
import com.miui.internal.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * The minus screen as the launcher shows it (MinusScreenHost): its shell and cards, their order,
 * which are enabled, entering and leaving, and the card menu.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h6000dp")
public class MinusScreenTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private ActivityController<MinusScreenHost> launcher;
    private MinusScreenHost host;

    private AssistListView enter() {
        launcher = Robolectric.buildActivity(MinusScreenHost.class).setup();
        host = launcher.get();
        host.enterMinusScreen();
        AssistListView list = host.getMinusScreen().findViewById(R.id.assist_list_view);
        waitFor(() -> !shownCards(list).isEmpty());
        return list;
    }

    static List<String> shownCards(AssistListView list) {
        List<String> keys = new ArrayList<>();
        ListAdapter adapter = list.getAdapter();
        for (int i = list.getHeaderViewsCount(); adapter != null && i < adapter.getCount(); i++) {
            keys.add(((CardSource) adapter.getItem(i)).getPrefKey());
        }
        return keys;
    }

    static void waitFor(BooleanSupplier done) {
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        Shadows.shadowOf(Looper.getMainLooper()).idle();
    }

    /** The launcher goes away with the minus screen, as when its process ends. */
    @Before
    public void callTheProviderAsTheApp() {
        ProviderCaller.callAsTheApp(context);
    }

    @After
    public void closeTheLauncher() {
        host.leaveMinusScreen();
        waitFor(() -> !AssistHolderController.getInstance().isInMinusScreen());
        launcher.pause().stop().destroy();
    }

    @Test
    public void theLauncherShowsTheShellAndTheEnabledCardsAndEnteringAndLeavingReachTheController() {
        AssistListView list = enter();

        assertTrue(AssistHolderController.getInstance().isInMinusScreen());
        assertEquals(2, list.getHeaderViewsCount());
        assertTrue(list.getChildAt(0) instanceof DisplayCardView);
        assertTrue(list.getChildAt(1) instanceof ShortCutsCardView);
        List<String> cards = shownCards(list);
        assertTrue(cards.toString(), cards.contains("key_noteboard"));
        assertTrue(cards.toString(), cards.contains("key_stock"));
        // Each row is its card's own view, bound to its source.
        assertEquals(((CardSource) list.getAdapter().getItem(2)).getViewClass(), list.getChildAt(2).getClass());
        assertTrue(host.getMinusScreen().findViewById(R.id.assist_bottom_search) != null);

        host.leaveMinusScreen();
        waitFor(() -> !AssistHolderController.getInstance().isInMinusScreen());
        assertFalse(AssistHolderController.getInstance().isInMinusScreen());
    }

    @Test
    public void aCardsMenuOpensTheCardsSettings() {
        AssistListView list = enter();
        View football = null;
        for (int i = 0; i < list.getChildCount(); i++) {
            if (list.getChildAt(i) instanceof AgendaAssistantCardView) {
                football = list.getChildAt(i);
            }
        }

        football.findViewById(R.id.card_setting).performClick();
        PopupWindow menu = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(menu.isShowing());
        menu.getContentView().performClick();

        Intent started = Shadows.shadowOf(host).getNextStartedActivity();
        while (started != null && !started.hasExtra("setting_type")) {
            started = Shadows.shadowOf(host).getNextStartedActivity();
        }
        assertEquals("com.mi.android.globalpersonalassistant.ui.CommonSettingActivity", started.getComponent().getClassName());
        assertEquals("key_agenda_assistant", started.getStringExtra("setting_type"));
    }

    @Test
    public void theCardsFollowTheOrderSavedInSettings() {
        SettingCardManager.addCardSource();
        List<SettingItem> items = new ArrayList<>(SettingCardManager.CARD_LIST);
        SettingItem stock = null;
        for (SettingItem item : items) {
            if ("key_stock".equals(item.getPrefKey())) {
                stock = item;
            }
        }
        items.remove(stock);
        items.add(0, stock);
        OrderUtil.saveCardOrder(context, items);

        List<String> cards = shownCards(enter());

        assertEquals(cards.toString(), "key_stock", cards.get(0));
    }

    @Test
    public void aCardTheUserTurnedOffIsLeftOut() {
        CardStatusUtil.setCardStatus(context, "key_noteboard", false);

        List<String> cards = shownCards(enter());

        assertFalse(cards.toString(), cards.contains("key_noteboard"));
        assertTrue(cards.toString(), cards.contains("key_stock"));
    }
}

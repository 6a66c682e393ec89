package com.miui.home.launcher.assistant.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.widget.PopupWindow;

import com.mi.android.globalpersonalassistant.model.SettingCardManager;
import com.mi.android.globalpersonalassistant.model.SettingItem;
import com.mi.android.globalpersonalassistant.provider.ProviderCaller;
import com.mi.android.globalpersonalassistant.util.CardStatusUtil;
import com.mi.android.globalpersonalassistant.util.OrderUtil;
import com.miui.home.launcher.assistant.module.CardSource;
import com.miui.home.launcher.assistant.ui.view.AgendaAssistantCardView;
import com.miui.home.launcher.assistant.ui.view.DisplayCardView;
import com.miui.home.launcher.assistant.ui.view.shortcuts.ShortCutsCardView;
import com.miui.internal.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/**
 * The minus screen as the launcher shows it (MinusScreenHost): its shell and cards, their order,
 * which are enabled, entering and leaving, and the card menu.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h6000dp")
public class MinusScreenTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private LauncherRun run;

    @Before
    public void callTheProviderAsTheApp() {
        ProviderCaller.callAsTheApp(context);
    }

    @After
    public void closeTheLauncher() {
        run.close();
    }

    @Test
    public void theLauncherShowsTheShellAndTheEnabledCardsAndEnteringAndLeavingReachTheController() {
        run = new LauncherRun().enter();

        assertTrue(AssistHolderController.getInstance().isInMinusScreen());
        assertEquals(2, run.list.getHeaderViewsCount());
        assertTrue(run.list.getChildAt(0) instanceof DisplayCardView);
        assertTrue(run.list.getChildAt(1) instanceof ShortCutsCardView);
        List<String> cards = run.shownCards();
        assertTrue(cards.toString(), cards.contains("key_noteboard"));
        assertTrue(cards.toString(), cards.contains("key_stock"));
        // Each row is its card's own view, bound to its source.
        assertEquals(((CardSource) run.list.getAdapter().getItem(2)).getViewClass(), run.list.getChildAt(2).getClass());
        assertTrue(run.host.getMinusScreen().findViewById(R.id.assist_bottom_search) != null);

        run.host.leaveMinusScreen();
        LauncherRun.waitFor(() -> !AssistHolderController.getInstance().isInMinusScreen());
        assertFalse(AssistHolderController.getInstance().isInMinusScreen());
    }

    @Test
    public void theControllersTeardownReleasesTheCardsReceivers() {
        run = new LauncherRun().enter();
        // The function launcher's, the second space's and, from a worker, the install receiver.
        LauncherRun.waitFor(() -> receivers(Intent.ACTION_PACKAGE_ADDED) == 3);
        run.host.leaveMinusScreen();
        LauncherRun.waitFor(() -> !AssistHolderController.getInstance().isInMinusScreen());

        AssistHolderController.getInstance().unregisterReceiver();

        assertEquals(0, receivers(Intent.ACTION_PACKAGE_ADDED));
        assertEquals(0, receivers(Intent.ACTION_LOCALE_CHANGED));
    }

    private long receivers(String action) {
        return Shadows.shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers().stream()
                .filter(receiver -> receiver.intentFilter.hasAction(action)).count();
    }

    @Test
    public void aCardsMenuOpensTheCardsSettings() {
        run = new LauncherRun().enter();

        run.row(AgendaAssistantCardView.class).findViewById(R.id.card_setting).performClick();
        PopupWindow menu = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(menu.isShowing());
        menu.getContentView().performClick();

        Intent started = Shadows.shadowOf(run.host).getNextStartedActivity();
        while (started != null && !started.hasExtra("setting_type")) {
            started = Shadows.shadowOf(run.host).getNextStartedActivity();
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

        run = new LauncherRun().enter();

        assertEquals(run.shownCards().toString(), "key_stock", run.shownCards().get(0));
    }

    @Test
    public void aCardTheUserTurnedOffIsLeftOut() {
        CardStatusUtil.setCardStatus(context, "key_noteboard", false);

        run = new LauncherRun().enter();

        assertFalse(run.shownCards().toString(), run.shownCards().contains("key_noteboard"));
        assertTrue(run.shownCards().toString(), run.shownCards().contains("key_stock"));
    }
}

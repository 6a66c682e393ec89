package com.miui.home.launcher.assistant.ui;

import android.app.Application;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.view.View;
import android.widget.ListAdapter;

import com.mi.android.globalpersonalassistant.provider.ProviderCaller;
import com.miui.home.launcher.MinusScreenHost;
import com.miui.home.launcher.assistant.module.CardSource;
import com.miui.home.launcher.assistant.ui.view.AssistListView;
import com.miui.internal.R;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/** The launcher stand-in run as a user does: open it, enter the minus screen, leave and close. */
class LauncherRun {
    final ActivityController<MinusScreenHost> launcher = Robolectric.buildActivity(MinusScreenHost.class).setup();
    final MinusScreenHost host = launcher.get();
    final AssistListView list = host.getMinusScreen().findViewById(R.id.assist_list_view);

    LauncherRun enter() {
        host.enterMinusScreen();
        waitFor(() -> !shownCards().isEmpty());
        return this;
    }

    /** The launcher goes away with the minus screen, as when its process ends. */
    void close() {
        host.leaveMinusScreen();
        waitFor(() -> !AssistHolderController.getInstance().isInMinusScreen());
        launcher.pause().stop().destroy();
    }

    List<String> shownCards() {
        List<String> keys = new ArrayList<>();
        ListAdapter adapter = list.getAdapter();
        for (int i = list.getHeaderViewsCount(); adapter != null && i < adapter.getCount(); i++) {
            keys.add(((CardSource) adapter.getItem(i)).getPrefKey());
        }
        return keys;
    }

    /** The row the list shows for a card (or header) of this class. */
    <T extends View> T row(Class<T> viewClass) {
        for (int i = 0; i < list.getChildCount(); i++) {
            if (viewClass.isInstance(list.getChildAt(i))) {
                return viewClass.cast(list.getChildAt(i));
            }
        }
        return null;
    }

    /** The app as the minus screen calls it: its provider answers the screen, its service is bound. */
    static Application theApp() {
        Application app = RuntimeEnvironment.getApplication();
        ProviderCaller.callAsTheApp(app);
        ProviderCaller.bindTransmissionService(app);
        return app;
    }

    /** Forgets what the screen started so far, so that a test sees what a tap starts. */
    static void forgetStarted(Application app) {
        while (Shadows.shadowOf(app).getNextStartedActivity() != null) {
            // started on entering
        }
    }

    /** An app installed on the phone. */
    static void install(Application app, String packageName) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        Shadows.shadowOf(app.getPackageManager()).installPackage(info);
    }

    static void waitFor(BooleanSupplier done) {
        for (int i = 0; i < 400 && !done.getAsBoolean(); i++) {
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        Shadows.shadowOf(Looper.getMainLooper()).idle();
    }
}

package com.mi.android.globalpersonalassistant;

import android.content.Context;
import android.content.pm.ComponentInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.miui.home.launcher.MinusScreenHost;
import com.miui.home.launcher.assistant.module.CardSource;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * Starts the program as Android does (the application from the manifest, under Robolectric) and
 * prints what it started; then the launcher's stand-in shows the minus screen and enters it, and
 * the cards it shows are printed and drawn to target/minus-screen.png. Run it with the README's
 * start command; the test run leaves it out.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartProgram {

    @Test
    public void start() throws Exception {
        android.app.Application app = RuntimeEnvironment.getApplication();
        System.out.println("Application: " + app.getClass().getName());
        System.out.println("  context stored: " + (Application.getAppContext() == app));
        System.out.println("  image loader initialised: " + ImageLoader.getInstance().isInited());
        System.out.println("  cloud sync time: " + app.getSharedPreferences("pref_config_version",
                Context.MODE_PRIVATE).getLong("last_time", 0));
        PackageInfo info = app.getPackageManager().getPackageInfo(app.getPackageName(),
                PackageManager.GET_PROVIDERS | PackageManager.GET_SERVICES
                        | PackageManager.GET_ACTIVITIES | PackageManager.GET_RECEIVERS);
        print("Activities", info.activities);
        print("Services", info.services);
        print("Providers", info.providers);
        print("Receivers", info.receivers);

        MinusScreenHost launcher = Robolectric.buildActivity(MinusScreenHost.class).setup().get();
        launcher.enterMinusScreen();
        ListView list = launcher.getMinusScreen().findViewById(com.miui.internal.R.id.assist_list_view);
        // laid out at the picture's size first, so that every card it shows is bound and loads
        View screen = launcher.getWindow().getDecorView();
        layOut(screen);
        for (int i = 0; i < 40; i++) {
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(100);
        }
        System.out.println("Minus screen:");
        ListAdapter adapter = list.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            Object item = adapter.getItem(i);
            System.out.println("  " + (item instanceof CardSource ? ((CardSource) item).getPrefKey()
                    + " (" + ((CardSource) item).getViewClass().getSimpleName() + ")"
                    : list.getChildAt(i).getClass().getSimpleName()));
        }
        layOut(screen);
        Bitmap shot = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(shot));
        try (FileOutputStream out = new FileOutputStream("target/minus-screen.png")) {
            shot.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: target/minus-screen.png");
    }

    /** Lays the screen out at the picture's size, 1080 x 1920. */
    private static void layOut(View screen) {
        screen.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        screen.layout(0, 0, 1080, 1920);
    }

    private static void print(String title, ComponentInfo[] components) {
        System.out.println(title + ":");
        if (components != null) {
            for (ComponentInfo component : components) {
                System.out.println("  " + component.name);
            }
        }
    }
}

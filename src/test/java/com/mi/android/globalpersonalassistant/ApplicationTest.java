package com.mi.android.globalpersonalassistant;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.ComponentCallbacks2;
import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;

import com.nostra13.universalimageloader.core.ImageLoader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class ApplicationTest {

    @Test
    public void startRunsTheDelegateSteps() {
        android.app.Application app = RuntimeEnvironment.getApplication();

        assertTrue(app instanceof Application);
        assertSame(app, Application.getAppContext());
        assertTrue(ImageLoader.getInstance().isInited());
        long lastSync = app.getSharedPreferences("pref_config_version", Context.MODE_PRIVATE).getLong("last_time", 0);
        assertTrue(lastSync > 0);
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("PersonalAssistantApplication")) {
            assertTrue(item.msg, item.type < Log.ERROR);
        }
    }

    @Test
    public void onlyACompleteTrimClearsTheImageCache() {
        android.app.Application app = RuntimeEnvironment.getApplication();
        ImageLoader.getInstance().getMemoryCache().put("icon", Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888));

        app.onTrimMemory(ComponentCallbacks2.TRIM_MEMORY_MODERATE);
        assertEquals(1, ImageLoader.getInstance().getMemoryCache().keys().size());

        try {
            app.onTrimMemory(ComponentCallbacks2.TRIM_MEMORY_COMPLETE);
        } catch (NoClassDefFoundError e) {
            // Robolectric 4.18.1's WallpaperManager shadow needs an SDK 36 class; the image cache
            // is cleared before the wallpaper call.
        }
        assertTrue(ImageLoader.getInstance().getMemoryCache().keys().isEmpty());
    }
}

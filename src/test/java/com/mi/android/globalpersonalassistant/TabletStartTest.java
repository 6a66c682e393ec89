package com.mi.android.globalpersonalassistant;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.content.Context;

import com.nostra13.universalimageloader.core.ImageLoader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowSystemProperties;

/** Runs in its own JVM (surefire reuseForks=false), so miui.os.Build reads the tablet flag afresh. */
@RunWith(RobolectricTestRunner.class)
@Config(application = TabletStartTest.TabletApplication.class)
public class TabletStartTest {

    public static class TabletApplication extends Application {
        @Override
        protected void attachBaseContext(Context base) {
            ShadowSystemProperties.override("ro.build.characteristics", "tablet");
            super.attachBaseContext(base);
        }
    }

    @Test
    public void aTabletBuildReturnsBeforeTheStart() {
        assertNull(Application.getAppContext());
        assertFalse(ImageLoader.getInstance().isInited());
    }
}

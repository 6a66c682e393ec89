package com.miui.zeus.monitor.crash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.miui.zeus.utils.AppGlobals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CrashMonitorTest {

    private static Throwable crashIn(String className) {
        Throwable crash = new IllegalStateException("boom");
        crash.setStackTrace(new StackTraceElement[]{new StackTraceElement(className, "load", "Ad.java", 1)});
        return crash;
    }

    @Test
    public void aWhitelistedCrashIsHandedToTheServiceWhichRecordsIt() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        final List<Throwable> passedOn = new ArrayList<>();
        Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            @Override
            public void uncaughtException(Thread t, Throwable e) {
                passedOn.add(e);
            }
        });
        AppGlobals.init(app);
        CrashMonitorProvider.getCrashMonitor().addWhitelist(Collections.singletonList("com.xiaomi.miglobaladsdk"))
                .init(app, "MEDIATION");
        Thread.UncaughtExceptionHandler monitor = Thread.getDefaultUncaughtExceptionHandler();

        monitor.uncaughtException(Thread.currentThread(), crashIn("com.example.Other"));
        assertNull(shadowOf(app).getNextStartedService());

        monitor.uncaughtException(Thread.currentThread(), crashIn("com.xiaomi.miglobaladsdk.NativeAd"));
        final Intent report = shadowOf(app).getNextStartedService();
        assertEquals(CrashMonitorService.class.getName(), report.getComponent().getClassName());
        assertTrue(report.getStringExtra("exception").contains("com.xiaomi.miglobaladsdk.NativeAd.load"));
        assertEquals(2, passedOn.size());

        // The service records it off the main thread; in debug it also writes the day's crash file.
        report.putExtra("debug", true);
        final CrashMonitorService service = Robolectric.buildService(CrashMonitorService.class, report).create().get();
        Thread worker = new Thread(new Runnable() {
            @Override
            public void run() {
                service.onHandleIntent(report);
            }
        });
        worker.start();
        worker.join(10000);
        File[] crashFiles = new File(app.getFilesDir(), "zeus/monitor/crash").listFiles();
        String written = new String(Files.readAllBytes(crashFiles[0].toPath()));
        assertTrue(written, written.contains("module_name") && written.contains("MEDIATION"));
    }
}

package com.mi.android.globalpersonalassistant.cricket.repo;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import org.robolectric.Robolectric;

import java.util.function.BooleanSupplier;

/** Runs the app's cricket service for what is asked of it, as the system would, until done. */
public final class CricketServiceRun {
    private CricketServiceRun() {
    }

    public static void until(Application app, BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Intent asked = shadowOf(app).getNextStartedService();
            if (asked != null && "com.mi.android.globalpersonalassistant.cricket.repo.INTENTSERVICE".equals(asked.getAction())) {
                Robolectric.buildIntentService(CricketIntentService.class, asked).create().get().onStartCommand(asked, 0, 1);
            }
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}

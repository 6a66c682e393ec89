package com.mi.android.globalpersonalassistant.services;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.content.Context;
import android.content.Intent;

import com.mi.android.globalpersonalassistant.provider.AssistantContentStorage;

import java.util.concurrent.atomic.AtomicBoolean;

import miui.assistant.index.AssistContentIndex;
import miui.assistant.index.AssistContentItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class DataTransmissionServiceTest {

    @Test
    public void aLicenceThatCannotBeVerifiedGetsNoBinder() {
        DataTransmissionService service = Robolectric.buildService(DataTransmissionService.class).create().get();
        Intent intent = new Intent("com.mi.android.globalpersonalassistant.trans")
                .putExtra("package", "com.example.notes")
                .putExtra("signature", "c2lnbmF0dXJl")
                .putExtra("content", "SHA1:00:11")
                .putExtra("timestamp", System.currentTimeMillis() + 3600000L);

        assertNull(service.onBind(intent));
    }

    @Test
    public void anAppWithoutALicenceIndexesNothing() {
        Context context = RuntimeEnvironment.getApplication();
        AssistContentItem item = new AssistContentItem();
        item.setUniqueId("order-1");
        item.setTitle("Order");
        AtomicBoolean called = new AtomicBoolean();

        AssistContentIndex.getDefaultIndex().indexItem(context, item, status -> called.set(true));
        ShadowLooper.idleMainLooper();

        assertFalse(called.get());
        assertNull(AssistantContentStorage.getInstance(context).queryDecyptedData(context.getPackageName(), ""));
    }
}

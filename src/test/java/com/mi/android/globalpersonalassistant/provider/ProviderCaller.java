package com.mi.android.globalpersonalassistant.provider;

import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProviderClient;
import android.content.Context;

/** Android tells the app's provider its caller; Robolectric's resolver does not, so a run does. */
public final class ProviderCaller {
    private ProviderCaller() {
    }

    public static void callAsTheApp(Context context) {
        try (ContentProviderClient client = context.getContentResolver()
                .acquireContentProviderClient(AssistantContentStorage.CONTENT_URI)) {
            shadowOf(client.getLocalContentProvider()).setCallingPackage(context.getPackageName());
        }
    }

    /** The launcher side binds the app's TransmissionService; here it reaches the real one. */
    public static void bindTransmissionService(android.app.Application app) {
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(
                new android.content.Intent("com.mi.android.globalpersonalassistant.TRANSMISSION_PROVIDER").setPackage(app.getPackageName()),
                new android.content.ComponentName(app, com.mi.android.globalpersonalassistant.services.TransmissionService.class),
                org.robolectric.Robolectric.setupService(com.mi.android.globalpersonalassistant.services.TransmissionService.class).onBind(null));
    }
}

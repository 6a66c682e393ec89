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
}

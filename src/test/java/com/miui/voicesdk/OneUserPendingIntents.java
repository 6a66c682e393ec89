package com.miui.voicesdk;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.UserHandle;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowPendingIntent;

/**
 * Robolectric's pending intents for a given user: it has one user and no shadow for these two, so
 * they are made as the same pending intents for the one user.
 */
@Implements(PendingIntent.class)
public class OneUserPendingIntents extends ShadowPendingIntent {

    @Implementation
    protected static PendingIntent getBroadcastAsUser(Context context, int requestCode, Intent intent, int flags,
            UserHandle user) {
        return PendingIntent.getBroadcast(context, requestCode, intent, flags);
    }

    @Implementation
    protected static PendingIntent getActivityAsUser(Context context, int requestCode, Intent intent, int flags,
            Bundle options, UserHandle user) {
        return PendingIntent.getActivity(context, requestCode, intent, flags, options);
    }
}

/*
 * Stand-in for the system ad service's dislike window (outside code, not rebuilt): there is no such
 * service here, so the window closes at once as cancelled (reason -1).
 */
package com.xiaomi.ad.feedback;

import android.content.Context;
import android.os.RemoteException;

public class DislikeManagerV2 {
    private static final DislikeManagerV2 INSTANCE = new DislikeManagerV2();

    public static DislikeManagerV2 getInstance(Context context) {
        return INSTANCE;
    }

    public void showDislikeWindow(IAdFeedbackListener listener, String packageName, String configKey,
                                  String passback) {
        try {
            listener.onFinished(-1);
        } catch (RemoteException e) {
            throw new IllegalStateException(e);
        }
    }
}

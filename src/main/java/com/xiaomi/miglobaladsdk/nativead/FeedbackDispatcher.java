/*
 * Forwards a feedback result to one listener chosen by id: onFinished looks up the listener stored
 * under the current triggerId and passes the reason on. If no listener is stored under that id, it
 * does nothing.
 */
package com.xiaomi.miglobaladsdk.nativead;

import android.os.RemoteException;

import com.xiaomi.ad.feedback.IAdFeedbackListener;

import java.util.HashMap;
import java.util.Map;

public class FeedbackDispatcher extends IAdFeedbackListener.Stub {

    private String triggerId;
    private final Map<String, IAdFeedbackListener> listeners = new HashMap<>();

    public void setTriggerId(String triggerId) { this.triggerId = triggerId; }

    public void putListener(String tiggerId, IAdFeedbackListener listener) { this.listeners.put(tiggerId, listener); }

    public void removeListener(String tiggerId) { this.listeners.remove(tiggerId); }

    @Override
    public void onFinished(int reason) throws RemoteException {
        // The id that is current when the callback arrives picks the listener, so setTriggerId
        // must run before the result comes back.
        IAdFeedbackListener listener = this.listeners.get(this.triggerId);
        if (null != listener) {
            listener.onFinished(reason);
        }
    }
}

/*
 * Stand-in for MIUI's content catcher (a system service, not rebuilt): it keeps the listeners that
 * clients register; the system, or a run acting as it, hands them what it catches.
 */
package miui.contentcatcher.sdk;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import miui.contentcatcher.sdk.listener.IContentListenerCallback;

public class ContentCatcherManager {
    private static final ContentCatcherManager INSTANCE = new ContentCatcherManager();
    private final Map<ClientToken, IContentListenerCallback> mListeners = new ConcurrentHashMap<>();

    public static ContentCatcherManager getInstance() {
        return INSTANCE;
    }

    public void registerContentListener(ClientToken token, IContentListenerCallback callback) {
        mListeners.put(token, callback);
    }

    public void unregisterContentListener(ClientToken token) {
        mListeners.remove(token);
    }
}

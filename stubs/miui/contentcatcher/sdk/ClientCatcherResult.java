/*
 * Stand-in for MIUI's content catcher (a system service, not rebuilt): what the service caught,
 * such as the "MotionEvent" of a touch.
 */
package miui.contentcatcher.sdk;

import java.util.HashMap;
import java.util.Map;

public class ClientCatcherResult {
    private final Map<String, Object> mPropertyMap = new HashMap<>();

    public Map<String, Object> getPropertyMap() {
        return mPropertyMap;
    }
}

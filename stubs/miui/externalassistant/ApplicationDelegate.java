/*
 * Stand-in for the MIUI framework's miui.externalassistant.ApplicationDelegate (outside code): a
 * context wrapper around the application, which receives the application's lifecycle calls.
 */
package miui.externalassistant;

import android.content.ComponentCallbacks2;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.Configuration;

public class ApplicationDelegate extends ContextWrapper implements ComponentCallbacks2 {

    public ApplicationDelegate() {
        super(null);
    }

    void attach(Context application) {
        attachBaseContext(application);
    }

    public void onCreate() {
    }

    public void onTerminate() {
    }

    @Override
    public void onLowMemory() {
    }

    @Override
    public void onTrimMemory(int level) {
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
    }
}

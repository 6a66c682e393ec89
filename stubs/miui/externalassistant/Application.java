/*
 * Stand-in for the MIUI framework's miui.externalassistant.Application (outside code): the
 * application creates its delegate, gives it itself as its base context and forwards the
 * lifecycle calls to it.
 */
package miui.externalassistant;

import android.content.Context;
import android.content.res.Configuration;

public abstract class Application extends android.app.Application {
    private ApplicationDelegate mDelegate;

    public abstract ApplicationDelegate onCreateApplicationDelegate();

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        mDelegate = onCreateApplicationDelegate();
        if (mDelegate != null) {
            mDelegate.attach(this);
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        if (mDelegate != null) {
            mDelegate.onCreate();
        }
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
        if (mDelegate != null) {
            mDelegate.onTerminate();
        }
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        if (mDelegate != null) {
            mDelegate.onLowMemory();
        }
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
        if (mDelegate != null) {
            mDelegate.onTrimMemory(level);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (mDelegate != null) {
            mDelegate.onConfigurationChanged(newConfig);
        }
    }
}

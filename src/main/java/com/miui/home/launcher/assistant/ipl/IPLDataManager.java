package com.miui.home.launcher.assistant.ipl;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.mi.android.globalpersonalassistant.request.BaseBallRequest;
import com.mi.android.globalpersonalassistant.request.core.IDataStatusChangedListener;
import com.miui.home.launcher.assistant.config.PALog;
import com.miui.home.launcher.assistant.util.Preference;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The IPL data: asked of the sports server ("ipl" there), kept on the device, and handed to the
 * listeners on the main thread each time a new copy arrives. Also keeps where the user left the
 * floating ball.
 */
public class IPLDataManager {
    private static final String TAG = "IPL-DataManager";
    private static final String KEY_IPL_DATA = "key_ipl_data";
    private static final String KEY_FLOAT_BALL_Y = "key_ipl_float_ball_y";
    private static final IPLDataManager INSTANCE = new IPLDataManager();

    private final List<OnDataChangedListener> mListeners = new CopyOnWriteArrayList<>();
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private final IDataStatusChangedListener<Object> mRequestListener = new IDataStatusChangedListener<Object>() {
        @Override
        public void onDataStatusChanged(Object data) {
            onDataArrived(mAppContext, String.valueOf(data));
        }

        @Override
        public void onNetFailed() {
            PALog.d(TAG, "request failed");
        }
    };
    private Context mAppContext;

    public interface OnDataChangedListener {
        void onDataChanged(IPLBean iplBean);
    }

    public static IPLDataManager get() {
        return INSTANCE;
    }

    public void request(Context context) {
        mAppContext = context.getApplicationContext();
        new BaseBallRequest(mAppContext, "key_ipl", "ipl").request(mRequestListener);
    }

    private void onDataArrived(Context context, String data) {
        final IPLBean bean = IPLBean.parse(data);
        if (bean == null) {
            PALog.d(TAG, "unreadable data: " + data);
            return;
        }
        Preference.setString(context, KEY_IPL_DATA, data);
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                for (OnDataChangedListener listener : mListeners) {
                    listener.onDataChanged(bean);
                }
            }
        });
    }

    public String getLocalData(Context context) {
        return Preference.getString(context, KEY_IPL_DATA, "");
    }

    public void registerOnDataChangedListener(OnDataChangedListener listener) {
        if (listener != null && !mListeners.contains(listener)) {
            mListeners.add(listener);
        }
    }

    public void unRegisterOnDataChangedListener(OnDataChangedListener listener) {
        mListeners.remove(listener);
    }

    /**
     * The ball's pages for a time type (see BallPagerAdapter): the logo, then the match preview
     * before the match and the live match while it is played; the logo alone otherwise.
     */
    public Integer[] findShowTypes(int timeType) {
        switch (timeType) {
            case IPLTimeType.BEFORE_MATCH:
                return new Integer[]{0, 3};
            case IPLTimeType.LIVE:
                return new Integer[]{0, 4};
            default:
                return new Integer[]{0};
        }
    }

    public float getFloatBallYOffset(Context context) {
        return Preference.getFloat(context, KEY_FLOAT_BALL_Y, 0f);
    }

    public void setFloatBallYOffset(Context context, float y) {
        Preference.setFloat(context, KEY_FLOAT_BALL_Y, y);
    }
}

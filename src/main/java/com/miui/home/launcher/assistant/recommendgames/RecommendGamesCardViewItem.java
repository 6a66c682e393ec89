/*
 * Keeps one process-wide entry point for the recommended-games card. Its constructor subscribes to
 * RecommendGamesReceiver, so each games-request broadcast calls update(). update() reads the
 * stored RecommendGamesInfo from RecommendGamesUtils off the caller's thread and passes it to
 * every live RecommendGamesUpdate listener. queryItem() returns the same stored info to the caller
 * directly. loadGamesInfo() starts a network fetch through RecommendGamesRequest, but only when
 * the device is online and the pull interval has passed.
 */
package com.miui.home.launcher.assistant.recommendgames;

import android.content.Context;

import com.miui.home.launcher.assistant.interfaces.BaseItem;
import com.miui.home.launcher.assistant.module.ThreadDispatcher;
import com.miui.home.launcher.assistant.recommendgames.module.RecommendGamesInfo;
import com.miui.home.launcher.assistant.recommendgames.receiver.RecommendGamesReceiver;
import com.miui.home.launcher.assistant.recommendgames.request.RecommendGamesRequest;
import com.miui.home.launcher.assistant.recommendgames.ui.RecommendGamesCardView;
import com.miui.home.launcher.assistant.recommendgames.util.RecommendGamesUtils;
import com.mi.android.globalpersonalassistant.util.Network;

public class RecommendGamesCardViewItem implements BaseItem, RecommendGamesReceiver.IReceiveDataListener {

    public static final String TAG = "RecommendGamesCardViewItem";

    /**
     * Volatile so the double-checked locking in getInstance never hands out a partly built
     * instance.
     */
    private static volatile RecommendGamesCardViewItem sInstance;

    private Context mContext;

    private RecommendGamesCardViewItem(Context context) {
        mContext = context.getApplicationContext();
        // Only the constructor registers this item, and getInstance creates it once, so the item
        // is added to the receiver's listener list once.
        RecommendGamesReceiver.getInstance(context.getApplicationContext()).addUpdateListener(this);
    }

    public static RecommendGamesCardViewItem getInstance(Context context) {
        if (sInstance == null) {
            synchronized (RecommendGamesCardViewItem.class) {
                if (sInstance == null) {
                    sInstance = new RecommendGamesCardViewItem(context);
                }
            }
        }
        return sInstance;
    }

    @Override
    public Object queryItem(String key, int type) {
        // Both key and type are ignored, and the stored info is read on the calling thread.
        return getGamesInfo();
    }

    @Override
    public void update() {
        // The read runs on ThreadDispatcher's background runnable, and RecommendGamesUpdate calls
        // its listeners on that same thread.
        ThreadDispatcher.runInBackground(new Runnable() {
            @Override
            public void run() {
                RecommendGamesInfo gamesInfo = RecommendGamesUtils.getInstance(mContext).getGamesInfo();
                updateGamesInfo(gamesInfo);
            }
        });
    }

    private void updateGamesInfo(RecommendGamesInfo info) {
        RecommendGamesUpdate.update(info);
    }

    private RecommendGamesInfo getGamesInfo() {
        return RecommendGamesUtils.getInstance(mContext).getGamesInfo();
    }

    /**
     * Requests games info when the network is connected and the pull interval has passed
     */
    public void loadGamesInfo() {
        // sQueryStamp is set by RecommendGamesRequest.getGamesInfo, so the interval counts from
        // the last request. Math.abs lets a clock that moved backwards still pass: with a stamp of
        // 10000, a current time of 5000 and an interval of 3000, the gap is 5000, which is more
        // than 3000, so a request goes out.
        if (Network.isNetWorkConnected(mContext)
                && Math.abs(System.currentTimeMillis() - RecommendGamesCardView.sQueryStamp) > RecommendGamesCardView.sPullInterval) {
            RecommendGamesRequest.getGamesInfo(mContext);
        }
    }
}

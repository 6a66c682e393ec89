package com.mi.android.globalpersonalassistant.recommendgames.request;

import android.content.Context;
import android.content.Intent;

import com.mi.android.globalpersonalassistant.provider.AssistantContentStorage;
import com.mi.android.globalpersonalassistant.recommendgames.util.RecommendGamesUtils;
import com.mi.android.globalpersonalassistant.request.core.HttpBizRequest;
import com.mi.android.globalpersonalassistant.request.core.IDataStatusChangedListener;
import com.mi.android.globalpersonalassistant.util.Constants;
import com.mi.android.globalpersonalassistant.util.GsonUtil;
import com.mi.android.globalpersonalassistant.util.Preference;
import com.miui.home.launcher.assistant.config.PALog;
import com.miui.home.launcher.assistant.recommendgames.module.GameItemType;
import com.miui.home.launcher.assistant.util.Device;
import com.miui.support.os.SystemPropertiesCompat;

/**
 * Fetches the recommended-games cards for the region and language (HttpBizRequest), stores them
 * for the minus screen as its games card reads them (recommend_games_card_data_v2_), starts their
 * show and click counts afresh and announces them by broadcast.
 */
public class RecommendGamesRequestManager {
    private static final String TAG = "RecommendGamesRequestManager";
    private static final String RECOMMEND_GAMES_CARD_DATA_V2 = "recommend_games_card_data_v2_";

    private static volatile RecommendGamesRequestManager sInstance;
    private final Context mContext;
    // HttpBizRequest holds its listener weakly: the one in flight is kept here.
    private IDataStatusChangedListener<GameSelector> mListener;

    private RecommendGamesRequestManager(Context context) {
        mContext = context.getApplicationContext();
    }

    public static RecommendGamesRequestManager getInstance(Context context) {
        if (sInstance == null) {
            synchronized (RecommendGamesRequestManager.class) {
                if (sInstance == null) {
                    sInstance = new RecommendGamesRequestManager(context);
                }
            }
        }
        return sInstance;
    }

    public void getRecommendationGamesInfo() {
        HttpBizRequest request = new HttpBizRequest(mContext,
                SystemPropertiesCompat.get("assistant.url.games", "https://api.newsfeed.example/games"));
        request.addParams("l", Device.getLanguage());
        request.addParams("type", String.valueOf(RecommendGamesUtils.getInstance(mContext)
                .getTypeFromSetting(GameItemType.FIRST_GAMES_LAYOUT)));
        mListener = new IDataStatusChangedListener<GameSelector>() {
            @Override
            public void onDataStatusChanged(GameSelector selector) {
                if (selector == null || selector.getData() == null || selector.getData().isEmpty()) {
                    PALog.d(TAG, "no games");
                    return;
                }
                String key = Device.getRegion() + Device.getLanguage();
                AssistantContentStorage.getInstance(mContext).insert(RECOMMEND_GAMES_CARD_DATA_V2 + key, "0", "",
                        System.currentTimeMillis(), GsonUtil.GsonString(selector));
                Preference.setInt(mContext, Preference.PREF_GAMES_CARD_SHOW_COUNT + key, 0);
                Preference.setInt(mContext, Preference.PREF_GAMES_CARD_CLICK_COUNT + key, 0);
                Intent intent = new Intent(Constants.Intent.RECOMMED_GAMES_RECEIVER_ACTION);
                intent.putExtra("new", true);
                mContext.sendBroadcast(intent);
            }

            @Override
            public void onNetFailed() {
                PALog.d(TAG, "getRecommendationGamesInfo failed");
            }
        };
        request.request(mListener);
    }
}

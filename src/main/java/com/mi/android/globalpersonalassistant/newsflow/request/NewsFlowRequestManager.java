package com.mi.android.globalpersonalassistant.newsflow.request;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.mi.android.globalpersonalassistant.newsflow.util.NewsFlowUtils;
import com.mi.android.globalpersonalassistant.request.core.RetrofitHelper;
import com.mi.android.globalpersonalassistant.util.Constants;
import com.mi.android.globalpersonalassistant.util.GsonUtil;
import com.mi.android.globalpersonalassistant.util.ThreadPool;
import com.miui.home.launcher.assistant.config.PALog;
import com.miui.home.launcher.assistant.newsflow.module.model.NewsFlowConfig;
import com.miui.home.launcher.assistant.newsflow.module.model.NewsFlowItem;
import com.miui.home.launcher.assistant.util.Device;
import com.miui.support.os.SystemPropertiesCompat;

/**
 * Fetches the news flow and its config for the minus screen: each answer is decrypted
 * (NewsFlowUtils), stored in the provider and announced by broadcast; the news is merged with what
 * was stored before, up to the config's display number.
 */
public class NewsFlowRequestManager {
    private static final String TAG = "NewsFlowRequestManager";
    private static final String TRACE_SEED = "0123456789abcdefghijklmnopqrstuvwxyz";

    private static volatile NewsFlowRequestManager sInstance;
    private final Context mContext;

    private NewsFlowRequestManager(Context context) {
        mContext = context.getApplicationContext();
    }

    public static NewsFlowRequestManager getInstance(Context context) {
        if (sInstance == null) {
            synchronized (NewsFlowRequestManager.class) {
                if (sInstance == null) {
                    sInstance = new NewsFlowRequestManager(context);
                }
            }
        }
        return sInstance;
    }

    /**
     * The broadcast's "new" extra tells the card whether fresh news was stored.
     */
    public void getNewsFlowInfo() {
        ThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                boolean isNew = false;
                try {
                    String answer = RetrofitHelper.downloadStringSyncByGet(buildUrl(
                            SystemPropertiesCompat.get("assistant.url.newsflow", "https://api.newsfeed.example/newsflow")));
                    NewsFlowItem item = NewsFlowUtils.getNewsFlow(NewsFlowUtils.decryptNewsFlowsContent(answer));
                    if (item != null && item.getDocs() != null) {
                        NewsFlowUtils utils = NewsFlowUtils.getInstance(mContext);
                        utils.mergeOldNewsFlow(item);
                        utils.saveNewsFlowToDb(GsonUtil.GsonString(item));
                        isNew = true;
                    }
                } catch (Exception e) {
                    PALog.e(TAG, "getNewsFlowInfo", e);
                }
                Intent intent = new Intent(Constants.Intent.NEWS_FLOW_RECEIVER_ACTION);
                intent.putExtra("new", isNew);
                mContext.sendBroadcast(intent);
            }
        });
    }

    /**
     * Only a config that decrypts is stored and broadcast, with its JSON in the "json" extra.
     */
    public void getNewsFlowConfig() {
        ThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    String answer = RetrofitHelper.downloadStringSyncByGet(buildUrl(
                            SystemPropertiesCompat.get("assistant.url.newsflow.config", "https://api.newsfeed.example/newsflow/config")));
                    String json = NewsFlowUtils.decryptResponseData(answer);
                    NewsFlowConfig config = TextUtils.isEmpty(json) ? null : GsonUtil.GsonToBean(json, NewsFlowConfig.class);
                    if (config == null) {
                        return;
                    }
                    NewsFlowUtils utils = NewsFlowUtils.getInstance(mContext);
                    utils.saveNewsFlowConfigToDb(json);
                    utils.refreshConfig(config);
                    utils.setStyle(String.valueOf(config.getStyle()));
                    Intent intent = new Intent(Constants.Intent.NEWS_FLOW_CONFIG_RECEIVER_ACTION);
                    intent.putExtra("json", json);
                    mContext.sendBroadcast(intent);
                } catch (Exception e) {
                    PALog.e(TAG, "getNewsFlowConfig", e);
                }
            }
        });
    }

    private String buildUrl(String url) {
        return Uri.parse(url).buildUpon()
                .appendQueryParameter("r", Device.getRegion())
                .appendQueryParameter("l", Device.getLanguage())
                .appendQueryParameter("uuid", NewsFlowUtils.getInstance(mContext).getAnonymousIDFromMiStat())
                .appendQueryParameter("traceId", NewsFlowUtils.getTraceId(TRACE_SEED, 16))
                .build().toString();
    }
}

/*
 * Passes the stored news flow data to NewsFlowUpdate, using a single lazily created instance built
 * with double-checked locking on a volatile field. While it is being built, the instance adds
 * itself as a data listener on the NewsFlowReceiver singleton, so each matching broadcast calls
 * update(). update() then reads and parses the saved data on a background thread. queryItem does
 * the same read and parse on the caller's thread, always passes isNew as true and always returns
 * null.
 */
package com.miui.home.launcher.assistant.newsflow.module.carditem;

import android.content.Context;

import com.miui.home.launcher.assistant.config.PALog;
import com.miui.home.launcher.assistant.interfaces.BaseItem;
import com.miui.home.launcher.assistant.module.ThreadDispatcher;
import com.miui.home.launcher.assistant.newsflow.NewsFlowUpdate;
import com.miui.home.launcher.assistant.newsflow.module.model.NewsFlowItem;
import com.miui.home.launcher.assistant.newsflow.receiver.NewsFlowReceiver;
import com.miui.home.launcher.assistant.newsflow.request.NewsFlowRequest;
import com.miui.home.launcher.assistant.newsflow.utils.NewsFlowUtils;

/**
 * 信息流模块相关
 */
public class NewsFlowViewItem implements BaseItem, NewsFlowReceiver.IReceiveDataListener {
    private static final String TAG = "NewsFlowViewItem";
    private Context mContext;
    private static volatile NewsFlowViewItem sInstance;

    private NewsFlowViewItem(Context c) {
        // The application context is kept so this process-wide instance does not hold on to
        // whatever shorter-lived Context was passed in.
        mContext = c.getApplicationContext();
        // The constructor runs once per process, so this object is registered as a listener
        // exactly once.
        NewsFlowReceiver.getInstance(mContext).addUpdateListener(this);
    }


    /**
     * Only the first caller's Context is used; every later argument is ignored once the instance
     * exists.
     */
    public static NewsFlowViewItem getInstance(Context c) {
        if (sInstance == null) {
            synchronized (NewsFlowViewItem.class) {
                if (sInstance == null) {
                    sInstance = new NewsFlowViewItem(c);
                }
            }
        }
        return sInstance;
    }

    /**
     * 查询信息流，用已有数据更新
     */
    @Override
    public Object queryItem(String formattedAddress, int sugarMode) {
        PALog.d(TAG, "queryItem");
        // The saved data is parsed synchronously here, unlike update(), which moves the same work
        // to a background thread.
        updateNewsFlow(true ,getNewsFlow());
        return null;
    }

    /**
     * 请求新的信息流数据
     */
    public void loadNewsFlow() {
        NewsFlowRequest.getNewsFlow(mContext, "key_news_flow");
    }

    /**
     * 取已保存的信息流数据
     */
    private NewsFlowItem getNewsFlow() {
        return NewsFlowUtils.getNewsFlow(NewsFlowUtils.getInstance(mContext).getData());
    }

    @Override
    public void update(final boolean isNew) {
        PALog.d(TAG, "update() called with: isNew = [" + isNew + "]");
        // isNew is final so the anonymous Runnable can capture it.
        ThreadDispatcher.runInBackground(new Runnable() {
            @Override
            public void run() {
                NewsFlowItem newsFlow = NewsFlowUtils.getNewsFlow(NewsFlowUtils
                        .getInstance(mContext).getData());
                PALog.d(TAG, "NewsFlowItem = " + newsFlow);
                updateNewsFlow(isNew, newsFlow);
            }
        });
    }

    /**
     * 把信息流数据交给NewsFlowUpdate
     */
    private void updateNewsFlow(boolean isNew, NewsFlowItem newsFlowItem) {
        NewsFlowUpdate.update(isNew, newsFlowItem);
    }

    /**
     * A null or non-NewsFlowItem argument fails the instanceof check and yields false.
     */
    private boolean hasData(Object obj) {
        if (obj instanceof NewsFlowItem) {
            NewsFlowItem newsFlowItem = (NewsFlowItem) obj;
            return newsFlowItem.getDocs() != null && !newsFlowItem.getDocs().isEmpty();
        }
        return false;
    }

    /**
     * Caps the count at the configured display number: 8 docs with displayNum 5 gives 5, while 3
     * docs gives 3, and null or empty docs give 0.
     */
    private int getNewsFlowItemCount(NewsFlowItem newsFlowItem) {
        if (!hasData(newsFlowItem)) {
            return 0;
        } else {
            int newsCount = newsFlowItem.getDocs().size();
            int displayNum = NewsFlowUtils.getInstance(mContext).getDisplayNum();
            return newsCount > displayNum ? displayNum : newsCount;
        }
    }
}

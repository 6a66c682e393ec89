package com.miui.home.launcher.assistant.newsflow.request;

import android.content.Context;

import com.miui.home.launcher.assistant.provider.TransmissionProvider;

/**
 * The minus screen asks the app for the news flow ("data") or its config ("config"); the app
 * fetches it and answers with its broadcast (NewsFlowReceiver).
 */
public class NewsFlowRequest {
    private NewsFlowRequest() {
    }

    public static void getNewsFlow(Context context, String cardKey) {
        TransmissionProvider.getInstance(context).invokeService(new String[]{cardKey, "data"}, "get_news_flow", null, null);
    }

    public static void getNewsFlowConfig(Context context, String cardKey) {
        TransmissionProvider.getInstance(context).invokeService(new String[]{cardKey, "config"}, "get_news_flow", null, null);
    }
}

package com.mi.android.globalpersonalassistant.interfaces;

import android.content.Context;

/**
 * One analytics backend as TransmissionProxy feeds it with the minus screen's events. params are
 * the strings the launcher sent with the call.
 */
public interface AnalyticInterface {

    void recordSearchClick();

    void recordClickItemCount(Context context, String[] params);

    void recordClickButtonCount(Context context, String[] params);

    void recordPageEnd(Context context, String[] params);

    void recordPageStart(Context context, String[] params);

    void recordScreenCardCount(Context context, String[] params);

    void recordAllDailyState(Context context, String[] params);

    void recordClickSettingMenuEvent(Context context, String[] params);

    void recordClickSettingButtonEvent(Context context, String[] params);

    void recordEvent(String type, String item);

    void recordClickCustom();

    void recordCustomItemOperator(Context context, String[] params);

    void recordCommonSetting(String[] params);

    void recordEvent(String[] params);
}

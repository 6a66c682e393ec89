/*
 * Static helpers keep the search card's head-icon state in SharedPreferences: when config was last
 * requested, when the icon was closed, which icon was last shown, its position, and how often it
 * has been shown without a click. Two files are used: "head_icon_config" holds request and close
 * times, position and the close-data triple, while "head_icon_show_times" holds the shown triple
 * with a click flag and a show counter. shouldRequestHeadIconConfig and
 * shouldRequestDiversionConfig decide whether to fetch, and the matching save…RequestTime call
 * records the fetch. isClosing, hasShowHeadIcon and hasShowTwice decide whether to display, and
 * the save… methods record display and close events.
 */
package com.miui.home.launcher.assistant.module.carditem;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.text.TextUtils;

import com.miui.home.launcher.assistant.config.PALog;
import com.miui.home.launcher.assistant.module.ThreadDispatcher;
import com.mi.android.globalpersonalassistant.util.Cache;
import com.miui.home.launcher.assistant.util.Util;

import java.lang.ref.WeakReference;

public enum  SearchCardItem {
    mInstantce;

    private static final String TAG = "SearchCardItem";
    /**
     * Returned by getHeadIconPosition when no position was ever saved, and isHeadIconAtBottom
     * treats exactly this value as the bottom position.
     */
    public static final int DEFAULT_HEAD_POSITION = 0;
    private WeakReference<IUpdater> updaterWeakReference;

    public static void saveHeadIconRequestTime(Context context){
        SharedPreferences sp = context.getSharedPreferences("head_icon_config", 0);
        sp.edit().putLong("head_icon_request_time", System.currentTimeMillis()).apply();
    }

    public static void saveHeadIconCloseTime(Context context){
        SharedPreferences sp = context.getSharedPreferences("head_icon_config", 0);
        sp.edit().putLong("head_icon_close_time", System.currentTimeMillis()).apply();
    }

    /**
     * Each key is written through its own editor and apply, so the three values are stored in
     * separate asynchronous writes; hasShowHeadIcon compares against this triple.
     */
    public static void saveHeadIconCloseData(Context context, String imgUrl, String url, String deeplink){
        SharedPreferences sp = context.getSharedPreferences("head_icon_config", 0);
        sp.edit().putString("head_config_image", imgUrl).apply();
        sp.edit().putString("head_config_url", url).apply();
        sp.edit().putString("head_config_deeplink", deeplink).apply();

    }

    /**
     * Incomplete config (no image, or neither url nor deeplink) counts as already shown, so
     * callers skip it; otherwise true only when all three strings equal the saved triple, e.g.
     * same image and url but a different deeplink gives false.
     */
    public static boolean hasShowHeadIcon(Context context, String imgUrl, String url, String deeplink) {
        if (TextUtils.isEmpty(imgUrl)||(TextUtils.isEmpty(url)&&TextUtils.isEmpty(deeplink))) return true;

        SharedPreferences sp = context.getSharedPreferences("head_icon_config", 0);
        String showedImgUrl = sp.getString("head_config_image", "");
        String showedLinkUrl = sp.getString("head_config_url", "");
        String showedDeepLink = sp.getString("head_config_deeplink", "");
        if(TextUtils.equals(imgUrl, showedImgUrl) && TextUtils.equals(url, showedLinkUrl) && TextUtils.equals(deeplink, showedDeepLink)){
            return true;
        }
        return  false;
    }

    public static void saveHeadIconPosition(Context context, int index) {
        SharedPreferences sp = context.getSharedPreferences("head_icon_config", 0);
        sp.edit().putInt("head_icon_position", index).apply();
    }

    public static int getHeadIconPosition(Context context) {
        SharedPreferences sp = context.getSharedPreferences("head_icon_config", 0);
        int position = sp.getInt("head_icon_position", DEFAULT_HEAD_POSITION);
        return position;
    }

    public static boolean isHeadIconAtBottom(Context context) {
        return getHeadIconPosition(context) == DEFAULT_HEAD_POSITION;
    }

    /**
     * True for 24 hours (86,400,000 ms) after saveHeadIconCloseTime; with no saved time the
     * default 0 puts the window far in the past, so it returns false.
     */
    public static boolean isClosing(Context context) {
        SharedPreferences sp = context.getSharedPreferences("head_icon_config", 0);
        long head_icon_close_time = sp.getLong("head_icon_close_time", 0);
        return System.currentTimeMillis()<head_icon_close_time+24L*60*60*1000;
    }

    /**
     * Offline always gives false; otherwise true once 720000 ms (12 minutes) separate now and the
     * last request, e.g. saved at T and now T+600000 gives false. Math.abs also makes a stored
     * time more than 12 minutes in the future return true.
     */
    public static boolean shouldRequestHeadIconConfig(Context context) {
        boolean networkConnected = Util.isNetworkConnected(context);
        if (!networkConnected) return false;
        SharedPreferences sp = context.getSharedPreferences("head_icon_config", 0);
        long head_icon_request_time = sp.getLong("head_icon_request_time", 0);
        return Math.abs(System.currentTimeMillis()- head_icon_request_time) >= 720000L;
    }

    /**
     * Reads the cached head-icon string off the main thread, also triggers the market-update
     * config load with no handler, then posts message what=5 with the string as obj; with a null
     * handler the result is dropped.
     */
    public static void getHeadIconConfigFromDB(final Context mContext, final Handler localHandler) {
        PALog.d(TAG, "getHeadIconConfigFromDB: ");
        ThreadDispatcher.runInBackground(new Runnable() {
            @Override
            public void run() {
                String headIconData = Cache.get(mContext, "head_icon_config");
                NotificationCardItem.getMarketUpdateConfigFromDB(mContext, null);

                PALog.d(TAG, "run: headIconData = "+headIconData);
                if(localHandler != null){
                    localHandler.sendMessage(localHandler.obtainMessage(5, headIconData));
                }
            }
        });
    }

    /**
     * A url takes precedence and opens in the browser; the deeplink is used only when url is
     * empty, and a null context or both empty does nothing.
     */
    public static void startActivity(Context context, String url, String deeplink) {
        if(context==null||(TextUtils.isEmpty(url)&&TextUtils.isEmpty(deeplink))) return;
        if(!TextUtils.isEmpty(url)){
            Util.startMiuiBrowserByUri(context, url);
        }else if(!TextUtils.isEmpty(deeplink)){
            Util.startActivityByUri(context,deeplink);
        }
    }

    /**
     * Callback that receives the raw head-icon data string.
     */
    public interface IUpdater{
        void updateHeadIcon(String headIconData);
    }

    public static void saveDiversionRequestTime(Context context){
        SharedPreferences sp = context.getSharedPreferences("head_icon_config", 0);
        sp.edit().putLong("diversion_request_time", System.currentTimeMillis()).apply();
    }

    /**
     * Allows a new diversion request one hour (3,600,000 ms) after the last one; unlike the
     * head-icon check there is no Math.abs, so a stored time in the future keeps this false until
     * that time plus an hour.
     */
    public static boolean shouldRequestDiversionConfig(Context context) {
        boolean networkConnected = Util.isNetworkConnected(context);
        if (!networkConnected) return false;
        SharedPreferences sp = context.getSharedPreferences("head_icon_config", 0);
        Long head_icon_request_time = sp.getLong("diversion_request_time", 0);
        return System.currentTimeMillis()>= (head_icon_request_time+3600000L);
    }


    /**
     * hasClick and sameData must be read before the new triple is written below, because both
     * compare against the previous state. The click flag stays true only on a new click or an
     * earlier click on the same data. Example without clicks: first show of an image stores 1, the
     * next show of the same triple stores 2, and hasShowTwice then returns true.
     */
    public static void saveHeadIconHasShow(Context context,boolean receiveClick, String imgUrl, String url, String deeplink) {
        SharedPreferences sp = context.getSharedPreferences("head_icon_show_times", 0);
        SharedPreferences.Editor edit = sp.edit();
        //1.是否点击
        boolean hasClick = sp.getBoolean("head_has_click", false);
        boolean sameData = isSameDataOrNotSave("head_icon_show_times", context, imgUrl, url, deeplink);
        if(receiveClick || (hasClick&& sameData)){//已出现过点击效果，且是同一张图片
            edit.putBoolean("head_has_click", true).apply();
        }else{
            edit.putBoolean("head_has_click", false).apply();
        }

        edit.putString("head_config_image", imgUrl).apply();
        edit.putString("head_config_url", url).apply();
        edit.putString("head_config_deeplink", deeplink).apply();

        //2.显示次数
        int times = 0;
        // Any click, old or new, or changed data restarts counting, so the stored count becomes 1
        // after the increment.
        if(receiveClick || hasClick || !sameData){
            times = 0;//之前有点击的
        }else{
            times = sp.getInt("head_show_times", 0);
        }
        times++;
        PALog.d(TAG, "saveHeadIconHasShow: showTimes"+times);
        edit.putInt("head_show_times", times).apply();
    }

    /**
     * Incomplete config counts as shown twice; otherwise true only when the triple matches, no
     * click was recorded and the counter has reached 2.
     */
    public static boolean hasShowTwice(Context context, String imgUrl, String url, String deeplink) {
        if (TextUtils.isEmpty(imgUrl)||(TextUtils.isEmpty(url)&&TextUtils.isEmpty(deeplink))) return true;

        SharedPreferences sp = context.getSharedPreferences("head_icon_show_times", 0);
        String showedImgUrl = sp.getString("head_config_image", "");
        String showedLinkUrl = sp.getString("head_config_url", "");
        String showedDeepLink = sp.getString("head_config_deeplink", "");

        int showTimes = sp.getInt("head_show_times", 0);
        boolean hasClick = sp.getBoolean("head_has_click", false);
        PALog.d(TAG, "hasShowTwice:hasClick"+hasClick+";showTimes:"+showTimes);
        if(TextUtils.equals(imgUrl, showedImgUrl) && TextUtils.equals(url, showedLinkUrl)
                && TextUtils.equals(deeplink, showedDeepLink) && (!hasClick) && showTimes>=2){
            return true;
        }
        return  false;
    }

    /**
     * An entirely empty stored triple counts as the same data, so the first show after a fresh
     * install continues from the stored count of 0 instead of taking the changed-data branch.
     */
    private static boolean isSameDataOrNotSave(String spName,Context context, String imgUrl, String url, String deeplink) {
        boolean result = false;
        SharedPreferences sp = context.getSharedPreferences(spName, 0);
        String showedImgUrl = sp.getString("head_config_image", "");
        String showedLinkUrl = sp.getString("head_config_url", "");
        String showedDeepLink = sp.getString("head_config_deeplink", "");
        if((TextUtils.isEmpty(showedImgUrl) &&  TextUtils.isEmpty(showedLinkUrl) && TextUtils.isEmpty(showedDeepLink)) ||
                TextUtils.equals(imgUrl, showedImgUrl) && TextUtils.equals(url, showedLinkUrl)
                        && TextUtils.equals(deeplink, showedDeepLink)){
            result = true;
        }
        PALog.d(TAG, "isSameDataOrNotSave result:"+result);
        return result;
    }

}

/*
 * Chooses which pages a ball pager shows and builds each page. updateData sorts the bean's matches
 * and takes the last one. verifySingleMatchTimeType turns that match into a time state, and the
 * state selects an array of show types. For no relevant match or a match ended over an hour ago,
 * the array is a logo page plus one randomly weighted content page. In the first hour after a
 * match it is a single content page, and otherwise it is whatever IPLDataManager.findShowTypes
 * returns. getCount and instantiateItem read that array, and createViewByShowType inflates a
 * layout per type, attaches a URL, and routes clicks to the listener and to analytics.
 */
package com.miui.home.launcher.assistant.ipl.ui;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import com.miui.home.launcher.assistant.config.PALog;
import com.miui.home.launcher.assistant.ipl.IPLBean;
import com.miui.home.launcher.assistant.ipl.IPLDataManager;
import com.miui.home.launcher.assistant.module.Analysis;
import com.miui.internal.R;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Random;

/**
 * 小球上的 ViewPager 适配器，负责绑定特定类型的View；
 */
public class BallPagerAdapter extends PagerAdapter {
    private static final String TAG = "IPL-BallAdapter";

    /**
     * One hour in milliseconds, the window for time state 3.
     */
    private static final int ONE_HOUR = 60 * 60 * 1000;

    /**
     * Last non-null bean given to updateData; updateCurrentStatus re-evaluates it against the
     * current clock.
     */
    private IPLBean mData;
    /**
     * 当前每个 View 分支的显示类型：
     * 0 logo（默认）
     * 1 赛程
     * 2 新闻
     * 3 预告
     * 4 比赛
     * 5 criclytics
     */
    private Integer[] mCurrentShowTypes;

    /**
     * 当前时间状态，决定了辅助性View出现的时机
     * 0 无比赛或其他时间
     * 1 比赛将在2小时内开始
     * 2 比赛进行中
     * 3 比赛结束1小时以内
     * 4 比赛结束超过1小时
     */
    private int mCurrentTimeType;
    /**
     * Match chosen by the last refreshCurrentTimeType call; an empty match list leaves the earlier
     * value in place.
     */
    private IPLBean.IPLMatch mCurrentMatch;

    private OnItemClickListener mOnItemClickListener;
    //用于随机展示criclytics以及新闻的变量
    private static final Random sRandom = new Random();

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        mOnItemClickListener = onItemClickListener;
    }


    public BallPagerAdapter(IPLBean data) {
        updateData(data);
    }

    /**
     * 更新当前状态，重新检测最新的时间信息而更新状态，
     * 每次状态刷新，都会刷新显示的内容。
     */
    public void updateCurrentStatus() {
        PALog.d(TAG, "updateCurrentStatus...");
        updateData(mData);
    }


    public void updateData(IPLBean data) {
        // A null bean leaves every field unchanged.
        if (data == null) {
            return;
        }
        mData = data;
        // 第一步  刷新下当前的时间状态
        mCurrentTimeType = refreshCurrentTimeType();
        // 第二步 确定根据时间状态要显示哪些内容
        Integer[] showTypes = IPLDataManager.get().findShowTypes(mCurrentTimeType);

        if (mCurrentTimeType == 4 || mCurrentTimeType == 0) {
            mCurrentShowTypes = new Integer[]{0, 0};
            int type = 0;
            // nextInt(100) yields 0 to 99, so 0 to 70 (71%) prefers news, 71 to 90 (20%) prefers
            // criclytics, and 91 to 99 (9%) prefers the schedule.
            int random = sRandom.nextInt(100);
            if (random <= 70) {
                type = 2;
            } else if (random <= 90) {
                type = 5;
            } else {
                type = 1;
            }
            mCurrentShowTypes[1] = type;
            PALog.d(TAG, "random value is " + random + ", random type = " + (type == 1 ? "schedule" : ((type == 2) ? "news":"criclytics"))
                    + ", news = " + mData.news +", criclytics = " + mData.criclytics+ ", schedule = " + mData.schedule);

            //开始验证数据
            int showType = 5;
            // The preferred type is only kept if its data exists; otherwise the next available
            // kind is used, in a fixed fallback order per preference.
            if (type == 2) {
                if (data.news != null && !data.news.isEmpty()) {
                    showType = 2;
                } else if (data.criclytics != null) {
                    showType = 5;
                } else if (data.schedule != null) {
                    showType = 1;
                } else {
                    showType = 0;
                }
            } else if (type == 5) {
                if (data.criclytics != null) {
                    showType = 5;
                } else if (data.news != null && !data.news.isEmpty()) {
                    showType = 2;
                } else if (data.schedule != null) {
                    showType = 1;
                } else {
                    showType = 0;
                }
            } else {
                if (data.schedule != null) {
                    showType = 1;
                } else if (data.news != null && !data.news.isEmpty()) {
                    showType = 2;
                } else if (data.criclytics != null){
                    showType = 5;
                } else {
                    showType = 0;
                }
            }
            //末尾赋值
            if (showType == 0) {
                mCurrentShowTypes = new Integer[]{0};
            } else {
                mCurrentShowTypes[1] = showType;
            }
            PALog.d(TAG, "verify show type end!...showType = " + Arrays.toString(mCurrentShowTypes));
        } else if (mCurrentTimeType == 3) {
            // In the first hour after a match, one page is shown, preferring news, then
            // criclytics, then the schedule, then the logo.
            int typeDebug = 0;
            if (data.news != null && !data.news.isEmpty()) {
                typeDebug = 2;
            } else if (data.criclytics != null) {
                typeDebug = 5;
            } else if (data.schedule != null) {
                typeDebug = 1;
            } else {
                typeDebug = 0;
            }
            mCurrentShowTypes = new Integer[]{typeDebug};
        } else {
            mCurrentShowTypes = showTypes;
        }

    }

    /**
     * 在拿到比赛信息之后开始计算当前的时间状态，这里的判断方式是实时判断的，
     * 每次刷新的时候判断一次就行了；
     *
     * @return 当前时间状态，见 mCurrentTimeType
     */
    private int refreshCurrentTimeType() {
        // 如果数据都没有，那么一切免谈
        if (mData == null) {
            return 0;
        }
        int timeType = 0;
        List<IPLBean.IPLMatch> matches = mData.matches;
        PALog.d(TAG, "refreshCurrentTimeType : match size = " + matches.size());
        if (!matches.isEmpty()) {
            // Sorts the bean's own list in place, so the new order stays in mData; the order comes
            // from IPLMatch's comparison.
            Collections.sort(mData.matches);
            int size = matches.size();

            long currentTime = System.currentTimeMillis();
            PALog.d(TAG, "refreshCurrentTimeType : currentTime = " + currentTime + "[" + new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(currentTime)) + "]");

            // Both branches evaluate the last element after sorting; with a single match, that is
            // the only one.
            if (size == 1) { // 只有一场比赛
                IPLBean.IPLMatch match = matches.get(0);
                timeType = verifySingleMatchTimeType(match, currentTime);
                mCurrentMatch = match;
            } else {
                // 取排序后最后一个位置的比赛
                IPLBean.IPLMatch match = matches.get(size - 1);
                timeType = verifySingleMatchTimeType(match, currentTime);
                mCurrentMatch = match;
            }
        }
        PALog.d(TAG, "refreshCurrentTimeType : mCurrentMatch = " + mCurrentMatch);
        return timeType;
    }

    /**
     * 根据比赛的 status 以及时间判断比赛进度
     *
     * @return 当前时间状态，见 mCurrentTimeType
     */
    private int verifySingleMatchTimeType(@NonNull IPLBean.IPLMatch match, long currentTime) {
        switch (match.status) {
            case 1: // 未开始
                if (match.startTime > 0) {
                    // Start and end times are in seconds and are scaled to milliseconds. Example:
                    // a start 90 minutes from now gives a diff of 5,400,000, which is within
                    // 7,200,000, so the result is 1.
                    long matchStart = (match.startTime * 1000L);
                    long diff = matchStart - currentTime;
                    if (diff > 0 && diff <= 2 * 60 * 60 * 1000) { // 两个小时内开始
                        return 1;
                    }
                }
                break;
            case 2: // 进行中
                return 2;
            case 3: // 已结束
                long matchEnd = match.endTime * 1000L;
                // Example: a match that ended 30 minutes ago gives a diff of 1,800,000, so the
                // result is 3; an end time now or in the future gives a diff of 0 or less, so the
                // result is 4.
                long diff = currentTime - matchEnd;
                if (diff > 0 && diff <= ONE_HOUR) {
                    return 3; // 结束1小时以内
                } else {
                    return 4; // 结束超过1小时
                }
        }
        // Reached for a not-started match outside the two-hour window, and for any other status.
        return 0;
    }


    @Override
    public int getCount() {
        return mCurrentShowTypes.length;
    }


    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object o) {
        // Each page object returned by instantiateItem is the page view itself.
        return view == o;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        // The position indexes the current array, so after updateData replaces it, positions refer
        // to the new types.
        int iplShowType = mCurrentShowTypes[position];
        View view = createViewByShowType(container.getContext(), iplShowType);
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }

    /**
     * 根据类型构建初始化View
     *
     * @param iplShowType 当前要显示的类型
     * @return 返回构建出来的 View
     */
    private View createViewByShowType(Context context, int iplShowType) {
        String linkUrl = "https://www.cricket.com/"; // 默认链接
        View layout = null;
        switch (iplShowType) {
            // Handles type 0 and any unknown type; the untagged-key tag marks logo pages apart
            // from content pages.
            default:
                layout = View.inflate(context, R.layout.ipl_ball_item_logo, null);
                layout.setTag(R.id.tag_ipl_ball_mitu);
                // default
                break;
            case 1:
                layout = View.inflate(context, R.layout.ipl_ball_item_schedule, null);
                if (mData.schedule != null) {
                    ((TextView)layout.findViewById(R.id.tv_schedule)).setText(mData.schedule.title);
                    linkUrl = mData.schedule.url;
                    printIfUrlNull("schedule", linkUrl);
                }
                layout.setTag(R.id.tag_ipl_ball_other);
                break;
            case 2:
                layout = View.inflate(context, R.layout.ipl_ball_item_news,null);
                if (mData.news != null && !mData.news.isEmpty()) {
                    // 显示第一条新闻
                    ((TextView)layout.findViewById(R.id.tv_news)).setText(mData.news.get(0).title);
                    linkUrl = mData.news.get(0).url;
                    printIfUrlNull("news", linkUrl);
                }
                layout.setTag(R.id.tag_ipl_ball_other);
                break;
            case 3:
                layout = View.inflate(context, R.layout.ipl_ball_item_preview, null);
                if (mCurrentMatch != null) {
                    TextView tv_t1_name = layout.findViewById(R.id.tv_t1_name);
                    TextView tv_t2_name = layout.findViewById(R.id.tv_t2_name);
                    TextView tv_time= layout.findViewById(R.id.tv_time);

                    tv_t1_name.setText(mCurrentMatch.t1Key);
                    tv_t2_name.setText(mCurrentMatch.t2Key);

                    // startTime is in seconds, so it is scaled to milliseconds for Date.
                    Date date = new Date(mCurrentMatch.startTime * 1000L);

                    // 时间格式：年/月/日 时:分AM/PM
                    String timeFormat = "yyyy/MM/dd h:mma";
                    // Locale.ENGLISH keeps the AM/PM marker in English whatever the device locale
                    // is; "h" gives a 12-hour hour without a leading zero.
                    tv_time.setText(new SimpleDateFormat(timeFormat, Locale.ENGLISH).format(date));
                }
                layout.setTag(R.id.tag_ipl_ball_other);
                linkUrl = "https://www.cricket.com/criclytics/";
                break;
            case 4:
                layout = View.inflate(context, R.layout.ipl_ball_item_live, null);
                if (mCurrentMatch != null) {
                    TextView tv_t1_name = layout.findViewById(R.id.tv_t1_name);
                    TextView tv_t2_name = layout.findViewById(R.id.tv_t2_name);

                    tv_t1_name.setText(mCurrentMatch.t1Key);
                    tv_t2_name.setText(mCurrentMatch.t2Key);
                    linkUrl = mCurrentMatch.url;
                    printIfUrlNull("match", linkUrl);
                }
                layout.setTag(R.id.tag_ipl_ball_other);
                break;
            case 5:
                layout = View.inflate(context, R.layout.ipl_ball_item_criclytics, null);
                TextView tv_criclytics = layout.findViewById(R.id.tv_criclytics);
                if (mData.criclytics != null) {
                    tv_criclytics.setText(mData.criclytics.title);
                    linkUrl = mData.criclytics.url;
                    printIfUrlNull("criclytics", linkUrl);
                }
                layout.setTag(R.id.tag_ipl_ball_other);
              break;

        }

        // Any branch that left the URL null or empty falls back to the default link, so every page
        // carries a non-empty URL.
        if (TextUtils.isEmpty(linkUrl)) {
            linkUrl = "https://www.cricket.com/";   // 如果以里面判断出来的URL为空，那么default的url
        }

        layout.setTag(R.id.tag_ipl_ball_url, linkUrl); // 记录url
        // 回调
        String finalLinkUrl = linkUrl;
        layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                notifyOnItemClick(v.getContext(), finalLinkUrl, iplShowType);
            }
        });

        return layout;
    }

    private void printIfUrlNull(String type, String url) {
        if (PALog.isDebug() && TextUtils.isEmpty(url)) {
            PALog.d(TAG, "【Warning】type = " + type + ", url is null!!!!!!!!");
        }
    }

    public int getCurrentTimeType() {
        return mCurrentTimeType;
    }

    public Integer[] getCurrentShowTypes() {
        return mCurrentShowTypes;
    }

    public IPLBean.IPLMatch getCurrentMatch() {
        return mCurrentMatch;
    }

    private void notifyOnItemClick(@NonNull Context context, String url, int showType) {
        if (mOnItemClickListener != null) {
            mOnItemClickListener.onItemClick(url, showType);
        }
        // Analytics are sent even when no listener is set.
        reportButtonClick(context, showType);
    }

    private void reportButtonClick(@NonNull Context context, int showType) {
        String clickTarget = "";
        // Type 5 and any unknown type are reported as the prediction button.
        switch (showType) {
            case 0:
                clickTarget += "button_bunny";
                break;
            case 1:
                clickTarget += "button_schedule";
                break;
            case 2:
                clickTarget += "button_news";
                break;
            case 3:
                clickTarget += "button_pre";
                break;
            case 4:
                clickTarget += "button_live";
                break;
            default:
                clickTarget += "button_prediction";

        }
        // 数据打点，按点击的位置而定
        Analysis.trackEvent(context, "click_ipl_" + clickTarget);

        // Every page click also sends this second event.
        Analysis.trackEvent(context, "click_ipl_button_fold");
    }

    public interface OnItemClickListener {
        /**
         * @param url 点击指向的URL
         * @param iplShowType 点击的时候当前显示的类型
         */
        void onItemClick(String url, int iplShowType);
    }
}

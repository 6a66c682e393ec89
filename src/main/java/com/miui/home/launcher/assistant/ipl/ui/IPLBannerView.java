/*
 * Shows a match card with a title, two team names, optional scores, a status line and one or two
 * buttons, and lays it out in one of three states chosen by a time-type code: 1, 2 or 3, which the
 * in-code comments call pre-match, live and over. updateData fills the views and stores the time
 * type, the click URLs and the banner name. onClick later reads those fields to open a web view
 * and send analytics events, so a click reflects the last updateData call that passed the
 * time-type check. init caches the child views and the layout params of the vs block and the name
 * views once. updateData then changes their weights for each state.
 */
package com.miui.home.launcher.assistant.ipl.ui;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.miui.home.launcher.assistant.config.PALog;
import com.mi.android.globalpersonalassistant.util.Util;
import com.miui.home.launcher.assistant.ipl.IPLBean;
import com.miui.home.launcher.assistant.ipl.IPLTimeType;
import com.miui.home.launcher.assistant.module.Analysis;
import com.miui.internal.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * One class-level listener serves both buttons, and onClick tells them apart by view id.
 */
public class IPLBannerView extends RelativeLayout implements View.OnClickListener{

    private static final String TAG = "IPL-Banner";

    /**
     * Starts at 0 and changes only when updateData accepts a time type; reportBannerClick reads it
     * to choose the event name.
     */
    private int mCurrentTimeType;
    private TextView mTitleTv;
    private ImageView mLiveIv;
    private TextView mT1NameTv;
    private TextView mT2NameTv;
    private TextView mT1ScoreTvBig;
    private TextView mT1ScoreLittleTv;
    private TextView mT2ScoreTvBig;
    private TextView mT2ScoreLittleTv;
    private View mT1ScoreLayout;
    private View mT2ScoreLayout;
    private TextView mMatchTipsTv;
    private TextView mButton;
    private TextView mButton2;
    /**
     * An empty or null value is replaced by a default site in onClick, and the replacement stays
     * in the field until the next update.
     */
    private String mButtonClickUrl;
    private String mButton2ClickUrl;

    private View mVsView;
    /**
     * These are the same params objects the views hold, so editing a weight and calling
     * setLayoutParams again triggers a relayout with the new proportions.
     */
    private LinearLayout.LayoutParams mVsParams;
    private LinearLayout.LayoutParams mT1NameParams;
    private LinearLayout.LayoutParams mT2NameParams;
    /**
     * Stays null until updateData handles type 1, 2 or 3.
     */
    private String mCurrentBannerName;

    public IPLBannerView(Context context) {
        this(context, null);
    }

    public IPLBannerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public IPLBannerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        // Inflating with this as root attaches the layout's children here, so the findViewById
        // calls below must come after it.
        inflate(context, R.layout.layout_ipl_float_banner, this);

        mTitleTv = findViewById(R.id.tv_ipl_banner_title);
        mLiveIv = findViewById(R.id.iv_live);
        mT1NameTv = findViewById(R.id.tv_t1_name);
        mT2NameTv = findViewById(R.id.tv_t2_name);
        mT1ScoreTvBig = findViewById(R.id.tv_t1_score_big);
        mT1ScoreLittleTv = findViewById(R.id.tv_t1_score_little);
        mT2ScoreTvBig = findViewById(R.id.tv_t2_score_big);
        mT2ScoreLittleTv = findViewById(R.id.tv_t2_score_little);
        mT1ScoreLayout = findViewById(R.id.rl_t1_score);
        mT2ScoreLayout = findViewById(R.id.rl_t2_score);
        mMatchTipsTv = findViewById(R.id.tv_match_tips);
        mButton = findViewById(R.id.button);
        mButton2 = findViewById(R.id.button2);

        mVsView = findViewById(R.id.rl_vs);
        // These casts require the vs block and the name views to sit directly inside a
        // LinearLayout in the inflated layout; otherwise a ClassCastException is thrown.
        mVsParams = ((LinearLayout.LayoutParams) mVsView.getLayoutParams());
        mT1NameParams = ((LinearLayout.LayoutParams) mT1NameTv.getLayoutParams());
        mT2NameParams = ((LinearLayout.LayoutParams) mT2NameTv.getLayoutParams());

        mButton.setOnClickListener(this);
        mButton2.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.button) {
            printIfUrlNull("click btn left", mButtonClickUrl);
            // The fallback only exists for the left button.
            if (TextUtils.isEmpty(mButtonClickUrl)) {
                mButtonClickUrl = "https://www.cricket.com/";
            }
            Util.openWebViewActivity(getContext(), "", mButtonClickUrl, true, true);
            PALog.d(TAG, "onClick : url = " + mButtonClickUrl);
            reportBannerClick(v.getContext(), true);
        }
        else if (v.getId() == R.id.button2) {
            // The right button passes its URL through unchanged, with no fallback.
            Util.openWebViewActivity(getContext(), "", mButton2ClickUrl, true, true);
            PALog.d(TAG, "onClick : url = " + mButton2ClickUrl);
            reportBannerClick(v.getContext(), false);
        }

    }

    public void updateData(int currentTimeType, IPLBean.IPLMatch data) {
        // A null match, or a rejected time type below, leaves the previous content and stored
        // fields in place.
        if (data == null) {return;}
        if (!IPLTimeType.isShowBannerTimeType(currentTimeType)) {
            PALog.d(TAG, "updateData: currentTimeType don't match, won't show banner! currentTimeType = " + currentTimeType);
            return;
        }

        // These fields are set before the switch, so they change for any accepted type, even one
        // the switch's default branch ignores.
        mTitleTv.setText(data.title);
        mT1NameTv.setText(data.t1Name);
        mT2NameTv.setText(data.t2Name);
        mCurrentTimeType = currentTimeType;

        switch (mCurrentTimeType) {
            case 1:
                mT1ScoreLayout.setVisibility(INVISIBLE);
                mT2ScoreLayout.setVisibility(INVISIBLE);
                mLiveIv.setVisibility(INVISIBLE);
                mButton2.setVisibility(VISIBLE);
                // startTime is in seconds. The L suffix keeps the product in long arithmetic,
                // because 1,700,000,000 s times 1000 is far beyond int's 2,147,483,647.
                Date startDate = new Date(data.startTime * 1000L); // 单位是毫秒
                // K is the 0–11 hour, so a 12:30 PM start prints as 0:30 PM. Locale.ENGLISH fixes
                // the month abbreviation whatever the device language, and the default time zone
                // applies.
                SimpleDateFormat format = new SimpleDateFormat("dd MMM yyyy,K:mm a", Locale.ENGLISH);
                String time = format.format(startDate);
                mMatchTipsTv.setText(time);
                mButton.setText(getString(R.string.ipl_button_preview_prediction));
                mButton2.setText(getString(R.string.ipl_button_preview_research));

                //Pre match 注重TEAM NAME
                mT1NameTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);
                mT2NameTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);
                // The weights share spare row width as 61:142:142, giving the vs block about 18%
                // (61/345). The live and over states use 147:99:99, which gives it about 43%.
                mVsParams.weight = 61;
                mVsView.setLayoutParams(mVsParams);
                mT1NameParams.weight = 142;
                mT1NameTv.setLayoutParams(mT1NameParams);
                mT2NameParams.weight = 142;
                mT2NameTv.setLayoutParams(mT2NameParams);

                // url setting
                mButtonClickUrl = "https://www.cricket.com/";
                mButton2ClickUrl = "https://www.cricket.com/fantasy-research-center";
                // assignment field
                mCurrentBannerName = "card_pre";
                break;
            case 2:
                mT1ScoreLayout.setVisibility(VISIBLE);
                mT2ScoreLayout.setVisibility(VISIBLE);
                mLiveIv.setVisibility(VISIBLE);
                mButton2.setVisibility(VISIBLE);
                // Big and little score views get different placeholders when the score is missing.
                mT1ScoreTvBig.setText(wrapperScore(true, data.t1ScoreBig));
                mT1ScoreLittleTv.setText(wrapperScore(false, data.t1ScoreLittle));
                mT2ScoreTvBig.setText(wrapperScore(true, data.t2ScoreBig));
                mT2ScoreLittleTv.setText(wrapperScore(false, data.t2ScoreLittle));
                mMatchTipsTv.setText(data.liveDesc);
                mButton.setText(getString(R.string.ipl_button_live_scorecard));
                mButton2.setText(getString(R.string.ipl_button_live_prediction));


                //Live match 注重SCORE以及比赛情况TIPS
                mT1NameTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                mT2NameTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                mVsParams.weight = 147;
                mVsView.setLayoutParams(mVsParams);
                mT1NameParams.weight = 99;
                mT1NameTv.setLayoutParams(mT1NameParams);
                mT2NameParams.weight = 99;
                mT2NameTv.setLayoutParams(mT2NameParams);

                // url setting
                mButtonClickUrl = data.url;
                mButton2ClickUrl = "https://www.cricket.com";
                // assignment field
                mCurrentBannerName = "card_live";
                printIfUrlNull("card_live", mButtonClickUrl);
                break;

            case 3:
                mT1ScoreLayout.setVisibility(VISIBLE);
                mT2ScoreLayout.setVisibility(VISIBLE);
                mLiveIv.setVisibility(INVISIBLE);
                // GONE removes the second button from the layout so the first stands alone.
                // mButton2ClickUrl keeps whatever value it had before.
                mButton2.setVisibility(GONE);
                mT1ScoreTvBig.setText(wrapperScore(true, data.t1ScoreBig));
                mT1ScoreLittleTv.setText(wrapperScore(false, data.t1ScoreLittle));
                mT2ScoreTvBig.setText(wrapperScore(true, data.t2ScoreBig));
                mT2ScoreLittleTv.setText(wrapperScore(false, data.t2ScoreLittle));
                mMatchTipsTv.setText(data.result);
                mButton.setText(getString(R.string.ipl_button_over_match));

                //Over match 注重SCORE以及比赛情况TIPS
                mT1NameTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                mT2NameTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                mVsParams.weight = 147;
                mVsView.setLayoutParams(mVsParams);
                mT1NameParams.weight = 99;
                mT1NameTv.setLayoutParams(mT1NameParams);
                mT2NameParams.weight = 99;
                mT2NameTv.setLayoutParams(mT2NameParams);

                // url setting
                mButtonClickUrl = data.url;
                // assignment field
                mCurrentBannerName = "card_result";
                printIfUrlNull("card_result", mButtonClickUrl);
                break;
            // An accepted type other than 1–3 changes only the title, names and stored time type,
            // not the visibility or button state.
            default:
                break;
        }
    }

    private String getString(int id) {
        return getResources().getString(id);
    }
    /**
     * TextUtils.isEmpty treats null and "" alike, so both show the placeholder for the requested
     * size.
     */
    private String wrapperScore(boolean isBig, String score) {
        if (isBig) {
            return TextUtils.isEmpty(score) ? "- -/- -" : score;
        } else {
            return TextUtils.isEmpty(score) ? "( - - )" : score;
        }
    }

    public String getCurrentBannerName() {
        return mCurrentBannerName;
    }

    private void reportBannerClick(@NonNull Context context, boolean isLeft) {
        // This is the same check updateData applies, so a stored time type that updateData would
        // reject sends no event.
        if (!IPLTimeType.isShowBannerTimeType(mCurrentTimeType)) {return;}
        String suffix = "";
        switch (mCurrentTimeType) {
            case 1:
                suffix = isLeft ? "button_matchprediction" : "button_fantasy";
                break;
            case 2:
                suffix = isLeft ? "button_viewscorecard" : "button_liveprediction";
                break;
            // This covers type 3 and any other accepted type. isLeft is ignored here, since the
            // over state hides the second button.
            default:
                suffix = "button_summary";
                break;
        }
        // Each click sends two events: the state-specific one, such as
        // click_ipl_button_viewscorecard for the live left button, then the shared fold event.
        Analysis.trackEvent(context, "click_ipl_" + suffix);
        Analysis.trackEvent(context, "click_ipl_button_fold");
    }

    private void printIfUrlNull(String type, String url) {
        // The warning is written only in debug builds, and only when the URL is null or empty.
        if (PALog.isDebug() && TextUtils.isEmpty(url)) {
            PALog.d(TAG, "【Warning】type = " + type + ", url is null!!!!!!!!");
        }
    }
}

/*
 * Shows a welcome card with two buttons and dismisses it by turning its card status off and
 * refreshing the assistant list. updateCard stamps the first bind since the last leave, and
 * onLeaveMinus closes the card if more than EXPIRY_TIME ms passed since that stamp, then clears
 * it. Either button also closes the card; the positive one first opens an introduction page for
 * the device region and language.
 */
package com.miui.home.launcher.assistant.ui.view;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;

import com.miui.home.launcher.assistant.util.Device;
import com.miui.home.launcher.assistant.config.PALog;
import com.miui.home.launcher.assistant.module.Analysis;
import com.miui.home.launcher.assistant.module.CardSource;
import com.miui.home.launcher.assistant.ui.AssistHolderController;
import com.mi.android.globalpersonalassistant.util.CardStatusUtil;
import com.miui.home.launcher.assistant.util.Util;
import com.miui.internal.R;

import java.util.Locale;

public class CtaCardView extends BaseView implements View.OnClickListener {

    private static final String TAG = "WelcomeCardView";

    public static final String VIEW_TYPE = "WelcomeView";

    private static final String URL_WELCOME = "http://intro.example/personal-assistant/introduction.html?region=%1$s&lang=%2$s";

    /**
     * Five seconds: when the card was bound longer than this before leaving, it is closed.
     */
    private static long EXPIRY_TIME = 5000L;

    private long mStamp = 0L;
    private Context mContext;

    public CtaCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
    }

    @Override
    public void updateCard(CardSource source, int index) {
        // Only the first bind sets the stamp, so repeated updates do not restart the timer.
        if (mStamp == 0L) {
            mStamp = System.currentTimeMillis();
        }
    }

    @Override
    public int getDrawable() {
        return R.drawable.default_card_icon;
    }

    @Override
    public void onLeaveMinus() {
        // If the card was never bound, mStamp is 0, the difference is the whole current epoch
        // time, and the card is closed.
        if (System.currentTimeMillis() - mStamp > EXPIRY_TIME) {
            closeWelcomeCard();
        }
        mStamp = 0L;
    }

    private void closeWelcomeCard() {
        PALog.i(TAG, "closeWelcomeCard");
        // Turns the welcome card's status off and rebuilds the list so the card disappears.
        CardStatusUtil.setCardStatus(getContext(), "key_welcome", false);
        AssistHolderController.getInstance().refreshListView();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        ((Button) findViewById(R.id.cta_nagative)).setOnClickListener(this);
        ((Button) findViewById(R.id.cta_positive)).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.cta_positive) {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            // Fills the page address with the device region and the default locale's language
            // code, for example "en".
            intent.setData(Uri.parse(String.format(URL_WELCOME, Device.getRegion(), Locale.getDefault().getLanguage())));
            Util.startActivityNewTask(getContext(), intent);
            Analysis.trackOnClickItemEvent(getContext(), "key_welcome", "-1", getClass().getSimpleName(), "cta_positive", "0");
        } else {
            Analysis.trackOnClickItemEvent(getContext(), "key_welcome", "-1", getClass().getSimpleName(), "cta_close", "1");
        }
        closeWelcomeCard();
    }

}

/*
 * Shows a loading screen with a spinning progress view while an ad's landing URL is followed
 * through its redirects, then hands the resolved URL to the configured callee and closes. start()
 * packs the ad bean and the jump-control JSON into intent extras. onCreate unpacks them through
 * checkInfo, styles the status bar, starts the spinner and arms a 10-second safeguard. It then
 * dispatches on jump mode to an OkHttp, WebView or HttpURLConnection resolver. onDestroy removes
 * the safeguard callback so it cannot report a timeout or call finish after the activity is
 * destroyed.
 */
package com.miui.msa.internal.adjump;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.LinearLayout;

import com.mi.android.globalpersonalassistant.R;
import com.miui.zeus.logger.MLog;
import com.xiaomi.ad.mediationconfig.internal.utils.TaskRunner;
import com.xiaomi.ad.mediationconfig.internal.utils.ThrowableCaughtRunnable;

import org.json.JSONObject;

public class FakeGooglePlayActivity extends Activity {

    private static final String TAG = "FakeGPActivity";
    /**
     * Milliseconds before the safeguard gives up; it then reports a timeout with this value as the
     * jump cost and closes the activity.
     */
    private static final int SAFE_TIME = 10 * 1000;

    //当超时时间到了却还没使用过finish强制关闭时，强制关闭并进行异常上报
    private static final String ERROR_JUMP_TIME_OUT = "timeOut";
    // intentData
    private static final String KEY_INTENT_AD_INFO = "adInfo";
    /**
     * Extras key for the jump-control settings. They travel as a JSON string because checkInfo
     * rebuilds them with JumpControlInfo.parse.
     */
    private static final String KEY_INTENT_JUMP = "jumpControl";

    private View mStatusBar;
    private AdInfoBean mAdInfoBean;
    private JumpControlInfo mJumpControl;
    private Handler mSafeHandler;
    private ThrowableCaughtRunnable mSafeGuardRunnable;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fake_gp);
        // Any exception during setup, such as a failed cast in initStatusBar or a resolver that
        // throws synchronously, is logged and closes the activity.
        try {
            if (!checkInfo()) {
                finish();
                return;
            }
            initStatusBar();
            findViewById(R.id.ad_progress_bar).startAnimation(loadAnimation());
            // The safeguard is armed before any jump starts, so a resolver that never returns
            // still ends in a timeout report and finish after 10 s.
            startSafeGuard();

            // Modes other than 1, 2 and 4 start nothing, which leaves the screen open until the
            // safeguard closes it.
            switch (mJumpControl.getJumpMode()) {
                case 1: {
                    // OkHttp resolution blocks on the network, so it runs on the executor. finish
                    // is called whether or not a URL was found, and the boolean result is ignored.
                    TaskRunner.CACHED_EXECUTOR.execute(new ThrowableCaughtRunnable(TAG, "jump302 use okhttp") {
                        @Override
                        protected void execute() throws Exception {
                            handle302WithOkHttp(getApplicationContext(), mAdInfoBean, mJumpControl);
                            finish();
                        }
                    });
                    break;
                }
                case 2: { // 302_webView 必须在主线程，所以必须在主线程startActivity FakeActivity
                    handle302WithWebView(getApplicationContext(), mAdInfoBean, mJumpControl);
                    break;
                }
                case 4: {
                    // This method queues its own background task, so onCreate returns right away.
                    handle302WithHttpUrlConnection(getApplicationContext(), mAdInfoBean, mJumpControl);
                    break;
                }
            }
        } catch (Exception e) {
            MLog.e(TAG, "init e : ", e);
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // mSafeGuardRunnable is only ever set together with mSafeHandler, so the handler is
        // non-null whenever this branch runs.
        if (mSafeGuardRunnable != null) {
            mSafeHandler.removeCallbacks(mSafeGuardRunnable);
            mSafeGuardRunnable = null;
        }
    }

    /**
     * okHttp 跳转
     */
    private boolean handle302WithOkHttp(Context context, final AdInfoBean adInfoBean, JumpControlInfo jumpControlInfo) {
        // Runs on the executor thread. It returns false when the resolver yields an empty URL or
        // the hand-off to the callee throws, and true after a successful hand-off.
        MLog.i(TAG, "handle302WithOkHttp");
        String finalUrl = UrlOkHttpParser.getRedirectUrl(context, adInfoBean, jumpControlInfo);
        if (TextUtils.isEmpty(finalUrl)) {
            MLog.e(TAG, "Final url is empty ! Maybe get exception when redirect.");
            return false;
        }
        try {
            AdJumpHandlerUtils.handleWithCallee(context, finalUrl, jumpControlInfo.getCallee());
            return true;
        } catch (Exception e) {
            MLog.e(TAG, "onGetGooglePlayUrlFinished e : ", e);
        }
        return false;
    }

    /**
     * HttpUrlConnection 跳转
     */
    private boolean handle302WithHttpUrlConnection(final Context context, final AdInfoBean adInfoBean, final JumpControlInfo jumpControlInfo) {
        // Returns true as soon as the task is queued, because the real outcome is only known
        // inside the task. A fresh Base302Request gives this run its own retry counter and default
        // limits.
        MLog.i(TAG, "handle302WithHttpUrlConnection");
        TaskRunner.CACHED_EXECUTOR.execute(new ThrowableCaughtRunnable(TAG, "jump302 use httpUrlConnection") {
            @Override
            protected void execute() {
                String finalUrl = UrlHttpUrlConnectionParser.getRedirectUrl(context, new Base302Request(adInfoBean),
                        jumpControlInfo);
                MLog.d(TAG, "finalUrl: " + finalUrl);
                AdJumpHandlerUtils.handleWithCallee(context, finalUrl, jumpControlInfo.getCallee());
                finish();
            }
        });
        return true;
    }

    /**
     * webView 跳转，异步
     */
    private boolean handle302WithWebView(final Context context, AdInfoBean adInfoBean, final JumpControlInfo jumpControlInfo) {
        // parse starts from the ad's landing page URL and returns immediately. Later, the listener
        // receives the resolved URL, passes it to the callee and closes the activity.
        MLog.e(TAG, "handle302WithWebView");
        UrlWebViewParser pauseParser = new UrlWebViewParser(context, adInfoBean, jumpControlInfo, new UrlWebViewParser.ParsedUrlFinishedListener() {
            @Override
            public void onGetGooglePlayUrlFinished(String finalUrl) {
                AdJumpHandlerUtils.handleWithCallee(context, finalUrl, jumpControlInfo.getCallee());
                finish();
            }
        });
        pauseParser.parse(adInfoBean.getLandingPageUrl());
        return true;
    }

    private Animation loadAnimation() {
        // A linear interpolator makes the spinner rotate at a constant rate instead of easing in
        // and out.
        Animation progressAnimation = AnimationUtils.loadAnimation(this, R.anim.ad_progress_roate);
        LinearInterpolator interpolator = new LinearInterpolator();
        progressAnimation.setInterpolator(interpolator);
        return progressAnimation;
    }

    private void startSafeGuard() {
        // Binding the handler to the main looper means the timeout report and finish run on the UI
        // thread.
        mSafeHandler = new Handler(Looper.getMainLooper());
        mSafeGuardRunnable = new ThrowableCaughtRunnable(TAG, "startSafeGuard") {
            @Override
            protected void execute() throws Exception {
                // trackJumpTimeOut drops this report itself when sendLog is not 1, but finish
                // still runs either way.
                AdJumpTracker.trackJumpTimeOut(getApplicationContext(), mAdInfoBean, mJumpControl,
                        AdJumpReportBean.build().setJumpCount(0).setJumpCost(SAFE_TIME).setErrorDescription(ERROR_JUMP_TIME_OUT));
                finish();
            }
        };
        mSafeHandler.postDelayed(mSafeGuardRunnable, SAFE_TIME);
    }

    private boolean checkInfo() {
        try {
            // Rejects launches without extras, for example when the activity is started other than
            // through start().
            if (getIntent() == null || getIntent().getExtras() == null) {
                MLog.e(TAG, "checkInfo error: invalid IntentData .");
                return false;
            }
            mAdInfoBean = (AdInfoBean) getIntent().getExtras().getSerializable(KEY_INTENT_AD_INFO);
            // Malformed jump-control JSON throws here and is caught below, so checkInfo returns
            // false.
            mJumpControl = JumpControlInfo.parse(new JSONObject(getIntent().getExtras().getString(KEY_INTENT_JUMP)));
            if (mAdInfoBean == null || mJumpControl == null) {
                return false;
            }
            return true;
        } catch (Exception e) {
            MLog.e(TAG, "checkInfo e : ", e);
            return false;
        }

    }

    private void initStatusBar() {
        // Translucent system bars are only requested on KitKat and later; older versions keep the
        // default window.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);

            // Because the status bar is translucent, a colored view the height of the status bar
            // is added to the decor view to fill the area behind it. The layout root is set to fit
            // system windows so its content sits below the bars.
            View statusView = createStatusView(Color.parseColor("#377b4a"));
            ViewGroup decorView = (ViewGroup) getWindow().getDecorView();
            decorView.addView(statusView);
            ViewGroup contentView = (ViewGroup) findViewById(android.R.id.content);
            // Assumes the layout root is a ViewGroup; a wrong type or a missing child throws here
            // and is caught by onCreate's catch.
            ViewGroup rootView = (ViewGroup) contentView.getChildAt(0);
            rootView.setFitsSystemWindows(true);
            rootView.setClipToPadding(true);
        }
    }

    private View createStatusView(int color) {
        mStatusBar = new View(this);
        LinearLayout.LayoutParams statusParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, getStatusBarHeight());
        mStatusBar.setLayoutParams(statusParams);
        mStatusBar.setBackgroundColor(color);
        return mStatusBar;
    }

    private int getStatusBarHeight() {
        // When the system dimension cannot be resolved, the lookup throws and the height stays 0,
        // which leaves the colored bar with no height instead of failing setup.
        int statusBarHeight = 0;
        try {
            int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
            statusBarHeight = getResources().getDimensionPixelSize(resourceId);
        } catch (Exception e) {
            MLog.e(TAG, "getStatusBarHeight : ", e);
        }
        return statusBarHeight;
    }

    /**
     * Can be called with any context. NEW_TASK is required when the context is not an Activity,
     * and EXCLUDE_FROM_RECENTS keeps the loading screen out of the recents list. Returns false on
     * null arguments or when startActivity throws; true only means the launch was requested.
     */
    public static boolean start(Context context, AdInfoBean adInfoBean, JSONObject jsJumpControl) {
        if (context == null || adInfoBean == null || jsJumpControl == null) {
            MLog.e(TAG, "Can not start Activity e : invalid data  ");
            return false;
        }

        try {
            Intent intent = new Intent(context, FakeGooglePlayActivity.class);
            Bundle intentData = new Bundle();
            intentData.putString(KEY_INTENT_JUMP, jsJumpControl.toString());
            intentData.putSerializable(KEY_INTENT_AD_INFO, adInfoBean);
            intent.putExtras(intentData);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
            context.startActivity(intent);
            return true;
        } catch (Exception e) {
            MLog.e(TAG, "RemoteWebView start e : ", e);
            return false;
        }
    }
}

/*
 * Shows a bottom-anchored prompt asking the user to like a page. Every visible text comes from
 * Firebase Remote Config, and the page itself is described by a JSON string in the "url_ext"
 * extra. onCreate inflates and fills the view, then registers a receiver for
 * ACTION_CLOSE_SYSTEM_DIALOGS. Each cancelling exit (cancel, back, outside touch, home, recent
 * apps) goes through recordCancelDialog, which logs an analytics event and stores show state
 * through FacebookUtil; the go button goes through toLikeFacebook instead. The state field records
 * which exit set it, so onDestroy logs an outside-tap cancel only when none did.
 */
package com.mi.android.globalpersonalassistant.ui;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.mi.android.globalpersonalassistant.R;
import com.miui.home.launcher.assistant.config.PALog;
import com.mi.android.globalpersonalassistant.util.FacebookUtil;
import com.miui.home.launcher.assistant.util.NavigationBarUtil;
import com.mi.android.globalpersonalassistant.util.Network;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LikeFacebookActivity extends Activity implements View.OnClickListener {
    private static final String TAG = "LikeFacebookActivity";
    private TextView title;
    private TextView message;
    private TextView donnotAsk;

    /**
     * Filled from the "url_ext" JSON in updateView. They stay null if the JSON fails to parse and
     * become empty strings when a key is absent, because optString returns "" for missing keys.
     */
    private String title_str = null;
    private String url_str = null;
    private String url_id = null;
    /**
     * Null until a cancel, go, back or receiver path sets it; onDestroy checks it to decide
     * whether to log a fallback cancel.
     */
    private String state = null;

    private FirebaseRemoteConfig mFirebaseRemoteConfig;
    private FirebaseAnalytics mFirebaseAnalytics;

    private TextView cancel;
    private TextView go;
    private LinearLayout action_container;
    private CheckBox checkBox;
    private LinearLayout checboxContainer;
    /**
     * Registered on every onCreate and unregistered in onDestroy.
     */
    private MyReceiver myReceiver = new MyReceiver();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.like_facebook_dialog);
        mFirebaseRemoteConfig = FirebaseRemoteConfig.getInstance();
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
        initView();

        // Outside-touch finishing plus bottom gravity, full width and wrap-content height make the
        // window sit at the bottom of the screen. The attributes are written back with
        // setAttributes so the window applies the changes.
        this.setFinishOnTouchOutside(true);
        Window win = this.getWindow();
        WindowManager.LayoutParams lp = win.getAttributes();
        lp.gravity = Gravity.BOTTOM;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        win.setAttributes(lp);
        // Lets pressing home or opening recent apps be logged as a cancel and close this activity.
        IntentFilter intentFilter = new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
        registerReceiver(myReceiver, intentFilter);
    }

    private void initView() {
        checboxContainer=(LinearLayout)findViewById(R.id.checbox_container);
        checkBox = (CheckBox) findViewById(R.id.checkbox);
        checkBox.setOnClickListener(this);
        // The checkbox starts unchecked, so go is enabled until the user ticks it; onClick then
        // keeps go's enabled state opposite to the box.
        checkBox.setChecked(false);
        title = (TextView) findViewById(R.id.title);
        message = (TextView) findViewById(R.id.message);
        donnotAsk = (TextView) findViewById(R.id.check_boxt_tx);
        cancel = (TextView) findViewById(R.id.cancel);
        cancel.setOnClickListener(this);
        go = (TextView) findViewById(R.id.go);
        go.setOnClickListener(this);
        updateView();
        NavigationBarUtil.setDarkModeNavigationBarColor(this);
    }

    private void updateView() {
        // An empty or missing extra finishes the activity before anything is logged or shown.
        // Malformed JSON is only printed, leaving the url fields null, and the later analytics
        // calls then return early on those empty values.
        String showing_url_json = getIntent().getStringExtra("url_ext");
        PALog.d(TAG, "showing json = " + showing_url_json);
        if (TextUtils.isEmpty(showing_url_json)) {
            finish();
            return;
        }
        // Runs before the extra is parsed, so the account-limit scan covers every configured url
        // on each shown dialog, not just this one.
        recordNoLonggerNotifyLikeAccount(this);
        try {
            JSONObject showing_url = new JSONObject(showing_url_json);
            title_str = showing_url.optString("title");
            url_str = showing_url.optString("url");
            url_id = showing_url.optString("id");
            PALog.d(TAG, "title = " + title_str + " url = " + url_str);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (title != null) {
            title.setText(mFirebaseRemoteConfig.getString("fb_like_dialog_title"));
        }
        if (message != null) {
            // The remote message is used as a format string that receives title_str. For example,
            // a remote value "Like %s?" with title "News" gives "Like News?".
            message.setText(String.format(mFirebaseRemoteConfig.getString("fb_like_dialog_message"), title_str));
        }
        String donnotAsk_str="";
        if (donnotAsk != null) {
            donnotAsk_str=mFirebaseRemoteConfig.getString("fb_like_dialog_donnot_ask");
            // An empty remote text hides the whole checkbox row, so the don't-ask option is then
            // unavailable.
            if(TextUtils.isEmpty(donnotAsk_str)){
                checboxContainer.setVisibility(View.GONE);
            }else{
                checboxContainer.setVisibility(View.VISIBLE);
                donnotAsk.setText(donnotAsk_str);
            }
        }
        if (cancel != null) {
            cancel.setText(mFirebaseRemoteConfig.getString("fb_like_dialog_cancel"));
        }
        if (go != null) {
            go.setText(mFirebaseRemoteConfig.getString("fb_like_dialog_go"));
        }
        // url_id is passed as the title parameter, so the "miui_key" value of fb_like_show carries
        // the id.
        recordStartShowDialog(url_id, url_str);
    }

    @Override
    protected void onDestroy() {
    // Logs an outside-tap cancel only if no other exit has set state.
    if(TextUtils.isEmpty(state))recordCancelDialog(url_str,"click_outside");
        super.onDestroy();
        unregisterReceiver(myReceiver);
    }

    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.cancel:
                state = "click_cancel";
                recordCancelDialog(url_str, state);
                finish();
                break;
            case R.id.go:
                state = "click_go";
                toLikeFacebook();
                break;
            case R.id.checkbox:
                // Ticking the box disables go, leaving only the cancelling exits, which store the
                // don't-ask flag in recordCancelDialog.
                go.setEnabled(!checkBox.isChecked());
                break;
            default:
                break;
        }
    }

    public void finish() {
        super.finish();
    }

    private void toLikeFacebook() {
        // The go click is logged before the network check, so it is counted even when offline.
        // Offline shows a toast and finishes without saving any show time.
        recordclickDialogGo(url_id, url_str);
        if (!Network.isNetWorkConnected(this)) {
            Toast.makeText(this, getString(R.string.network_error), Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        FacebookUtil.saveEveryLikeShowTime(this);
        FacebookUtil.saveShowingUrlAndTime(this, url_str, url_id, false);
            // The page is opened only when remote "to_app_page" equals "1", but the target event
            // below is logged either way.
            if (mFirebaseRemoteConfig.getString("to_app_page").equals("1")){
                FacebookUtil.toFaceBookAppPage(this, url_str);
            }
            recordclickDialogTarger(url_id, url_str);
        finish();
    }


    /**
     * The three record methods log the same parameters under different event names and return
     * early when either argument is empty. miui_ext holds the overall show count and miui_count
     * the count for this url, both read from FacebookUtil.
     */
    private void recordStartShowDialog(String title, String url) {
        PALog.d(TAG, "recordStartShowDialog() called with: title = [" + title + "], url = [" + url + "]");
        if (TextUtils.isEmpty(title) || TextUtils.isEmpty(url)) return;
        Bundle bundle = new Bundle();
        bundle.putString("miui_key", title);
        bundle.putString("miui_ext", String.valueOf(FacebookUtil.getEveryLikeShowCount(this)));
        bundle.putString("miui_count", String.valueOf(FacebookUtil.getOneLikeCount(this, url)));
        mFirebaseAnalytics.logEvent("fb_like_show", bundle);
    }

    private void recordclickDialogGo(String title, String url) {
        PALog.d(TAG, "recordclickDialogGo() called with: title = [" + title + "], url = [" + url + "]");
        if (TextUtils.isEmpty(title) || TextUtils.isEmpty(url)) return;
        Bundle bundle = new Bundle();
        bundle.putString("miui_key", title);
        bundle.putString("miui_ext", String.valueOf(FacebookUtil.getEveryLikeShowCount(this)));
        bundle.putString("miui_count", String.valueOf(FacebookUtil.getOneLikeCount(this, url)));
        mFirebaseAnalytics.logEvent("fb_like_go", bundle);
    }

    private void recordclickDialogTarger(String title, String url) {
        PALog.d(TAG, "recordclickDialogTarger() called with: title = [" + title + "], url = [" + url + "]");
        if (TextUtils.isEmpty(title) || TextUtils.isEmpty(url)) return;
        Bundle bundle = new Bundle();
        bundle.putString("miui_key", title);
        bundle.putString("miui_ext", String.valueOf(FacebookUtil.getEveryLikeShowCount(this)));
        bundle.putString("miui_count", String.valueOf(FacebookUtil.getOneLikeCount(this, url)));
        mFirebaseAnalytics.logEvent("fb_like_target", bundle);
    }

    /**
     * Besides logging the cause, it updates stored state: the overall show time is always saved.
     * The checkbox decides the don't-ask flag and the last saveShowingUrlAndTime argument, which
     * is false when checked and true otherwise. Nothing is logged or saved when url is empty.
     */
    private void recordCancelDialog(String url, String cause) {
        PALog.d(TAG, "recordCancelDialog() called with: url = [" + url + "], cause = [" + cause + "]");
        if (TextUtils.isEmpty(url)) return;
        Bundle bundle = new Bundle();
        bundle.putString("miui_ext", String.valueOf(FacebookUtil.getEveryLikeShowCount(this)));
        bundle.putString("miui_count", String.valueOf(FacebookUtil.getOneLikeCount(this, url)));
        bundle.putString("miui_content", cause);
        mFirebaseAnalytics.logEvent("fb_like_cancel", bundle);
        FacebookUtil.saveEveryLikeShowTime(this);
        // The checked event reuses the same bundle, so it also carries the cancel cause and
        // counts.
        if (checkBox.isChecked()) {
            FacebookUtil.saveDonnotAsk(this, true);
            mFirebaseAnalytics.logEvent("fb_like_cancel_width_checked", bundle);
            FacebookUtil.saveShowingUrlAndTime(this, url_str, url_id, false);
        } else {
            FacebookUtil.saveShowingUrlAndTime(this, url_str, url_id, true);
        }
    }

    /**
     * Reads fb_like_count_limit, using 0 when it is empty, then walks the fb_like_urls array. Each
     * url's stored FacebookUtil record is JSON with "limit" and "id". A stored "-1" stops the
     * whole scan, and an empty record skips that url. A limit above the configured count logs
     * fb_no_longger_notify_account with the id; for example, configured 3 and stored 4 logs it,
     * while stored 3 does not.
     */
    private void recordNoLonggerNotifyLikeAccount(Context context) {
        FirebaseRemoteConfig remoteConfig = FirebaseRemoteConfig.getInstance();
        String FbLikeCountLimit = remoteConfig.getString("fb_like_count_limit");
        int fbLikeCountLimit = 0;
        if (!TextUtils.isEmpty(FbLikeCountLimit)) fbLikeCountLimit = Integer.parseInt(FbLikeCountLimit);
        String urls_array = remoteConfig.getString("fb_like_urls");
        PALog.d(TAG, "recordNoLonggerNotifyLikeAccount urls_array = " + urls_array);
        if (TextUtils.isEmpty(urls_array)) return;
        try {
            JSONArray array = new JSONArray(urls_array);
            for (int i = 0; i < array.length(); i++) {
                JSONObject object = array.optJSONObject(i);
                String url = object.optString("url");
                String limit_times = FacebookUtil.getShowedTimeAndlimitByUrl(context, url);
                if (!TextUtils.isEmpty(limit_times) && limit_times.equals("-1")) break;
                if (TextUtils.isEmpty(limit_times)) continue;
                JSONObject oneUrl=new JSONObject(limit_times);
                int times = oneUrl.optInt("limit");
                String id=oneUrl.optString("id");
                PALog.d(TAG, "isValidShowing Url = " + url + " limit = " + times);
                if (times > fbLikeCountLimit) {
                    Bundle bundle = new Bundle();
                    bundle.putString("miui_content", id);
                    mFirebaseAnalytics.logEvent("fb_no_longger_notify_account", bundle);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * super.onBackPressed requests finish first. state is still set before onDestroy runs, so
     * onDestroy does not log a second outside-tap cancel.
     */
    public void onBackPressed() {
        super.onBackPressed();
        state = "click_back";
        recordCancelDialog(url_str, state);
    }

    /**
     * ACTION_OUTSIDE marks a touch outside the window bounds. It is logged here without setting
     * state.
     */
    public boolean onTouchEvent(MotionEvent event) {
        if (MotionEvent.ACTION_OUTSIDE == event.getAction())
            recordCancelDialog(url_str, "click_outside");
        return super.onTouchEvent(event);
    }

    protected void onStop() {
        super.onStop();
    }

    /**
     * Acts only on the "homekey" and "recentapps" reasons and ignores other or missing reasons. In
     * both handled cases state is set before finish, so onDestroy does not log a second cancel.
     */
    private class MyReceiver extends BroadcastReceiver {
        private final String SYSTEM_DIALOG_REASON_KEY = "reason";
        private final String SYSTEM_DIALOG_REASON_HOME_KEY = "homekey";
        private final String SYSTEM_DIALOG_REASON_RECENT_APPS = "recentapps";

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(Intent.ACTION_CLOSE_SYSTEM_DIALOGS)) {
                String reason = intent.getStringExtra(SYSTEM_DIALOG_REASON_KEY);
                PALog.d(TAG, "reason = " + reason);
                if (reason == null) return;
                if (reason.equals(SYSTEM_DIALOG_REASON_HOME_KEY)) {
                    state = SYSTEM_DIALOG_REASON_HOME_KEY;
                    recordCancelDialog(url_str, SYSTEM_DIALOG_REASON_HOME_KEY);
                    finish();
                }
                if (reason.equals(SYSTEM_DIALOG_REASON_RECENT_APPS)) {
                    state = SYSTEM_DIALOG_REASON_RECENT_APPS;
                    recordCancelDialog(url_str, SYSTEM_DIALOG_REASON_RECENT_APPS);
                    finish();
                }
            }
        }
    }
}

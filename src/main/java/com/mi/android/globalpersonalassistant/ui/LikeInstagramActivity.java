/*
 * Shows a bottom-anchored, full-width dialog-style screen that invites the user to open an account
 * page. Its texts come from Firebase Remote Config, and the account comes from the "url_ext" JSON
 * extra. onCreate builds the views, and updateView fills them and logs a show event. Each way out
 * (cancel, go, back, home, recents, destroy) logs an analytics event keyed by url_id. The shared
 * state field records which exit was taken, so onDestroy logs a cancel only when nothing else has
 * set it. A receiver for system-dialog-close broadcasts lives from onCreate to onDestroy.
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
import android.view.ViewGroup;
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
import com.mi.android.globalpersonalassistant.util.InstagramUtil;
import com.miui.home.launcher.assistant.util.NavigationBarUtil;
import com.mi.android.globalpersonalassistant.util.Network;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LikeInstagramActivity extends Activity implements View.OnClickListener {
    private static final String TAG = "LikeInstagramActivity";
    private TextView cancel;
    private TextView go;

    private TextView donnotAsk;
    private TextView title;
    private TextView message;
    private CheckBox checkBox;
    private String title_str = null;
    /**
     * Account id read from the intent JSON. Every record method returns before logging or saving
     * when it is empty, so a missing "id" key leaves this screen's per-account events unrecorded.
     */
    private String url_id = null;
    private LinearLayout checboxContainer;
    private LinearLayout action_container;

    /**
     * Stays null until an explicit exit names itself (click_cancel, click_go, click_back, homekey,
     * recentapps). onDestroy treats a value that is still empty as an outside click.
     */
    private String state = null;

    private FirebaseAnalytics mFirebaseAnalytics;
    private FirebaseRemoteConfig mFirebaseRemoteConfig;

    /**
     * Created with the activity so the same instance registered in onCreate can be unregistered in
     * onDestroy.
     */
    private MyReceiver myReceiver = new MyReceiver();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.like_facebook_dialog);
        // The config instance must exist before initView runs, because updateView reads every
        // label from it.
        mFirebaseRemoteConfig = FirebaseRemoteConfig.getInstance();
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
        initView();
        // 点击 window 以外的区域时关闭 dialog
        setFinishOnTouchOutside(true);

        // 让 window 贴底显示，宽度占满、高度自适应
        Window window = this.getWindow();
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.gravity = Gravity.BOTTOM;
        layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        window.setAttributes(layoutParams);
        // The system sends this broadcast when the user presses Home or opens recents, and
        // MyReceiver turns those into cancel events.
        IntentFilter intentFilter = new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
        registerReceiver(myReceiver, intentFilter);
    }

    /**
     * Finds the views, wires click listeners on the checkbox, cancel and go, then calls
     * updateView, which may already finish the activity when the extra is missing.
     */
    private void initView() {
        checboxContainer = (LinearLayout) findViewById(R.id.checbox_container);
        checkBox = (CheckBox) findViewById(R.id.checkbox);
        checkBox.setOnClickListener(this);
        // Starts unchecked, so go starts enabled and a cancel takes the unchecked branch of
        // recordCancelDialog.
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

    /**
     * An empty extra finishes at once, without logging a show. The account-limit scan runs before
     * the JSON is parsed, so it happens even when parsing fails; in that case title_str and url_id
     * stay null.
     */
    private void updateView() {
        String json = getIntent().getStringExtra("url_ext");
        PALog.d(TAG, "showing json = " + json);
        if (TextUtils.isEmpty(json)) {
            finish();
            return;
        }
        recordNoLonggerNotifyLikeAccount(this);
        try {
            JSONObject obj = new JSONObject(json);
            title_str = obj.optString("title");
            url_id = obj.optString("id");
            PALog.d(TAG, "title = " + title_str + " url_id = " + url_id);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (null != title) {
            title.setText(mFirebaseRemoteConfig.getString("ig_like_dialog_title"));
        }
        if (null != message) {
            // The remote message is a format string filled with the title; for example "Follow
            // %s?" with title "News" gives "Follow News?".
            message.setText(String.format(mFirebaseRemoteConfig.getString("ig_like_dialog_message"), title_str));
        }
        if (null != donnotAsk) {
            String donnot_ask = mFirebaseRemoteConfig.getString("ig_like_dialog_donnot_ask");
            // An empty remote string hides the whole checkbox row, so the checkbox stays unchecked
            // and every cancel takes the unchecked path.
            if (TextUtils.isEmpty(donnot_ask)) {
                checboxContainer.setVisibility(View.GONE);
            } else {
                checboxContainer.setVisibility(View.VISIBLE);
                donnotAsk.setText(donnot_ask);
            }
        }
        if (null != cancel) {
            cancel.setText(mFirebaseRemoteConfig.getString("ig_like_dialog_cancel"));
        }
        if (null != go) {
            go.setText(mFirebaseRemoteConfig.getString("ig_like_dialog_go"));
        }
        recordStartShowDialog(url_id);
    }

    @Override
    protected void onDestroy() {
        // onDestroy follows every finish. Explicit exits set state first, so this logs only when
        // the activity ended without one of them.
        if(TextUtils.isEmpty(state)){
            recordCancelDialog(url_id,"click_outside");
        }
        super.onDestroy();
        // Pairs with the registerReceiver call in onCreate.
        unregisterReceiver(myReceiver);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.cancel) {
            // Setting state before finishing keeps onDestroy from logging a second cancel.
            state = "click_cancel";
            recordCancelDialog(url_id,state);
            finish();
        } else if (id == R.id.go) {
            state = "click_go";
            toLikeInstagram();
        } else if (id == R.id.checkbox) {
            // The checkbox has already toggled when onClick runs, so checking it disables go and
            // unchecking it enables go again.
            boolean isEnable = !checkBox.isChecked();
            go.setEnabled(isEnable);
        }
    }

    @Override
    public void finish() {
        super.finish();
    }

    /**
     * Logs the go click, then either shows a network error and closes, or saves the show time and
     * this account, opens its page and logs the target event. Both branches finish, and state is
     * already click_go, so onDestroy logs no cancel.
     */
    private void toLikeInstagram() {
        recordclickDialogGo(url_id);
        if (!Network.isNetWorkConnected(this)) {
            Toast.makeText(this, getString(R.string.network_error), Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        InstagramUtil.saveEveryLikeShowTime(this);
        InstagramUtil.saveShowingUrlAndTime(this,url_id,false);
        InstagramUtil.toInstagramAppPage(this,url_id);
        recordclickDialogTarger(url_id);
        finish();
    }


    /**
     * The four record methods send the same payload: miui_key is the id, while miui_ext and
     * miui_count are the two counts read from InstagramUtil, converted to strings.
     */
    private void recordStartShowDialog(String id) {
        PALog.d(TAG, "recordStartShowDialog() called with: id = [" + id + "]");
        if (TextUtils.isEmpty(id)) {
            return;
        }
        Bundle mFireBundle = new Bundle();
        mFireBundle.putString("miui_key", id);
        mFireBundle.putString("miui_ext", String.valueOf(InstagramUtil.getEveryLikeShowCount(this)));
        mFireBundle.putString("miui_count", String.valueOf(InstagramUtil.getOneLikeCount(this,id)));
        mFirebaseAnalytics.logEvent("ig_like_show", mFireBundle);
    }

    private void recordclickDialogGo(String id) {
        PALog.d(TAG, "recordclickDialogGo() called with: id = [" + id + "]");
        if (TextUtils.isEmpty(id)) {
            return;
        }
        Bundle mFireBundle = new Bundle();
        mFireBundle.putString("miui_key", id);
        mFireBundle.putString("miui_ext", String.valueOf(InstagramUtil.getEveryLikeShowCount(this)));
        mFireBundle.putString("miui_count", String.valueOf(InstagramUtil.getOneLikeCount(this,id)));
        mFirebaseAnalytics.logEvent("ig_like_go", mFireBundle);
    }

    private void recordclickDialogTarger(String id) {
        PALog.d(TAG, "recordclickDialogTarger() called with: id = [" + id + "]");
        if (TextUtils.isEmpty(id)) {
            return;
        }
        Bundle mFireBundle = new Bundle();
        mFireBundle.putString("miui_key", id);
        mFireBundle.putString("miui_ext", String.valueOf(InstagramUtil.getEveryLikeShowCount(this)));
        mFireBundle.putString("miui_count", String.valueOf(InstagramUtil.getOneLikeCount(this,id)));
        mFirebaseAnalytics.logEvent("ig_like_target", mFireBundle);
    }

    /**
     * Logs the cancel with its cause and saves the show time. When the box is checked, it also
     * stores the do-not-ask flag, logs an extra checked event and saves the account with false.
     * When unchecked, it saves the account with true. An empty id skips all of this, persistence
     * included.
     */
    private void recordCancelDialog(String id, String cause) {
        PALog.d(TAG, "recordCancelDialog() called with: id = [" + id + "], cause = [" + cause + "]");
        if (TextUtils.isEmpty(id)) {
            return;
        }
        Bundle mFireBundle = new Bundle();
        mFireBundle.putString("miui_key", id);
        mFireBundle.putString("miui_ext", String.valueOf(InstagramUtil.getEveryLikeShowCount(this)));
        mFireBundle.putString("miui_count", String.valueOf(InstagramUtil.getOneLikeCount(this,id)));
        mFireBundle.putString("miui_content", cause);

        mFirebaseAnalytics.logEvent("ig_like_cancel", mFireBundle);
        InstagramUtil.saveEveryLikeShowTime(this);
        if (checkBox.isChecked()) {
            InstagramUtil.saveDonnotAsk(this,true);
            mFirebaseAnalytics.logEvent("ig_like_cancel_width_checked", mFireBundle);
            InstagramUtil.saveShowingUrlAndTime(this,url_id,false);
        } else {
            InstagramUtil.saveShowingUrlAndTime(this,url_id,true);
        }
    }

    /**
     * Walks every entry in the ig_like_urls remote JSON array and logs
     * ig_no_longger_notify_account for each account whose stored limit exceeds
     * ig_like_count_limit. For example, with a remote limit of 3, a stored limit of 4 logs and a
     * stored limit of 3 does not.
     */
    private void recordNoLonggerNotifyLikeAccount(Context mContext) {
        FirebaseRemoteConfig mFirebaseRemoteConfig = FirebaseRemoteConfig.getInstance();
        int limit_count = Integer.parseInt(mFirebaseRemoteConfig.getString("ig_like_count_limit"));
        String urls_array = mFirebaseRemoteConfig.getString("ig_like_urls");
        PALog.d(TAG, "recordNoLonggerNotifyLikeAccount urls_array = " + urls_array);
        if (TextUtils.isEmpty(urls_array)) {
            return;
        }
        try {
            JSONArray jsonArray = new JSONArray(urls_array);
            String id = null;
            String json = null;
            int limit = 0;

            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject json_obj = jsonArray.optJSONObject(i);
                id = json_obj.optString("id");
                json = InstagramUtil.getShowedTimeAndlimitById(mContext,id);
                // A "-1" from the lookup ends the whole scan, so entries after it are not checked.
                if(json.equals("-1")){
                    return;
                }
                JSONObject json_obj2 = new JSONObject(json);
                limit = json_obj2.optInt("limit");
                // The logged name is taken from the stored record's id, not from the remote entry.
                String item_name = json_obj2.optString("id");

                PALog.d(TAG, "isValidShowing Url = " + id + " limit = " + limit);
                if (limit > limit_count) {
                    Bundle mFireBundle = new Bundle();
                    mFireBundle.putString("miui_item_name", item_name);
                    mFirebaseAnalytics.logEvent("ig_no_longger_notify_account", mFireBundle);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed finishes the activity, but onDestroy runs later, so setting state
        // here still stops it from logging a second cancel.
        super.onBackPressed();
        state = "click_back";
        recordCancelDialog(url_id,state);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (MotionEvent.ACTION_OUTSIDE == event.getAction()) {
            recordCancelDialog(url_id,"click_outside");
        }
        return super.onTouchEvent(event);
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * Maps system-dialog close reasons to exits. Home and recents each set state, log a cancel
     * with that reason and finish. A null reason or any other reason is ignored.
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
                if (reason == null) {
                    return;
                }
                // Home键
                if (reason.equals(SYSTEM_DIALOG_REASON_HOME_KEY)) {
                    state = SYSTEM_DIALOG_REASON_HOME_KEY;
                    recordCancelDialog(url_id,SYSTEM_DIALOG_REASON_HOME_KEY);
                    finish();
                }
                // 长按Home键 或者 activity管理器
                if (reason.equals(SYSTEM_DIALOG_REASON_RECENT_APPS)) {
                    state = SYSTEM_DIALOG_REASON_RECENT_APPS;
                    recordCancelDialog(url_id,SYSTEM_DIALOG_REASON_RECENT_APPS);
                    finish();
                }
            }
        }
    }
}

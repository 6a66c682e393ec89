/*
 * Shows a four-tile security toolkit card and sends taps on the tiles to security center screens
 * through ToolKitItem. refreshView inflates the card body from a ViewStub on first use and wires
 * up the tiles. showCard and a regained window focus call updateContent, which inflates if needed
 * and then sets each tile's text and icon. The choice depends on which app packages are installed
 * and how long ago the last virus scan ran, and updateContent logs a show event per tile. onClick
 * repeats the same installed-package checks, so the screen a tap opens stays in step with the
 * label shown.
 */
package com.miui.home.launcher.assistant.securitycenter.ui;

import android.content.Context;
import android.content.pm.PackageManager;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.TypefaceSpan;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.miui.home.launcher.assistant.config.PALog;
import com.miui.home.launcher.assistant.module.Analysis;
import com.miui.home.launcher.assistant.module.CardSource;
import com.miui.home.launcher.assistant.securitycenter.model.ToolKitItem;
import com.miui.home.launcher.assistant.securitycenter.util.Util;
import com.miui.home.launcher.assistant.ui.view.BaseView;
import com.miui.internal.R;

import java.util.HashMap;

public class ToolKitCardView extends BaseView implements View.OnClickListener {
    private static final String TAG = "ToolKitCardView";
    private TextView mHeaderTitle = null;
    private ImageView mHeaderIcon = null;
    /**
     * Null until showContentView inflates the stub, so it also marks whether inflation has already
     * happened.
     */
    private ViewStub mViewContainer = null;
    private LinearLayout mCardContainer = null;
    private ToolKitChildLayout mItemFacebook;
    private ToolKitChildLayout mItemOptimize;
    private ToolKitChildLayout mItemScan;
    private ToolKitChildLayout mItemWhatsapp;
    private ToolKitItem mToolKitCItem = null;
    private Context mContext = null;
    /**
     * Read by onWindowFocusChanged: a focus gain refreshes the content only while this is true.
     */
    private boolean mNeedInit = false;

    public ToolKitCardView(Context context) {
        this(context, null);
    }

    public ToolKitCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initParams(context);
    }

    private void initParams(Context context) {
        PALog.d(TAG, "initParams: ");
        // Fetches the shared ToolKitItem singleton, which keeps the application context.
        mToolKitCItem = ToolKitItem.getmInstance(context);
        mContext = context;
    }

    @Override
    public void showCard(CardSource cardSource) {
        super.showCard(cardSource);
        // Content is rebuilt each time the card is shown, so the install state and scan age are
        // current.
        updateContent();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        PALog.d(TAG, "onFinishInflate: ");
    }

    @Override
    public void refreshView(Object object) {
        super.refreshView(object);
        PALog.d(TAG, "refreshView: " + object);
        showContentView();
    }

    private void showContentView() {
        // A ViewStub can be inflated only once, because it leaves its parent afterwards, so the
        // null check stops later calls from inflating again.
        if (mViewContainer == null) {
            mViewContainer = (ViewStub) findViewById(R.id.security_main_view);
            mViewContainer.inflate();
            mCardContainer = (LinearLayout) findView(R.id.advanced_toolkit_main);
            mItemFacebook = (ToolKitChildLayout) mCardContainer.findViewById(R.id.item_facebook);
            mItemFacebook.setBackgroundResource(R.drawable.toolkit_bg);
            mItemFacebook.setOnClickListener(this);
            mItemWhatsapp = (ToolKitChildLayout) mCardContainer.findViewById(R.id.item_whatsapp);
            mItemWhatsapp.setBackgroundResource(R.drawable.toolkit_bg);
            mItemWhatsapp.setOnClickListener(this);
            mItemOptimize = (ToolKitChildLayout) mCardContainer.findViewById(R.id.item_optimize);
            // The optimize and scan tiles use left and right background variants, unlike the plain
            // background on the first two tiles.
            mItemOptimize.setBackgroundResource(R.drawable.toolkit_bg_left);
            mItemOptimize.setOnClickListener(this);
            mItemScan = (ToolKitChildLayout) mCardContainer.findViewById(R.id.item_scan);
            mItemScan.setBackgroundResource(R.drawable.toolkit_bg_right);
            mItemScan.setOnClickListener(this);
            mHeaderIcon = (ImageView) findViewById(R.id.icon1);
            mHeaderIcon.setImageResource(R.drawable.ic_toolkit);
            mHeaderTitle = (TextView) findViewById(R.id.name);
            mHeaderTitle.setText(R.string.toolkit_title);
            // Cleared here so the next focus gain only sets the flag again instead of refreshing
            // right after inflation; see onWindowFocusChanged.
            mNeedInit = false;
        }
    }

    @Override
    public int getDrawable() {
        return R.drawable.ic_toolkit;
    }

    @Override
    public void onClick(View view) {
        try {
            switch (view.getId()) {
                case R.id.item_facebook: {
                    // Falls back to app lock when the package is absent, matching the label chosen
                    // in updateContent; if the install state changed between refresh and tap, the
                    // two can differ.
                    if (isAppInstalled("com.facebook.katana")) {
                        ToolKitItem.startFacebookCleanUp(mContext);
                        trackClick("facebook");
                        Util.log("facebook installed and started");
                    } else {
                        mToolKitCItem.startAppLock(mContext);
                        trackClick("Applock");
                        Util.log("applock started");
                    }
                }
                break;
                case R.id.item_whatsapp: {
                    // Falls back to junk-file cleanup when the package is absent, matching the
                    // label updateContent sets for this tile.
                    if (isAppInstalled("com.whatsapp")) {
                        ToolKitItem.startWhatsAppCleanUp(mContext);
                        trackClick("whatsapp");
                        Util.log("whatsapp installed and started");
                    } else {
                        mToolKitCItem.startCleanGarbage(mContext);
                        trackClick("Junk_file");
                        Util.log("garbage cleaner started");
                    }
                }
                break;
                case R.id.item_optimize: {
                    ToolKitItem.startOptimize(mContext);
                    trackClick("Device_optimize");
                    Util.log("_optimize started");
                }
                break;
                case R.id.item_scan: {
                    ToolKitItem.startScan(mContext);
                    trackClick("security_scan");
                    Util.log("virus scan started");
                }
                break;
                default:
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void updateContent() {
        PALog.d(TAG, "updateContent: ");
        // Fetches the singleton again if it is missing, then inflates the card body if refreshView
        // has not done so yet.
        if (mToolKitCItem == null) {
            mToolKitCItem = ToolKitItem.getmInstance(mContext);
        }
        if (mCardContainer == null) {
            showContentView();
        }

        // Returns without touching any tile if no container exists, since every tile lookup
        // depends on it.
        if (mToolKitCItem == null || mCardContainer == null) {
            return;
        }


        // Each tile's label and icon depend on whether its package is installed, and every update
        // that gets this far logs four show events, one per tile.
        if (isAppInstalled("com.facebook.katana")) {
            mItemFacebook.refreshIteminfo(mContext,
                    getResources().getString(R.string.toolkit_facebook_clean_up),
                    R.drawable.toolkit_facebook_icon);
            trackCardShow("facebook");
        } else {
            mItemFacebook.refreshIteminfo(mContext,
                    getResources().getString(R.string.toolkit_add_applock),
                    R.drawable.toolkit_applock_icon);
            trackCardShow("Applock");
        }

        if (isAppInstalled("com.whatsapp")) {
            mItemWhatsapp.refreshIteminfo(mContext,
                    getResources().getString(R.string.toolkit_whatsapp_clean_up),
                    R.drawable.toolkit_whatsapp_icon);
            trackCardShow("whatsapp");
        } else {
            mItemWhatsapp.refreshIteminfo(mContext,
                    getResources().getString(R.string.toolkit_junk_files),
                    R.drawable.toolkit_clean_up);
            trackCardShow("Junk_file");
        }

        mItemOptimize.refreshIteminfo(mContext,
                getResources().getString(R.string.toolkit_optimize),
                R.drawable.toolkit_optimize_icon);
        trackCardShow("Device_optimize");

        // getScanDate must run before sIsScanReachThreshold is read, because that call rewrites
        // the flag.
        int duration = mToolKitCItem.getScanDate(mContext);
        // duration both picks the plural form and fills the format argument. Below the threshold
        // it is 0 and this text goes unused.
        String scanDuration = getResources().getQuantityString(R.plurals
                .toolkit_security_scan_duaration, duration, duration);
        if (ToolKitItem.sIsScanReachThreshold) {
            // For example, duration 12 gives text containing "12", whose first occurrence is drawn
            // in the highlight color and medium font. If the number is not found in the text, null
            // comes back and the generic scan label is shown.
            SpannableString durationString = hightLightString(String.valueOf(duration), scanDuration);
            if (durationString != null) {
                mItemScan.refreshIteminfo(mContext,
                        durationString,
                        R.drawable.toolkit_scan_icon);
            } else {
                mItemScan.refreshIteminfo(mContext,
                        getResources().getString(R.string.toolkit_virus_scan_and_clean_up),
                        R.drawable.toolkit_scan_icon);
            }
        } else {
            mItemScan.refreshIteminfo(mContext,
                    getResources().getString(R.string.toolkit_virus_scan_and_clean_up),
                    R.drawable.toolkit_scan_icon);
        }
        trackCardShow("security_scan");
    }

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);
        Util.log("onWindowFocusChanged=====>>hasWindowFocus: " + hasWindowFocus);
        // After inflation mNeedInit is false, so the first focus gain only sets it to true; each
        // later gain refreshes the content. A focus loss also sets it to true, and only the single
        // inflation in showContentView clears it.
        if (hasWindowFocus && mNeedInit) {
            updateContent();
        } else {
            mNeedInit = true;
        }
    }

    @Override
    public void onLeaveMinus() {
        super.onLeaveMinus();
    }

    private boolean isAppInstalled(final String packageName) {
        try {
            // getApplicationInfo throws NameNotFoundException for a package that is not installed,
            // and that exception is the only signal checked; flags 0 asks for no extra data.
            mContext.getPackageManager().getApplicationInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    private SpannableString hightLightString(final String toLightOther, final String hasCotainString) {
        SpannableString formatString = null;
        // Only the first occurrence is styled. Once startIndex is found the bound check always
        // holds, and a missing match leaves the result null.
        int startIndex = hasCotainString.indexOf(toLightOther);
        int endIndex = startIndex + toLightOther.length();
        if (startIndex >= 0 && endIndex <= hasCotainString.length()) {
            formatString = new SpannableString(hasCotainString);
            TypefaceSpan typeface = new TypefaceSpan("sans-serif-medium");
            ForegroundColorSpan colorSpan = new ForegroundColorSpan(getResources().getColor(R.color.toolkit_item_hightlight_red));
            formatString.setSpan(typeface, startIndex, endIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            formatString.setSpan(colorSpan, startIndex, endIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return formatString;
    }

    private void trackCardShow(String functionName) {
        // Each call builds a fresh map with a single function_name entry naming the tile.
        HashMap<String, String> map = new HashMap<>();
        map.put("function_name", functionName);
        Analysis.trackEvent(mContext, "Security_card_show", map);
    }

    private void trackClick(String functionName) {
        // Logs two events per click: a generic item click under key_security_center tagged with
        // this class's simple name, then Security_card_click with the tile's function name.
        Analysis.trackOnClickItemEvent(mContext,
                "key_security_center",
                "-1",
                getClass().getSimpleName(),
                "check",
                "0");
        HashMap<String, String> map = new HashMap<>();
        map.put("function_name", functionName);
        Analysis.trackEvent(mContext, "Security_card_click", map);
    }
}

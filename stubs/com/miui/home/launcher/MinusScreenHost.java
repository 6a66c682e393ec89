/*
 * Stand-in for the phone's home launcher (a host program, not rebuilt): an activity of the app's
 * package that shows the minus screen (AssistHolderView, which inflates screenview_assistant),
 * tells it when the user enters and leaves it, when the launcher resumes, and hands on the results
 * of the activities the minus screen starts.
 */
package com.miui.home.launcher;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.FrameLayout;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.miui.home.launcher.assistant.ui.view.AssistHolderView;

public class MinusScreenHost extends Activity {
    public static final String ACTION_UPDATE = "miui.intent.action.MINUS_SCREEN_UPDATE";
    public static final String ACTION_RESUME = "miui.intent.action.MINUS_SCREEN_ONRESUME";

    private static final int WALLPAPER_COLOR = 0xff2b3a55;

    private AssistHolderView mMinusScreen;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The launcher's window: no title, its wallpaper (a dark one) behind the minus screen.
        setTheme(android.R.style.Theme_Material_NoActionBar);
        super.onCreate(savedInstanceState);
        FrameLayout wallpaper = new FrameLayout(this);
        wallpaper.setBackgroundColor(WALLPAPER_COLOR);
        mMinusScreen = new AssistHolderView(this, null);
        wallpaper.addView(mMinusScreen);
        setContentView(wallpaper);
    }

    public AssistHolderView getMinusScreen() {
        return mMinusScreen;
    }

    /** The user swipes to the minus screen: the launcher's wallpaper is dark, as its clock says. */
    public void enterMinusScreen() {
        send(new Intent(ACTION_UPDATE).putExtra("hasLightBgForClock", false)
                .putExtra("hasLightBgForStatusBar", false));
    }

    public void leaveMinusScreen() {
        send(new Intent(ACTION_UPDATE).putExtra("leavePersonalAssistant", true));
    }

    @Override
    protected void onResume() {
        super.onResume();
        send(new Intent(ACTION_RESUME));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        send(new Intent(ACTION_RESUME).putExtra("requestCode", requestCode)
                .putExtra("resultCode", resultCode).putExtra("reintentdata", data));
    }

    private void send(Intent intent) {
        LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(intent);
    }
}

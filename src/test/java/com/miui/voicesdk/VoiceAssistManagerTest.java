package com.miui.voicesdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accessibilityservice.AccessibilityService;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityNodeInfo;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.miui.voicesdk.util.TestUtils;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAccessibilityNodeInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class VoiceAssistManagerTest {
    private final List<String> statuses = Collections.synchronizedList(new ArrayList<String>());
    private final ActionCallback callback = new ActionCallback() {
        @Override
        public boolean onActionCallback(ActionStatus status) {
            statuses.add(status.getPos() + ":" + status.getStatusType());
            return true;
        }
    };

    /** The window as the accessibility framework would hand it to the service. */
    private static AccessibilityNodeInfo window(final View view) {
        AccessibilityNodeInfo node = AccessibilityNodeInfo.obtain();
        node.setPackageName(view.getContext().getPackageName());
        node.setClassName(view.getClass().getName());
        if (view instanceof TextView) {
            node.setText(((TextView) view).getText());
        }
        shadowOf(node).setOnPerformActionListener(new ShadowAccessibilityNodeInfo.OnPerformActionListener() {
            @Override
            public boolean onPerformAccessibilityAction(int action, Bundle arguments) {
                return action == AccessibilityNodeInfo.ACTION_CLICK && view.performClick();
            }
        });
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                shadowOf(node).addChild(window(((ViewGroup) view).getChildAt(i)));
            }
        }
        return node;
    }

    private void waitFor(String status) throws Exception {
        long deadline = System.currentTimeMillis() + 10000;
        while (!statuses.contains(status) && System.currentTimeMillis() < deadline) {
            Thread.sleep(20);
        }
    }

    @Test
    public void aListOfStepsClicksTheNamedControlPressesBackAndReportsAMissingOne() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        LinearLayout layout = new LinearLayout(activity);
        final List<String> clicked = new ArrayList<>();
        Button next = new Button(activity);
        next.setText("Next");
        next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clicked.add("Next");
            }
        });
        layout.addView(next);
        activity.setContentView(layout);
        VoiceAccessibilityService service = Robolectric.buildService(VoiceAccessibilityService.class).create().get();
        service.onServiceConnected();
        shadowOf(service).setRootInActiveWindow(window(layout));
        String pkg = activity.getPackageName();
        JSONArray steps = new JSONArray()
                .put(new JSONObject().put("action", "findcontrol").put("type", "click").put("packageName", pkg)
                        .put("text", "Next").put("waitTime", 2000))
                .put(new JSONObject().put("action", "keyback"))
                .put(new JSONObject().put("action", "findcontrol").put("type", "click").put("packageName", pkg)
                        .put("text", "Missing").put("waitTime", 200));

        VoiceAssistManager.getDefaultManager().startReplayNodeList(activity, steps, callback);
        waitFor("2:" + ActionStatus.STATUS_ITEM_CONTROL_ERROR);

        assertEquals("[0:6, 0:1, 1:6, 1:1, 2:6, 2:2]", statuses.toString());
        assertEquals(Collections.singletonList("Next"), clicked);
        assertEquals(Collections.singletonList(AccessibilityService.GLOBAL_ACTION_BACK),
                shadowOf(service).getGlobalActionsPerformed());
    }

    @Test
    public void theServiceIsTurnedOnAndOffInSecureSettings() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        IVoiceAssistManager manager = VoiceAssistManager.getDefaultManager();

        manager.updateService(app, true, callback);
        assertTrue(manager.isAccessibilityOn(app));
        assertTrue(Settings.Secure.getString(app.getContentResolver(), Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES)
                .contains(app.getPackageName() + "/com.miui.voicesdk.VoiceAccessibilityService"));
        Robolectric.buildService(VoiceAccessibilityService.class).create().get().onServiceConnected();
        waitFor("0:" + ActionStatus.STATUS_SERVICE_CON);
        assertTrue(statuses.contains("0:" + ActionStatus.STATUS_SERVICE_CON));

        manager.updateService(app, false, callback);
        assertFalse(manager.isAccessibilityOn(app));
    }

    @Test
    public void aLaunchAndATapAreRecordedAsActionNodes() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        IVoiceAssistManager manager = VoiceAssistManager.getDefaultManager();
        assertEquals("true", manager.setUserPathStart(app, "Maps", true, 100, callback));

        ActivityManager.RunningTaskInfo top = new ActivityManager.RunningTaskInfo();
        top.topActivity = new ComponentName("com.example.maps", "com.example.maps.MainActivity");
        shadowOf((ActivityManager) app.getSystemService(Application.ACTIVITY_SERVICE))
                .setTasks(Collections.singletonList(top));
        AccessibilityEvent launch = AccessibilityEvent.obtain(AccessibilityEvent.TYPE_VIEW_CLICKED);
        launch.setPackageName("com.miui.home");
        Robolectric.buildService(VoiceAccessibilityService.class).create().get().onAccessibilityEvent(launch);
        long now = SystemClock.uptimeMillis();
        ((VoiceAssistManager) manager).setTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 540, 960, 0));
        ((VoiceAssistManager) manager).setTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 540, 960, 0));
        shadowOf(Looper.getMainLooper()).idle();

        JSONObject recorded = new JSONObject(manager.setUserPathStart(app, "Maps", false, 100, callback));
        JSONArray nodes = recorded.getJSONArray("nodes");
        assertEquals("openintent", nodes.getJSONObject(0).getString("action"));
        assertEquals("com.example.maps.MainActivity", nodes.getJSONObject(0).getString("className"));
        assertEquals("findcontrol", nodes.getJSONObject(1).getString("action"));
        assertEquals("click", nodes.getJSONObject(1).getString("type"));
        assertEquals(2, TestUtils.getRecordNodeList(nodes).size());
    }
}

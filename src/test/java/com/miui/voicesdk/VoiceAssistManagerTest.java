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
import android.content.Intent;
import android.graphics.Rect;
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

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAccessibilityNodeInfo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = OneUserPendingIntents.class)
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
        int[] at = new int[2];
        view.getLocationOnScreen(at);
        node.setBoundsInScreen(new Rect(at[0], at[1], at[0] + view.getWidth(), at[1] + view.getHeight()));
        node.setClickable(view.isClickable());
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
    public void openIntentStepsStartAServiceABroadcastAndAnActivityAndTheRunGoesOn() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ComponentName service = new ComponentName("com.example.maps", "com.example.maps.SyncService");
        ComponentName receiver = new ComponentName("com.example.maps", "com.example.maps.Receiver");
        ComponentName activity = new ComponentName("com.example.maps", "com.example.maps.MainActivity");
        shadowOf(app.getPackageManager()).addServiceIfNotPresent(service);
        shadowOf(app.getPackageManager()).addReceiverIfNotPresent(receiver);
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(activity);
        JSONArray steps = new JSONArray();
        for (ComponentName[] step : new ComponentName[][] {{service}, {receiver}, {activity}}) {
            steps.put(new JSONObject().put("action", "openintent").put("packageName", step[0].getPackageName())
                    .put("className", step[0].getClassName())
                    .put("type", step[0] == service ? "service" : step[0] == receiver ? "broadcast" : "activity"));
        }

        VoiceAssistManager.getDefaultManager().startReplayNodeList(app, steps, callback);
        waitFor("3:" + ActionStatus.STATUS_FINISH);

        assertEquals("[0:6, 0:1, 1:6, 1:1, 2:6, 2:1, 3:0]", statuses.toString());
        assertEquals(service, shadowOf(app).getNextStartedService().getComponent());
        boolean sent = false;
        for (Intent broadcast : new ArrayList<>(shadowOf(app).getBroadcastIntents())) {
            sent |= receiver.equals(broadcast.getComponent());
        }
        assertTrue(sent);
        assertEquals(activity, shadowOf(app).getNextStartedActivity().getComponent());
    }

    @Test
    public void aRecordedLaunchTwoTapsAndASwipePlayBackAtTheirPlaces() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Activity maps = Robolectric.buildActivity(Activity.class).setup().get();
        LinearLayout layout = new LinearLayout(maps);
        layout.setOrientation(LinearLayout.VERTICAL);
        final List<String> clicked = new ArrayList<>();
        for (final String name : new String[] {"Search", "Route"}) {
            Button button = new Button(maps);
            button.setText(name);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    clicked.add(name);
                }
            });
            layout.addView(button);
        }
        maps.setContentView(layout);
        shadowOf(Looper.getMainLooper()).idle();
        // Route's top edge at y 123, inside the 1 % strip (122.2 to 126.9) of the 470 px screen.
        int[] search = new int[2];
        layout.getChildAt(0).getLocationOnScreen(search);
        layout.getChildAt(0).getLayoutParams().height = 123 - search[1];
        layout.requestLayout();
        shadowOf(Looper.getMainLooper()).idle();
        ComponentName main = new ComponentName("com.example.maps", "com.example.maps.MainActivity");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(main);
        IVoiceAssistManager manager = VoiceAssistManager.getDefaultManager();
        manager.setUserPathStart(app, "Maps", true, 100, callback);
        ActivityManager.RunningTaskInfo top = new ActivityManager.RunningTaskInfo();
        top.topActivity = main;
        shadowOf((ActivityManager) app.getSystemService(Application.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(top));
        AccessibilityEvent launch = AccessibilityEvent.obtain(AccessibilityEvent.TYPE_VIEW_CLICKED);
        launch.setPackageName("com.miui.home");
        VoiceAccessibilityService service = Robolectric.buildService(VoiceAccessibilityService.class).create().get();
        service.onAccessibilityEvent(launch);
        for (int i = 1; i >= 0; i--) {
            int[] at = new int[2];
            layout.getChildAt(i).getLocationOnScreen(at);
            gesture(manager, at[0] + layout.getChildAt(i).getWidth() / 2, at[1] + 3, 0); // 3 px inside its top edge
        }
        gesture(manager, 20, 200, 120);
        JSONArray nodes = new JSONObject(manager.setUserPathStart(app, "Maps", false, 100, callback)).getJSONArray("nodes");

        service.onServiceConnected();
        shadowOf(service).setRootInActiveWindow(window(layout));
        manager.startReplayNodeList(app, nodes, callback);
        waitFor("4:" + ActionStatus.STATUS_FINISH);

        assertEquals("[0:6, 0:1, 1:6, 1:1, 2:6, 2:1, 3:6, 3:1, 4:0]", statuses.toString());
        assertEquals(main, shadowOf(app).getNextStartedActivity().getComponent());
        assertEquals(Arrays.asList("Route", "Search"), clicked);
        assertEquals(1, shadowOf(service).getGesturesDispatched().size());
    }

    /** A finger put down at (x, y) and lifted dy pixels further down, as the launcher hands it on. */
    private static void gesture(IVoiceAssistManager manager, int x, int y, int dy) {
        long now = SystemClock.uptimeMillis();
        ((VoiceAssistManager) manager).setTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        ((VoiceAssistManager) manager).setTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y + dy, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }
}

package com.miui.voicesdk;

import android.accessibilityservice.AccessibilityService;
import android.accessibilityservice.GestureDescription;
import android.content.Context;
import android.graphics.Path;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityNodeInfo;

import com.miui.voicesdk.util.AccessibilityUtil;
import com.miui.voicesdk.util.DeviceConfig;
import com.miui.voicesdk.util.ExtraUtils;
import com.miui.voicesdk.util.LogUtils;
import com.miui.voicesdk.util.Utils;
import com.miui.voicesdk.util.VoiceThreadPool;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Runs a list of action nodes one after another on a background thread, against the window that
 * VoiceAccessibilityService sees: each control is looked for until its wait time is over, then
 * clicked, scrolled or typed into; a recorded tap acts on the control at its place on the screen,
 * a recorded swipe is drawn along its path; intents are opened and the back key pressed. Every step
 * is reported to the callback (STATUS_ITEM_BEFORE_FIND, then STATUS_ITEM_FINISH, or
 * STATUS_ITEM_CONTROL_ERROR which ends the run), and the end of the list as STATUS_FINISH. A lock
 * holds the run before its next step until unlock.
 */
public class NodeListExecutor implements AccessilibilityServiceListener {
    private static final String TAG = "NodeListExecutor";
    private static final long POLL_INTERVAL = 100;

    private final Context mContext;
    private ActionCallback mCallback;
    private boolean mLocked;
    /** Each run has its number; a run that is no longer the latest stops before its next step. */
    private int mRun;

    public NodeListExecutor(Context context) {
        mContext = context.getApplicationContext();
        DeviceConfig.init(mContext);
    }

    public synchronized void setCallback(ActionCallback callback) {
        mCallback = callback;
    }

    public synchronized void lock() {
        mLocked = true;
    }

    /**
     * Lets the run go on; with a list, that list is run instead, from position pos.
     */
    public synchronized void unlock(int pos, List<ActionNode> list) {
        mLocked = false;
        if (list != null) {
            start(list, Math.max(pos, 0));
        }
        notifyAll();
    }

    public synchronized void beginExecute(List<ActionNode> list, ActionCallback callback) {
        mCallback = callback;
        mLocked = false;
        start(list, 0);
        notifyAll();
    }

    private void start(final List<ActionNode> list, final int from) {
        final int run = ++mRun;
        final List<ActionNode> nodes = new ArrayList<>(list);
        VoiceThreadPool.getInstance().submit(new Runnable() {
            @Override
            public void run() {
                execute(nodes, from, run);
            }
        });
    }

    private void execute(List<ActionNode> list, int from, int run) {
        for (int i = from; i < list.size(); i++) {
            if (!awaitTurn(run)) {
                return;
            }
            ActionNode node = list.get(i);
            report(i, ActionStatus.STATUS_ITEM_BEFORE_FIND, node);
            Utils.sleepQuietly(ExtraUtils.getDelayTime(node.getExtra()));
            if (!perform(node)) {
                LogUtils.getInstance().e(TAG, "step " + i + " failed: " + node);
                report(i, ActionStatus.STATUS_ITEM_CONTROL_ERROR, node);
                return;
            }
            report(i, ActionStatus.STATUS_ITEM_FINISH, node);
        }
        if (awaitTurn(run)) {
            report(list.size(), ActionStatus.STATUS_FINISH, null);
        }
    }

    /**
     * Waits while locked; false when a later run has taken over.
     */
    private synchronized boolean awaitTurn(int run) {
        while (mLocked && run == mRun) {
            try {
                wait();
            } catch (InterruptedException e) {
                return false;
            }
        }
        return run == mRun;
    }

    private boolean perform(ActionNode node) {
        String action = node.getAction();
        if ("openintent".equals(action)) {
            return node.getIntent() != null
                    && Utils.openIntent(mContext, node.getIntent(), node.getType(), node.getExtra());
        }
        if ("keyback".equals(action)) {
            return clickBackKey(mContext);
        }
        if ("scrollatspeedx".equals(node.getType())) {
            return swipe(ExtraUtils.getScroll(node.getExtra()));
        }
        if ("wait".equals(action)) {
            Utils.sleepQuietly(node.getWaitTime());
            return true;
        }
        long deadline = System.currentTimeMillis() + Math.max(node.getWaitTime(), POLL_INTERVAL);
        do {
            AccessibilityNodeInfo control = findControl(node);
            if (control != null) {
                return act(control, node);
            }
            Utils.sleepQuietly(POLL_INTERVAL);
        } while (System.currentTimeMillis() < deadline);
        return false;
    }

    /**
     * The control at a recorded tap's place (x and y in whole percents of the screen, played at the
     * middle of the strip each stands for), else by its id, its text, node description or class
     * name, in the current window.
     */
    private AccessibilityNodeInfo findControl(ActionNode node) {
        AccessibilityNodeInfo root = VoiceAccessibilityService.getLastRootWindow();
        if (root == null) {
            return null;
        }
        List<AccessibilityNodeInfo> found = new ArrayList<>();
        if (ExtraUtils.isScreencapXY(node.getExtra())) {
            return findAt(root, (node.getX() * DeviceConfig.getScreenWidth() + DeviceConfig.getScreenWidth() / 2) / 100,
                    (node.getY() * DeviceConfig.getScreenHeight() + DeviceConfig.getScreenHeight() / 2) / 100);
        } else if (!TextUtils.isEmpty(node.getId())) {
            Utils.findNodeByTextOrId(found, root, node.getPackageName(), Utils.FindBy.ID, node.getId());
        } else if (!TextUtils.isEmpty(node.getText())) {
            Utils.findNodeByTextOrId(found, root, node.getPackageName(), Utils.FindBy.TEXT, node.getText());
        } else if (!TextUtils.isEmpty(node.getNodeDesc())) {
            Utils.findByNodeDesc(found, root, node.getNodeDesc());
        } else if (!TextUtils.isEmpty(node.getClassName())) {
            Utils.findByClassName(found, root, node.getClassName());
        }
        return found.isEmpty() ? null : found.get(0);
    }

    /**
     * The innermost clickable control whose bounds on the screen hold the point; null when none.
     */
    private static AccessibilityNodeInfo findAt(AccessibilityNodeInfo node, int x, int y) {
        Rect bounds = new Rect();
        node.getBoundsInScreen(bounds);
        if (!bounds.contains(x, y)) {
            return null;
        }
        for (int i = node.getChildCount() - 1; i >= 0; i--) {
            AccessibilityNodeInfo child = node.getChild(i);
            AccessibilityNodeInfo found = child == null ? null : findAt(child, x, y);
            if (found != null) {
                return found;
            }
        }
        return node.isClickable() ? node : null;
    }

    /**
     * Draws a recorded swipe (ExtraUtils.composeScrollExtra) through the accessibility service.
     */
    private static boolean swipe(JSONObject scroll) {
        VoiceAccessibilityService service = VoiceAccessibilityService.getVoiceServiceInstance();
        Path path = new Path();
        path.moveTo(scroll.optInt("fromX"), scroll.optInt("fromY"));
        path.lineTo(scroll.optInt("toX"), scroll.optInt("toY"));
        GestureDescription.StrokeDescription stroke =
                new GestureDescription.StrokeDescription(path, 0, Math.max(scroll.optLong("duration"), 1));
        return service != null
                && service.dispatchGesture(new GestureDescription.Builder().addStroke(stroke).build(), null, null);
    }

    private static boolean act(AccessibilityNodeInfo control, ActionNode node) {
        String type = node.getType();
        if ("longclick".equals(type)) {
            return control.performAction(AccessibilityNodeInfo.ACTION_LONG_CLICK);
        }
        if (type != null && type.startsWith("scroll")) {
            return control.performAction(AccessibilityNodeInfo.ACTION_SCROLL_FORWARD);
        }
        if ("input".equals(type)) {
            Bundle args = new Bundle();
            args.putCharSequence(AccessibilityNodeInfo.ACTION_ARGUMENT_SET_TEXT_CHARSEQUENCE, node.getWords());
            return control.performAction(AccessibilityNodeInfo.ACTION_SET_TEXT, args);
        }
        return control.performAction(AccessibilityNodeInfo.ACTION_CLICK);
    }

    private void report(int pos, int type, ActionNode node) {
        ActionCallback callback;
        synchronized (this) {
            callback = mCallback;
        }
        if (callback != null) {
            ActionStatus status = new ActionStatus(pos, type);
            status.setActionNode(node);
            callback.onActionCallback(status);
        }
    }

    /**
     * Turns the accessibility service on (the callback hears STATUS_SERVICE_CON when it connects)
     * or off.
     */
    public void updateAccessibilityService(boolean enable, ActionCallback callback) {
        setCallback(callback);
        if (enable) {
            VoiceAccessibilityService.addAccessibilityServiceListener(this);
            AccessibilityUtil.enableAccessibility(mContext, VoiceAccessibilityService.class);
            if (VoiceAccessibilityService.getVoiceServiceInstance() != null) {
                onServiceConnected();
            }
        } else {
            VoiceAccessibilityService.removeAccessibilityServiceListener(this);
            AccessibilityUtil.closeAccessibility(mContext, VoiceAccessibilityService.class);
        }
    }

    /**
     * Clicks the offset-th control of the current window whose text holds the given text.
     */
    public boolean clickButton(Context context, String text, int offset) {
        AccessibilityNodeInfo root = VoiceAccessibilityService.getLastRootWindow();
        List<AccessibilityNodeInfo> found = new ArrayList<>();
        if (root == null || !Utils.findNodeByTextOrId(found, root, String.valueOf(root.getPackageName()),
                Utils.FindBy.TEXT, text) || offset < 0 || offset >= found.size()) {
            return false;
        }
        return found.get(offset).performAction(AccessibilityNodeInfo.ACTION_CLICK);
    }

    public boolean clickBackKey(Context context) {
        VoiceAccessibilityService service = VoiceAccessibilityService.getVoiceServiceInstance();
        return service != null && service.performGlobalAction(AccessibilityService.GLOBAL_ACTION_BACK);
    }

    @Override
    public void onServiceConnected() {
        report(0, ActionStatus.STATUS_SERVICE_CON, null);
    }

    @Override
    public void onAccessibilityEvent(AccessibilityEvent event) {
    }

    @Override
    public boolean onKeyEvent(KeyEvent event) {
        return false;
    }
}

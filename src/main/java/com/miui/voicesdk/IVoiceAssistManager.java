/*
 * Declares what a voice-assistant manager offers on top of accessibility. This covers running
 * lists of ActionNode steps with results reported to an ActionCallback, locking and unlocking, and
 * binding the service. It also covers clicking buttons or the back key, recording and replaying
 * user paths, and reading notifications and the active window's root node.
 */
package com.miui.voicesdk;

import android.content.Context;
import android.service.notification.StatusBarNotification;
import android.view.accessibility.AccessibilityNodeInfo;

import java.util.List;

import org.json.JSONArray;

public interface IVoiceAssistManager {

    public void init(Context context);

    public void execute(Context context, List<ActionNode> nodeList, ActionCallback callback);

    public void setDebugable(boolean isDebug);

    public void lock();

    public void unlock(int code, List<ActionNode> nodeList);

    public boolean isAccessibilityOn(Context context);

    public void updateService(Context context, boolean bind, ActionCallback callback);

    public void setCallback(ActionCallback callback);

    public List<AccessibilityNodeInfo> findAccessibilityNodeinfosByClassName(AccessibilityNodeInfo info, String className);

    public boolean clickButton(Context context, String menuText);

    public boolean clickButton(Context context, String menuText, int offset);
    
    public boolean clickBackKey(Context context);

    public String setUserPathStart(Context context, String packageName, boolean younger, int apiVersion, ActionCallback callback);

    /**
     * Replay takes its steps as a JSONArray rather than the List<ActionNode> used by execute.
     */
    public void startReplayNodeList(Context context, JSONArray nodeList, ActionCallback callback);

    /**
     * NotificationListener forwards each posted and removed notification to a listener of this
     * type.
     */
    public void setVoiceNotificationListener(NotificationListener.VoiceNotificationListener listener);

    public StatusBarNotification[] getActiveNotifications(Context context);

    public void setRequestFilterKeyEnable(boolean enable);

    public void startTestNodeList(Context context, String packageName, String className, ActionCallback callback);

    public AccessibilityNodeInfo getRootInActiveWindow(Context context);
}

/*
 * Exposes the SDK's operations through one lazily created singleton that delegates to helper
 * objects. A NodeListExecutor runs action-node lists and button clicks, a ScreencapHelper handles
 * user-path capture, and static calls reach the accessibility and notification services. The
 * executor is created only by execute or updateService, and the capture helper only by
 * setUserPathStart. Until then, calls that need them do nothing or return false.
 */
package com.miui.voicesdk;

import android.content.Context;
import android.service.notification.StatusBarNotification;
import android.util.Log;
import android.view.MotionEvent;
import android.view.accessibility.AccessibilityNodeInfo;

import com.miui.voicesdk.util.AccessibilityUtil;
import com.miui.voicesdk.util.LogUtils;
import com.miui.voicesdk.util.TestUtils;
import com.miui.voicesdk.util.Utils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class VoiceAssistManager implements IVoiceAssistManager {
	private static final String TAG = "VoiceAssistManager";
	private static IVoiceAssistManager sManager;

	private NodeListExecutor mNodeListExecutor;
	private ScreencapHelper mScreencapHelper;

	private VoiceAssistManager() {

	}

	/**
	 * Synchronized on the class so concurrent first calls create one instance.
	 */
	public static synchronized IVoiceAssistManager getDefaultManager() {
		if (sManager == null) {
			sManager = new VoiceAssistManager();
		}
		return sManager;
	}

	@Override
	public void init(Context ctx) {}

	@Override
	public void lock() {
		if(mNodeListExecutor != null) {
			mNodeListExecutor.lock();
		}
	}

	@Override
	public void unlock(int pid, List<ActionNode> list) {
		if(mNodeListExecutor != null) {
			mNodeListExecutor.unlock(pid,list);
		}
	}

	@Override
	public AccessibilityNodeInfo getRootInActiveWindow(Context context) {
		return VoiceAccessibilityService.getLastRootWindow();
	}

	@Override
	public synchronized void execute(Context ctx,
									 List<ActionNode> list,
									 ActionCallback callback) {
		// A null Context or list returns before the executor is created or the callback is used.
		if (ctx == null || list == null) {
			return;
		}
		if (mNodeListExecutor == null) {
			// Built with the Context of the first creating call; Contexts passed later are not
			// used to rebuild it.
			mNodeListExecutor = new NodeListExecutor(ctx);
		}
		mNodeListExecutor.beginExecute(list, callback);
	}

	@Override
	public synchronized void setCallback(ActionCallback callback) {
		if (mNodeListExecutor != null) {
			mNodeListExecutor.setCallback(callback);
		}
	}

	@Override
	public synchronized void updateService(Context ctx,
										   boolean accessibility,
										   ActionCallback call) {
		if (mNodeListExecutor == null) {
			mNodeListExecutor = new NodeListExecutor(ctx);
		}
		mNodeListExecutor.updateAccessibilityService(accessibility, call);
	}


	@Override
	public synchronized String setUserPathStart(Context ctx,
												String path,
												boolean impactedNextOperation,
												int fps,
												ActionCallback call) {

		if (mScreencapHelper == null) {
			mScreencapHelper = new ScreencapHelper(ctx);
		}
		return mScreencapHelper.setUserPathStart(path, impactedNextOperation, fps, call);
	}

	public synchronized void setTouchEvent(MotionEvent e) {

		// Touch events are dropped until setUserPathStart has created the capture helper.
		if (mScreencapHelper != null) {
			mScreencapHelper.setTouchEvent(e);
		}
	}

	@Override
	public boolean isAccessibilityOn(Context ctx){
		return AccessibilityUtil.isAccessibilitySettingsOn(ctx);

	}

	@Override
	public boolean clickButton(Context ctx, String packageScreenName){
		if(mNodeListExecutor != null){
			// The two-argument form passes action 0 to the executor.
			return mNodeListExecutor.clickButton(ctx,packageScreenName,0);
		}else{
			return false;
		}
	}

	@Override
	public boolean clickButton(Context ctx, String packageScreenName, int action){
		if(mNodeListExecutor != null){
			return mNodeListExecutor.clickButton(ctx,packageScreenName,action);
		}else{
			return false;
		}
	}

	@Override
	public boolean clickBackKey(Context ctx){
		if(mNodeListExecutor != null){
			return mNodeListExecutor.clickBackKey(ctx);
		}else{
			return false;
		}
	}

	@Override
	public List<AccessibilityNodeInfo> findAccessibilityNodeinfosByClassName(AccessibilityNodeInfo root, String className){
		// A new list on each call, holding whatever Utils.findByClassName adds while searching
		// under root.
		ArrayList<AccessibilityNodeInfo> list = new ArrayList<AccessibilityNodeInfo>();
		Utils.findByClassName(list, root, className);
		return list;
	}

	@Override
	public void startTestNodeList(Context ctx, String testMode, String apkName, ActionCallback callback) {
		try {
			Log.i(TAG, "startTestNodeList  query:" + testMode);

			final JSONObject jsonObject = TestUtils.getTestNodeJSON(testMode, apkName);
			// Turns debug logging on for the whole SDK as a side effect and leaves it on.
			LogUtils.getInstance().setDebugable(true);
			Log.d(TAG, "onTestNodeList  jsonObject:" + jsonObject.toString());

			List<ActionNode> mutableList = TestUtils.getTestNodeList(jsonObject);
			execute(ctx, mutableList, callback);

		} catch (Exception e) {
			// Any exception from building the test list or starting it is only logged here.
			Log.e(TAG, "onTestNodeList JSONException " + e.getMessage());
		}
	}

	@Override
	public void startReplayNodeList(Context ctx, JSONArray jsonArray, ActionCallback callback) {
		try {

			List<ActionNode> mutableList = TestUtils.getRecordNodeList(jsonArray);
			execute(ctx, mutableList, callback);

		} catch (Exception e) {
			// Any exception from parsing the recorded array or starting it is only logged here.
			Log.e(TAG, "startReplayNodeList JSONException " + e.getMessage());
		}
	}

	@Override
	public void setRequestFilterKeyEnable(boolean enable){
		// Takes effect only when the accessibility service next connects, because the flag is read
		// in onServiceConnected.
		VoiceAccessibilityService.setKeyEnable(enable);
	}

	@Override
	public StatusBarNotification[] getActiveNotifications(Context ctx){
		return NotificationListener.getAllNotifications(ctx);
	}

	@Override
	public void setVoiceNotificationListener(NotificationListener.VoiceNotificationListener listener){
		NotificationListener.setListener(listener);
	}

	@Override
	public void setDebugable(boolean debugable) {
		LogUtils.getInstance().setDebugable(debugable);
	}
}

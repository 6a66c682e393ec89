/*
 * Bridges the Android accessibility service to the rest of the SDK through static state. The
 * running instance is stored when the system connects the service and cleared on unbind, so static
 * helpers such as getLastRootWindow work only while the service is connected. Registered listeners
 * receive each accessibility and key event. The key-filter setting is applied only at connection
 * time, so it must be set before the service connects.
 */
package com.miui.voicesdk;

import android.accessibilityservice.AccessibilityService;
import android.accessibilityservice.AccessibilityServiceInfo;
import android.annotation.TargetApi;
import android.content.Intent;
import android.os.Build;
import android.util.Log;
import android.view.KeyEvent;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityInteractionClient;
import android.view.accessibility.AccessibilityNodeInfo;

import com.miui.voicesdk.util.LogUtils;

import java.util.ArrayList;
import java.util.List;

import miui.util.ReflectionUtils;

@TargetApi(Build.VERSION_CODES.KITKAT)
public class VoiceAccessibilityService extends AccessibilityService {
	private static final String TAG = "VoiceAccessibilityService";

	/**
	 * Set in onServiceConnected and reset to null in onUnbind; while it is null no root window can
	 * be read.
	 */
	private static VoiceAccessibilityService mVoiceServiceInstance;
	/**
	 * Read only in onServiceConnected, so a change made while connected waits for the next
	 * connection.
	 */
	private static boolean sKeyEnable;
	/**
	 * Guarded by locking on the list itself; onUnbind empties it, so listeners must register again
	 * after a rebind.
	 */
	private static List<AccessilibilityServiceListener> mServiceListenerList = new ArrayList<AccessilibilityServiceListener>();

	/**
	 * 获取当前活动窗口根节点的副本
	 * @return AccessibilityNodeInfo，获取失败时为null
	 */
	public static AccessibilityNodeInfo getLastRootWindow(){
		AccessibilityNodeInfo rootNode = null;
		
		if (mVoiceServiceInstance != null) {
			try{
				// An IllegalStateException here is logged and leaves rootNode null, so the method
				// returns null.
				rootNode= mVoiceServiceInstance.getRootInActiveWindow();
			}catch(IllegalStateException e){
				LogUtils.getInstance().d(TAG, "getLastRootWindow: root is sealed");
			}			
		} else {
			LogUtils.getInstance().d(TAG, "mVoiceServiceInstance is null");
		}
		if (rootNode != null){
			// The caller gets an independent copy and owns it, while the framework's node is
			// recycled at once.
			AccessibilityNodeInfo node = AccessibilityNodeInfo.obtain(rootNode);
			LogUtils.getInstance().d(TAG, "getLastRootWindow " + node);
			rootNode.recycle();
			return node;
		}

		LogUtils.getInstance().e(TAG, "getLastRootWindow null");
		return null;
	}

	/**
	 * With reflect true, queries the root directly through the interaction client using the
	 * service's connection id, falling back to the framework call on any failure;
	 * mVoiceServiceInstance must be non-null.
	 */
	private static  AccessibilityNodeInfo getRootInActiveWindow(boolean reflect){
		AccessibilityNodeInfo node = null;
		if(reflect){
			try {
				int conn_id = ReflectionUtils.findField(AccessibilityService.class, "mConnectionId").getInt(mVoiceServiceInstance);
				// The client call is reached by reflection: before O it takes five arguments, from
				// O on a sixth, null one.
				if(Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
					node = ReflectionUtils.callMethod(AccessibilityInteractionClient.getInstance(), "findAccessibilityNodeInfoByAccessibilityId",
							AccessibilityNodeInfo.class, new Object[]{conn_id, Integer.MAX_VALUE, AccessibilityNodeInfo.ROOT_NODE_ID,
									reflect, 4});
				} else {
					node = (AccessibilityNodeInfo) ReflectionUtils.callMethod(AccessibilityInteractionClient.getInstance(), "findAccessibilityNodeInfoByAccessibilityId",
							AccessibilityNodeInfo.class, new Object[]{conn_id, Integer.MAX_VALUE, AccessibilityNodeInfo.ROOT_NODE_ID,
									reflect, 4, null});
				}
			} catch (Exception e) {
				Log.e(TAG, "fail to call method: ", e);
				node = mVoiceServiceInstance.getRootInActiveWindow();
			}
		}else{
			node = mVoiceServiceInstance.getRootInActiveWindow();
		}
		return node;
	}
	
	@Override
	public void onCreate() {
		super.onCreate();
		LogUtils.getInstance().d(TAG, "onCreate");
	}

	@Override
	protected void onServiceConnected() {
		LogUtils.getInstance().d(TAG, "onServiceConnected");

		AccessibilityServiceInfo info = getServiceInfo();
		if (info != null) {
			// Example: with sKeyEnable false the bit is cleared, so the system stops routing key
			// events to onKeyEvent.
			if (sKeyEnable) {
				info.flags |= AccessibilityServiceInfo.FLAG_REQUEST_FILTER_KEY_EVENTS;
			} else {
				info.flags &= ~AccessibilityServiceInfo.FLAG_REQUEST_FILTER_KEY_EVENTS;
			}
			setServiceInfo(info);
		} else {
			LogUtils.getInstance().e(TAG, "onServiceConnected getServiceInfo null");
		}

		// Published after the service info is updated and before listeners are told, so a listener
		// can read the root window from its callback.
		mVoiceServiceInstance = this;
		synchronized (mServiceListenerList) {
			for (AccessilibilityServiceListener listener : mServiceListenerList) {
				listener.onServiceConnected();
			}
		}
	}

	@Override
	public boolean onUnbind(Intent intent) {
		LogUtils.getInstance().d(TAG, "onUnBind");
		synchronized (mServiceListenerList) {
			mServiceListenerList.clear();
		}
		mVoiceServiceInstance = null;
		return super.onUnbind(intent);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		LogUtils.getInstance().d(TAG, "onDestroy");
	}

	@Override
	public void onAccessibilityEvent(AccessibilityEvent event) {
		// An exception from any listener stops delivery to the listeners after it and is
		// discarded.
		try {
			synchronized (mServiceListenerList) {
				for (AccessilibilityServiceListener listener
						: mServiceListenerList) {
					listener.onAccessibilityEvent(event);
				}
			}
		} catch (Exception e) {
		}
	}

	@Override
	public void onInterrupt() {
		LogUtils.getInstance().d(TAG, "onInterrupt");
	}

	@Override
	protected boolean onKeyEvent(KeyEvent event) {
		synchronized (mServiceListenerList) {
			for (AccessilibilityServiceListener
					listener : mServiceListenerList) {
				listener.onKeyEvent(event);
			}
		}
		// Listener results are ignored; the superclass default does not consume the key.
		return super.onKeyEvent(event);
	}

	public static VoiceAccessibilityService getVoiceServiceInstance() {
		return mVoiceServiceInstance;
	}

	public static void setKeyEnable(boolean enable) {
		sKeyEnable = enable;
	}

	public static boolean isKeyEnable() {
		return sKeyEnable;
	}

	public static void addAccessibilityServiceListener(AccessilibilityServiceListener listener) {
		synchronized (mServiceListenerList) {
			// Adding the same listener twice keeps a single entry.
			if (!mServiceListenerList.contains(listener)) {
				mServiceListenerList.add(listener);
			}
		}
	}

	public static void removeAccessibilityServiceListener(AccessilibilityServiceListener listener) {
		synchronized (mServiceListenerList) {
			if (mServiceListenerList.contains(listener)) {
				mServiceListenerList.remove(listener);
			}
		}
	}

}

/*
 * Carries one status report for an ActionCallback. It holds a position fixed at construction, a
 * changeable type code, and optionally the ActionNode, key event and root accessibility node that
 * go with the report.
 */
package com.miui.voicesdk;

import android.view.KeyEvent;
import android.view.accessibility.AccessibilityNodeInfo;

public class ActionStatus {

	/**
	 * The STATUS_* fields hold the type codes 0 to 7. All these constants are public, static and
	 * not final, so any code can reassign them.
	 */
	public static int STATUS_FINISH = 0;
	public static int SCREENCAP_LEN = 11;
	public static int STATUS_ITEM_FINISH = 1;
	public static int STATUS_ITEM_CONTROL_ERROR = 2;
	public static int STATUS_UPDATE_ROOTVIEW = 3;
	public static int STATUS_KEY_BACK = 4;
	public static int STATUS_SERVICE_CON = 5;
	public static int STATUS_ITEM_BEFORE_FIND = 6;
	public static int STATUS_VIEW_CLICK = 7;
	
	private int mPos;
	private ActionNode mNode;
	private KeyEvent mKeyEvent;
	private AccessibilityNodeInfo mRootNodeInfo;
	/**
	 * Stays STATUS_FINISH when the one-argument constructor is used.
	 */
	private int mType = STATUS_FINISH;

	public ActionStatus(int pos) {
		mPos = pos;
	}
	public ActionStatus(int pos, int type) {
	    mPos = pos;
	    mType = type;
	}
	public int getPos() {
		return mPos;
	}
		
	public int getStatusType() {
	    return mType;
	}
	
	public void setStatusType(int type) {
	    mType = type;
	}
	
	public ActionNode getActionNode() {
		return mNode;
	}

	public void setActionNode(ActionNode node) {
		mNode = node;
	}
	
	public void setRootNodeInfo(AccessibilityNodeInfo info) {
		mRootNodeInfo = info;
	}
	
	public AccessibilityNodeInfo getRootNodeInfo() {
		return mRootNodeInfo;
	}
	public void setKeyEvent(KeyEvent keyEvent) {
		mKeyEvent = keyEvent;
	}
	
	public KeyEvent getKeyEvent() {
		return mKeyEvent;
	}
}

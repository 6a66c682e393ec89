/*
 * Receives an ActionStatus report and returns a boolean to whoever invoked it.
 */
package com.miui.voicesdk;

public interface ActionCallback {
	public boolean onActionCallback(ActionStatus status);
}

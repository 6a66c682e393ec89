/*
 * Receives back-key events as an int flag; MSG_CONTROL_CODE_BACK is the only code declared here.
 */
package com.miui.voicesdk;

public interface KeyCallback {
    public final static int MSG_CONTROL_CODE_BACK = 0x101;
    public void onBackEvent(int flag);
}

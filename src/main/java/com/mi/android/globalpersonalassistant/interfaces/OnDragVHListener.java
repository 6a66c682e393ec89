package com.mi.android.globalpersonalassistant.interfaces;

/**
 * A view holder that is told when its drag starts and ends.
 */
public interface OnDragVHListener {
    void onItemSelected();

    void onItemFinish();
}

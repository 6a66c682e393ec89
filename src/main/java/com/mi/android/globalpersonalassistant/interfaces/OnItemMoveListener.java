package com.mi.android.globalpersonalassistant.interfaces;

/**
 * An adapter whose items can be dragged: told of each move from one position to another.
 */
public interface OnItemMoveListener {
    void onItemMove(int fromPosition, int toPosition);
}

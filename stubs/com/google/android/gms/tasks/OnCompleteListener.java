/*
 * Stand-in for Play services' OnCompleteListener (outside code, not served).
 */
package com.google.android.gms.tasks;

public interface OnCompleteListener<T> {
    void onComplete(Task<T> task);
}

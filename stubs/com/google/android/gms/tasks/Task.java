/*
 * Stand-in for Play services' Task (outside code, not served): a task that is already complete,
 * so a listener added to it is told at once.
 */
package com.google.android.gms.tasks;

public class Task<T> {
    private final Exception mException;

    public Task(Exception exception) {
        mException = exception;
    }

    public boolean isSuccessful() {
        return mException == null;
    }

    public Exception getException() {
        return mException;
    }

    public Task<T> addOnCompleteListener(OnCompleteListener<T> listener) {
        listener.onComplete(this);
        return this;
    }
}

/*
 * Checked failure carrying only a message, thrown by Base302Request.retry.
 */
package com.miui.msa.internal.adjump;

public class FailError extends Exception {
    public FailError(String message) {
        super(message);
    }
}

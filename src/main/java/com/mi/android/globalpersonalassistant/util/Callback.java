/*
 * Hands a typed result back to the caller through a single method.
 */
package com.mi.android.globalpersonalassistant.util;

public interface Callback<T> {
    void onResult(T t);
}

/*
 * Provides a Callable whose call always throws IllegalStateException instead of returning a value.
 */
package com.miui.remote.invoker;

import java.util.concurrent.Callable;

class NeverCalledCallable implements Callable<Object> {
    @Override
    public Object call() throws Exception {
        throw new IllegalStateException("this should never be called");
    }
}

/*
 * Consumer that ignores every value and always returns false.
 */
package com.miui.home.launcher.assistant.util;

public class NoOpConsumer<A> implements Consumer<A> {
    @Override
    public boolean consume(A a) {
        return false;
    }
}

/*
 * Abstract base holding an integer state and a hasSet flag for each ad item; clear sets state 0
 * and reset sets state 3, while subclasses supply the wrapped ad and destroy.
 */
package com.miui.home.launcher.assistant.apprecommend.model;

public abstract class IAdItem<T> implements IAdItemInterface {

    private boolean hasSet;

    private int state;

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public boolean isHasSet() {
        return hasSet;
    }

    public void setHasSet(boolean hasSet) {
        this.hasSet = hasSet;
    }

    public void clear() {
        setState(0);
    }

    public void reset() {
        setState(3);
    }

    public abstract void setNativeAd(T nativeAd);

    public abstract T getNativeAd();

    public abstract void destroy();
}

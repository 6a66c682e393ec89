package com.miui.home.launcher.assistant.util;

import android.animation.ObjectAnimator;
import android.view.View;

/**
 * Small view animations of the minus screen.
 */
public class AnimationUtil {
    private static final long DURATION_MS = 300;

    private AnimationUtil() {
    }

    /** Moves the view's property (translationX or translationY) from one value to another. */
    public static void startTranAni(View view, String property, float from, float to) {
        ObjectAnimator.ofFloat(view, property, from, to).setDuration(DURATION_MS).start();
    }
}

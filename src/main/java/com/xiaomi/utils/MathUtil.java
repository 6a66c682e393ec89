/*
 * Clamps v into [min, max]. If min exceeds max, the result is max.
 */
package com.xiaomi.utils;

public final class MathUtil {

    public static int clamp(int v, int min, int max) {
        return Math.min(Math.max(v, min), max);
    }

}

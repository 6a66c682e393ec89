/*
 * Clamps an integer into the inclusive range min to max, so range(15, 0, 10) returns 10.
 */
package com.xiaomi.miadsdkdemo.util;

public class CommonUtils {

    public static int range(int target, int min, int max){
        if(target <= min){
            return min;
        }
        if(target >= max){
            return max;
        }
        return target;
    }
}

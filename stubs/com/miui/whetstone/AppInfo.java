/*
 * Stand-in for MIUI's whetstone com.miui.whetstone.AppInfo (outside code): the app on screen.
 */
package com.miui.whetstone;

public class AppInfo {
    public String mScreenPackageName;
}

/*
 * Stand-in for Fabric's Crashlytics kit (outside code, not served): started by Fabric.with, it
 * reports nothing.
 */
package com.crashlytics.android;

import io.fabric.sdk.android.Kit;

public class Crashlytics extends Kit {
}

/*
 * Stand-in for the Xiaomi analytics SDK (outside code, not served): an app-defined event.
 */
package com.xiaomi.analytics;

public class CustomAction extends Action {
}

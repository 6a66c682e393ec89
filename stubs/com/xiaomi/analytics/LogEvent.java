/*
 * Stand-in for the Xiaomi analytics SDK (outside code, not served): which id an event is keyed by.
 */
package com.xiaomi.analytics;

public class LogEvent {
    public enum IdType {
        TYPE_DEFAULT, TYPE_IMEI, TYPE_GAID, TYPE_GUID
    }
}

/*
 * Hands out the process-wide crash monitor singleton, but only as its configuration interface.
 */
package com.miui.zeus.monitor.crash;

public class CrashMonitorProvider {
    /**
     * CrashMonitor是进程中的单例，因此可以动态设置whitelist之类的属性
     */
    public static CrashMonitorApi getCrashMonitor() {
        return CrashMonitor.getInstance();
    }
}

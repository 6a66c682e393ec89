/*
 * Configuration interface for the crash monitor: init hooks a module's process, and the setters
 * choose the kill, debug and whitelist behaviour applied to later crashes.
 */
package com.miui.zeus.monitor.crash;

import android.content.Context;

import java.util.List;

public interface CrashMonitorApi {
    /**
     * 在Module所在的进程初始化
     */
    void init(Context context, String moduleName);

    /**
     * 发生被处理的异常的时候，是否需要结束进程（KillSelf）
     */
    CrashMonitorApi setKillSelf(boolean killSelf);

    /**
     * Debug模式下，所有的异常都不会导致进程End（不会KillSelf）
     * <p>
     * AndroidUtils.isDebugBuild()为true时也会开启
     */
    CrashMonitorApi setDebug(boolean debug);

    /**
     * 这个白名单可以是包名，类名，方法名。
     * <p>
     * 白名单不为空时，只有异常堆栈包含其中某一项才会KillSelf。
     */
    CrashMonitorApi addWhitelist(List<String> pks);
}

/*
 * Installs itself as the process-wide default uncaught-exception handler and decides, crash by
 * crash, whether to report it and whether to kill the process. init saves the previous default
 * handler before replacing it, and the setters and addWhitelist set fields that are only read
 * later, inside uncaughtException. On a crash, uncaughtException builds a tag, handleException
 * turns the stack trace into text and applies the debug and whitelist rules, and reportCrash bumps
 * a stored counter and starts CrashMonitorService with the trace. A handled crash with killSelf
 * set kills the process; otherwise the previous handler receives it, and if there was none the
 * process is killed anyway.
 */
package com.miui.zeus.monitor.crash;

import android.content.Context;
import android.text.TextUtils;

import com.miui.zeus.utils.CollectionUtils;
import com.miui.zeus.utils.PrefsStore;
import com.miui.zeus.utils.android.AndroidUtils;
import com.miui.zeus.logger.MLog;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 1.有白名单机制，哪些可以崩溃哪些不可以崩溃
 * 2.在debug模式下，所有异常都能记录
 * 3.因为是必须设置一个UncaughtExceptionHandler来捕获异常，所以只能作用于全进程，
 * 但是我们的UncaughtExceptionHandler可以判断是否是我们的包的异常来选择处理方式
 * <p>
 * 4.没有被包含到白名单的异常，不会真正结束进程，而是直接转交给原来的Handler
 */
class CrashMonitor implements CrashMonitorApi, Thread.UncaughtExceptionHandler {
    /**
     * Created eagerly, so every caller in the process shares one instance and one set of settings.
     */
    private static CrashMonitor instance = new CrashMonitor();
    /**
     * Whatever handler was installed before init; stays null when there was none.
     */
    private Thread.UncaughtExceptionHandler defaultHandler;
    /**
     * Each entry is matched as a plain substring of the whole stack trace text, not only against
     * class names.
     */
    private Set<String> whitelist = Collections.synchronizedSet(new HashSet<String>());
    private String moduleName;
    private Context context;
    /**
     * Set only after every argument check passes, so an init that throws can be called again.
     */
    private boolean initialized;
    private boolean killSelf;
    private boolean debug;
    private PrefsStore preferences;

    private CrashMonitor() {
    }

    public static CrashMonitor getInstance() {
        return instance;
    }


    @Override
    public void init(Context context, String moduleName) {
        // Without this guard a second init would save this object as defaultHandler, and
        // forwarding a crash would then loop back into itself.
        if (initialized) {
            return;
        }

        // The process named after the package with a ":crash" suffix never installs the handler.
        if (isMonitorProcess(context)) {
            MLog.i("CrashMonitor", "Skip monitor itself process");
            return;
        }

        if (context == null) {
            throw new IllegalArgumentException("context can not null");
        }

        if (TextUtils.isEmpty(moduleName)) {
            throw new IllegalArgumentException("moduleName can not null");
        }
        this.context = context;
        this.initialized = true;
        this.moduleName = moduleName;
        this.preferences = new PrefsStore("zeus_crash_info");

        // 接管未捕获的异常，未处理的交给原来的Handler
        this.defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(this);
    }

    public boolean isMonitorProcess(Context context) {
        String processName = AndroidUtils.getProcessName(context);
        if (TextUtils.equals(context.getPackageName() + ":crash", processName)) {
            return true;
        }
        return false;
    }

    @Override
    public CrashMonitorApi setKillSelf(boolean killSelf) {
        this.killSelf = killSelf;
        return this;
    }

    @Override
    public CrashMonitorApi setDebug(boolean debug) {
        this.debug = debug;
        return this;
    }

    @Override
    public CrashMonitorApi addWhitelist(List<String> pks) {
        if (!CollectionUtils.isEmpty(pks)) {
            whitelist.addAll(pks);
        }
        return this;
    }

    @Override
    public void uncaughtException(Thread t, Throwable tr) {
        String tag = buildExceptionMessage(t);
        MLog.e("CrashMonitor", tag, tr);
        int pid = android.os.Process.myPid();
        boolean handled = handleException(tag, tr);
        // In debug mode handleException returns false, so a debug crash is reported but never
        // kills the process here.
        boolean terminate = handled && killSelf;

        if (terminate) {
            MLog.e("CrashMonitor", tag + ", KILL SELF!!!");
            android.os.Process.killProcess(pid);
            // System.exit follows killProcess so the process still ends if the kill signal has not
            // taken effect yet.
            System.exit(0);
        } else if (defaultHandler != null) {
            MLog.e("CrashMonitor", tag + ", HANDLE WITH DEFAULT HANDLER: " + defaultHandler + "!!!");
            defaultHandler.uncaughtException(t, tr);
        } else {
            MLog.e("CrashMonitor", tag + ", ERROR STATE: NO DEFAULT HANDLER, KILL SELF!!!");
            android.os.Process.killProcess(pid);
            System.exit(0);
        }
    }

    /**
     * 组装异常明细
     */
    private String buildExceptionMessage(Thread t) {
        String threadName = t.getName();
        if (!TextUtils.isEmpty(threadName)) {
            // 替换掉线程名里面的数字
            threadName = t.getName().replaceAll("[0-9]+", "X");
        }
        String messageTpl = "Module[%s] Process[%s] Thread[%s] Debug[%s]";
        String message = String.format(messageTpl, moduleName, AndroidUtils.getProcessName(context), threadName, AndroidUtils.isDebugBuild());
        return "ZEUS-FATAL-EXCEPTION: " + message;
    }

    /**
     * 处理异常
     *
     * @return 异常是否被处理
     */
    private boolean handleException(String tag, Throwable tr) {
        if (tr == null || context == null) {
            MLog.e("CrashMonitor", "tr or context is null");
            return false;
        }

        String exception = stackTraceToString(tr);
        if (TextUtils.isEmpty(exception)) {
            return false;
        }

        // This is an OR-assignment, so once debug is on it stays on for every later crash.
        debug |= AndroidUtils.isDebugBuild();

        // debug模式下, 记录所有错误与异常，不需要真正终结进程，直接返回
        if (debug) {
            reportCrash(exception);
            return false;
        }

        // 白名单不为空的时候，那么只处理白名单中的崩溃
        if (!CollectionUtils.isEmpty(whitelist)) {
            boolean terminate = false;
            for (String pk : whitelist) {
                // For example, the entry "org.sample" matches a trace that contains "at
                // org.sample.Loader.run".
                if (exception.contains(pk)) {
                    terminate = true;
                    break;
                }
            }

            if (!terminate) {
                // 白名单的异常没有中，不停止进程
                return false;
            }
        }

        reportCrash(exception);
        return true;
    }

    private void reportCrash(String exception) {
        increaseCrashCount();
        CrashMonitorService.start(context, debug, exception, moduleName);
    }

    /**
     * 在SP中记录崩溃次数
     */
    private void increaseCrashCount() {
        // Locks the store so two crashing threads cannot read the same count and lose one
        // increment; a missing key starts the count at 0.
        synchronized (preferences) {
            int currentCount = preferences.getInt("key_crash_num", 0);
            currentCount = currentCount + 1;
            preferences.putInt("key_crash_num", currentCount);
        }
    }


    private String stackTraceToString(Throwable t) {
        StringWriter wr = new StringWriter();
        PrintWriter pw = new PrintWriter(wr, false);
        // printStackTrace also writes the chained causes, so a whitelist entry that appears only
        // in a cause still matches.
        t.printStackTrace(pw);
        pw.flush();
        return wr.toString();
    }
}

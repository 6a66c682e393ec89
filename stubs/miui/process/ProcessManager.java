/*
 * Stand-in for MIUI's miui.process.ProcessManager (the system's process service, not rebuilt): it
 * keeps the foreground listeners that apps register; the system, or a run acting as it, calls them
 * when the foreground app changes. Protecting a process, and killing background ones, is a no-op
 * here.
 */
package miui.process;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class ProcessManager {
    private static final List<IForegroundInfoListener> sListeners = new CopyOnWriteArrayList<>();

    public static void registerForegroundInfoListener(IForegroundInfoListener listener) {
        sListeners.add(listener);
    }

    public static void unregisterForegroundInfoListener(IForegroundInfoListener listener) {
        sListeners.remove(listener);
    }

    public static void protectCurrentProcess(boolean protect) {
    }

    public static boolean kill(ProcessConfig config) {
        return false;
    }
}

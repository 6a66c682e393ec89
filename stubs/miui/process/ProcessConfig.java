/*
 * Stand-in for MIUI's miui.process.ProcessConfig (the system's process service, not rebuilt): what
 * a kill request asks for, by MIUI's policy number.
 */
package miui.process;

public class ProcessConfig {
    public ProcessConfig(int policy) {
    }
}

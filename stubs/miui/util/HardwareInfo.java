/*
 * Stand-in for the MIUI SDK's miui.util.HardwareInfo (outside code): the device's total and free memory, read from
 * /proc/meminfo.
 */
package miui.util;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;

public class HardwareInfo {

    /**
     * Total RAM in bytes; 0 when it cannot be read.
     */
    public static long getTotalPhysicalMemory() {
        return readMemInfo("MemTotal:");
    }

    /**
     * Available RAM in bytes; 0 when it cannot be read.
     */
    public static long getFreeMemory() {
        return readMemInfo("MemAvailable:");
    }

    private static long readMemInfo(String key) {
        try (BufferedReader reader = new BufferedReader(new FileReader("/proc/meminfo"))) {
            for (String line; (line = reader.readLine()) != null; ) {
                if (line.startsWith(key)) {
                    return Long.parseLong(line.replaceAll("\\D+", "")) * 1024;
                }
            }
        } catch (IOException | NumberFormatException e) {
            return 0;
        }
        return 0;
    }
}

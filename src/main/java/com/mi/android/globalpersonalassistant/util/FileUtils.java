package com.mi.android.globalpersonalassistant.util;

import com.miui.home.launcher.assistant.config.PALog;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;

/**
 * Reading a whole text file.
 */
public class FileUtils {
    private static final String TAG = "FileUtils";

    private FileUtils() {
    }

    /**
     * The file's text, or null when it is missing or unreadable.
     */
    public static String readFile(String path) {
        File file = new File(path);
        if (!file.exists()) {
            return null;
        }
        try (InputStream in = new FileInputStream(file)) {
            return Util.inputStream2String(in);
        } catch (Exception e) {
            PALog.e(TAG, "readFile " + path, e);
            return null;
        }
    }
}

/*
 * Grants read, and optionally execute, permission to all users, since ownerOnly is false.
 */
package com.miui.zeus.utils.file;

import java.io.File;

public final class FileUtils2 {
    public static void makeExecutable(File file) {
        file.setReadable(true, false);
        file.setExecutable(true, false);
    }

    public static void makeReadable(File file) {
        file.setReadable(true, false);
    }
}

/*
 * Static helpers for files and streams: age-based cleanup, free-space queries, whole-file string
 * I/O, stream copying and Java serialization. Most of them catch their own exceptions and report
 * failure as null, 0 or false. The stream helpers also close the streams passed in by the caller.
 */
package com.xiaomi.utils;

import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.text.TextUtils;

import com.miui.zeus.logger.MLog;
import com.miui.zeus.utils.file.StreamUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;

public class FileUtil {
    private static final String TAG = "FileUtil";

    /**
     * Deletes only direct children whose last-modified time is more than expiryPeriod ms ago, and
     * it does not recurse. For example, 86400000 removes entries untouched for over a day. Delete
     * results are ignored, so a non-empty subdirectory stays.
     */
    public static void removeExpiredFilesInDirectory(File directory, long expiryPeriod) {
        if (directory != null && directory.exists() && !directory.isFile()) {
            File[] listFiles = directory.listFiles();
            if (listFiles != null) {
                for (File file : listFiles) {
                    if (System.currentTimeMillis() - file.lastModified() > expiryPeriod) {
                        file.delete();
                    }
                }
            }
        }
    }

    /**
     * Returns the free bytes as blockSize times availableBlocks, for example 4096 × 1000 =
     * 4,096,000. The long getters are used from API 18. An invalid path gives 0.
     */
    public static long diskFreeSize(File file) {
        try {
            StatFs statFs = new StatFs(file.getAbsolutePath());
            long blockSize;
            long availableBlocks;
            if (Build.VERSION.SDK_INT >= 18) {
                blockSize = statFs.getBlockSizeLong();
                availableBlocks = statFs.getAvailableBlocksLong();
            } else {
                blockSize = (long) statFs.getBlockSize();
                availableBlocks = (long) statFs.getAvailableBlocks();
            }
            return blockSize * availableBlocks;
        } catch (IllegalArgumentException e) {
            MLog.e(TAG, "stackerror:", e);
            return 0;
        }
    }

    public static boolean isExistSdcard() {
        return "mounted".equals(Environment.getExternalStorageState());
    }

    public static boolean isFileExist(String str) {
        if (TextUtils.isEmpty(str)) {
            return false;
        }
        File file = new File(str);
        return file.exists() && !file.isDirectory();
    }

    /**
     * The first argument is the path and the second is the content, written in the platform
     * charset. If an existing file cannot be deleted, the current millis are appended to the path,
     * so the returned path can differ. On a write failure it returns null and may leave a partial
     * file behind.
     */
    public static String saveStringToFile(String str, String str2) {
        if (!TextUtils.isEmpty(str) && !TextUtils.isEmpty(str2)) {
            File file = new File(str);
            if (file.exists() && !file.delete()) {
                file = new File(str + System.currentTimeMillis());
            }
            FileOutputStream fileOutputStream = null;
            String absolutePath = null;
            try {
                fileOutputStream = new FileOutputStream(file);
                fileOutputStream.write(str2.getBytes());
                fileOutputStream.flush();
                absolutePath = file.getAbsolutePath();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (fileOutputStream != null) {
                    try {
                        fileOutputStream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
            return absolutePath;
        }
        return null;
    }

    /**
     * Returns null for a missing path, a directory, an empty file, a file larger than
     * Integer.MAX_VALUE, or any error. A single read is made, and the string is built only from
     * the bytes it returned.
     */
    public static String readStringFromFile(File file) {
        if (file != null && file.exists() && !file.isDirectory()) {
            FileInputStream fileInputStream = null;
            try {
                fileInputStream = new FileInputStream(file);
                long length = file.length();
                if (length > 2147483647L) {
                    return null;
                } else if (length <= 0) {
                    return null;
                } else {
                    byte[] bArr = new byte[((int) length)];
                    length = (long) fileInputStream.read(bArr);
                    return new String(bArr, 0, (int) length);
                }
            } catch (Exception e) {
                MLog.e(TAG, "stackError", e);
            } finally {
                StreamUtils.closeQuietly(fileInputStream);
            }
        }
        return null;
    }

    /**
     * Copies in 8 KB chunks and closes both streams, including the caller's input. On an error a
     * partial file remains and nothing is reported.
     */
    public static void saveInputStreamToFile(InputStream inputStream, File file) {
        OutputStream outputStream = null;
        try {
            outputStream = new FileOutputStream(file);
            byte[] bArr = new byte[8192];
            while (true) {
                int read = inputStream.read(bArr, 0, bArr.length);
                if (read == -1) {
                    break;
                }
                outputStream.write(bArr, 0, read);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            closeInputStream(inputStream);
            closeOutputStream(outputStream);
        }
    }

    private static void closeInputStream(InputStream inputStream) {
        if (inputStream != null) {
            try {
                inputStream.close();
            } catch (IOException e) {
            }
        }
    }

    private static void closeOutputStream(OutputStream outputStream) {
        if (outputStream != null) {
            try {
                outputStream.close();
            } catch (IOException e) {
            }
        }
    }

    /**
     * Returns true only if the write and the flush succeeded. Close errors are ignored, and the
     * caller's stream is closed.
     */
    public static boolean serialize(Object obj, OutputStream outputStream) {
        ObjectOutputStream objectOutputStream = null;
        boolean z;
        try {
            objectOutputStream = new ObjectOutputStream(outputStream);
            objectOutputStream.writeObject(obj);
            objectOutputStream.flush();
            z = true;
        } catch (Exception e) {
            MLog.e(TAG, "stackError", e);
            z = false;
        } finally {
            // a failing close of the object stream skips closing the underlying stream
            try {
                if (objectOutputStream != null) {
                    objectOutputStream.close();
                }
                if (outputStream != null) {
                    outputStream.close();
                }
            } catch (Exception e) {
            }
        }
        return z;
    }

    /**
     * Returns null on any failure, including an unknown class, so a failure cannot be told apart
     * from a stored null. The caller's stream is closed.
     */
    public static Object deserialize(InputStream inputStream) {
        Object obj;
        ObjectInputStream objectInputStream = null;
        try {
            objectInputStream = new ObjectInputStream(inputStream);
            obj = objectInputStream.readObject();
        } catch (Exception e) {
            MLog.e(TAG, "stackError", e);
            obj = null;
        } finally {
            try {
                if (objectInputStream != null) {
                    objectInputStream.close();
                }
                if (inputStream != null) {
                    inputStream.close();
                }
            } catch (IOException e) {
            }
        }
        return obj;
    }
}

/*
 * Sends each crash report to an analytics tracker as a custom event that holds the trace, app
 * version, package name, time, APK SHA-1, module and build debug flag. When debugOn is set, it
 * also appends the same fields as plain text to a log file named for the current day. That file
 * lives in external storage when write permission is granted and media is mounted, and in the
 * internal files directory otherwise. Before each append, a day file of 1 MiB or more is renamed
 * aside, and the directory is trimmed to its 30 newest entries. setDebugOn must be called before
 * reportException for the flag to take effect.
 */
package com.miui.zeus.monitor.crash;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.text.TextUtils;

import com.miui.zeus.utils.AppGlobals;
import com.miui.zeus.utils.CollectionUtils;
import com.miui.zeus.utils.android.AndroidUtils;
import com.miui.zeus.utils.file.FileUtils2;
import com.miui.zeus.utils.file.IoUtils;
import com.miui.zeus.logger.MLog;
import com.xiaomi.analytics.Actions;
import com.xiaomi.analytics.Analytics;
import com.xiaomi.analytics.CustomAction;

import java.io.File;
import java.io.FileInputStream;
import java.io.FilenameFilter;
import java.io.RandomAccessFile;
import java.security.MessageDigest;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;
import java.util.Locale;

class CrashMonitorRecorder {
    private static volatile CrashMonitorRecorder instance;
    /**
     * Gives an eight-digit year-month-day name, so every crash on the same day is appended to the
     * same file.
     */
    private DateFormat dateFormat = new SimpleDateFormat("yyyyMMdd", Locale.CHINA);
    /**
     * Set by getCrashDir when it falls back to internal storage, and never reset afterwards.
     */
    private boolean useInternalStorage;
    /**
     * Holds the APK hash after the first successful computation; it stays empty if every attempt
     * fails.
     */
    private String apkSha1;
    private boolean debugOn;
    private Context context;

    private CrashMonitorRecorder() {
        // Reads AppGlobals at the first getInstance call, so AppGlobals must already be
        // initialized; CrashMonitorService.onCreate does this.
        context = AppGlobals.getContext();
    }

    public static CrashMonitorRecorder getInstance() {
        // Double-checked locking on a volatile field creates one instance even when several
        // threads call this first.
        if (instance == null) {
            synchronized (CrashMonitorRecorder.class) {
                if (instance == null) {
                    instance = new CrashMonitorRecorder();
                }
            }
        }
        return instance;
    }

    public void reportException(final String exception, String moduleName) {
        // Hashing the whole APK and the file writes are slow, so calls from the main thread are
        // rejected.
        AndroidUtils.assertNotMainThread();
        if (TextUtils.isEmpty(exception)) {
            return;
        }

        CustomAction action = Actions.newCustomAction();
        action.addParam("exception", exception);
        action.addParam("version", AndroidUtils.getCurrentVersionCode(context));
        action.addParam("package_name", context.getPackageName());
        action.addParam("time", System.currentTimeMillis());
        action.addParam("sha1", getApkSha1());
        action.addParam("miui_name", AndroidUtils.getMiuiUiVersion());
        action.addParam("module_name", moduleName);
        // This is the build's debug flag, sent as a string, and it is separate from debugOn.
        action.addParam("debug", AndroidUtils.isDebugBuild() + "");
        Analytics analytics = Analytics.getInstance(context);
        analytics.setDebugOn(debugOn);
        analytics.getTracker("systemadsolution_crash").track("com.miui.systemAdSolution", action);
        saveCrash(exception, moduleName);
    }

    /**
     * debug开启时将崩溃信息保存到本地文件
     */
    private void saveCrash(String exception, String moduleName) {
        if (context == null || TextUtils.isEmpty(exception)) {
            return;
        }

        if (!debugOn) {
            return;
        }

        File path = getCrashDir();
        String fileName = dateFormat.format(new Date());
        File file = new File(path, fileName);

        // 轮回文件大小，最多1M
        rotateFile(path, fileName, file);
        // 清理过期文件，最多保留30个文件
        trimOldFiles(path);
        // Only a file that already exists is changed here, so a file created by this append gets
        // the change on the next call.
        if (useInternalStorage && file.exists()) {
            FileUtils2.makeReadable(file);
        }

        StringBuffer sb = new StringBuffer();
        appendField(sb, "exception", exception);
        appendField(sb, "version", AndroidUtils.getCurrentVersionCode(context));
        appendField(sb, "package_name", context.getPackageName());
        appendField(sb, "time", System.currentTimeMillis());
        appendField(sb, "sha1", getApkSha1());
        appendField(sb, "miui_name", AndroidUtils.getMiuiUiVersion());
        appendField(sb, "module_name", moduleName);
        appendField(sb, "debug", AndroidUtils.isDebugBuild());
        sb.append("----------------------------------------------\n");

        RandomAccessFile raf = null;
        try {
            raf = new RandomAccessFile(file, "rw");
            // Seeking to the current length makes each write an append after the previous entries.
            raf.seek(raf.length());
            raf.write(sb.toString().getBytes());
            raf.close();
        } catch (Exception e) {
            MLog.e("CrashMonitorRecorder", "saveCrash", e);
        } finally {
            IoUtils.closeQuietly(raf);
        }
    }

    private void trimOldFiles(File path) {
        // 清理过期文件，最多保留30个文件
        File[] childs = path.listFiles();
        int maxFiles = 30;
        if (childs != null && childs.length > maxFiles) {
            // Sorts newest first by modification time, so indices 30 and above are the oldest;
            // with 32 entries, the two oldest are deleted.
            Arrays.sort(childs, new Comparator() {
                @Override
                public int compare(Object o1, Object o2) {
                    File f1 = (File) o1;
                    File f2 = (File) o2;
                    long currentTS = f1.lastModified();
                    return Long.valueOf(f2.lastModified()).compareTo(currentTS);
                }
            });
            for (int i = maxFiles; i < childs.length; i++) {
                childs[i].delete();
            }
        }
    }

    private void rotateFile(File path, final String fileName, File file) {
        // 轮回文件大小，最多1M
        if (file.length() >= 1024 * 1024) {
            // Keeps only the rotated copies of today's file, for example name@1 and name@2.
            File[] childs = path.listFiles(new FilenameFilter() {
                @Override
                public boolean accept(File dir, String fn) {
                    return fn.startsWith(fileName) && fn.contains("@");
                }
            });

            String newName;
            if (CollectionUtils.isEmpty(childs)) {
                newName = fileName + "@1";
            } else {
                // Takes the highest numeric suffix and adds one, so copies name@1 and name@3 lead
                // to name@4; suffixes that are not digits are ignored.
                int index = 0;
                for (File p : childs) {
                    String[] split = p.getName().split("@");
                    if (split.length > 1 && TextUtils.isDigitsOnly(split[1])) {
                        int newIndex = Integer.valueOf(split[1]);
                        if (newIndex > index) {
                            index = newIndex;
                        }
                    }
                }
                newName = fileName + "@" + (index + 1);
            }
            // The File object keeps its old path after the rename, so the next write creates a
            // fresh file under the day name.
            file.renameTo(new File(path, newName));
        }
    }

    private File getCrashDir() {
        boolean hasPermission = (PackageManager.PERMISSION_GRANTED == context.getPackageManager().checkPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE, context.getPackageName()));
        boolean mediaMounted = Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
        String folder = "zeus/monitor/crash/";
        // 已经有权限了才可以放在外部储存空间
        File file;
        if (hasPermission && mediaMounted) {
            StringBuffer sb = new StringBuffer();
            sb.append(folder);
            sb.append(context.getPackageName());
            sb.append("/");
            // External path is zeus/monitor/crash/<package>/ under the storage root, kept apart
            // per package.
            file = new File(Environment.getExternalStorageDirectory().getAbsolutePath(), sb.toString());
            if (!file.exists()) {
                file.mkdirs();
            }
        } else {
            // 否则放在内部存储空间
            file = new File(context.getFilesDir(), folder);
            if (!file.exists()) {
                file.mkdirs();
            }
            FileUtils2.makeExecutable(file);
            useInternalStorage = true;
        }
        return file;
    }

    /**
     * 以键值对形式添加内容
     */
    private void appendField(StringBuffer sb, String key, Object value) {
        sb.append(key);
        sb.append(":");
        // The value is appended through its string form, so a null value is written as "null".
        sb.append(value);
        sb.append("\n");
    }

    private String getApkSha1() {
        // Only a non-empty cached value short-circuits; after a failure, every call hashes the
        // file again.
        if (!TextUtils.isEmpty(apkSha1)) {
            return apkSha1;
        }

        String apkPath = context.getPackageResourcePath();
        File file = new File(apkPath);
        if (!file.exists()) {
            return null;
        }

        //用来将字节转换成 16 进制表示的字符
        char hexDigits[] = {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9',
                'a', 'b', 'c', 'd', 'e', 'f'};
        FileInputStream in = null;
        try {
            in = new FileInputStream(file);
            // Reads the APK in 512 KiB chunks so the whole file never sits in memory at once.
            byte[] buffer = new byte[512 * 1024];
            MessageDigest md = MessageDigest.getInstance("SHA-1");
            int length = -1;
            while ((length = in.read(buffer)) != -1) {
                md.update(buffer, 0, length);

            }
            byte[] bs = md.digest();
            StringBuffer buf = new StringBuffer(bs.length * 2);
            for (int i = 0; i < bs.length; i++) {
                byte b = bs[i];
                // Splits each byte into two hex digits; byte 0xAB gives (0xA0 >> 4) = 10, which is
                // 'a', then 0xB = 11, which is 'b'.
                buf.append(hexDigits[(b & 0xf0) >> 4]);
                buf.append(hexDigits[b & 0xf]);
            }

            apkSha1 = buf.toString();
            return apkSha1;
        } catch (Exception e) {
            MLog.e("CrashMonitorRecorder", "getApkSHA1", e);
        } finally {
            IoUtils.closeQuietly(in);
        }
        // Reached only after an exception, in which case the report carries a null sha1 field.
        return null;
    }

    public void setDebugOn(boolean debugOn) {
        this.debugOn = debugOn;
    }
}

/*
 * Process-wide logging singleton that sends messages to logcat under one fixed tag and, in debug
 * mode, also appends them to a dated file in a "VoiceSDK" folder on external storage. The caller's
 * tag becomes a prefix inside the message. File writes, stack-trace formatting and removal of
 * week-old files all run on one background thread, so they happen in the order queued. Debug
 * output and file logging stay off until setDebugable(true); error calls always reach logcat.
 */
package com.miui.voicesdk.util;

import android.graphics.Rect;
import android.os.Environment;
import android.util.Log;
import android.view.accessibility.AccessibilityNodeInfo;

import androidx.annotation.NonNull;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class LogUtils {

    /**
     * Tag used for the cleanup messages of deleteOldFile.
     */
    private static String CLASS_TAG = "LogUtils";
    private static volatile LogUtils mInstance = null;
    private static String LOG_PREFIX = "VoiceSDK";
    /**
     * Every logcat line carries this single tag.
     */
    private static String TAG = LOG_PREFIX+"-1.0.31";
    /**
     * Off by default, so d() prints nothing and no file is written until setDebugable(true).
     */
    private static boolean sIsDebug;
    /**
     * Computed once at construction from that day's date, so a process keeps writing to the file
     * named for the day it created the instance.
     */
    private String mLogFileName = "";
    /**
     * Reused for every file line; after construction only the worker thread touches it.
     */
    private StringBuilder mLogBuilder = null;
    /**
     * Reused by ani on the caller's thread for each node dump.
     */
    private StringBuilder mNodeBuilder = null;
    private SimpleDateFormat simpleDateFormat = null;
    /**
     * One worker thread keeps file writes and cleanup strictly sequential.
     */
    private ExecutorService mSingleExecutors = null;

    private LogUtils() {
        mLogBuilder = new StringBuilder(2048);
        mNodeBuilder = new StringBuilder(512);
        simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss:SSS");
        mSingleExecutors = Executors.newSingleThreadExecutor();
        mLogFileName = getFileName();
    }

    public static LogUtils getInstance() {
        // Double-checked locking; the volatile field lets other threads see a fully constructed
        // instance.
        if(mInstance == null) {
            synchronized(LogUtils.class) {
                if(mInstance == null) {
                    mInstance = new LogUtils();
                }
            }
        }
        return mInstance;
    }

    public void setDebugable(boolean isDebug) {
        sIsDebug = isDebug;
        // Cleanup is queued each time debug is enabled, ahead of any file writes queued later.
        if(sIsDebug) {
            mSingleExecutors.execute(new Runnable() {
                @Override
                public void run() {
                    deleteOldFile();
                }
            });
        }
    }

    public void d(String tag, String msg) {
        // In non-debug mode the message is dropped entirely, logcat included.
        if(sIsDebug) {
            Log.d(TAG, tag + ": " + msg);
            this.logToFile(TAG, "D", tag + ": " + msg, null);
        }
    }

    public void e(String tag, String msg) {
        // Errors always go to logcat; the file copy is debug-only.
        Log.e(TAG, tag + ": " + msg);
        if(sIsDebug) {
            this.logToFile(TAG, "E", tag + ": " + msg, null);
        }
    }

    public void e(String tag, String msg, @NonNull Throwable throwable) {
        Log.e(TAG, tag + ": " + msg, throwable);
        if(sIsDebug) {
            this.logToFile(TAG, "E", tag + ": " + msg, throwable);
        }
    }

    public void ani(String tag, String msg, AccessibilityNodeInfo node) {
        // Builds one line from the node's fields, each label followed by the value of the getter
        // on the same line. It is emitted through d(), so nothing appears when debug is off,
        // although the string is still built.
        mNodeBuilder.setLength(0);
        mNodeBuilder.append(msg);
        if(node != null) {
            mNodeBuilder.append(" wId: " + node.getWindowId());
            mNodeBuilder.append("; pn: " + node.getPackageName());
            mNodeBuilder.append("; cn: " + node.getClassName());
            mNodeBuilder.append("; text: " + node.getText());
            mNodeBuilder.append("; desc: " + node.getContentDescription());
            mNodeBuilder.append("; vId: " + node.getViewIdResourceName());
            // A new Rect is filled by getBoundsInScreen for each node.
            Rect rect = new Rect();
            node.getBoundsInScreen(rect);
            mNodeBuilder.append("; bs: " + rect.toString());
            mNodeBuilder.append("; checkable: " + node.isCheckable());
            mNodeBuilder.append("; checked: " + node.isChecked());
            mNodeBuilder.append("; focusable: " + node.isFocusable());
            mNodeBuilder.append("; focused: " + node.isFocused());
            mNodeBuilder.append("; clickable: " + node.isClickable());
            mNodeBuilder.append("; longClickable: " + node.isLongClickable());
            mNodeBuilder.append("; enabled: " + node.isEnabled());
            mNodeBuilder.append("; editable: " + node.isEditable());
            mNodeBuilder.append("; scrollable: " + node.isScrollable());
            mNodeBuilder.append("; vtu: " + node.isVisibleToUser());
        } else {
            mNodeBuilder.append(" null");
        }

        this.d(tag, mNodeBuilder.toString());
    }

    private void logToFile(final String tag, final String level, final String msg, final Throwable throwable) {
        if(this.mSingleExecutors != null) {
            this.mSingleExecutors.execute(new Runnable() {
                @Override
                public void run() {
                    // 10 equals THREAD_PRIORITY_BACKGROUND, so file logging yields CPU to
                    // foreground work.
                    android.os.Process.setThreadPriority(10);
                    LogUtils.this.saveLogToFile(tag, level, msg, throwable);
                }
            });
        }
    }

    private void saveLogToFile(String tag, String level, String msg, Throwable throwable) {
        BufferedWriter mBufferedWriter = null;
        FileWriter fileWriter = null;

        try {
            File root = Environment.getExternalStorageDirectory();
            if(!root.exists()) {
                Log.e(TAG, "Environment.getExternalStorageDirectory() doesn`t exists");
                return;
            }

            // Path is <external root>/VoiceSDK/VoiceSDK_yyyy-MM-dd.
            File logFile = new File(root, LOG_PREFIX + "/" + this.mLogFileName);
            if(!logFile.exists()) {
                File logDir = new File(root, LOG_PREFIX);
                if(!logDir.exists() || !logDir.isDirectory()) {
                    // mkdir creates just the one folder level, which is enough because the root
                    // was checked above.
                    logDir.mkdir();
                }

                // Rechecked after mkdir, so a failed creation stops the write here.
                if(!logDir.exists() || !logDir.isDirectory()) {
                    Log.e(TAG, "Creating subdirectory of log failed!");
                    return;
                }

                logFile.createNewFile();
            }

            if(!logFile.exists()) {
                Log.e(TAG, "Create log file failed!");
            }

            // Opened in append mode, so each entry adds one line to the day's file.
            fileWriter = new FileWriter(logFile, true);
            mBufferedWriter = new BufferedWriter(fileWriter);
            String currentTimeData = this.simpleDateFormat.format(new Date());
            // The capacity is recorded so any growth of the builder can be reported below.
            int beforeCapacity = this.mLogBuilder.capacity();
            this.mLogBuilder.setLength(0);
            this.mLogBuilder.append(currentTimeData.toString()).append("  ").append(level).append("/").append(tag).append("  ").append(msg);
            PrintWriter printWriter;
            if(throwable != null) {
                StringWriter stringWriter = new StringWriter();
                printWriter = new PrintWriter(stringWriter);
                throwable.printStackTrace(printWriter);
                // The stack trace goes on the same entry after two spaces and brings its own line
                // breaks.
                this.mLogBuilder.append("  ").append(stringWriter.toString());
                printWriter.close();
            }

            int afterCapacity = this.mLogBuilder.capacity();
            if(afterCapacity > beforeCapacity) {
                // This d() call queues another file write, which runs after the current one on the
                // same worker thread.
                this.d(TAG, "afterCapacity: " + afterCapacity + " beforeCapacity: " + beforeCapacity);
            }

            mBufferedWriter.write(this.mLogBuilder.toString());
            mBufferedWriter.newLine();
            mBufferedWriter.flush();
        } catch (Exception e) {
            Log.e(TAG, "saveLogToFile", e);
        } finally {
            // Closing the BufferedWriter also closes the wrapped FileWriter; the separate close
            // below covers the case where only the FileWriter was created.
            if(mBufferedWriter != null) {
                try {
                    mBufferedWriter.close();
                } catch (IOException e) {
                    Log.e(TAG, "close", e);
                }
            }

            if(fileWriter != null) {
                try {
                    fileWriter.close();
                } catch (IOException e) {
                    Log.e(TAG, "close", e);
                }
            }

        }

    }

    private String getFileName() {
        // Date only, so at most one file name per calendar day.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
        // Uses the shared builder from the constructor, before the executor has received any task.
        this.mLogBuilder.setLength(0);
        this.mLogBuilder.append(LOG_PREFIX).append("_").append(formatter.format(new Date()));
        return this.mLogBuilder.toString();
    }

    private void deleteOldFile() {
        try {
            File root = Environment.getExternalStorageDirectory();
            if(!root.exists()) {
                this.d(CLASS_TAG, "deleteOldFile: root isn't existed");
                return;
            }

            File logFile = new File(root, LOG_PREFIX);
            if(!logFile.exists() || !logFile.isDirectory()) {
                this.d(CLASS_TAG, "deleteOldFile: logDir isn't existed");
                return;
            }

            // listFiles returns null on an I/O error, which is handled together with an empty
            // folder.
            File[] files = logFile.listFiles();
            if(files == null || files.length == 0) {
                this.d(CLASS_TAG, "deleteOldFile: there is no file");
                return;
            }

            long timeNow = System.currentTimeMillis();

            // 删除七天前的日志文件
            for(File file : files) {
                // 604800000 ms = 7 x 24 x 3600 x 1000. Any entry in the folder is judged by
                // last-modified time, including the current day's file if it has not been written
                // for that long.
                if(timeNow - file.lastModified() >= 604800000L) {
                    file.delete();
                }
            }
        } catch (Exception e) {
            // The exception is reduced to a debug line, which is itself queued for the file.
            this.d(CLASS_TAG, "deleteOldFile: failed");
        }

    }
}

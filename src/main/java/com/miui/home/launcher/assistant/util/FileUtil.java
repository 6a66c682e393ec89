/*
 * Holds static file helpers: saving a string or a bitmap drawable, reading a file, an asset or a
 * stream into a string, and deleting a file. Failures are logged through PALog, and the helpers do
 * not rethrow. saveFile reports failure as false, readFile returns what it has read so far, and
 * readStringFromAsset returns null. readStringFromStream is the only one that throws, and
 * readStringFromAsset calls it for UTF-8 assets. saveDrawableToFile also puts a .nomedia file in
 * the target folder.
 */
package com.miui.home.launcher.assistant.util;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.text.TextUtils;

import com.miui.home.launcher.assistant.config.PALog;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;

/**
 * Util for do something with file.
 */
public class FileUtil {
    private static final String TAG = "FileUtil";

    private FileUtil() {
    }

    /**
     * Returns false when external storage is not mounted or any exception occurs, and true once
     * the content is written.
     */
    public static boolean saveFile(String path, String content) {
        String state = Environment.getExternalStorageState();
        if (!state.equals(Environment.MEDIA_MOUNTED)) {
            return false;
        }

        FileOutputStream output = null;
        try {
            File file = new File(path);
            if (!file.exists()) {
                // A bare name with no parent gives getParent() null, and the File constructor then
                // throws. The catch below turns this into a false return.
                File parentFolder = new File(file.getParent());
                parentFolder.mkdirs();
                file.createNewFile();
            }

            // The stream is not opened in append mode, so an existing file is replaced. getBytes()
            // uses the platform default charset.
            output = new FileOutputStream(file);
            output.write(content.getBytes());
        } catch (Exception e) {
            PALog.e(TAG, "Exception", e);
            return false;
        } finally {
            if (output != null) {
                try {
                    output.close();
                } catch (IOException e) {
                    PALog.e(TAG, "IOException", e);
                }
            }
        }
        return true;
    }

    /**
     * A missing or unreadable file gives an empty string, or the text read before an error.
     */
    public static String readFile(String path) {
        StringBuilder builder = new StringBuilder();
        FileReader reader = null;
        BufferedReader bufReader = null;
        try {
            reader = new FileReader(path);
            bufReader = new BufferedReader(reader);
            char[] buffer = new char[1024];
            for (int readSize = bufReader.read(buffer); readSize != -1; readSize = bufReader.read(buffer)) {
                builder.append(String.valueOf(buffer, 0, readSize));
            }
        } catch (FileNotFoundException e) {
            PALog.e(TAG, "FileNotFoundException", e);
        } catch (IOException e) {
            PALog.e(TAG, "IOException", e);
        } finally {
            // Closing the BufferedReader also closes the FileReader, and closing it again does
            // nothing.
            if (bufReader != null) {
                try {
                    bufReader.close();
                } catch (IOException e) {
                    PALog.e(TAG, "IOException", e);
                }
            }
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    PALog.e(TAG, "IOException", e);
                }
            }
        }
        return builder.toString();
    }

    /**
     * Returns with nothing written when the path is empty or has no parent folder. Missing parent
     * folders are created first.
     */
    public static void saveDrawableToFile(Drawable drawable, String file) {
        if (TextUtils.isEmpty(file)) {
            return;
        }
        File f = new File(file);
        File dir = f.getParentFile();
        if (dir == null) {
            return;
        }
        if (!dir.exists()) {
            dir.mkdirs();
        }
        try {
            if (!f.exists()) {
                f.createNewFile();
            }
        } catch (IOException e) {
            PALog.e(TAG, "IOException", e);
        }
        // Only a BitmapDrawable works here; any other Drawable type throws ClassCastException,
        // which is not caught.
        Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
        FileOutputStream stream = null;
        try {
            stream = new FileOutputStream(f);
            // PNG is lossless, so the quality argument of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        } catch (FileNotFoundException e) {
            PALog.e(TAG, "FileNotFoundException", e);
        } finally {
            if (stream != null) {
                try {
                    stream.flush();
                    stream.close();
                } catch (IOException e) {
                    PALog.e(TAG, "IOException", e);
                }
            }
        }
        // The empty .nomedia file stops media scanners from indexing images saved in this folder.
        createNoMedia(dir);
    }

    private static void createNoMedia(File dir) {
        File file = new File(dir, ".nomedia");
        if (!file.exists()) {
            try {
                file.createNewFile();
            } catch (IOException e) {
                PALog.e(TAG, "IOException", e);
            }
        }
    }

    /**
     * Only regular files are removed; a directory or a missing path is left alone, and the delete
     * result is ignored.
     */
    public static void delete(String path) {
        File file = new File(path);
        if (file.exists() && file.isFile()) {
            file.delete();
        }
    }

    /**
     * Returns null when the asset cannot be opened or read; the stream is closed inside
     * readStringFromStream.
     */
    public static String readStringFromAsset(Context context, String path) {
        AssetManager assetManager = context.getAssets();
        String content = null;
        try {
            InputStream asset = assetManager.open(path);
            content = readStringFromStream(asset, "utf-8");
        } catch (IOException e) {
        }
        return content;
    }

    public static String readStringFromStream(InputStream inputStream, String charset) throws IOException {
        Reader reader = null;
        try {
            reader = new InputStreamReader(inputStream, charset);
            StringBuilder builder = new StringBuilder();
            char[] buffer = new char[512];
            int readSize;
            // read returns -1 at end of stream; the > 0 test stops there, since a non-empty buffer
            // never gets 0.
            for (readSize = reader.read(buffer); readSize > 0; readSize = reader.read(buffer)) {
                builder.append(buffer, 0, readSize);
            }
            return builder.toString();
        } finally {
            // Closing the reader also closes the caller's stream; read errors still propagate
            // after the close.
            if (reader != null) {
                reader.close();
            }
        }
    }
}

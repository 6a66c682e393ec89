/*
 * Reads text files from a "MIUI" folder under external storage and returns their contents as
 * strings for tournament, utility main-screen and utility sub-screen data. Every public method
 * delegates to getJson, which builds the path, reads the file line by line and returns whatever
 * text it collected. getRemoteConfigJson returns nothing. It stores the text with Cache.put under
 * "cricket_card_config" and then posts a broadcast to the main thread, so the cache write comes
 * before the notification.
 */
package com.mi.android.globalpersonalassistant.cricket.allscores;

import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.util.Log;

import com.miui.home.launcher.assistant.config.PALog;
import com.mi.android.globalpersonalassistant.util.Cache;
import com.miui.home.launcher.assistant.module.ThreadDispatcher;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;

public class TestFetchFromStorage {
    private static final String TAG = TestFetchFromStorage.class.getSimpleName();

    /**
     * The private constructor means no instances are made; callers use only the static methods.
     */
    private TestFetchFromStorage() {
    }

    /**
     * These bare file names are joined by getJson onto the MIUI folder path; they are not final.
     */
    private static String TOURNAMENT_LIST_FILENAME = "tournament_slug.txt";
    private static String REMOTE_CONFIG_FILENAME = "cricket_remote_config.txt";
    private static String UTILITY_MAIN_SCREEN = "utility_main_screen.txt";
    private static String UTILITY_SUBSCREEN = "utility_subscreen.txt";

    public static String getTournamentJson() {
        String tournamentJson = getJson(TOURNAMENT_LIST_FILENAME);
        return tournamentJson;
    }

    /**
     * Runs the read on the caller's thread; only the broadcast is moved to the main thread.
     */
    public static void getRemoteConfigJson(final Context context) {
        String remoteConfigJson = getJson(REMOTE_CONFIG_FILENAME);
        PALog.i(TAG, "<<testjson>> json: " + remoteConfigJson);
        Cache.put(context, "cricket_card_config", remoteConfigJson);
        // The broadcast is posted only after Cache.put has been called. The Intent carries just an
        // action string and no extras.
        ThreadDispatcher.postToMainThread(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent();
                intent.setAction("com.mi.android.globalpersonalassistant.cricket_config_update");
                context.sendBroadcast(intent);
            }
        });
    }

    public static String getUtilitySubScreenJson() {
        String utilitySubScreenJson = getJson(UTILITY_SUBSCREEN);
        return utilitySubScreenJson;
    }

    public static String getUtilityMainScreenJson() {
        String utilityMainScreenJson = getJson(UTILITY_MAIN_SCREEN);
        return utilityMainScreenJson;
    }

    /**
     * For "tournament_slug.txt" the path becomes the external storage directory plus
     * "/MIUI/tournament_slug.txt".
     */
    private static String getJson(String fileName) {
        String sBody = "";
        // Set the externalStoragePublicDirectory here.
        String externalStoragePublicDirectory = "MIUI";
        String path = new File(Environment.getExternalStorageDirectory(), externalStoragePublicDirectory).getAbsolutePath();
        path = path + "/";
        path += fileName;
        Log.d("ExternalStorageDemo", "Read file: " + path);
        FileInputStream stream = null;
        BufferedReader bufferedReader = null;
        try {
            File file = new File(path);
            stream = new FileInputStream(file);
            // create a reader
            bufferedReader = new BufferedReader(new InputStreamReader(stream));

            String str = null;
            while ((str = bufferedReader.readLine()) != null) {
                // readLine strips line terminators, so each line gets "\n" appended; a file with
                // lines "a" and "b" yields "a\nb\n", and an empty file yields "".
                sBody += str + "\n";
            }

            PALog.i("TestJson", fileName + ": " + sBody);
            bufferedReader.close();

        } catch (IOException e) {
            PALog.e(TAG, "<<testjson>> Exception while getting json", e);
            e.printStackTrace();
        } finally {
            // The close calls run whether or not the read succeeded, and an IOException from
            // closing is only printed.
            try {
                if (stream != null)
                    stream.close();

                if (bufferedReader != null)
                    bufferedReader.close();

            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                if (bufferedReader != null)
                    try {
                        bufferedReader.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
            }

        }

        return sBody;
    }
}

/*
 * Stores and reads favourite cricket and football teams and football data for assistant cards,
 * through one lazily created instance. getFavBallTeams takes a decrypted row from
 * AssistantContentStorage via queryData and parses its JSON with Gson into a type chosen by the
 * card key, and getFavBallTeamsIds maps those teams to ids. setFavBallTeams and setWordCupConfig
 * write through insertData; setWordCupConfig does so on a background thread. getAllTeams and both
 * getConfig overloads read JSON from Cache instead.
 */
package com.miui.home.launcher.assistant.module;

import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.mi.android.globalpersonalassistant.football.model.FootBallTeams;
import com.mi.android.globalpersonalassistant.football.model.FootballPref;
import com.mi.android.globalpersonalassistant.util.GsonUtil;
import com.miui.home.launcher.assistant.config.PALog;
import com.miui.home.launcher.assistant.module.model.BallTeam;
import com.miui.home.launcher.assistant.provider.AssistantContentStorage;
import com.mi.android.globalpersonalassistant.util.Cache;
import com.miui.home.launcher.assistant.util.CryptUtil;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class BallDataManager {

    private static final String TAG = "BallDataManager";
    /**
     * Volatile so a thread that passes the unlocked first check in getInstance sees a fully built
     * instance, which double-checked locking needs.
     */
    private static volatile BallDataManager mInstance;
    /**
     * Every row written by insertData uses this same unique id.
     */
    private final String DB_UNIQUEID = "0";

    private BallDataManager() {
    }

    /**
     * Checks once without the lock and again inside it, so concurrent first calls create exactly
     * one manager and later calls skip locking.
     */
    public static BallDataManager getInstance() {
        if (mInstance == null) {
            synchronized (BallDataManager.class) {
                if (mInstance == null) {
                    mInstance = new BallDataManager();
                }
            }
        }
        return mInstance;
    }

    /**
     * Returns an empty list, never null, even when getFavBallTeams yields null. Cricket teams add
     * getId() as is, football teams go through Integer.valueOf, and any other key adds no id.
     */
    public ArrayList getFavBallTeamsIds(Context context, String cardKey) {
        ArrayList favBallTeams = getFavBallTeams(context, cardKey);
        ArrayList ids = new ArrayList<>();
        if (favBallTeams != null) {
            for (Object item : favBallTeams) {
                if (TextUtils.equals(cardKey, "key_cricket_match")) {
                    ids.add(((BallTeam) item).getId());
                } else if (TextUtils.equals(cardKey, "key_football")) {
                    ids.add(Integer.valueOf(((FootBallTeams.Team) item).getId()));
                }
            }
        }
        return ids;
    }

    /**
     * Returns an empty list for a null context, an empty key or no stored text. Returns null when
     * parsing throws or the key is neither key_cricket_match nor key_football. The key picks the
     * element type Gson builds: BallTeam or FootBallTeams.Team.
     */
    public ArrayList getFavBallTeams(Context context, String cardKey) {
        if (context == null || TextUtils.isEmpty(cardKey)) {
            return new ArrayList<>();

        }
        String s = queryData(context, cardKey);
        if (TextUtils.isEmpty(s)) {
            return new ArrayList<>();
        }
        try {
            if (TextUtils.equals(cardKey, "key_cricket_match")) {
                Type type = new TypeToken<ArrayList<BallTeam>>() {
                }.getType();
                ArrayList<BallTeam> arrayList = new Gson().fromJson(s, type);
                return arrayList;
            } else if (TextUtils.equals(cardKey, "key_football")) {
                Type type = new TypeToken<ArrayList<FootBallTeams.Team>>() {
                }.getType();
                ArrayList<FootBallTeams.Team> arrayList = new Gson().fromJson(s, type);
                return arrayList;
            }

        } catch (Exception e) {
            PALog.e(TAG, "Exception", e);
        }
        return null;
    }

    /**
     * Stores the favourite teams under the card key, as getFavBallTeams reads them back.
     */
    public void setFavBallTeams(Context context, List teams, String cardKey) {
        if (context == null || TextUtils.isEmpty(cardKey)) {
            return;
        }
        insertData(context, GsonUtil.GsonString(teams), cardKey);
    }

    /**
     * Reads the Cache entry at cardKey plus _football_all_data_key and parses it as FootBallTeams.
     * For example, key_football reads key_football_football_all_data_key. Returns null when the
     * context, key or cached text is missing.
     */
    public Object getAllTeams(Context context, String cardKey) {
        if (context == null || TextUtils.isEmpty(cardKey)) {
            return null;

        }
        String s = Cache.get(context, cardKey + "_football_all_data_key");
        if (TextUtils.isEmpty(s)) {
            return null;
        }

        return (FootBallTeams) GsonUtil.GsonToBean(s, FootBallTeams.class);
    }

    public Object getConfig(Context context, String cardKey) {
        if (context == null || TextUtils.isEmpty(cardKey)) {
            return null;

        }
        String s = Cache.get(context, cardKey + "_football_config_key");
        if (TextUtils.isEmpty(s)) {
            return null;
        }
        return (FootballPref.FootballConfig) GsonUtil.GsonToBean(s, FootballPref.FootballConfig.class);
    }

    /**
     * The cached config as the given type; null when nothing is cached.
     */
    public <T> T getConfig(Context context, String cardKey, Class<T> type) {
        if (context == null || TextUtils.isEmpty(cardKey)) {
            return null;
        }
        String s = Cache.get(context, cardKey + "_football_config_key");
        return TextUtils.isEmpty(s) ? null : GsonUtil.GsonToBean(s, type);
    }

    /**
     * Only key_football is handled and other keys are ignored. The value is stored unchanged under
     * key_football_football_config_key off the calling thread, so it may not be written yet when
     * this returns.
     */
    public void setWordCupConfig(final Context context, final String cardKey, final String value) {
        if (context == null || TextUtils.isEmpty(cardKey)) {
            return;

        }
        if (TextUtils.equals(cardKey, "key_football")) {
            ThreadDispatcher.runInBackground(new Runnable() {
                @Override
                public void run() {
                    insertData(context, value, cardKey + "_football_config_key");
                }
            });
        }
    }

    private void insertData(Context context, String value, String cardKey) {
        AssistantContentStorage.getInstance(context).insert(getDbPackageName(cardKey), DB_UNIQUEID, "", System.currentTimeMillis(), value);
    }

    private String queryData(Context context, String key, String sufixKey) {
        return queryData(context, key + sufixKey);
    }

    /**
     * Reads only the first row for the storage name. Returns null when the cursor is null or
     * empty, the data column is empty, or any step throws. The finally block closes the cursor on
     * every path, the early return included.
     */
    private String queryData(Context context, String key) {
        Cursor saveCursor = null;
        String decode = null;
        try {
            String packageName = getDbPackageName(key);
            saveCursor = AssistantContentStorage.getInstance(context).query(packageName, "");
            if (saveCursor == null || saveCursor.getCount() == 0) {
                return decode;
            }
            if (saveCursor.moveToFirst()) {
                String data = saveCursor.getString(saveCursor.getColumnIndex("data"));
                if (!TextUtils.isEmpty(data)) {
                    // the decryption key is the stored timestamp followed by the last three chars of the package name
                    String suffixKey = packageName.substring(packageName.length() - 3);
                    String time = String.valueOf(saveCursor.getLong(saveCursor.getColumnIndex("timestamp")));
                    decode = CryptUtil.decrypt(data, time + suffixKey);

                }
            }
        } catch (Exception e) {
            PALog.e(TAG, "Exception", e);
        } finally {
            if (saveCursor != null) {
                saveCursor.close();
            }
        }


        return decode;
    }

    /**
     * For example, key_football becomes com.mi.android.globalpersonalassistant.key_football, which
     * insertData and queryData both use as the storage name.
     */
    private String getDbPackageName(String temp) {

        return "com.mi.android.globalpersonalassistant." + temp;
    }

}

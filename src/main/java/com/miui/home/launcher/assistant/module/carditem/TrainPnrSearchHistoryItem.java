/*
 * Keeps the two most recent distinct train PNR searches in a private preferences file, with the
 * newest in "pnr_1" and the one before it in "pnr_2". A lazily created instance shared through
 * getInstance holds the preferences handle, and getPnr1 and getPnr2 read the slots with "" for an
 * empty one.
 */
package com.miui.home.launcher.assistant.module.carditem;

import android.content.Context;
import android.content.SharedPreferences;

public class TrainPnrSearchHistoryItem {
    private static final String PREF_NAME = "train_pnr_search_history_pref";
    private static TrainPnrSearchHistoryItem sInstance = null;
    private SharedPreferences mSharedPref = null;
    private final String KEY_PNR_1 = "pnr_1";
    private final String KEY_PNR_2 = "pnr_2";

    /**
     * Synchronized so concurrent first calls create one instance; the context passed on the first
     * call is the one whose preferences are used.
     */
    public static synchronized TrainPnrSearchHistoryItem getInstance(Context context){
        if (sInstance == null){
            sInstance = new TrainPnrSearchHistoryItem(context);
        }

        return sInstance;
    }

    private TrainPnrSearchHistoryItem(Context context){
        mSharedPref = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    /**
     * An item already in either slot is ignored. Otherwise it goes into slot 1 and a non-empty
     * slot 1 shifts to slot 2, dropping the old slot 2: history [A, B] plus C becomes [C, A]. The
     * write uses commit, so it finishes synchronously.
     */
    public void insertSearchItem(String item){

        String pnr_1 = "";
        String pnr_2 = "";
        SharedPreferences.Editor editor = mSharedPref.edit();
        pnr_1 = mSharedPref.getString(KEY_PNR_1, "");
        pnr_2 = mSharedPref.getString(KEY_PNR_2, "");

        if (pnr_1.equals(item) || pnr_2.equals(item)){
            return;

        }else if (!pnr_1.isEmpty() && !pnr_2.isEmpty()){
            editor.putString(KEY_PNR_1, item);
            editor.putString(KEY_PNR_2, pnr_1);
            editor.commit();

        }else if (!pnr_1.isEmpty() && pnr_2.isEmpty()){
            editor.putString(KEY_PNR_1, item);
            editor.putString(KEY_PNR_2, pnr_1);
            editor.commit();

        }else if (pnr_1.isEmpty()){
            editor.putString(KEY_PNR_1, item);
            editor.commit();

        }
    }

    public String getPnr1(){
        return mSharedPref.getString(KEY_PNR_1, "");
    }

    public String getPnr2(){
        return mSharedPref.getString(KEY_PNR_2, "");
    }
}

/*
 * Keeps one process-wide helper for the news flow. It reads and writes news rows and per-region,
 * per-language config rows through AssistantContentStorage, and decrypts each read row with a key
 * built from that row's timestamp. Static helpers parse news JSON and AES-decrypt server responses
 * whose IV comes from the response head. The instance also caches the config (for the display
 * count), the layout style and an anonymous ID, and mergeOldNewsFlow combines fresh docs with the
 * stored ones. getInstance must be called first, and it fixes the context for all later calls.
 */
package com.mi.android.globalpersonalassistant.newsflow.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.text.TextUtils;
import android.util.Base64;

import com.miui.home.launcher.assistant.config.PALog;
import com.mi.android.globalpersonalassistant.provider.AssistantContentStorage;
import com.mi.android.globalpersonalassistant.util.CryptUtil;
import com.mi.android.globalpersonalassistant.util.GsonUtil;
import com.mi.android.globalpersonalassistant.util.Preference;
import com.mi.android.globalpersonalassistant.util.Util;
import com.miui.home.launcher.assistant.newsflow.module.model.NewsFlowConfig;
import com.miui.home.launcher.assistant.newsflow.module.model.NewsFlowDocItem;
import com.miui.home.launcher.assistant.newsflow.module.model.NewsFlowItem;
import com.miui.home.launcher.assistant.util.Device;
import com.xiaomi.mistatistic.sdk.MiStatInterface;

import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONException;
import org.json.JSONObject;

public class NewsFlowUtils {

    private static final int NEWSFLOW_DEFAULT_DISPLAY_NUMBER = 4;
    private static final String TAG = "NewsFlowUtils";

    private static final String HEAD = "head";
    private static final String TIME = "time";
    private static final String DATA = "data";
    private static final String NEWSFLOW_DATA = "newsflow";
    private static final String RECOMMEND_CONFIG = "recommend_config";
    private static final String NEWSFLOW_CONFIG = "newsflow_config_";
    private static final String NEWSFLOW_CONFIG_SECRET = "YOUR_CONFIG_KEY_";
    private static final String NEWSFLOW_CONTENT_SECRET = "YOUR_CONTENT_KEY";
    private static final String ANONYMOUS_ID = "anonymous_id";

    private static final String MI_STAT_ANONYMOUS_ID = "mi_stat_anonymous_id";

    /**
     * Volatile so the double-checked lock in getInstance never hands out a partly constructed
     * instance.
     */
    private static volatile NewsFlowUtils mInstance = null;
    
    public static final int APP_VAULT_STYLE_FUNCTION = 1;
    private static final int APP_VAULT_STYLE_CONTENT = 2;
    
    private Context mContext;
    private NewsFlowConfig mNewsFlowConfig;

    /**
     * Cached fallback anonymous ID; empty means it has not yet been loaded from preferences or
     * generated.
     */
    private String mUUID = "";
    /**
     * 0 means no style has been chosen yet, which makes isContentStyle fall back to the stored
     * preference.
     */
    private int mStyle;

    private NewsFlowUtils(Context context) {
        mContext = context.getApplicationContext();
    }

    /**
     * Only the first caller's context is used, and only its application context is kept; context
     * arguments on later calls are ignored.
     */
    public static NewsFlowUtils getInstance(Context context) {
        if (mInstance == null) {
            synchronized (NewsFlowUtils.class) {
                if (mInstance == null) {
                    mInstance = new NewsFlowUtils(context);
                }
            }
        }
        return mInstance;
    }

    public String getData() {
        Cursor cur = null;
        try {
            cur = AssistantContentStorage.getInstance(mContext).query(NEWSFLOW_DATA, "");
            if (cur != null && cur.getCount() != 0 && cur.moveToFirst()) {
                String data = cur.getString(cur.getColumnIndex(DATA));
                if (!TextUtils.isEmpty(data)) {
                    // The decryption key is the row's timestamp followed by "low" (the tail of
                    // "newsflow" from index 5), so timestamp 123 gives "123low". Any failure is
                    // logged and null is returned.
                    String key = cur.getLong(cur.getColumnIndex("timestamp")) + NEWSFLOW_DATA.substring(5);
                    return CryptUtil.decrypt(data, key);
                }
            }
        } catch (Exception e) {
            PALog.e(TAG, "Exception", e);
        } finally {
            if (cur != null) {
                cur.close();
            }
        }
        return null;
    }

    public String getConfig() {
        Cursor cur = null;
        try {
            // The table name joins the prefix, region and language, so region "IN" and language
            // "en" give "newsflow_config_INen". It must match the name built in
            // saveNewsFlowConfigToDb.
            String tableName = NEWSFLOW_CONFIG + Device.getRegion() + Locale.getDefault().getLanguage();
            cur = AssistantContentStorage.getInstance(mContext).query(tableName, "");
            if (cur != null && cur.getCount() != 0 && cur.moveToFirst()) {
                String data = cur.getString(cur.getColumnIndex(DATA));
                if (!TextUtils.isEmpty(data)) {
                    // The key is the timestamp plus the table name's last three characters, which
                    // is "Nen" in the example above.
                    String key = cur.getLong(cur.getColumnIndex("timestamp"))
                            + tableName.substring(tableName.length() - 3);
                    return CryptUtil.decrypt(data, key);
                }
            }
        } catch (Exception e) {
            PALog.e(TAG, "Exception", e);
        } finally {
            if (cur != null) {
                cur.close();
            }
        }
        return null;
    }

    /**
     * Null or empty input is skipped; the row is stamped with the current time in milliseconds.
     */
    public void saveNewsFlowToDb(String news) {
        if (!TextUtils.isEmpty(news)) {
            AssistantContentStorage.getInstance(mContext).insert(NEWSFLOW_DATA, "0", "", System.currentTimeMillis(),
                    news);
        }
    }

    /**
     * The table is named from the current region and language, so a later change to either makes
     * getConfig look in a different table.
     */
    public void saveNewsFlowConfigToDb(String config) {
        if (!TextUtils.isEmpty(config)) {
            AssistantContentStorage.getInstance(mContext).insert(
                    NEWSFLOW_CONFIG + Device.getRegion() + Locale.getDefault().getLanguage(), "0", "",
                    System.currentTimeMillis(), config);
        }
    }
    
    public void saveRecommendConfigToDb(String config) {
        if (!TextUtils.isEmpty(config)) {
            AssistantContentStorage.getInstance(mContext).insert(RECOMMEND_CONFIG, "0", "",
                    System.currentTimeMillis(), config);
        }
    }

    /**
     * Returns null for null or empty input and for JSON that Gson fails to map; the error is only
     * printed.
     */
    public static NewsFlowItem getNewsFlow(String data) {
        if (data == null || TextUtils.isEmpty(data)) {
            return null;
        }
        NewsFlowItem info = null;
        try {
            info = GsonUtil.GsonToBean(data, NewsFlowItem.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return info;
    }

    /**
     * Draws count characters from seed at random, and repeats are allowed. Math.random() is below
     * 1, so the index stays under seed.length(). For example, seed "abc" with count 3 may give
     * "cab" or "aaa". An empty seed or a count of 0 or less gives an empty string.
     */
    public static String getTraceId(String seed, int count) {
        if (TextUtils.isEmpty(seed) || count <= 0) {
            return "";
        }
        char[] chars = seed.toCharArray();
        StringBuilder strBuilder = new StringBuilder();
        for (int i = 0; i < count; i++) {
            strBuilder.append(chars[(int) Math.floor(Math.random() * seed.length())]);
        }
        return strBuilder.toString();
    }

    /**
     * Expects JSON with a head object holding time, plus a base64 data field. The IV is time plus
     * "000", and AES/CBC needs a 16-byte IV, so time must be 13 characters long; otherwise init
     * throws and null is returned. The listed checked exceptions give null, while a non-object
     * head or bad base64 throws to the caller. The decrypted bytes are turned into a string with
     * the platform default charset.
     */
    public static String decryptResponseData(String reData) {
        if (TextUtils.isEmpty(reData)) {
            return null;
        }

        try {
            JSONObject jsonObject = new JSONObject(reData);
            JSONObject head = (JSONObject) jsonObject.get(HEAD);
            String data = jsonObject.getString(DATA);
            String iv = head.getString(TIME) + "000";
            byte[] raw = NEWSFLOW_CONFIG_SECRET.getBytes();
            byte[] ivs = iv.getBytes();
            SecretKeySpec skeySpec = new SecretKeySpec(raw, "AES");
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            IvParameterSpec ivParameterSpec = new IvParameterSpec(ivs);
            cipher.init(Cipher.DECRYPT_MODE, skeySpec, ivParameterSpec);
            byte[] encrypted = cipher.doFinal(Base64.decode(data, Base64.DEFAULT));
            return new String(encrypted);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (InvalidKeyException e) {
            e.printStackTrace();
        } catch (InvalidAlgorithmParameterException e) {
            e.printStackTrace();
        } catch (NoSuchPaddingException e) {
            e.printStackTrace();
        } catch (BadPaddingException e) {
            e.printStackTrace();
        } catch (IllegalBlockSizeException e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Uses the same head/data decryption as decryptResponseData and differs only in the key bytes;
     * a missing head or time gives a JSONException and null.
     */
    public static String decryptNewsFlowsContent(String reData) {
        if (TextUtils.isEmpty(reData)) {
            return null;
        }
        try {
            JSONObject jsonObject = new JSONObject(reData);
            JSONObject head = (JSONObject) jsonObject.get(HEAD);
            String data = jsonObject.getString(DATA);
            String iv = head.getString(TIME) + "000";
            byte[] raw = NEWSFLOW_CONTENT_SECRET.getBytes();
            byte[] ivs = iv.getBytes();
            SecretKeySpec skeySpec = new SecretKeySpec(raw, "AES");
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            IvParameterSpec ivParameterSpec = new IvParameterSpec(ivs);
            cipher.init(Cipher.DECRYPT_MODE, skeySpec, ivParameterSpec);
            byte[] encrypted = cipher.doFinal(Base64.decode(data, Base64.DEFAULT));
            return new String(encrypted);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (InvalidKeyException e) {
            e.printStackTrace();
        } catch (InvalidAlgorithmParameterException e) {
            e.printStackTrace();
        } catch (NoSuchPaddingException e) {
            e.printStackTrace();
        } catch (BadPaddingException e) {
            e.printStackTrace();
        } catch (IllegalBlockSizeException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Replaces the cached config used by getDisplayNum; passing null brings back the default
     * count.
     */
    public void refreshConfig(NewsFlowConfig config) {
        mNewsFlowConfig = config;
    }

    /**
     * Reads the style stored under a region-and-language key, and returns the given default when
     * nothing is stored or there is no context.
     */
    private int getStyleFromSetting(int studio) {
        if (mContext != null) {
            String key = "key_style_" + Device.getRegion() + Locale.getDefault().getLanguage();
            studio = Preference.getInt(mContext, key, studio);
        }
        return studio;
    }

    /**
     * An unset style (0) is first loaded from settings; content style is reported only if
     * Util.showTwitterMoments() also returns true.
     */
    public boolean isContentStyle() {
        boolean result;
        if (mStyle == 0) {
            result = isContentStyleFromSetting();
        } else {
            result = mStyle == APP_VAULT_STYLE_CONTENT;
        }
        return result && Util.showTwitterMoments();
    }

    /**
     * Non-numeric or null input falls back to function style; "0" resets the style, so the next
     * isContentStyle call rereads settings.
     */
    public void setStyle(String style) {
        try {
            mStyle = Integer.parseInt(style);
        } catch (Exception e) {
            mStyle = APP_VAULT_STYLE_FUNCTION;
        }
    }

    /**
     * Writes the stored value into mStyle, so later calls skip settings unless the stored value is
     * itself 0.
     */
    private boolean isContentStyleFromSetting() {
        mStyle = getStyleFromSetting(APP_VAULT_STYLE_FUNCTION);
        return mStyle == APP_VAULT_STYLE_CONTENT;
    }
    
    /**
     * Config counts below 1 are ignored: a count of 0 gives 4, and a count of 6 gives 6.
     */
    public int getDisplayNum() {
        if (mNewsFlowConfig == null) {
            return NEWSFLOW_DEFAULT_DISPLAY_NUMBER;
        } else {
            if (mNewsFlowConfig.getDisplayNum() >= 1) {
                return mNewsFlowConfig.getDisplayNum();
            }
            return NEWSFLOW_DEFAULT_DISPLAY_NUMBER;
        }
    }

    /**
     * Puts the current docs first, then appends stored docs whose IDs are not among them, and cuts
     * the list to the display count. For example, current IDs [1,2], stored IDs [2,3,4,5] and a
     * count of 4 give [1,2,3,4]. A null docs list on current throws; with no stored data, current
     * is only trimmed.
     */
    public void mergeOldNewsFlow(NewsFlowItem current) {
        NewsFlowItem oldFlow = getNewsFlow(getData());
        List<NewsFlowDocItem> news = new ArrayList<>(current.getDocs());
        List<Integer> idList = new ArrayList<>();

        for (NewsFlowDocItem doc : news) {
            idList.add(doc.getId());
        }

        if (oldFlow != null && oldFlow.getDocs() != null) {
            for (NewsFlowDocItem doc : oldFlow.getDocs()) {
                if (!idList.contains(doc.getId())) {
                    news.add(doc);
                }
            }
        }
        int newsSize = news.size();
        int displayNumber = NewsFlowUtils.getInstance(mContext).getDisplayNum();
        // subList is a view backed by the local merged list, which no other code holds.
        current.setDocs(news.subList(0, (newsSize > displayNumber) ? displayNumber : newsSize));
    }
    
    /**
     * Uses MiStat's ID. If that call throws anything, errors included, it falls back to the cached
     * ID, then to the ID stored in preferences, and finally generates a random UUID and saves it
     * so later calls return the same value.
     */
    public String getAnonymousIDFromMiStat() {
        try {
            return MiStatInterface.getAnonymousID(mContext);
        } catch (Throwable t) {
            PALog.e(TAG, "getAnonymousIDFromMiStat throw", t);
            if (TextUtils.isEmpty(mUUID)) {
                mUUID = getUUID();
                if (TextUtils.isEmpty(mUUID)) {
                    mUUID = UUID.randomUUID().toString();
                    saveUUID(mUUID);
                }
            }
            return mUUID;
        }
    }
    
    private String getUUID() {
        SharedPreferences prefs = mContext.getSharedPreferences(MI_STAT_ANONYMOUS_ID, Context.MODE_PRIVATE);
        return prefs.getString(ANONYMOUS_ID, "");
    }
    
    private void saveUUID(String uuid) {
        SharedPreferences.Editor editor = mContext.getSharedPreferences(MI_STAT_ANONYMOUS_ID, Context.MODE_PRIVATE).edit();
        editor.putString(ANONYMOUS_ID, uuid);
        // apply() writes in the background; the in-memory mUUID covers reads made before the write
        // finishes.
        editor.apply();
    }

}

/*
 * A content provider whose only working entry point is call, while getType, insert, delete, update
 * and query return null or zero. call first checks the caller's packages against
 * ProviderConstants.sAccessWhiteList, then answers the default-ticker check method with a value
 * read from preferences. getCacheData reads the cached text file through a lazily computed path
 * and parses it into StockInfo objects.
 */
package com.mi.android.globalpersonalassistant.stock.provider;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.net.Uri;
import android.os.Binder;
import android.os.Bundle;
import android.provider.Settings;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.mi.android.globalpersonalassistant.Application;
import com.miui.home.launcher.assistant.config.PALog;
import com.mi.android.globalpersonalassistant.stock.model.StockInfo;
import com.mi.android.globalpersonalassistant.stock.utils.StockPrefs;
import com.mi.android.globalpersonalassistant.stock.utils.StockUtils;
import com.mi.android.globalpersonalassistant.util.FileUtils;

import java.util.ArrayList;
import java.util.Arrays;

public class StockProvider extends ContentProvider{

    private static final String TAG = "StockProvider";

    /**
     * Maps only ProviderConstants.URI_STOCK_PATH under the authority to STOCK; every other path
     * gives NO_MATCH.
     */
    private static final UriMatcher sURIMatcher = new UriMatcher(UriMatcher.NO_MATCH);

    private static final int STOCK = 1;

    private String mFileCachePath;

    static {
        sURIMatcher.addURI(ProviderConstants.AUTHORITH, ProviderConstants.URI_STOCK_PATH, STOCK);
    }

    private boolean hasAccessPermission() {
        // Binder.getCallingUid is the uid of the process making the current IPC call; several
        // packages can share one uid, so access is granted if any one of them is listed.
        String[] packages = getContext().getPackageManager().getPackagesForUid(Binder.getCallingUid());
        if (packages != null && packages.length > 0) {
            for (String packageName : packages) {
                if (ProviderConstants.sAccessWhiteList.contains(packageName)) {
                    return true;
                }
            }
        }
        // packages may be null here, which Arrays.toString prints as "null".
        PALog.w(TAG, "no permission : " + Arrays.toString(packages));
        return false;
    }

    private String getFileCachePath() {
        // Computed on first use rather than in onCreate; later calls reuse the cached string.
        if (mFileCachePath == null) {
            mFileCachePath = FileCacheUtil.getCachePath(getContext());
        }

        return mFileCachePath;
    }

    private ArrayList<StockInfo> getCacheData() {
        PALog.d(TAG, "getCacheData");
        String fileContent = FileUtils.readFile(getFileCachePath());
        return StockUtils.getStockInfos(fileContent);
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Nullable
    @Override
    public Bundle call(@NonNull String method, @Nullable String arg, @Nullable Bundle extras) {
        PALog.d(TAG, "call() called with: method = [" + method + "], arg = [" + arg + "], extras = [" + extras + "]");
        if (!hasAccessPermission()) {
            return null;
        }

        if (Application.getAppContext() != null) {
            Settings.Global.putString(Application.getAppContext().getContentResolver(), "webull_defalut_ticker", "");
        }
        // Unknown method names still get a non-null empty bundle; null is returned only when the
        // permission check fails.
        Bundle result = new Bundle();
        if (ProviderConstants.METHOD_CHECK_STOCK_TICKERIDS.equals(method)){
            // An empty string is passed as the default for when the preference holds no value.
            result.putString("webull_defalut_ticker", StockPrefs.getString(Application.getAppContext(), "webull_defalut_ticker", ""));
        }
        return result;
    }

    @Nullable
    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Nullable
    @Override
    public Uri insert(Uri uri, ContentValues contentValues) {
        return null;
    }

    @Override
    public int delete(Uri uri, String s, String[] strings) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues contentValues, String s, String[] strings) {
        return 0;
    }

    @Nullable
    @Override
    public Cursor query(Uri uri, String[] strings, String s, String[] strings1, String s1) {
        return null;
    }

}

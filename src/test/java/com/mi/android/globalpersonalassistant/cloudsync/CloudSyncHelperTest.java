package com.mi.android.globalpersonalassistant.cloudsync;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MiuiSettings;

import com.mi.android.globalpersonalassistant.provider.AssistantContentStorage;
import com.mi.android.globalpersonalassistant.provider.PhoneProvider;
import com.mi.android.globalpersonalassistant.provider.ProviderCaller;
import com.mi.android.globalpersonalassistant.util.CardStatusUtil;

import java.util.HashMap;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CloudSyncHelperTest {

    /** The phone's cloud settings provider: answers a module's JSON in the cursor extras. */
    public static class CloudSettingsProvider extends PhoneProvider {
        static final Map<String, String> MODULES = new HashMap<>();

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            MatrixCursor cursor = new MatrixCursor(new String[]{"_id"});
            String json = MODULES.get(projection[0]);
            if (json != null) {
                Bundle extras = new Bundle();
                extras.putParcelable(MiuiSettings.SettingsCloudData.PRODUCT_DATA,
                        new MiuiSettings.SettingsCloudData.CloudData(json));
                cursor.setExtras(extras);
            }
            return cursor;
        }
    }

    private Context context;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        context.getSharedPreferences("pref_config_version", Context.MODE_PRIVATE).edit().clear().commit();
    }

    @Test
    public void syncRunsAtMostHourly() {
        assertTrue(CloudSyncHelper.shouldSync(context));
        assertFalse(CloudSyncHelper.shouldSync(context));

        context.getSharedPreferences("pref_config_version", Context.MODE_PRIVATE).edit()
                .putLong("last_time", System.currentTimeMillis() - 3600001L).commit();
        assertTrue(CloudSyncHelper.shouldSync(context));
    }

    @Test
    public void cloudSettingsChangeCardStatesAndStoreConfigs() throws Exception {
        String quickstart = "{\"configVersion\":\"7\",\"functions\":[\"torch\"]}";
        String searchBox = "{\"source\":\"web\"}";
        CloudSettingsProvider.MODULES.put("personalassistant_cards_global",
                "{\"cards\":[{\"cardId\":\"key_stock\",\"activated\":false},{\"cardId\":\"key_noteboard\",\"activated\":true}]}");
        CloudSettingsProvider.MODULES.put("personalassistant_quickstart_global", quickstart);
        CloudSettingsProvider.MODULES.put("personalassistant_searchbox_global", searchBox);
        Robolectric.setupContentProvider(CloudSettingsProvider.class, "com.android.settings.cloud.CloudSettings");
        CardStatusUtil.setCardStatus(context, "key_noteboard", false);
        ProviderCaller.callAsTheApp(context);

        CloudSyncHelper.cloudSync(context);

        AssistantContentStorage storage = AssistantContentStorage.getInstance(context);
        long deadline = System.currentTimeMillis() + 10000;
        while (storage.queryDecyptedData("searchbox.source", "") == null && System.currentTimeMillis() < deadline) {
            Thread.sleep(50);
        }
        assertEquals(searchBox, storage.queryDecyptedData("searchbox.source", ""));
        assertEquals(quickstart, storage.queryDecyptedData("function.source", ""));
        assertFalse(CardStatusUtil.getCardStatus(context, "key_stock"));
        assertTrue(CardStatusUtil.isCardCloudDisable(context, "key_stock"));
        assertFalse(CardStatusUtil.getCardStatus(context, "key_noteboard"));
        assertFalse(CardStatusUtil.isCardCloudDisable(context, "key_noteboard"));
    }
}

package com.xiaomi.miglobaladsdk.config;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ConfigManagerTest {

    @Test
    public void aConfigAskedForBeforeAnyLoadIsAnswered() {
        ConfigManager manager = ConfigManager.getInstance();
        manager.setContext(RuntimeEnvironment.getApplication());
        List<String> answered = new ArrayList<>();

        manager.requestConfig("1.319.1.1", (placeId, ads) -> answered.add(placeId));

        assertEquals(Collections.singletonList("1.319.1.1"), answered);
    }
}

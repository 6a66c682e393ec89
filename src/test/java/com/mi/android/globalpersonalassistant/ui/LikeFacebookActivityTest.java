package com.mi.android.globalpersonalassistant.ui;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.mi.android.globalpersonalassistant.R;
import com.mi.android.globalpersonalassistant.util.FacebookUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LikeFacebookActivityTest {

    private static Intent prompt(String urlExt) {
        return new Intent("android.like.facebook").putExtra("url_ext", urlExt);
    }

    @Test
    public void cancellingWithTheBoxCheckedStopsFurtherPrompts() {
        LikeFacebookActivity activity = Robolectric.buildActivity(LikeFacebookActivity.class,
                prompt("{\"id\":\"page1\",\"url\":\"https://m.facebook.com/page1\",\"title\":\"Page\"}"))
                .setup().get();
        assertFalse(FacebookUtil.getDonnotAsk(activity));

        activity.findViewById(R.id.checkbox).performClick();
        assertFalse(activity.findViewById(R.id.go).isEnabled());
        activity.findViewById(R.id.cancel).performClick();

        assertTrue(activity.isFinishing());
        assertTrue(FacebookUtil.getDonnotAsk(activity));
    }

    @Test
    public void aPromptWithoutItsPageCloses() {
        LikeFacebookActivity activity = Robolectric.buildActivity(LikeFacebookActivity.class, prompt(null))
                .setup().get();
        assertTrue(activity.isFinishing());
    }
}

/*
 * Wraps one TopBanner from the utility card's sub-screen model under the field top_banner;
 * CricketRemoteConfig holds one of these.
 */
package com.mi.android.globalpersonalassistant.cricket.pojo.remoteconfig;

import com.mi.android.globalpersonalassistant.utilitycard.pojo.subscreen.TopBanner;

public class CricketSubScreenBanner {
    private TopBanner top_banner;

    public TopBanner getTop_banner() {
        return top_banner;
    }

    public void setTop_banner(TopBanner top_banner) {
        this.top_banner = top_banner;
    }
}

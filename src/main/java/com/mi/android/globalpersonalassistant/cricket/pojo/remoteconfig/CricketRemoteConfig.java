/*
 * Top-level model of the cricket remote config. It holds lists of card buttons, advertisements and
 * countdown banners, plus one sub-screen banner. Any field that is never set stays null, so code
 * that reads these lists has to cope with null as well as empty.
 */
package com.mi.android.globalpersonalassistant.cricket.pojo.remoteconfig;

import java.util.List;

public class CricketRemoteConfig {
    private List<CricketCardButton> cricketButtons;
    private List<CricketAdvertisement> cricketAd;
    private List<CricketCountDownBanner> cricketTournamentCountDown;
    /**
     * This is a single object, unlike the three fields above, which are lists.
     */
    private CricketSubScreenBanner cricketSubScreenBanner;

    public List<CricketCardButton> getCricketButtons() {
        return cricketButtons;
    }

    public void setCricketButtons(List<CricketCardButton> cricketButtons) {
        this.cricketButtons = cricketButtons;
    }

    public List<CricketAdvertisement> getCricketAd() {
        return cricketAd;
    }

    public void setCricketAd(List<CricketAdvertisement> cricketAd) {
        this.cricketAd = cricketAd;
    }

    public List<CricketCountDownBanner> getCricketTournamentCountDown() {
        return cricketTournamentCountDown;
    }

    public void setCricketTournamentCountDown(List<CricketCountDownBanner> cricketTournamentCountDown) {
        this.cricketTournamentCountDown = cricketTournamentCountDown;
    }

    public CricketSubScreenBanner getCricketSubScreenBanner() {
        return cricketSubScreenBanner;
    }

    public void setCricketSubScreenBanner(CricketSubScreenBanner cricketSubScreenBanner) {
        this.cricketSubScreenBanner = cricketSubScreenBanner;
    }

}

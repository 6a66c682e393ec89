package com.mi.android.globalpersonalassistant.cricket.pojo.remoteconfig;

/**
 * A button of the cricket card in the remote config. Nothing reads its fields yet, so it holds
 * none.
 */
public class CricketCardButton {
}

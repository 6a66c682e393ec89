package com.mi.android.globalpersonalassistant.stock.model;

/**
 * The app side's stock: the same record the minus screen shows, so both sides read and write one
 * JSON form.
 */
public class StockInfo extends com.miui.home.launcher.assistant.stock.module.model.StockInfo {
}

package com.miui.home.launcher.assistant.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.miui.home.launcher.assistant.module.model.UberRoute;

/**
 * Opens the cab card's app (Uber for key_uber_trip, otherwise Ola) with the route's pick-up and,
 * when set, drop-off, through the apps' deep links; offers the app in the market when it is not
 * installed.
 */
public class CabUtil {
    private static final String UBER_PACKAGE = "com.ubercab";
    private static final String OLA_PACKAGE = "com.olacabs.customer";

    private CabUtil() {
    }

    public static void openCabApp(Context context, UberRoute route, String cardKey) {
        boolean uber = "key_uber_trip".equals(cardKey);
        String pkg = uber ? UBER_PACKAGE : OLA_PACKAGE;
        if (!Util.isInstalled(context, pkg)) {
            com.mi.android.globalpersonalassistant.util.Util.openInMarket(context, pkg);
            return;
        }
        Uri.Builder link;
        if (uber) {
            link = Uri.parse("uber://").buildUpon().appendQueryParameter("action", "setPickup");
            append(link, "pickup[latitude]", route.pickUpLatitude);
            append(link, "pickup[longitude]", route.pickUpLongitude);
            append(link, "dropoff[latitude]", route.pickOffLatitude);
            append(link, "dropoff[longitude]", route.pickOffLongitude);
            append(link, "dropoff[formatted_address]", route.pickOffAddress);
        } else {
            link = Uri.parse("olacabs://app/launch").buildUpon();
            append(link, "lat", route.pickUpLatitude);
            append(link, "lng", route.pickUpLongitude);
            append(link, "drop_lat", route.pickOffLatitude);
            append(link, "drop_lng", route.pickOffLongitude);
            append(link, "category", route.productType);
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, link.build()).setPackage(pkg);
        Util.startActivityNewTask(context, intent);
    }

    private static void append(Uri.Builder link, String key, String value) {
        if (!TextUtils.isEmpty(value)) {
            link.appendQueryParameter(key, value);
        }
    }
}

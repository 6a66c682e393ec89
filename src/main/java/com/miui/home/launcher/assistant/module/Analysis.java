/*
 * Records analytics events by forwarding each one to TransmissionProvider.invokeService as a
 * string array plus an event-method name, always inside a Runnable handed to
 * ThreadDispatcher.runInBackground rather than calling it inline. Arguments are copied into final
 * locals or converted to strings first so the Runnable can capture them. Alongside the senders,
 * the class keeps process-wide static state shared by all callers: three string maps keyed by id
 * and a title counter. A set of switch helpers maps the same numeric SMS type codes to event keys
 * and type labels.
 */
package com.miui.home.launcher.assistant.module;

import android.content.Context;
import android.text.TextUtils;

import com.miui.home.launcher.assistant.provider.TransmissionProvider;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Static-only holder with a private constructor; all state lives in static fields and is shared by
 * every caller in the process.
 */
public class Analysis {
    /**
     * Id-to-order map; read by containsKey and emptied by clear, which leaves the other two maps
     * untouched.
     */
    private static HashMap<String, String> params = new HashMap<>();
    /**
     * Id-to-description map filled by putUriDes and read by getDesFromUri; nothing here ever
     * empties it.
     */
    private static HashMap<String, String> params2 = new HashMap<>();
    /**
     * Id-to-position map filled by putUriPos and read by getPosFromUri; like the description map,
     * clear() does not reset it.
     */
    private static HashMap<String, String> params3 = new HashMap<>();
    /**
     * Running title count with no lower or upper bound, changed only through reset, add and
     * decrease.
     */
    private static int sTitleCount = 0;

    private Analysis() {
    }

    /**
     * The int is turned into text before posting, so the Runnable sends a one-element array such
     * as {"3"} for parentCount 3.
     */
    public static void trackPageStart(final Context context, int parentCount) {
        final String parentCountText = String.valueOf(parentCount);
        ThreadDispatcher.runInBackground(new Runnable() {
            public void run() {
                TransmissionProvider.getInstance(context).invokeService(new String[]{parentCountText}, "track_page_start", null, null);
            }
        });
    }

    public static void trackPageEnd(final Context context, String parentCount) {
        final String finalParentCount = parentCount;
        ThreadDispatcher.runInBackground(new Runnable() {
            public void run() {
                TransmissionProvider.getInstance(context).invokeService(new String[]{finalParentCount}, "track_page_end", null, null);
            }
        });
    }

    /**
     * Sends seven fields under the "Cards" category, with the key prefixed as "card_view_" + key.
     * A null or empty position is sent as "", but a null sequence becomes the text "null" through
     * String.valueOf.
     */
    public static void trackScreenCards(final Context context, String key, int dataSource, int cardsItemQuantity, String position, String cardsItemSequence, String cardsItemContent) {
        final String finalKey = key;
        final int finalDataSource = dataSource;
        final int finalCardsItemQuantity = cardsItemQuantity;
        final String finalPosition = position;
        final String finalCardsItemSequence = cardsItemSequence;
        final String finalCardsItemContent = cardsItemContent;
        ThreadDispatcher.runInBackground(new Runnable() {
            public void run() {
                TransmissionProvider.getInstance(context).invokeService(new String[]{"Cards", "card_view_" + finalKey, String.valueOf(finalDataSource), String.valueOf(finalCardsItemQuantity), TextUtils.isEmpty(finalPosition) ? "" : finalPosition, String.valueOf(finalCardsItemSequence), finalCardsItemContent}, "track_screen_cards_event", null, null);
            }
        });
    }

    /**
     * Sends a fixed four-element array: "Cards", the label, the quantity text and the position,
     * each passed through unchanged, nulls included.
     */
    public static void trackSettingButtonClick(final Context context, String string, String cardsItemQuantity, String position) {
        final String finalString = string;
        final String finalCardsItemQuantity = cardsItemQuantity;
        final String finalPosition = position;
        ThreadDispatcher.runInBackground(new Runnable() {
            public void run() {
                TransmissionProvider.getInstance(context).invokeService(new String[]{"Cards", finalString, finalCardsItemQuantity, finalPosition}, "track_onclick_setting_button", null, null);
            }
        });
    }

    /**
     * Same array layout as the setting-button event; only the method name passed to invokeService
     * differs.
     */
    public static void trackMSettingMenuClick(final Context context, String string, String cardsItemQuantity, String position) {
        final String finalString = string;
        final String finalCardsItemQuantity = cardsItemQuantity;
        final String finalPosition = position;
        ThreadDispatcher.runInBackground(new Runnable() {
            public void run() {
                TransmissionProvider.getInstance(context).invokeService(new String[]{"Cards", finalString, finalCardsItemQuantity, finalPosition}, "track_onclick_setting_menu", null, null);
            }
        });
    }

    /**
     * The only sender here that passes the application context, not the caller's context, to
     * TransmissionProvider.getInstance.
     */
    public static void trackOnClickItemEvent(final Context context, String string, String cardsItemQuantity, String resourceQuantity, String versionName, String resourceName) {
        final String finalString = string;
        final String finalCardsItemQuantity = cardsItemQuantity;
        final String finalResourceQuantity = resourceQuantity;
        final String finalVersionName = versionName;
        final String finalResourceName = resourceName;
        ThreadDispatcher.runInBackground(new Runnable() {
            public void run() {
                TransmissionProvider.getInstance(context.getApplicationContext()).invokeService(new String[]{"Cards", finalString, finalCardsItemQuantity, finalResourceQuantity, finalVersionName, finalResourceName}, "track_onclick_item_event", null, null);
            }
        });
    }

    /**
     * Sends "Cards" followed by four caller-supplied strings in argument order.
     */
    public static void trackOnClickButtonEvent(final Context context, String string, String cardsItemQuantity, String sourceQuantity, String nativeAdResponseQuantity) {
        final String finalString = string;
        final String finalCardsItemQuantity = cardsItemQuantity;
        final String finalSourceQuantity = sourceQuantity;
        final String finalNativeAdResponseQuantity = nativeAdResponseQuantity;
        ThreadDispatcher.runInBackground(new Runnable() {
            public void run() {
                TransmissionProvider.getInstance(context).invokeService(new String[]{"Cards", finalString, finalCardsItemQuantity, finalSourceQuantity, finalNativeAdResponseQuantity}, "track_onclick_button_event", null, null);
            }
        });
    }

    /**
     * Passes null instead of an argument array; unlike the other senders, the method name is camel
     * case.
     */
    public static void trackOnClickSearchEvent(final Context context) {
        ThreadDispatcher.runInBackground(new Runnable() {
            public void run() {
                TransmissionProvider.getInstance(context).invokeService(null, "trackOnClickSearchEvent", null, null);
            }
        });
    }

    public static void trackOnClickCustomEvent(final Context context) {
        ThreadDispatcher.runInBackground(new Runnable() {
            public void run() {
                TransmissionProvider.getInstance(context).invokeService(null, "track_onclick_custom", null, null);
            }
        });
    }

    public static void trackOnScollMoveDown(final Context context) {
        ThreadDispatcher.runInBackground(new Runnable() {
            public void run() {
                TransmissionProvider.getInstance(context).invokeService(null, "track_screen_scroll_move_down", null, null);
            }
        });
    }

    /**
     * Nothing is posted unless both key and value are non-empty; a null or "" in either drops the
     * event silently.
     */
    public static void trackNomalEvent(final Context context, final String key, final String value) {
        if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(value)) {
            ThreadDispatcher.runInBackground(new Runnable() {
                public void run() {
                    TransmissionProvider.getInstance(context).invokeService(new String[]{key, value}, "track_nomal_event", null, null);
                }
            });
        }
    }

    public static void trackEvent(final Context context, final String actionModule) {
        ThreadDispatcher.runInBackground(new Runnable() {
            public void run() {
                TransmissionProvider.getInstance(context).invokeService(new String[]{actionModule}, "track_event", null, null);
            }
        });
    }

    /**
     * A null map drops the event entirely; an empty map sends a one-element array holding only the
     * action name.
     */
    public static void trackEvent(final Context context, final String actionModule, final Map<String, String> map) {
        if (map != null) {
            ThreadDispatcher.runInBackground(new Runnable() {
                public void run() {
                    // Keys fill odd slots and values fill even slots. For {a=1, b=2} the array has
                    // length 2*2+1 = 5 and, in iteration order, becomes {actionModule, "a", "1",
                    // "b", "2"}.
                    int index = 1;
                    // Event name first, then the map flattened as key/value pairs
                    String[] modules = new String[((map.size() * 2) + 1)];
                    modules[0] = actionModule;
                    // The map is read when the Runnable runs, not when trackEvent is called, so
                    // changes the caller makes in between are what get sent.
                    Iterator<Map.Entry<String,String>> iterator = map.entrySet().iterator();
                    while (iterator.hasNext()) {
                        Map.Entry<String,String> entry = iterator.next();
                        int index2 = index + 1;
                        modules[index] = (String) entry.getKey();
                        index = index2 + 1;
                        modules[index2] = (String) entry.getValue();
                    }
                    TransmissionProvider.getInstance(context).invokeService(modules, "track_event", null, null);
                }
            });
        }
    }

    /**
     * An empty or null URL is ignored; otherwise the URL alone is sent.
     */
    public static void trackingUrl(final Context context, final String url) {
        if (!TextUtils.isEmpty(url)) {
            ThreadDispatcher.runInBackground(new Runnable() {
                public void run() {
                    TransmissionProvider.getInstance(context).invokeService(new String[]{url}, "tracking_url", null, null);
                }
            });
        }
    }

    /**
     * Besides a non-empty name, this also requires a non-null context; it reuses the
     * "track_nomal_event" method with "common_data" as the fixed key.
     */
    public static void reportNormalEvent(final Context context, final String eventName) {
        if (context != null && !TextUtils.isEmpty(eventName)) {
            ThreadDispatcher.runInBackground(new Runnable() {
                public void run() {
                    TransmissionProvider.getInstance(context).invokeService(new String[]{"common_data", eventName}, "track_nomal_event", null, null);
                }
            });
        }
    }

    /**
     * A later put with the same id replaces the earlier order.
     */
    public static void put(String id, String order) {
        params.put(id, order);
    }

    public static void putUriDes(String id, String des) {
        params2.put(id, des);
    }

    public static String getDesFromUri(String id) {
        return params2.get(id);
    }

    public static void putUriPos(String id, String order) {
        params3.put(id, order);
    }

    public static String getPosFromUri(String id) {
        return params3.get(id);
    }

    /**
     * Empties only the id-to-order map; the description and position maps keep their entries.
     */
    public static void clear() {
        params.clear();
    }

    public static void resetTitleCount() {
        sTitleCount = 0;
    }

    public static void addTitleCount() {
        sTitleCount++;
    }

    /**
     * No check against zero, so calling this more times than addTitleCount leaves a negative
     * count.
     */
    public static void decreaseTitleCount() {
        sTitleCount--;
    }

    public static int getTitleCount() {
        return sTitleCount;
    }

    /**
     * Only checks the id-to-order map, so ids stored with putUriDes or putUriPos are not seen
     * here.
     */
    public static boolean containsKey(String key) {
        return params.containsKey(key);
    }

    /**
     * Shares type codes 1, 2, 9 and 10 with getSmsType and getSmsViewKey; for example code 9 gives
     * the "_coupon" key here and "groupon" from getSmsType.
     */
    public static String getSmsBtnKey(int smsType) {
        switch (smsType) {
            case 1:
                return "card_button_click_sms_train";
            case 2:
                return "card_button_click_sms_flight";
            case 9:
                return "card_button_click_sms_coupon";
            case 10:
                return "card_button_click_sms_movie";
            default:
                // Any other code yields "", which trackNomalEvent would refuse to send if used as
                // a key.
                return "";
        }
    }

    /**
     * Labels differ from the key suffixes: code 2 gives "airplane" here but "_flight" in the key
     * helpers.
     */
    public static String getSmsType(int smsType) {
        switch (smsType) {
            case 1:
                return "train";
            case 2:
                return "airplane";
            case 9:
                return "groupon";
            case 10:
                return "movie";
            default:
                return "";
        }
    }

    /**
     * Same codes as getSmsBtnKey, but builds the "card_item_click" prefix instead of
     * "card_button_click".
     */
    public static String getSmsViewKey(int smsType) {
        switch (smsType) {
            case 1:
                return "card_item_click_sms_train";
            case 2:
                return "card_item_click_sms_flight";
            case 9:
                return "card_item_click_sms_coupon";
            case 10:
                return "card_item_click_sms_movie";
            default:
                return "";
        }
    }
}

/*
 * Maps adapter keys to class names and turns a placement config into a wrapped native ad. It takes
 * the dsp name's key, builds the registered adapter class by reflection and wraps it with the
 * placement's id, token and timeout. Adapters must be registered on the shared singleton before
 * createNativeAd runs for their type. Failure paths return null instead of throwing.
 */
package com.xiaomi.miglobaladsdk.nativeloader;

import android.content.Context;
import android.text.TextUtils;

import com.miui.zeus.logger.MLog;
import com.xiaomi.miglobaladsdk.config.DspPlacement;
import com.xiaomi.miglobaladsdk.nativead.api.NativeAdAdapter;

import java.util.HashMap;
import java.util.Map;

public class NativeAdLoaderFactory {
    /**
     * Volatile so the double-checked lock in getInstance hands other threads a fully built
     * instance.
     */
    private static volatile NativeAdLoaderFactory instance;
    /**
     * Maps an adapter key to a class name. Keys are matched exactly, so only lowercase keys can
     * match createNativeAd's lookup.
     */
    private final Map<String, String> adapterClasses = new HashMap<>();

    private NativeAdLoaderFactory() {
    }

    public static NativeAdLoaderFactory getInstance() {
        if (instance == null) {
            synchronized(NativeAdLoaderFactory.class) {
                if (instance == null) {
                    instance = new NativeAdLoaderFactory();
                }
            }
        }

        return instance;
    }

    /**
     * First registration wins: a duplicate key returns false and keeps the existing class name.
     */
    public boolean registerAdapter(String type, String adapterName) {
        if (this.adapterClasses.containsKey(type)) {
            return false;
        } else {
            this.adapterClasses.put(type, adapterName);
            return true;
        }
    }

    public Object createNativeAd(Context context, DspPlacement args) {
        if (args != null && !TextUtils.isEmpty(args.dspName)) {
            // Any exception is logged and returns null, including a ClassCastException when the
            // registered class is not a NativeAdAdapter.
            try {
                NativeAdAdapter adapterInstance = null;
                String[] typeDivision = args.dspName.split("_");
                // Only a name made wholly of underscores, such as "__", splits to an empty array,
                // because split drops trailing empty strings.
                if (typeDivision.length == 0) {
                    MLog.i("NativeAdLoaderFactory", "config type: " + args.dspName + " ,has error");
                    return null;
                } else {
                    // The adapter key is the lowercased part of the type before the first underscore
                    String adapterName = typeDivision[0].toLowerCase();
                    String placementId = String.valueOf(args.placeId);
                    String token = args.bidToken;
                    String type = args.dspName;
                    int timeout = args.timeout;
                    boolean isClosed = !args.enabled;
                    if (isClosed) {
                        MLog.e("NativeAdLoaderFactory", "cloud server isClosed = " + isClosed);
                        return null;
                    } else {
                        // An unregistered key leaves adapterInstance null, so the method returns
                        // null after the warning.
                        if (this.adapterClasses.containsKey(adapterName)) {
                            MLog.i("NativeAdLoaderFactory", "create NativeAdapter: " + type + " [ adapterName: " + adapterName + "]");
                            String targetClass = this.adapterClasses.get(adapterName);
                            adapterInstance = (NativeAdAdapter) newAdapterInstance(targetClass);
                        } else {
                            MLog.w("NativeAdLoaderFactory", "unmatched native ad type: " + type);
                        }

                        return adapterInstance != null ? new NativeAdWrapper(context, placementId, type, token, timeout, adapterInstance) : null;
                    }
                }
            } catch (Exception e) {
                MLog.w("NativeAdLoaderFactory", e.toString());
                return null;
            }
        } else {
            return null;
        }
    }

    /**
     * Needs a public no-argument constructor. A missing class or constructor is logged and yields
     * null.
     */
    private static Object newAdapterInstance(String adapterClass) {
        try {
            return Class.forName(adapterClass).getConstructor().newInstance();
        } catch (Exception e) {
            MLog.w("NativeAdLoaderFactory", e.toString());
            return null;
        }
    }
}

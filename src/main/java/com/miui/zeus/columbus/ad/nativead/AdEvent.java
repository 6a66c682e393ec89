/*
 * Pairs an event kind, view or click, with the ad it concerns, and maps the kind to the name
 * written into tracking records. NativeAd.event builds one with the current ad info, and doTrack
 * reads mType to choose monitor URLs and name() for the record.
 */
package com.miui.zeus.columbus.ad.nativead;

import com.miui.zeus.columbus.ad.enity.IAdInfoEntity;

public class AdEvent {

    public static final String TAG = "AdEvent";
    public static final int TYPE_VIEW = 0;
    public static final int TYPE_CLICK = 1;

    public IAdInfoEntity mAdInfo;

    public int mType;

    public AdEvent(int type) {
        this.mType = type;
    }

    public AdEvent(int type, IAdInfoEntity adInfo) {
        this.mType = type;
        this.mAdInfo = adInfo;
    }

    @Override
    public String toString() {
        return name();
    }

    public String name() {
        return getEventName(mType);
    }

    /**
     * Any other type value, for example 2, yields "UNKNOWN" instead of failing.
     */
    public static String getEventName(int type) {
        String result;
        switch (type) {
            case TYPE_VIEW:
                result = "VIEW";
                break;
            case TYPE_CLICK:
                result = "CLICK";
                break;
            default:
                result = "UNKNOWN";
        }
        return result;
    }

}

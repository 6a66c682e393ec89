/*
 * Stand-in for Google Mobile Ads (outside code, not served): a network that never fills.
 */
package com.google.android.gms.ads;

import android.os.Bundle;

public class AdRequest {
    /** The code a request that no ad fills fails with. */
    public static final int ERROR_CODE_NO_FILL = 3;

    public static class Builder {
        public Builder addNetworkExtrasBundle(Class<?> adapterClass, Bundle extras) {
            return this;
        }

        public AdRequest build() {
            return new AdRequest();
        }
    }
}

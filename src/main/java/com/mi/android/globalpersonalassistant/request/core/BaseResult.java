/*
 * Base for parsed responses: it carries a State, which is OK until set otherwise, and an abstract
 * payload. Each State holds a string resource id describing it, with OK using the platform's ok
 * string. getCount returns 0 unless a subclass overrides it.
 */
package com.mi.android.globalpersonalassistant.request.core;

import com.mi.android.globalpersonalassistant.R;

public abstract class BaseResult<T> {

    private State mState = State.OK;

    public State getState() {
        return mState;
    }

    public void setState(State state) {
        this.mState = state;
    }

    public abstract T getData();

    public int getCount() {
        return 0;
    }

    public enum State {
        NETWORK_ERROR(R.string.network_unavaliable),
        NETWORK_ACCESS_ERROR(R.string.network_access_denied),
        SERVICE_ERROR(R.string.service_unavailiable),
        DATA_ERROR(R.string.data_error),
        LOCATION_ERROR(R.string.locating_fail),
        OK(android.R.string.ok);

        private int mDefaultDescription;

        private State(int resId) {
            mDefaultDescription = resId;
        }

        public int getDescription() {
            return mDefaultDescription;
        }
    }
}

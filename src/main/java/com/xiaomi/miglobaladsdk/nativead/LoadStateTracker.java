package com.xiaomi.miglobaladsdk.nativead;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * How each DSP's load of the current cycle went: no state until it is issued, loading, then a
 * success or a failure with its code.
 */
class LoadStateTracker {
    private final Map<String, LoadState> states = new ConcurrentHashMap<>();

    void reset() {
        states.clear();
    }

    void markLoading(String dspName) {
        states.put(dspName, new LoadState(false, false, null));
    }

    void setResult(String dspName, boolean success, String errorCode) {
        states.put(dspName, new LoadState(true, success, errorCode));
    }

    /**
     * Null while the DSP has not finished loading in this cycle.
     */
    LoadState getState(String dspName) {
        LoadState state = states.get(dspName);
        return state != null && state.finished ? state : null;
    }

    static class LoadState {
        final boolean finished;
        final boolean success;
        final String errorCode;

        LoadState(boolean finished, boolean success, String errorCode) {
            this.finished = finished;
            this.success = success;
            this.errorCode = errorCode;
        }

        boolean isSuccess() {
            return success;
        }
    }
}

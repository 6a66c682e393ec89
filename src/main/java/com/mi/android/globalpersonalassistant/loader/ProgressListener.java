package com.mi.android.globalpersonalassistant.loader;

import com.mi.android.globalpersonalassistant.request.core.BaseResult;

/**
 * Told how a load goes: set up, started, stopped, or failed with a state and an optional message.
 */
public interface ProgressListener {
    void onInit(boolean compact, boolean loading, Reloadable reloadable);

    void onStartLoading(boolean compact);

    void onStopLoading(boolean compact);

    void onError(boolean compact, BaseResult.State state);

    void onError(boolean compact, BaseResult.State state, String errorMessage);
}

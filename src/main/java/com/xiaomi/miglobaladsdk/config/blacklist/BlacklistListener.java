/*
 * Receives the result of loadConfigAsync: the loaded config, or an error code.
 */
package com.xiaomi.miglobaladsdk.config.blacklist;

public interface BlacklistListener {
    public void onLoaded(BlacklistConfig configResult);

    public void onError(int errorCode);
}

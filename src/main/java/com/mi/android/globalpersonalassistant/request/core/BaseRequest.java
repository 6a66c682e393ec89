package com.mi.android.globalpersonalassistant.request.core;

/**
 * Contract for requests that report their result asynchronously to a listener.
 */
public interface BaseRequest {

    <T> void request(final IDataStatusChangedListener<T> listener);
}

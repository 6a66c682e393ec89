/*
 * Holds either a parsed value or a NativeAdError, and is built only through success and failure.
 */
package com.miui.zeus.columbus.remote;

import com.miui.zeus.columbus.ad.nativead.NativeAdError;

public class ApiResult<T> {
    public final T value;
    public final NativeAdError error;

    private ApiResult(T value) {
        this.value = value;
        this.error = null;
    }

    private ApiResult(NativeAdError error) {
        this.value = null;
        this.error = error;
    }

    /**
     * A value is required, so success(null) still reports not successful.
     */
    public boolean isSuccess() {
        return value != null && error == null;
    }

    public static <T> ApiResult<T> success(T value) {
        return new ApiResult<>(value);
    }

    public static <T> ApiResult<T> failure(NativeAdError error) {
        return new ApiResult<>(error);
    }
}

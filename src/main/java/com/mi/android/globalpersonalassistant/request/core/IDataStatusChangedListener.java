package com.mi.android.globalpersonalassistant.request.core;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/**
 * Hears the answer of a BaseRequest: the business data parsed into T, or a network failure.
 * genericityType is T as the subclass names it; Object when it names none, and the data is then
 * handed on as the plain string.
 */
public abstract class IDataStatusChangedListener<T> {

    public final Class<T> genericityType;

    @SuppressWarnings("unchecked")
    public IDataStatusChangedListener() {
        Type type = getClass().getGenericSuperclass();
        Type argument = type instanceof ParameterizedType
                ? ((ParameterizedType) type).getActualTypeArguments()[0] : Object.class;
        genericityType = (Class<T>) (argument instanceof Class ? argument : Object.class);
    }

    public abstract void onDataStatusChanged(T data);

    public abstract void onNetFailed();
}

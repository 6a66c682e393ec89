/*
 * Gson factory that, for every requested type, wraps the next adapter in Gson's chain in a
 * DelegateTypeAdapter and passes itself along.
 */
package com.miui.zeus.columbus.util;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.TypeAdapterFactory;
import com.google.gson.reflect.TypeToken;

class DelegateTypeAdapterFactory implements TypeAdapterFactory {
    final String fieldName;

    public DelegateTypeAdapterFactory(String fieldName){
        this.fieldName = fieldName;
    }

    @Override
    public <T> TypeAdapter<T> create(Gson gson, TypeToken<T> token) {

        // getDelegateAdapter skips this factory, so fetching the inner adapter does not recurse
        // back into create.
        final TypeAdapter<T> fieldAdapter = gson.getDelegateAdapter(this, token);

        return (TypeAdapter<T>) new DelegateTypeAdapter(this, fieldAdapter, token);
    }
}

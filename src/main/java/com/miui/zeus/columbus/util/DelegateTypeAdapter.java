package com.miui.zeus.columbus.util;

import com.google.gson.TypeAdapter;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

/**
 * The adapter that Gson would use next for the type, behind its factory.
 */
class DelegateTypeAdapter<T> extends TypeAdapter<T> {
    private final DelegateTypeAdapterFactory factory;
    private final TypeAdapter<T> delegate;
    private final TypeToken<T> token;

    DelegateTypeAdapter(DelegateTypeAdapterFactory factory, TypeAdapter<T> delegate, TypeToken<T> token) {
        this.factory = factory;
        this.delegate = delegate;
        this.token = token;
    }

    @Override
    public void write(JsonWriter out, T value) throws IOException {
        delegate.write(out, value);
    }

    @Override
    public T read(JsonReader in) throws IOException {
        return delegate.read(in);
    }
}

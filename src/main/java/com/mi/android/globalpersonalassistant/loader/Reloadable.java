package com.mi.android.globalpersonalassistant.loader;

/**
 * Something that can load its content again, as a retry after an error.
 */
public interface Reloadable {
    void reload();
}

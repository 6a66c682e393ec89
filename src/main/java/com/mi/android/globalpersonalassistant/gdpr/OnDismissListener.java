package com.mi.android.globalpersonalassistant.gdpr;

/**
 * Hears the privacy layer close once the user has agreed.
 */
public interface OnDismissListener {
    void onDismiss();
}

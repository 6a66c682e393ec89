/*
 * Holds a parsed extended auth token together with the encrypted user id it came with; the getters
 * return null parts when parsing produced no token.
 */
package com.mi.android.globalpersonalassistant.utils;

import com.xiaomi.accountsdk.account.data.ExtendedAuthToken;

public class XiaomiExtendedAuthToken {
    private ExtendedAuthToken mExtendedAuthToken;
    private String mCUserId;

    public XiaomiExtendedAuthToken(String plainToken, String cUserId) {
        // Parsing happens once, here. A null result is kept, and the getters and equals handle it.
        this.mExtendedAuthToken = ExtendedAuthToken.parse(plainToken);
        this.mCUserId = cUserId;
    }

    public String getCUserId() {
        return mCUserId;
    }

    public String getAuthToken() {
        return mExtendedAuthToken == null ? null : mExtendedAuthToken.authToken;
    }

    public String getSecurity() {
        return mExtendedAuthToken == null ? null : mExtendedAuthToken.security;
    }

    public ExtendedAuthToken getExtendedAuthToken() {
        return mExtendedAuthToken;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        XiaomiExtendedAuthToken that = (XiaomiExtendedAuthToken) o;

        // Two instances are equal when both their parsed tokens and their user ids are equal, with
        // null matching only null. hashCode combines the same two fields, so equal objects hash
        // alike.
        if (mExtendedAuthToken != null ? !mExtendedAuthToken.equals(that.mExtendedAuthToken)
                : that.mExtendedAuthToken != null) {
            return false;
        }
        return mCUserId != null ? mCUserId.equals(that.mCUserId) : that.mCUserId == null;
    }

    @Override
    public int hashCode() {
        int result = mExtendedAuthToken != null ? mExtendedAuthToken.hashCode() : 0;
        result = 31 * result + (mCUserId != null ? mCUserId.hashCode() : 0);
        return result;
    }

}

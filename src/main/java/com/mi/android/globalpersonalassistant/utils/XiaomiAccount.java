/*
 * Wraps the system account manager for the Xiaomi account: finding the signed-in account, starting
 * a login, fetching a service auth token paired with an encrypted user id, and invalidating a
 * token. getAuthToken fetches through a blocking future and caches the user id in Preference. When
 * neither the fresh bundle nor the cache has an id, it invalidates the token and fetches once
 * more. invalidateAuthToken tells registered LoginCallBack objects about the invalidated account.
 */
package com.mi.android.globalpersonalassistant.utils;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.accounts.AccountManagerCallback;
import android.accounts.AccountManagerFuture;
import android.accounts.AuthenticatorException;
import android.accounts.OperationCanceledException;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Pair;

import com.miui.home.launcher.assistant.config.PALog;
import com.mi.android.globalpersonalassistant.util.Preference;
import com.xiaomi.accountsdk.account.data.ExtendedAuthToken;

import java.io.IOException;
import java.util.Set;

import miui.accounts.ExtraAccountManager;

public class XiaomiAccount {
    private static final String TAG = "XiaomiAccount";

    public static final String SERVICE_ID_XIAOMI_ACCOUNT = "spbook";
    private static final String C_USER_ID = "pref_c_user_id";

    private static BroadcastReceiver sAccountChangeListener;

    /**
     * Null means no Xiaomi account is signed in; hasLogin and both token methods rely on that.
     */
    public static Account getAccount(Context context) {
        return ExtraAccountManager.getXiaomiAccount(context);
    }

    public static boolean hasLogin(Context context) {
        return getAccount(context) != null;
    }

    /**
     * Starts the add-account flow for the com.xiaomi type with the caller's service id and
     * options, passing no callback or handler.
     */
    public static void login(Activity activity, String serviceId, Bundle bundle) {
        AccountManager am = AccountManager.get(activity);
        am.addAccount("com.xiaomi", serviceId, null, bundle, activity, null, null);
    }

    /**
     * The same flow with the default spbook service and a callback that receives the result
     * bundle.
     */
    public static void login(Activity activity, AccountManagerCallback<Bundle> callBack) {
        AccountManager am = AccountManager.get(activity);
        am.addAccount("com.xiaomi", SERVICE_ID_XIAOMI_ACCOUNT, null, null, activity,
                callBack, null);
    }

    public interface LoginCallBack {
        void onLoginSuccess(Account account);

        void onLoginFailed();

        void onInvalidToken(Account account);

        void onLogout(Account account);
    }

    /**
     * Read only by invalidateAuthToken, which skips it when null or empty.
     */
    private static Set<LoginCallBack> sLoginCallBackList;

    /**
     * 获取小米帐号鉴权Token
     * <p>
     * 1. 获取 future CUserId，如果 future CUserId 为空，尝试从缓存中读取 CUserId
     * 2. 如果 cached CUserId 为空，清除小米帐号鉴权缓存并重新获取。
     *
     * @param context context
     * @param serviceId service id
     * @return xiaomi extended auth token
     */
    public static XiaomiExtendedAuthToken getAuthToken(Context context, String serviceId) {
        // An empty service id or no signed-in account returns null before any token request.
        if (TextUtils.isEmpty(serviceId)) {
            return null;
        }
        Account account = getAccount(context);
        if (account == null) {
            return null;
        }

        String plainToken = null;
        String cUserId = null;

        Pair<String, String> pair = getAuthToken(context, account, serviceId);
        if (pair != null) {
            plainToken = pair.first;
            cUserId = pair.second;
            boolean needInvalidate = false;
            // First the user id comes from the bundle, else from Preference. A found id is stored,
            // so a later bundle without one can fall back to it.
            if (TextUtils.isEmpty(cUserId)) {
                PALog.d(TAG, "getAuthToken:future cUserId is null");
                cUserId = Preference.getString(context, C_USER_ID, "");
                if (TextUtils.isEmpty(cUserId)) {
                    PALog.d(TAG, "getAuthToken:cached cUserId is null, invalidate");
                    needInvalidate = true;
                }
            } else {
                PALog.d(TAG, "getAuthToken:put cached cUserId");
                Preference.setString(context, C_USER_ID, cUserId);
            }
            if (needInvalidate) {
                // Drops the cached token so the second request asks the authenticator for a new
                // one. After this retry only the new bundle's id counts, with no second Preference
                // fallback. A failed retry leaves cUserId empty, so null is returned.
                AccountManager.get(context).invalidateAuthToken(account.type, plainToken);
                pair = getAuthToken(context, account, serviceId);
                if (pair != null) {
                    plainToken = pair.first;
                    cUserId = pair.second;
                }
                if (TextUtils.isEmpty(cUserId)) {
                    PALog.d(TAG, "getAuthToken:cUserId is null after invalidate");
                    return null;
                }
            }
            // plainToken may be null; the token class copes with a failed parse.
            return new XiaomiExtendedAuthToken(plainToken, cUserId);
        } else {
            return null;
        }
    }

    private static Pair<String, String> getAuthToken(Context context, Account account, String
            serviceId) {
        // With notifyAuthFailure set, a failure that needs user input shows a notification instead
        // of prompting. getResult blocks until the authenticator answers, so callers must run this
        // off the main thread.
        AccountManagerFuture<Bundle> future =
                AccountManager.get(context).getAuthToken(account, serviceId,
                        null, true, null, null);
        // Cancellation, I/O and authenticator errors are printed and end in null, the same as a
        // null future or bundle.
        try {
            if (future != null) {
                Bundle bundle = future.getResult();
                if (bundle != null) {
                    // Reads the standard authtoken key and an encrypted_user_id key; either may be
                    // null.
                    String plainToken = bundle.getString("authtoken");
                    String cUserId = bundle.getString("encrypted_user_id");

                    return new Pair<String, String>(plainToken, cUserId);
                }
            }
        } catch (OperationCanceledException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (AuthenticatorException e) {
            e.printStackTrace();
        }
        return null;
    }

    public static void invalidateAuthToken(Context context, XiaomiExtendedAuthToken authToken) {
        if (authToken == null) {
            return;
        }

        Account account = getAccount(context);
        if (account == null) {
            return;
        }
        PALog.d(TAG, "Invalid xiaomi account auth token");
        ExtendedAuthToken extendedAuthToken = authToken.getExtendedAuthToken();
        // extended auth token is null if authToken is not a extended auth token
        if (extendedAuthToken != null) {
            // Only a token that parsed into an extended token is invalidated, using its plain
            // form. Callbacks are then told through onInvalidToken with the current account.
            AccountManager.get(context).invalidateAuthToken(account.type, extendedAuthToken.toPlain());
            if (sLoginCallBackList != null && sLoginCallBackList.size() > 0) {
                for (LoginCallBack loginCallBack : sLoginCallBackList) {
                    loginCallBack.onInvalidToken(account);
                }
            }
        }
    }

}

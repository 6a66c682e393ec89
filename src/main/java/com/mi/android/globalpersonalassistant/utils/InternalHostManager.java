/*
 * Builds service URLs and classifies URIs as internal. A static block maps server ids to hosts and
 * picks the base host from build flags once per process. The location and city-list getters append
 * fixed paths to that base, and isInternalUrl tests a URI's host against three fixed domains.
 */
package com.mi.android.globalpersonalassistant.utils;

import android.net.Uri;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import miui.os.Build;

public class InternalHostManager {
    private static final String TAG = "InternalHostManager";

    public static final String DOMAIN_ACCOUNT = "account.xiaomi.com";
    public static final String DOMAIN_APP = "app.huangye.miui.com";
    private static final String DOMAIN_WEB = "web.huangye.miui.com";
    private static final String DIRECTORY_LOCATION = "/location/geo";
    private static final String DIRECTORY_CITY_LIST = "/location/citylist";
    // 内地ServerId 与 Host 对应表
    protected static final Map<String, String> sDefaultSidsMap = new HashMap<String, String>();
    /**
     * Filled here with a single domain; no method in this class reads it.
     */
    protected static final Set<String> sEncodeAuthTokenDomains = new HashSet<String>();
    private static final String BASE_URL;
    private static final String URL_SPBOOK_BASE;

    static {
        // 建立serverId与域名对应表
        sDefaultSidsMap.put("oauth2.0", DOMAIN_ACCOUNT);
        sDefaultSidsMap.put("huangyeapp", DOMAIN_APP);
        sDefaultSidsMap.put("huangyeweb", DOMAIN_WEB);

        sEncodeAuthTokenDomains.add("mi.com");

        // International builds use an https global base; other builds choose a stable or trial
        // http base from the stable-version flag.
        if (Build.IS_INTERNATIONAL_BUILD) {
            BASE_URL = "https://global.api.huangye.miui.com";
        } else {
            BASE_URL = Build.IS_STABLE_VERSION ?
                    "http://api.huangye.miui.com" :
                    "http://trial.api.huangye.miui.com";
        }
        // Each location getter appends its directory to this: for example the base, then /spbook,
        // then /location/geo.
        URL_SPBOOK_BASE = BASE_URL + "/spbook";

    }

    // location
    public static String getLocationUrl() {
        return URL_SPBOOK_BASE + DIRECTORY_LOCATION;
    }

    public static String getCityListUrl() {
        return URL_SPBOOK_BASE + DIRECTORY_CITY_LIST;
    }

    /**
     * Returns true for the yellowpage content prefix and for any relative URI, before any host is
     * checked. Opaque URIs are not internal.
     */
    public static boolean isInternalUrl(String uri) {
        if (TextUtils.isEmpty(uri)) {
            return false;
        }

        if (uri.startsWith("content://miui.yellowpage")) {
            return true;
        }

        Uri mUri = Uri.parse(uri);
        // Something like "tel:123" has no host to test, and it is not internal.
        if (mUri.isOpaque()) {
            return false;
        }
        // Something like "/a/b" has no host to test, and it is accepted here as internal.
        if (mUri.isRelative()) {
            return true;
        }

        String host = mUri.getHost();

        // With no host there is nothing to match, so the URI is not internal.
        if (null == host) {
            return false;
        }
        // 内部URL为末尾为miui.com、mi.com或xiaomi.com
        return isHostInDomain(host, "miui.com") || isHostInDomain(host, "mi.com")
                || isHostInDomain(host, "xiaomi.com");
    }

    /**
     * The dot before the domain stops partial matches: a.mi.com and mi.com pass, but notmi.com
     * does not. The comparison is case-sensitive.
     */
    private static boolean isHostInDomain(String host, String domain) {
        return host.equals(domain) || host.endsWith("." + domain);
    }
    /**
     * A fixed http endpoint that does not depend on the build flags used for BASE_URL.
     */
    public static final String URL_CITYNAME_TO_CITYCODE = "http://api.assistant.miui" + ".com/city/toCode";
    public static String getCityCodeUrl() {
        return URL_CITYNAME_TO_CITYCODE;
    }

}

/*
 * Holds ad load options in one string-keyed map, with getters and setters that each read or write
 * one fixed key. A getter checks that its key is present and otherwise returns a default: false
 * for most flags, true for WebView banner support, 0 for container width and height, and null for
 * objects. Many getters, such as the audio, instream, container, banner, package, Unity and
 * ironSource ones, have no named setter here, so their values can only be put in through
 * setExposeExtra under the same key string.
 */
package com.xiaomi.miglobaladsdk;

import android.text.TextUtils;

import com.xiaomi.miglobaladsdk.bannerad.BannerAdSize;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AdLoadParams {
    /**
     * Backing store for every accessor; a caller key passed to setExposeExtra that equals one of
     * the fixed keys overwrites that option.
     */
    private Map<String, Object> extras = null;

    public AdLoadParams() {
        extras = new HashMap<>();
    }

    public void setReportShowIgnoreView(boolean ignoreView) {
        if (extras != null) {
            extras.put("report_show_ignore_view", ignoreView);
        }
    }

    public boolean getReportShowIgnoreView() {
        if (extras != null) {
            Object ignoreView = extras.get("report_show_ignore_view");
            if(ignoreView != null) {
                // Unlike the cast-based getters, this parses toString with Boolean.valueOf, so a
                // stored Boolean true or the string "true" in any case gives true and any other
                // value gives false.
                return Boolean.valueOf(ignoreView.toString());
            }
        }
        return false;
    }

    public void setFilterAdmobInstallAd(boolean filterAdmobAppInstallAdIsEnabled) {
        if (extras != null) {
            // The key is spelled "filer_admob_install_ad" and must match the getter exactly, or
            // the getter falls back to false.
            extras.put("filer_admob_install_ad", filterAdmobAppInstallAdIsEnabled);
        }
    }

    public boolean isFilterAdmobInstallAd() {
        if (extras != null && extras.containsKey("filer_admob_install_ad")) {
            // The setter autoboxes a primitive, so the value stored here is a non-null Boolean; a
            // non-Boolean put under this key through setExposeExtra would throw ClassCastException
            // on this cast.
            return (Boolean) extras.get("filer_admob_install_ad");
        }
        return false;
    }

    public void setFilterAdmobContentAd(boolean filterAdmobContentAdIsEnabled) {
        if (extras != null) {
            extras.put("filer_admob_content_ad", filterAdmobContentAdIsEnabled);
        }
    }

    public boolean isFilterAdmobContentAd() {
        if (extras != null && extras.containsKey("filer_admob_content_ad")) {
            return (Boolean) extras.get("filer_admob_content_ad");
        }
        return false;
    }

    public Object getExtraObject() {
        // setExtraObject may store null, so a present key and an absent key can both return null.
        if (extras != null && extras.containsKey("key_extra_object")) {
            return extras.get("key_extra_object");
        }
        return null;
    }

    public void setExtraObject(Object o) {
        if (extras != null) {
            extras.put("key_extra_object", o);
        }
    }

    public void setConfigBeanExtra(String configBeanExtra) {
        if (extras != null) {
            extras.put("key_config_bean_extra", configBeanExtra);
        }
    }

    public String getConfigBeanExtra() {
        if (extras != null && extras.containsKey("key_config_bean_extra")) {
            // A stored null is returned as null, and any other value is converted with String.valueOf.
            Object configBeanExtra = extras.get("key_config_bean_extra");
            return configBeanExtra == null ? null : String.valueOf(configBeanExtra);
        }
        return null;
    }

    public void setExposeExtra(String key, Object value) {
        // A null or empty key or a null value is ignored without error, so an existing entry
        // cannot be cleared by passing null.
        if (extras != null && !TextUtils.isEmpty(key) && value != null) {
            extras.put(key, value);
        }
    }

    public Object getExposeExtra(String key) {
        if (extras != null && !TextUtils.isEmpty(key) && extras.containsKey(key)) {
            return extras.get(key);
        }
        return null;
    }

    public boolean isAudioAd() {
        if (extras != null && extras.containsKey("is_audio")) {
            return (Boolean) extras.get("is_audio");
        }
        return false;
    }

    public Object getAudioType() {
        if (extras != null && extras.containsKey("audio_type")) {
            return extras.get("audio_type");
        }
        return null;
    }

    public boolean isInstreamVideo() {
        if (extras != null && extras.containsKey("is_instream")) {
            return (Boolean) extras.get("is_instream");
        }
        return false;
    }

    public Object getContainerWidth() {
        if (extras != null && extras.containsKey("container_width")) {
            return extras.get("container_width");
        }
        // When the key is absent this returns a boxed Integer 0; when present it returns whatever
        // type the caller stored.
        return 0;
    }

    public Object getContainerHeight() {
        if (extras != null && extras.containsKey("container_height")) {
            return extras.get("container_height");
        }
        return 0;
    }

    public Object getContainerView() {
        if (extras != null && extras.containsKey("ad_container_view")) {
            return extras.get("ad_container_view");
        }
        return null;
    }

    public boolean isBannerAd() {
        if (extras != null && extras.containsKey("is_banner")) {
            return (Boolean) extras.get("is_banner");
        }
        return false;
    }

    public boolean getWebViewBannerSupported() {
        if (extras != null && extras.containsKey("support_webview")) {
            return (Boolean) extras.get("support_webview");
        }
        // This flag defaults to true when unset, unlike the other boolean getters here, which
        // default to false.
        return true;
    }

    public List<BannerAdSize> getAdSizes(){
        if (extras != null && extras.containsKey("banner_ad_sizes")) {
            // The cast is unchecked, so the list elements are not verified as BannerAdSize until a
            // caller reads them.
            return (List<BannerAdSize>)extras.get("banner_ad_sizes");
        }
        return null;
    }

    public Object getExceptPackages(){
        if (extras != null && extras.containsKey("except_packages")) {
            return extras.get("except_packages");
        }
        return null;
    }

    public Object getUnityAppId(){
        if (extras != null && extras.containsKey("unity_app_id")) {
            return extras.get("unity_app_id");
        }
        return null;
    }

    public Object getUnityLauncherActivity(){
        if (extras != null && extras.containsKey("unity_launcher_activity")) {
            return extras.get("unity_launcher_activity");
        }
        return null;
    }

    public boolean includeIronSource(){
        // Only the key's presence is checked, and setExposeExtra never stores null, so any value
        // put under this key makes this true.
        return extras != null && extras.containsKey("ironSource_app_id");
    }

    public Object getIronSourceAppId(){
        if (extras != null && extras.containsKey("ironSource_app_id")) {
            return extras.get("ironSource_app_id");
        }
        return null;
    }

}

package com.mi.android.globalpersonalassistant.hybrid;

import java.util.ArrayList;
import java.util.List;

/**
 * A caller's licence as the data service checks it: who it is (vendor), its certificate digest
 * (content), the signed licence (security) and what it asks for.
 */
public class Config {
    private String vendor;
    private String content;
    private Security security;
    private final List<Feature> features = new ArrayList<>();
    private final List<Permission> permissions = new ArrayList<>();

    public void setVendor(String vendor) {
        this.vendor = vendor;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public Security getSecurity() {
        return security;
    }

    public void setSecurity(Security security) {
        this.security = security;
    }

    public void addFeature(Feature feature) {
        features.add(feature);
    }

    public void addPermission(Permission permission) {
        permissions.add(permission);
    }
}

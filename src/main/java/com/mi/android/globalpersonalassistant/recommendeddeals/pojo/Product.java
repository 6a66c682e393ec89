package com.mi.android.globalpersonalassistant.recommendeddeals.pojo;

/**
 * One deal: the product, its prices and the shop's site, and where a tap leads (the shop's app by
 * deep link, or the product's web page).
 */
public class Product {

    private String id;
    private String product_name;
    private String product_price;
    private String product_mrp;
    private String product_image;
    private String product_link;
    private String offer_desc;
    private String website_name;
    private String website_image;
    private String packageName;
    private String deeplink;
    private boolean dealActive;
    private boolean toShow;

    public String getId() {
        return id;
    }

    public String getProduct_name() {
        return product_name;
    }

    public String getProduct_price() {
        return product_price;
    }

    public String getProduct_mrp() {
        return product_mrp;
    }

    public String getProduct_image() {
        return product_image;
    }

    public String getProduct_link() {
        return product_link;
    }

    public String getOffer_desc() {
        return offer_desc;
    }

    public String getWebsite_name() {
        return website_name;
    }

    public String getWebsite_image() {
        return website_image;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getDeeplink() {
        return deeplink;
    }

    public boolean isDealActive() {
        return dealActive;
    }

    public boolean isToShow() {
        return toShow;
    }

    @Override
    public String toString() {
        return "Product{" + id + ", " + product_name + ", " + product_price + "}";
    }
}

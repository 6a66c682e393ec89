package com.mi.android.globalpersonalassistant.recommendeddeals.pojo;

import java.util.List;

/**
 * The decrypted deals: the products of the day.
 */
public class Data {

    private List<Product> items;

    public List<Product> getItems() {
        return items;
    }
}

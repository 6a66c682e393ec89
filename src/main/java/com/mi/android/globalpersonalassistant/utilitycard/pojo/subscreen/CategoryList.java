package com.mi.android.globalpersonalassistant.utilitycard.pojo.subscreen;

import com.mi.android.globalpersonalassistant.utilitycard.pojo.Category;

import java.util.List;

/**
 * One titled category of the utilities screen with the utilities it holds.
 */
public class CategoryList {

    private String title;

    private String url_icon;

    private List<Category> category_list_items;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setUrl_icon(String url_icon) {
        this.url_icon = url_icon;
    }

    public List<Category> getCategory_list_items() {
        return category_list_items;
    }

    public void setCategory_list_items(List<Category> category_list_items) {
        this.category_list_items = category_list_items;
    }
}

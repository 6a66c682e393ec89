package com.mi.android.globalpersonalassistant.utilitycard.pojo.subscreen;

import java.util.List;

/**
 * The utilities screen from the remote config: a top banner and the category list.
 */
public class UtilitySubScreenData {

    private TopBanner top_banner;

    private List<CategoryList> category_list;

    public TopBanner getTop_banner() {
        return top_banner;
    }

    public List<CategoryList> getCategory_list() {
        return category_list;
    }
}

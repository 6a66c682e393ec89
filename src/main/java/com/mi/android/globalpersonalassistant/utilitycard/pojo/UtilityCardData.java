/*
 * Holds the list of main-card entries; Gson fills it from the key utility_main_card, the field's
 * name, not the getter's.
 */
package com.mi.android.globalpersonalassistant.utilitycard.pojo;

import java.util.List;

public class UtilityCardData {
    private List<Category> utility_main_card;

    public List<Category> getUtilityCardList() {
        return utility_main_card;
    }

    public void setUtility_main_card(List<Category> utility_main_card) {
        this.utility_main_card = utility_main_card;
    }
}

/*
 * Lets a card item hand back its View; both item views here return themselves.
 */
package com.miui.home.launcher.assistant.stock.ui.view;

import android.view.View;

public interface ICardItem {

    View getView();
}

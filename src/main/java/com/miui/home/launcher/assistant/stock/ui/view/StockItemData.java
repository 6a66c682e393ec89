/*
 * Declares StockItemData, a class with no fields, methods or behaviour.
 */
package com.miui.home.launcher.assistant.stock.ui.view;

public class StockItemData {
}

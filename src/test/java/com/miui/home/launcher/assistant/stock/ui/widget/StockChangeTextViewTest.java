package com.miui.home.launcher.assistant.stock.ui.widget;

import static org.junit.Assert.assertEquals;

import android.graphics.Color;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class StockChangeTextViewTest {

    @Test
    public void colorsComeFromTheResourcesByRId() {
        StockChangeTextView view = new StockChangeTextView(RuntimeEnvironment.getApplication());

        view.setText("+1.20%", 1, true);
        assertEquals(Color.parseColor("#E53935"), view.getCurrentTextColor());
        assertEquals("+1.20%", view.getText().toString());

        view.setText("+1.20%", 0, true);
        assertEquals(Color.parseColor("#1E88E5"), view.getCurrentTextColor());
    }
}

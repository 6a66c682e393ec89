package com.miui.home.launcher.assistant.ui.widget;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The layouts that build their rows from an adapter show what the adapter holds now. */
@RunWith(RobolectricTestRunner.class)
public class AdapterLayoutsTest {
    private final Context context = RuntimeEnvironment.getApplication();

    private ArrayAdapter<String> rows(List<String> items) {
        return new ArrayAdapter<>(context, android.R.layout.simple_list_item_1, items);
    }

    @Test
    public void theAgendaListDropsTheRowsOfItsPreviousAdapter() {
        AgendaBookListView list = new AgendaBookListView(context);
        list.setAdapter(rows(Arrays.asList("Lunch", "Gym", "Call")));

        list.setAdapter(rows(Arrays.asList("Flight")));

        assertEquals(1, list.getChildCount());
        assertEquals("Flight", ((TextView) list.getChildAt(0)).getText().toString());
    }

    @Test
    public void aRowTheAdapterMadeAnewReplacesTheOldOne() {
        List<String> items = new ArrayList<>(Arrays.asList("Lunch"));
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(context, android.R.layout.simple_list_item_1, items) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                return super.getView(position, null, parent);
            }
        };
        LinearLayoutForListView list = new LinearLayoutForListView(context);
        list.setAdapter(adapter);

        items.set(0, "Flight");
        adapter.notifyDataSetChanged();

        assertEquals(1, list.getChildCount());
        assertEquals("Flight", ((TextView) list.getChildAt(0)).getText().toString());
    }
}

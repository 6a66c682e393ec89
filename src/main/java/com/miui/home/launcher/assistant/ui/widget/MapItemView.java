/*
 * Shows a map card's route summary and a taxi button. After inflation it looks up its child views
 * and becomes the taxi button's click listener. updateView switches between loading, normal,
 * nearby and no-route states by toggling visibilities and setting the distance text. A taxi click
 * works only after initialization supplies a MapItem and the button carries a String tag; it calls
 * callTaxi with that tag and records a click event named by the button text.
 */
package com.miui.home.launcher.assistant.ui.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.miui.home.launcher.assistant.module.Analysis;
import com.miui.home.launcher.assistant.module.carditem.MapItem;
import com.miui.internal.R;

public class MapItemView extends FrameLayout implements View.OnClickListener {

	private MapItem mMapItem;
	private TextView map_time;
	private TextView map_distance;
	private Button map_taxi;
	private View map_cutline;
	private View map_loading;
	private View map_main;
	private Context mContext;
	/**
	 * These are the states updateView understands; any other value only hides the loading view and
	 * shows the main one.
	 */
	public static final int UI_STATE_LOADING = 0;
	public static final int UI_STATE_NOMAL = 1;
	public static final int UI_STATE_NEARBY = 2;
	public static final int UI_STATE_NO_ROUTE = 3;
	public MapItemView(Context context) {
		this(context, null);
	}

	public MapItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.mContext = context;
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		initView();
	}

	public void initialization(MapItem mapItem) {
		this.mMapItem = mapItem;
	}

	/**
	 * This runs from onFinishInflate, so the view fields stay null until inflation ends and
	 * updateView must not be called before then.
	 */
	private void initView() {
		map_loading = findViewById(R.id.map_loading);
		map_main = findViewById(R.id.map_main);
		map_time = (TextView) findViewById(R.id.map_time);
		map_distance = (TextView) findViewById(R.id.map_distance);
		map_cutline = (View) findViewById(R.id.map_cutline);
		map_taxi = (Button) findViewById(R.id.map_taxi);
		map_taxi.setOnClickListener(this);

	}

	public boolean isVisibility() {
		return getVisibility() == VISIBLE;
	}

	public void updateView(int state, String... params) {

		switch (state) {
		case UI_STATE_LOADING:
			map_loading.setVisibility(View.VISIBLE);
			map_main.setVisibility(View.GONE);
			break;
		case UI_STATE_NOMAL:
			map_loading.setVisibility(View.GONE);
			map_main.setVisibility(View.VISIBLE);
			map_cutline.setVisibility(View.VISIBLE);
			map_time.setVisibility(View.VISIBLE);
			map_taxi.setVisibility(View.VISIBLE);
			// This state needs at least two params, distance first and time second; fewer throws
			// ArrayIndexOutOfBoundsException.
			map_distance.setText(params[0]);
			map_time.setText(params[1]);
			break;
		case UI_STATE_NEARBY:
			map_loading.setVisibility(View.GONE);
			map_main.setVisibility(View.VISIBLE);
			map_cutline.setVisibility(View.GONE);
			map_time.setVisibility(View.GONE);
			map_taxi.setVisibility(View.VISIBLE);
			map_distance.setText(R.string.map_title_around);
			break;
		case UI_STATE_NO_ROUTE:
			map_loading.setVisibility(View.GONE);
			map_main.setVisibility(View.VISIBLE);
			map_cutline.setVisibility(View.GONE);
			map_time.setVisibility(View.GONE);
			// INVISIBLE hides the taxi button but keeps its space in the layout, unlike the GONE
			// used for the other views.
			map_taxi.setVisibility(View.INVISIBLE);
			map_distance.setText(R.string.map_title_no_route_found);
			break;
		default:
			map_loading.setVisibility(View.GONE);
			map_main.setVisibility(View.VISIBLE);
			break;
		}
	}

	@Override
	public void onClick(View view) {
		int id = view.getId();
		switch (id) {
		case R.id.map_taxi: {
			if (mMapItem == null) {
				return;
			}

			Object tag = view.getTag();
			// The tag is the only argument passed to callTaxi; a button with no String tag does
			// nothing and records no event.
			if (tag != null && tag instanceof String) {
				mMapItem.callTaxi((String) tag);
				String buttonText = ((TextView) view).getText().toString();
				doMiStatisBtnClick(buttonText);
			}
			break;
		}
		}
	}

	private void doMiStatisBtnClick(String buttonText) {
		// An empty label records nothing, because the label is the value the event reports.
		if (TextUtils.isEmpty(buttonText)) {
			return;
		}
		Analysis.trackOnClickItemEvent(mContext,
				"card_button_click_map", "4", "MapCardView",
				buttonText, "0");
	}

}

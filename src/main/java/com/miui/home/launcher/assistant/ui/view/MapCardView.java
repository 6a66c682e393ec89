/*
 * Shows a launcher card with home and office route entries, inflated from view stubs only when
 * first needed, or an empty prompt when there are none. queryItemData fetches a status value at
 * most once per time window, and refreshView reads its flag bits to choose which entries, icon and
 * background to show. Route details arrive later through a listener registered with MapUpdate, are
 * moved to the main thread and applied to the matching entry. Clicks open the route URI held in
 * the entry's tag, or a store page, and report analytics events.
 */
package com.miui.home.launcher.assistant.ui.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.miui.home.launcher.assistant.config.PALog;
import com.miui.home.launcher.assistant.module.Analysis;
import com.miui.home.launcher.assistant.module.ThreadDispatcher;
import com.miui.home.launcher.assistant.module.carditem.MapItem;
import com.miui.home.launcher.assistant.module.receiver.MapUpdate;
import com.miui.home.launcher.assistant.ui.widget.MapItemView;
import com.miui.home.launcher.assistant.util.Util;
import com.miui.internal.R;

public class MapCardView extends BaseView implements View.OnClickListener {

    public static final String VIEW_TYPE = "MapCardView";
    /**
     * 查询缓存时间
     */
    private static final long TIME_VALID = 10000;

    private LinearLayout mEmpty;
    private MapItemView mHomeItemView;
    private MapItemView mOfficeItemView;

    private ImageView mIcon;
    private TextView mEmptyBtn;

    /**
     * Created lazily inside the synchronized queryItemData and read later by refreshView, onClick
     * and both item views.
     */
    private volatile MapItem mMapItem = null;

    private Context mContext;

    public MapCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The application context is kept rather than the view's context, and is used for
        // launching activities and for analytics.
        mContext = context.getApplicationContext();

        // Resetting the shared query time to 0 lets the first queryItemData call pass the
        // time-window check.
        MapUpdate.resetQueryTime(0L);
        MapUpdate.setUpdateListener(mUpdateListener);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        initTitleBar();
    }

    private void initTitleBar() {
        mIcon = (ImageView) findViewById(R.id.icon1);
        mIcon.setBackgroundResource(R.drawable.s_map);

        TextView title = (TextView) findViewById(R.id.name);
        title.setText(R.string.map_title);
    }

    @Override
    public synchronized Object queryItemData() {
        // The absolute difference means a stored time more than 10000 ms in the future also allows
        // a new query. Example: last query at t, a call at t+9000 gives 9000 <= 10000 and returns
        // null, while a call at t+12000 queries again.
        if (Math.abs(System.currentTimeMillis() - MapUpdate.getQueryTime()) <= TIME_VALID) {
            return null;
        }
        MapUpdate.resetQueryTime(System.currentTimeMillis());
        if(mMapItem == null){
            mMapItem = new MapItem(mContext);
        }
        // The result is handed to refreshView, which only acts on an Integer made of MapItem flag
        // bits.
        return mMapItem.queryItem(VIEW_TYPE, 2);
    }

    @Override
    public void refreshView(Object data) {
        // Returns early before any query has created mMapItem, since the item views bind to it.
        if (data == null || !(data instanceof Integer) || mMapItem == null) {
            return;
        }
        PALog.d(VIEW_TYPE, data.toString());
        int retInfo = (Integer) data;
        // Any value below the home flag is treated as having no entries and shows the empty
        // prompt.
        if (retInfo < MapItem.MAP_INFO_HOME) {
            showEmptyView();
        } else {
            setViewVisibility(mEmpty, View.GONE);
            if ((retInfo & MapItem.MAP_INFO_GOOGLE_INSTALL) != 0) {
                mIcon.setBackgroundResource(R.drawable.s_map_google);
            } else {
                mIcon.setBackgroundResource(R.drawable.s_map);
            }

            if ((retInfo & MapItem.MAP_INFO_HOME) != 0) {
                initHomeItemView();
                setViewVisibility(mHomeItemView, View.VISIBLE);
            } else {
                setViewVisibility(mHomeItemView, View.GONE);
            }
            if ((retInfo & MapItem.MAP_INFO_OFFICE) != 0) {
                initOfficeItemView();
                setViewVisibility(mOfficeItemView, View.VISIBLE);
            } else {
                setViewVisibility(mOfficeItemView, View.GONE);
            }

            adjustItemBackground();
        }
    }

    private void adjustItemBackground() {
        // Only the home entry's background changes: it gets the first-of-pair style when the
        // office entry is also shown, and the single-card style otherwise.
        if (mHomeItemView != null && mHomeItemView.isVisibility()) {
            if (mOfficeItemView != null && mOfficeItemView.isVisibility()) {
                mHomeItemView.setBackgroundResource(R.drawable.card_didi_first);
            } else {
                mHomeItemView.setBackgroundResource(R.drawable.card_regular_single);
            }
        }
    }

    private void initHomeItemView() {
        if (mHomeItemView != null) {
            // A reused entry is reset to state 0 only when hidden; a visible one keeps the route
            // it is already showing.
            if(!mHomeItemView.isVisibility()) {
                mHomeItemView.updateView(0);
            }
            return;
        }

        // The stub is null once it has been inflated, so inflation happens at most once.
        ViewStub stub = (ViewStub) findView(R.id.viewstub_home);
        if (stub != null) {
            stub.inflate();
        }

        mHomeItemView = (MapItemView) findView(R.id.map_home);
        mHomeItemView.initialization(mMapItem);
        mHomeItemView.updateView(0);
        mHomeItemView.setOnClickListener(this);
    }

    private void initOfficeItemView() {
        if (mOfficeItemView != null) {
            if(!mOfficeItemView.isVisibility()) {
                mOfficeItemView.updateView(0);
            }
            return;
        }

        ViewStub stub = (ViewStub) findView(R.id.viewstub_office);
        if (stub != null) {
            stub.inflate();
        }

        mOfficeItemView = (MapItemView) findView(R.id.map_office);
        mOfficeItemView.initialization(mMapItem);
        mOfficeItemView.updateView(0);
        mOfficeItemView.setOnClickListener(this);
    }

    private MapUpdate.ViewUpdateListener mUpdateListener = new MapUpdate.ViewUpdateListener() {
        @Override
        public void update(final int state, final String type,
                           final String time, final String distance,
                           final String uri) {
            ThreadDispatcher.postToMainThread(new Runnable() {
                @Override
                public void run() {
                    // Views are changed only on the main thread, whatever thread MapUpdate calls
                    // from.
                    updateView(state, type, time, distance, uri);
                }
            });
        }
    };

    private void updateView(int state, String type, String time, String distance, String uri) {
        PALog.d(VIEW_TYPE, "state:" + state + ",type:" + type + ",time:" + time + ",distance:" + distance + ",uri:" + uri);
        if (TextUtils.equals(type, "home")) {
            // The URI is kept in the tag so that onClick can open it later.
            mHomeItemView.setTag(uri);
            mHomeItemView.updateView(state, distance, time);
        } else if (TextUtils.equals(type, "office")) {
            mOfficeItemView.setTag(uri);
            mOfficeItemView.updateView(state, distance, time);
        }
    }

    private void showEmptyView() {
        setViewVisibility(mHomeItemView, View.GONE);
        setViewVisibility(mOfficeItemView, View.GONE);

        // The empty layout is inflated and its button wired only the first time it is needed.
        if (mEmpty == null) {
            ViewStub stub = (ViewStub) findView(R.id.viewstub_empty);
            if (stub != null) {
                stub.inflate();
            }

            mEmpty = (LinearLayout) findView(R.id.map_empty);
            mEmptyBtn = (TextView) findView(R.id.empty_btn);
            mEmptyBtn.setVisibility(View.VISIBLE);
            mEmptyBtn.setOnClickListener(this);
        }
        // Restores the default icon in case refreshView had set the alternate one.
        mIcon.setBackgroundResource(R.drawable.s_map);
        mEmpty.setVisibility(View.VISIBLE);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.map_home:
            case R.id.map_office:
                // An entry with no tag has received no route URI yet, so clicking it does nothing.
                if (v.getTag() != null) {
                    String uri = v.getTag().toString();
                    // Opens the route when MapItem reports a map app as installed; otherwise opens
                    // the store page for the package named below.
                    if (mMapItem != null && mMapItem.isInstallMapApp()) {
                        Util.startActivityNoHistory(mContext, uri);
                    } else {
                        Util.openInMarket(mContext, "com.google.android.apps.maps");
                    }

                    // Home is reported at position 0 and office at position 1.
                    if (v.getId() == R.id.map_home) {
                        trackOnClickItemEvent("home", "0");
                    }else {
                        trackOnClickItemEvent("office","1");
                    }
                }
                break;
            case R.id.empty_btn:
                Util.gotoCardSettingActivity(mContext, "key_map");
                // The button's label becomes the reported event type.
                doMiStatisBtnClick(mEmptyBtn.getText().toString());
                break;
            default:
                break;
        }
    }

    private void trackOnClickItemEvent(String name, String position) {
        Analysis.trackOnClickItemEvent(mContext, "card_item_click_map", "4", VIEW_TYPE, name, position);
    }

    /**
     * Null-tolerant because the entries and the empty layout exist only after their stubs have
     * been inflated.
     */
    private void setViewVisibility(View view, int visibility) {
        if (view != null) {
            view.setVisibility(visibility);
        }
    }

    @Override
    public boolean isItemContentEmpty() {
        // The card counts as empty while the empty view is shown or while no route item is
        // visible.
        return (mEmpty != null && mEmpty.getVisibility() == View.VISIBLE)
                || ((mHomeItemView == null || !mHomeItemView.isVisibility())
                && (mOfficeItemView == null || !mOfficeItemView.isVisibility()));
    }

    private void doMiStatisBtnClick(String type) {
        // A click is not reported when the label is empty.
        if (!TextUtils.isEmpty(type)) {
            Analysis.trackOnClickItemEvent(mContext, "card_button_click_map", "4", VIEW_TYPE, type, "0");
        }
    }

    @Override
    public int getDrawable() {
        return R.drawable.s_map;
    }
}

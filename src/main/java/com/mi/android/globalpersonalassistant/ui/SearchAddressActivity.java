/*
 * Lets the user type a place name, shows matching places from an autocomplete query, and on a tap
 * returns the chosen place's name, place ID and address to the caller. It then looks up that
 * place's coordinates and stores them under the home or school keys chosen by the launching
 * intent's "option" extra. Each edit goes through getSuggestion, which records the word, starts a
 * query and arms mRunnable. Query results reach mHandler on the main looper, so the list is
 * updated on the UI thread. mRunnable, network changes and the clear and retry buttons switch
 * which of the list, search tip, no-data panel and no-network panel is visible. Each coordinate
 * lookup ends in a callback that either writes the coordinates or blanks the stored fields and
 * posts an error toast, and then sends a screen-update broadcast.
 */
package com.mi.android.globalpersonalassistant.ui;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Geocoder;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.mi.android.globalpersonalassistant.Application;
import com.mi.android.globalpersonalassistant.R;
import com.miui.home.launcher.assistant.config.PALog;
import com.mi.android.globalpersonalassistant.model.AddressInfo;
import com.mi.android.globalpersonalassistant.ui.adapter.BaseListAdapter;
import com.mi.android.globalpersonalassistant.util.Cache;
import com.mi.android.globalpersonalassistant.util.GeoLocationManager;
import com.mi.android.globalpersonalassistant.util.MapHelper;
import com.mi.android.globalpersonalassistant.util.PrefUtil;
import com.mi.android.globalpersonalassistant.util.ToastUtil;
import com.mi.android.globalpersonalassistant.util.Util;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Acts as its own ListItemCreator, so rows of the suggestion list are built and bound by
 * onCreateItemView and onBindItemView below.
 */
public class SearchAddressActivity extends BaseActivity implements AdapterView.OnItemClickListener, BaseListAdapter.ListItemCreator {

    private static final String TAG = "SearchAddressActivity";

    private ImageView mImageView;
    private EditText mEdtKeyword;
    private ListView mListView;
    private BaseListAdapter mAdapter;
    private Geocoder geocoder;
    private LinearLayout mNonetPanel;
    private LinearLayout mNodataPanel;
    private TextView mSearchTip;
    private LinearLayout mSearchPanel;
    private TextView mResetReqBtn;

    private Context mContext;
    /**
     * Compared with the "option" extra in the coordinate callback; any other value stores nothing
     * and shows no toast.
     */
    public static final String OPTION_HOME = "option_home";
    public static final String OPTION_SCHOOL = "option_school";
    private String mOptionName;
    /**
     * Last word passed to getSuggestion, kept even when offline; query callbacks compare against
     * it to drop stale results, and reconnect and retry resend it.
     */
    private String mWord;
    /**
     * Starts true and is set only by onNetworkConnected; while false, getSuggestion only records
     * the word and mRunnable stops without reposting.
     */
    private boolean networkAvaiable = true;

    /**
     * Sent with the update broadcast after every coordinate lookup, successful or not.
     */
    private static final String ADDRESS_CARD = "address_card";
    /**
     * Wall-clock time of the latest non-empty query; mRunnable measures elapsed time from here.
     */
    private long doRequestTime = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.search_address);
        ActionBar actionBar = getActionBar();
        Intent data = getIntent();
        String title = data.getStringExtra("title");
        // The option decides which key set the later coordinate lookup writes to or clears; the
        // title goes to the action bar only when one exists.
        mOptionName = data.getStringExtra("option");
        if (actionBar != null) {
            actionBar.setHomeButtonEnabled(true);
            actionBar.setTitle(title);
        }
        mContext = getApplicationContext();
        geocoder = new Geocoder(mContext, Locale.getDefault());
        initView();
    }

    /**
     * Bound to the main looper so the result list and toasts are touched on the UI thread,
     * whatever thread the query callbacks run on.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper()) {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case RECEIVE_ADDRESS_LIST:
                    // The tip is hidden and the list shown first, because mRunnable may have
                    // swapped them while the query was slow.
                    mSearchTip.setVisibility(View.GONE);
                    mListView.setVisibility(View.VISIBLE);
                    PALog.d(TAG, "handleMessage RECEIVE_ADDRESS_LIST ");
                    onSuggestionGot((List) msg.obj);
                    break;
                case RECEIVE_HOME_LATLNG_ERROR:
                    ToastUtil.show(Application.getAppContext(), R.string.set_home_failed);
                    break;
                case RECEIVE_OFFICE_LATLNG_ERROR:
                    ToastUtil.show(Application.getAppContext(), R.string.set_office_failed);
                    break;
            }

        }

    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // removeCallbacksAndMessages(null) also drops mRunnable, so after this neither the timer
        // nor queued results can reach the views.
        mHandler.removeCallbacks(mRunnable);
        mHandler.removeCallbacksAndMessages(null);
        mContext = null;
    }

    @Override
    protected void onNetworkConnected(boolean isNetworkConnected) {
        super.onNetworkConnected(isNetworkConnected);
        if (isNetworkConnected) {
            networkAvaiable = true;
            if (mSearchTip != null) {
                mSearchTip.setVisibility(View.GONE);
            }
            if (mNonetPanel != null) {
                mNonetPanel.setVisibility(View.GONE);
            }
            if (mNodataPanel != null) {
                mNodataPanel.setVisibility(View.GONE);
            }
            if (mSearchPanel != null) {
                mSearchPanel.setVisibility(View.VISIBLE);
            }

            // Resends the word typed while offline or before the connection returned, so the list
            // matches the box.
            if (!TextUtils.isEmpty(mWord)) {
                getSuggestion(mWord);
            }
        } else {
            // On loss, the list and every panel are hidden and only the network tip stays visible.
            networkAvaiable = false;
            if (mListView != null) {
                mListView.setVisibility(View.GONE);
            }
            if (mSearchPanel != null) {
                mSearchPanel.setVisibility(View.GONE);
            }
            if (mNonetPanel != null) {
                mNonetPanel.setVisibility(View.GONE);
            }
            if (mNodataPanel != null) {
                mNodataPanel.setVisibility(View.GONE);
            }
            if (mSearchTip != null) {
                mSearchTip.setText(R.string.network_tip);
                mSearchTip.setVisibility(View.VISIBLE);
            }
        }
    }

    private void initView() {
        mSearchPanel = (LinearLayout) findViewById(R.id.search_panel);
        // The no-network panel sits in a ViewStub; after one inflate the stub leaves the hierarchy
        // and findViewById returns null, so the panel is then found by its own id.
        if (mNonetPanel == null) {
            ViewStub vs = (ViewStub) findViewById(R.id.no_network);
            if (vs != null) {
                vs.inflate();
            }
            mNonetPanel = (LinearLayout) findViewById(R.id.no_network_panel);
        }
        mNodataPanel = (LinearLayout) findViewById(R.id.no_netdata_panel);
        mSearchTip = (TextView) findViewById(R.id.search_tip);

        mResetReqBtn = (TextView) findViewById(R.id.btn_retry);
        // Retry resends the last word, or focuses the box if there is none.
        mResetReqBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                resetReqSearch();
            }
        });

        mEdtKeyword = (EditText) findViewById(R.id.search_box);
        mListView = (ListView) findViewById(R.id.listview);
        ArrayList<Object> data = new ArrayList<>();
        mAdapter = new BaseListAdapter(this, data, this);
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(this);
        mImageView = (ImageView) findViewById(R.id.clear);
        // Setting empty text fires afterTextChanged, which clears the list through getSuggestion;
        // the search panel is shown again only if the search tip is not on screen.
        mImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mEdtKeyword.setText("");
                if (mNonetPanel != null) {
                    mNonetPanel.setVisibility(View.GONE);
                }
                if (mNodataPanel != null) {
                    mNodataPanel.setVisibility(View.GONE);
                }
                if (mSearchTip != null && mSearchTip.getVisibility() == View.GONE) {
                    if (mSearchPanel != null) {
                        mSearchPanel.setVisibility(View.VISIBLE);
                    }
                }
            }
        });

        mEdtKeyword.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                PALog.d(TAG, "afterTextChanged");
                // The clear icon is shown only while text exists; every edit, including clearing,
                // goes to getSuggestion.
                if (editable.length() > 0) {
                    mImageView.setVisibility(View.VISIBLE);
                } else {
                    mImageView.setVisibility(View.GONE);
                }
                String word = editable.toString();
                getSuggestion(word);
            }
        });
    }

    /**
     * With a place, the result intent is set before finish, and the coordinate lookup runs on
     * after the activity closes. With null, setResult is never called, so the caller gets
     * RESULT_CANCELED.
     */
    private void pickWord(AddressInfo addressInfo) {
        if (addressInfo != null) {
            Intent data = new Intent();
            data.putExtra("pick_word", addressInfo.getName());
            data.putExtra("key_place_id", addressInfo.getPlaceID());
            data.putExtra("address", addressInfo.getAddress());
            setResult(Activity.RESULT_OK, data);
            requestLatitudeAndLongitude(addressInfo.getPlaceID());
        }
        hideInputMethod();
        finish();
    }

    /**
     * The callback works through Application.getAppContext() rather than mContext, since pickWord
     * finishes the activity and onDestroy sets mContext to null.
     */
    private void requestLatitudeAndLongitude(String placeID) {
        GeoLocationManager.getInstance(mContext).queryLocationByPlaceID(placeID,
                new MapHelper.GeocodingCallBack() {
                    @Override
                    public void getLatLng(boolean isSuccess, double latitude, double longitude) {
                        // On success both coordinates are written as strings, under
                        // option-specific keys, to encrypted preferences and to Cache.
                        if (isSuccess) {
                            if (mOptionName.equals(OPTION_HOME)) {
                                PrefUtil.setEncryptString(Application.getAppContext(), "latitude_home", String.valueOf(latitude), "key_encrypt_assi");
                                PrefUtil.setEncryptString(Application.getAppContext(), "longitude_home", String.valueOf(longitude), "key_encrypt_assi");
                                Cache.put(Application.getAppContext(), "latitude_home", String.valueOf(latitude));
                                Cache.put(Application.getAppContext(), "longitude_home", String.valueOf(longitude));
                            } else if (mOptionName.equals(OPTION_SCHOOL)) {
                                PrefUtil.setEncryptString(Application.getAppContext(), "latitude_school", String.valueOf(latitude), "key_encrypt_assi");
                                PrefUtil.setEncryptString(Application.getAppContext(), "longitude_school", String.valueOf(longitude), "key_encrypt_assi");
                                Cache.put(Application.getAppContext(), "latitude_school", String.valueOf(latitude));
                                Cache.put(Application.getAppContext(), "longitude_school", String.valueOf(longitude));
                            }
                        } else {
                            // If the lookup fails, all five stored fields for that option are
                            // cleared, in both stores, so no name or address is kept without
                            // coordinates.
                            if (mOptionName.equals(OPTION_HOME)) {
                                clearHomeData(Application.getAppContext());
                                if (mHandler != null) {
                                    // The toast is raised through mHandler so it is shown on the
                                    // main looper.
                                    mHandler.sendEmptyMessage(RECEIVE_HOME_LATLNG_ERROR);
                                }
                            } else if (mOptionName.equals(OPTION_SCHOOL)) {
                                clearSchoolData(Application.getAppContext());
                                if (mHandler != null) {
                                    mHandler.sendEmptyMessage(RECEIVE_OFFICE_LATLNG_ERROR);
                                }
                            }
                        }
                        // Sent on both success and failure so screens showing the address card
                        // refresh.
                        Util.sendUpdateScreenBroadcastFromAddressSetting(Application.getAppContext(), ADDRESS_CARD);
                        PALog.i(TAG, "getLatLng: " + latitude + "," + longitude + " " + (Application.getAppContext() == null));
                    }
                });
    }

    /**
     * Writes empty strings over the home keys rather than removing them; a null context writes
     * nothing.
     */
    private void clearHomeData(Context context) {
        if (context == null) return;
        PrefUtil.setEncryptString(context, "longitude_home", "", "key_encrypt_assi");
        PrefUtil.setEncryptString(context, "latitude_home", "", "key_encrypt_assi");
        PrefUtil.setEncryptString(context, "pick_word_home", "", "key_encrypt_assi");
        PrefUtil.setEncryptString(context, "address_home", "", "key_encrypt_assi");
        PrefUtil.setEncryptString(context, "place_id_home", "", "key_encrypt_assi");
        for (String key : new String[] {"longitude_home", "latitude_home", "pick_word_home", "address_home"}) {
            Cache.put(context, key, "");
        }
    }

    /**
     * School counterpart of clearHomeData, with the same empty-string writes and the same
     * null-context early return.
     */
    private void clearSchoolData(Context context) {
        if (context == null) return;
        PrefUtil.setEncryptString(context, "longitude_school", "", "key_encrypt_assi");
        PrefUtil.setEncryptString(context, "latitude_school", "", "key_encrypt_assi");
        PrefUtil.setEncryptString(context, "pick_word_school", "", "key_encrypt_assi");
        PrefUtil.setEncryptString(context, "address_school", "", "key_encrypt_assi");
        PrefUtil.setEncryptString(context, "place_id_school", "", "key_encrypt_assi");
        for (String key : new String[] {"longitude_school", "latitude_school", "pick_word_school", "address_school"}) {
            Cache.put(context, key, "");
        }
    }

    /**
     * Uses the search box's window token; pickWord calls it before finish.
     */
    private void hideInputMethod() {
        InputMethodManager mgr = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (mgr != null) {
            mgr.hideSoftInputFromWindow(mEdtKeyword.getWindowToken(), 0);
        }
    }

    /**
     * Message codes for mHandler: zero carries a result list, and the negative codes only trigger
     * a toast.
     */
    private static final int RECEIVE_ADDRESS_LIST = 0;
    private static final int RECEIVE_HOME_LATLNG_ERROR = -1;
    private static final int RECEIVE_OFFICE_LATLNG_ERROR = -2;

    /**
     * The word is stored before the network check, so reconnect and retry can resend it. An empty
     * word clears the list at once and sends no query.
     */
    private void getSuggestion(final String word) {
        mWord = word;
        if (!networkAvaiable) {
            PALog.d(TAG, "MEI WANG");
            return;
        }
        if (TextUtils.isEmpty(word)) {
            mAdapter.getData().clear();
            mAdapter.notifyDataSetChanged();
        } else {
            // Each keystroke resets the timestamp and rearms mRunnable 100 ms out, so its 500 ms
            // and 10000 ms checks count from the latest query.
            doRequestTime = System.currentTimeMillis();
            mHandler.removeCallbacks(mRunnable);
            mHandler.postDelayed(mRunnable, 100);
            PALog.d(TAG, "queryAutoComplete()1");
            GeoLocationManager.getInstance(mContext).queryAutoComplete(word, new MapHelper.AutoCompleteCallback() {
                @Override
                public void getAutoCompletePlace(boolean isSucess, List<AddressInfo> data) {
                    // Failed results and results for an older word are dropped. For example, if
                    // the user types "ca" then "caf", a late reply for "ca" no longer matches
                    // mWord and is ignored. A dropped reply leaves mRunnable running, so the tip
                    // and then the network panel still appear.
                    if (isSucess && word.equals(mWord)) {
                        if (mHandler != null) {
                            PALog.d(TAG, "queryAutoComplete()");
                            mHandler.removeCallbacks(mRunnable);
                            Message msg = mHandler.obtainMessage();
                            msg.what = RECEIVE_ADDRESS_LIST;
                            msg.obj = data;
                            mHandler.sendMessage(msg);
                        }
                    }
                }
            });
        }

    }

    /**
     * Refills the adapter's own list in place. An empty result hides the search panel and shows
     * the no-data panel instead.
     */
    private void onSuggestionGot(List suggests) {
        if (mNonetPanel != null) {
            mNonetPanel.setVisibility(View.GONE);
        }
        if (mNodataPanel != null) {
            mNodataPanel.setVisibility(View.GONE);
        }

        List data = mAdapter.getData();
        data.clear();
        // A non-empty result fills the list only while the box still holds a word.
        if (suggests.size() > 0) {
            if (!TextUtils.isEmpty(mWord)) {
                data.addAll(suggests);
            } else {
                data.addAll(data);
            }
        } else {
            if (mSearchPanel != null) {
                mSearchPanel.setVisibility(View.GONE);
            }
            if (mNodataPanel != null) {
                mNodataPanel.setVisibility(View.VISIBLE);
            }
        }
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Runs from the retry button; it hides the no-network panel before resending the last word.
     */
    private void resetReqSearch() {
        if (!TextUtils.isEmpty(mWord)) {
            if (mNonetPanel != null) {
                mNonetPanel.setVisibility(View.GONE);
            }
            getSuggestion(mWord);
        } else {
            mEdtKeyword.requestFocus();
        }
    }

    /**
     * Reached from mRunnable after 10000 ms without a result; it hides the other panels and shows
     * the no-network panel only when the adapter holds no rows.
     */
    private void showNetworkPanel() {
        if (mSearchPanel != null) {
            mSearchPanel.setVisibility(View.GONE);
        }
        if (mNodataPanel != null) {
            mNodataPanel.setVisibility(View.GONE);
        }
        if (mSearchTip != null) {
            mSearchTip.setVisibility(View.GONE);
        }
        if (mNonetPanel != null) {
            if (mAdapter != null && mAdapter.getData().size() == 0) {
                mNonetPanel.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Looks up the row's two text views once and keeps them in the row's tag for onBindItemView.
     */
    @Override
    public View onCreateItemView(int position, ViewGroup parent, LayoutInflater inflater) {
        View v = inflater.inflate(R.layout.item_suggestion, parent, false);
        ViewHolder holder = new ViewHolder();
        holder.word = (TextView) v.findViewById(R.id.word);
        holder.address = (TextView) v.findViewById(R.id.word2);
        v.setTag(holder);
        return v;
    }

    @Override
    public void onBindItemView(int position, Object item, View v) {
        // Every item in the adapter is cast to AddressInfo, so only AddressInfo objects may be
        // placed in its data.
        ViewHolder holder = (ViewHolder) v.getTag();
        AddressInfo addressInfo = (AddressInfo) item;
        holder.word.setText(addressInfo.getName());
        holder.address.setText(addressInfo.getAddress());
    }

    private class ViewHolder {
        TextView word;
        TextView address;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        AddressInfo addressInfo = (AddressInfo) mAdapter.getItem(position);
        if (addressInfo != null) {
            pickWord(addressInfo);
        } else {
            pickWord(null);
        }
    }

    /**
     * Posted 100 ms after each request and cancelled when a successful result arrives. It measures
     * the time since doRequestTime and posts itself again for 500 ms and 10000 ms. At 500 ms it
     * swaps the list for the search tip, and at 10000 ms it also calls showNetworkPanel.
     */
    Runnable mRunnable = new Runnable() {
        @Override
        public void run() {
            long now = System.currentTimeMillis();
            long time = now - doRequestTime;
            // Offline, it returns without reposting, so the timer stays stopped until the next
            // query rearms it.
            if (!networkAvaiable) return;
            if (time >= 500) {
                mListView.setVisibility(View.GONE);
                mSearchPanel.setVisibility(View.GONE);
                mSearchTip.setVisibility(View.VISIBLE);
                mSearchTip.setText(R.string.search_tip);
            }
            if (time >= 10000) {
                showNetworkPanel();
            }
            // Worked run: the first call comes about 100 ms after the query, time=100, so it
            // reposts after 400 ms. At 500 it shows the tip and reposts after 9500 ms. At 10000 it
            // shows the network panel and does not repost. A late run, such as time=520, reposts
            // after 9480 ms.
            if (time < 500) {
                mHandler.postDelayed(this, 500 - time);
            } else if (time < 10000) {
                mHandler.postDelayed(this, 10000 - time);
            }
        }
    };

}

/*
 * Lists the user's saved addresses, fetched over the network, and returns the tapped one to the
 * hosting activity. Each onResume resets the screen to its loading panel and issues a Retrofit
 * call with the cached access token; the response decides which of four panels (loading, list, no
 * addresses, no result) stays visible. Tapping an item stores its coordinates under keys chosen by
 * mActionBarTitle, broadcasts an update, sets the activity result and finishes. The add button and
 * list footer open an external app or website, and two flags tie that tap to the next request's
 * outcome for a single report.
 */
package com.mi.android.globalpersonalassistant.ui.fragment;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mi.android.globalpersonalassistant.Application;
import com.mi.android.globalpersonalassistant.R;
import com.miui.home.launcher.assistant.config.PALog;
import com.mi.android.globalpersonalassistant.model.olapojo.FavoriteAddressPojo;
import com.mi.android.globalpersonalassistant.provider.TransmissionProxy;
import com.mi.android.globalpersonalassistant.request.OlaHttpRequest;
import com.mi.android.globalpersonalassistant.request.OlaRequestService;
import com.mi.android.globalpersonalassistant.ui.AuthorizeWebViewActivity;
import com.mi.android.globalpersonalassistant.ui.adapter.FavoriteAddressAdapter;
import com.mi.android.globalpersonalassistant.util.Cache;
import com.mi.android.globalpersonalassistant.util.MemoryUtil;
import com.mi.android.globalpersonalassistant.util.ToastUtil;
import com.mi.android.globalpersonalassistant.util.Util;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class FavoriteAddressListFragment extends Fragment {
    private static final String OLA_PACKAGE_NAME = "com.olacabs.customer";
    private static final String TAG = FavoriteAddressListFragment.class.getSimpleName();

    private static final String OLA_WEB_BASE_URL = "https://www.olacabs.com/";

    private View mView;
    private FavoriteAddressAdapter mFavoriteAddressAdapter;
    private RelativeLayout mNoAddressLinearLayout;
    private LinearLayout mNoResultLinearLayout;
    private LinearLayout mLoadingLinearLayout;
    private ListView mListView;
    private Button mSetAddressBtn;
    private TextView mResultTextView;

    /**
     * The one request in flight. A new request cancels it first, and onDestroy cancels it too.
     */
    private Call<List<FavoriteAddressPojo>> call;

    private static final String ADDRESS_CARD = "address_card";

    /**
     * Set by the add button and cleared once reported. Together with hasRequestAddress, it records
     * whether returning from adding an address produced any addresses.
     */
    private boolean hasClickedAuthorizationBtn = false;
    private boolean hasRequestAddress = false;

    //actionbar title
    private String mActionBarTitle;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.layout_ola_favorite_address_list, container, false);
        // setUpViews adds the footer before setUpListViewAdapter sets the adapter, an order older
        // ListView versions require.
        setUpViews();
        setUpListViewAdapter();
        setUpListeners();
        return mView;
    }


    public String getActionBarTitle() {
        return mActionBarTitle;
    }

    /**
     * Must be called before onCreateView, which hands the title to the adapter. It also picks the
     * coordinate keys in saveAddressCoordinate and is sent with the item-click report.
     */
    public void setActionBarTitle(String actionBarTitle) {
        this.mActionBarTitle = actionBarTitle;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, including the return from the app opened by the add button, so the
        // list reloads and picks up newly added addresses.
        initViews();
        requestFavoriteAddress();
    }

    private View.OnClickListener setAddressClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            hasClickedAuthorizationBtn = true;
            // Clearing this makes the next report reflect only the request made after this tap.
            hasRequestAddress = false;
            TransmissionProxy.getInstance(Application.getAppContext()).recordCommonSetting("click_add_address_in_ola_button", null);
            Intent intent = new Intent(Intent.ACTION_VIEW);
            // If the package in OLA_PACKAGE_NAME is installed, its custom-scheme URI launches it;
            // otherwise the web URL is opened by whatever handles ACTION_VIEW for it.
            if (Util.isInstalled(getActivity(), OLA_PACKAGE_NAME)) {
                intent.setData(Uri.parse("olacabs://app/launch"));
            } else {
                intent.setData(Uri.parse(OLA_WEB_BASE_URL));
            }
            Util.startActivity(getActivity(), intent);
        }
    };

    private AdapterView.OnItemClickListener AddressListItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            reportClickingListItem();

            FavoriteAddressPojo addressPojo = mFavoriteAddressAdapter.getItem(position);
            saveAddressCoordinate(addressPojo);

            // The caller reads the item's name from pick_word and its first address line from
            // address in the RESULT_OK intent.
            Intent data = new Intent();
            data.putExtra("pick_word", addressPojo.getName());
            data.putExtra("address", addressPojo.getAddress_line1());
            getActivity().setResult(Activity.RESULT_OK, data);
            getActivity().finish();
        }
    };

    private void setUpViews() {
        mNoAddressLinearLayout = (RelativeLayout) mView.findViewById(R.id.no_favorite_address);
        mLoadingLinearLayout = (LinearLayout) mView.findViewById(R.id.loading);
        mNoResultLinearLayout = (LinearLayout) mView.findViewById(R.id.no_result_linearLayout);
        mListView = (ListView) mView.findViewById(R.id.favorite_address_list);
        mSetAddressBtn = (Button) mView.findViewById(R.id.set_address_btn);
        mResultTextView = (TextView) mView.findViewById(R.id.result);
        // The footer offers the same set-address action at the end of the list, sharing its click
        // listener.
        addFooter();
    }

    private void addFooter() {
        Button footerButton = new Button(getActivity());
        footerButton.setText(R.string.add);
        footerButton.setOnClickListener(setAddressClickListener);
        mListView.addFooterView(footerButton);
    }

    private void setUpListViewAdapter() {
        mFavoriteAddressAdapter = new FavoriteAddressAdapter(getActivity());
        mFavoriteAddressAdapter.setOption(getActionBarTitle());
        mListView.setAdapter(mFavoriteAddressAdapter);
    }

    private void setUpListeners() {
        mSetAddressBtn.setOnClickListener(setAddressClickListener);
        mListView.setOnItemClickListener(AddressListItemClickListener);
    }

    /**
     * Leaves only the loading panel visible until the response picks another one.
     */
    private void initViews() {
        mLoadingLinearLayout.setVisibility(View.VISIBLE);
        mListView.setVisibility(View.GONE);
        mNoAddressLinearLayout.setVisibility(View.GONE);
        mNoResultLinearLayout.setVisibility(View.GONE);
    }

    public void requestFavoriteAddress() {
        // An absent token reads as empty and is still sent. The log records only whether a token
        // exists, never its value.
        String token = Cache.getString(getActivity(), "ola_access_token", "");
        PALog.d(TAG, "access_token present = " + !TextUtils.isEmpty(token));
        TransmissionProxy.getInstance(Application.getAppContext()).recordCommonSetting("request_favorite_address", null);
        OlaRequestService requestService = OlaHttpRequest.getOlaRequestService();
        // After a cancel, a callback from the old call takes the isCanceled return in onFailure,
        // so it cannot overwrite the panels chosen for this request.
        if (call != null && !call.isCanceled()) {
            call.cancel();
        }
        call = requestService.requestFavoriteAddress(token);
        call.enqueue(new Callback<List<FavoriteAddressPojo>>() {
            @Override
            public void onResponse(Call<List<FavoriteAddressPojo>> call, Response<List<FavoriteAddressPojo>> response) {
                if (response != null) {
                    PALog.d(TAG, "status code = " + response.code());
                    // Only status 200 with a body counts as success. For example, three addresses
                    // report a count of 3, set hasRequestAddress, fill the adapter and show the
                    // list; an empty list reports 0 and shows the no-address panel.
                    if (response.code() == 200 && response.body() != null) {
                        reportListSize(response.body().size());
                        if (response.body().size() > 0) {
                            hasRequestAddress = true;
                            mFavoriteAddressAdapter.notifyDataHasChanged(response.body());
                            showAddressListView();
                        } else {
                            showNoAddressView();
                        }
                    } else {
                        // Every other status is reported with its code. 429 shows the no-result
                        // panel with its own message, 401 is handled below, and any other code
                        // shows the plain no-result panel.
                        reportRequestAddressFailed(response.code());
                        if (response.code() == 429) {
                            showRequestNoResultView();
                            mResultTextView.setText(getActivity().getResources().getString(R.string.ola_status_code_429));
                        } else if (response.code() == 401) {
                            // token rejected: clear it and ask the user to authorize again
                            Cache.put(getActivity(), "ola_access_token", "");
                            // This branch changes no panel, so the loading panel stays visible.
                            // The sign-in screen is started from the application context, which
                            // needs FLAG_ACTIVITY_NEW_TASK.
                            ToastUtil.show(Application.getAppContext(), R.string.ola_status_code_401);
                            Intent intent = new Intent(Application.getAppContext(), AuthorizeWebViewActivity.class);
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            Util.startActivity(Application.getAppContext(), intent);
                        } else {
                            showRequestNoResultView();
                        }
                    }
                } else {
                    // A null response is reported with code 0, the same code used for network
                    // failures.
                    reportRequestAddressFailed(0);
                    showRequestNoResultView();
                }

                // Runs after every response, success or not, but reports only when the add button
                // was tapped before this request.
                reportWhetherGetAddressFromOlaWhenNoAddress();
            }

            @Override
            public void onFailure(Call<List<FavoriteAddressPojo>> call, Throwable t) {
                PALog.d(TAG, "onFailure = " + t.toString());
                // A call cancelled by a newer request or by onDestroy leaves both views and
                // reports untouched.
                if (call.isCanceled()) {
                    return;
                }
                reportRequestAddressFailed(0);
                reportWhetherGetAddressFromOlaWhenNoAddress();
                showRequestNoResultView();

            }
        });
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // A callback that arrives after this cancel takes the early return in onFailure instead of
        // touching a destroyed fragment's views.
        if (call != null && !call.isCanceled()) {
            call.cancel();
            call = null;
        }
        MemoryUtil.recycleView(mNoResultLinearLayout);
        MemoryUtil.recycleView(mNoAddressLinearLayout);
    }



    /**
     * Each of the three show methods makes exactly one of the four panels visible and hides the
     * other three.
     */
    private void showAddressListView() {
        TransmissionProxy.getInstance(Application.getAppContext()).recordCommonSetting("request_address_suceessfully", null);
        mListView.setVisibility(View.VISIBLE);
        mNoAddressLinearLayout.setVisibility(View.GONE);
        mLoadingLinearLayout.setVisibility(View.GONE);
        mNoResultLinearLayout.setVisibility(View.GONE);
    }


    private void showNoAddressView() {
        TransmissionProxy.getInstance(Application.getAppContext()).recordCommonSetting("no_address_page", null);
        mNoAddressLinearLayout.setVisibility(View.VISIBLE);
        mListView.setVisibility(View.GONE);
        mLoadingLinearLayout.setVisibility(View.GONE);
        mNoResultLinearLayout.setVisibility(View.GONE);
    }

    private void showRequestNoResultView() {
        mNoResultLinearLayout.setVisibility(View.VISIBLE);
        mNoAddressLinearLayout.setVisibility(View.GONE);
        mListView.setVisibility(View.GONE);
        mLoadingLinearLayout.setVisibility(View.GONE);
    }

    private void saveAddressCoordinate(FavoriteAddressPojo addressPojo) {
        // Only the titles option_home and option_school store anything, and values are kept as
        // strings, so a latitude of 12.97 is saved as "12.97". Any other title saves nothing but
        // still sends the update broadcast.
        if ("option_home".equals(getActionBarTitle())) {
            Cache.put(getActivity(), "latitude_home", String.valueOf(addressPojo.getLat()));
            Cache.put(getActivity(), "longitude_home", String.valueOf(addressPojo.getLng()));
        } else if ("option_school".equals(getActionBarTitle())) {
            Cache.put(getActivity(), "latitude_school", String.valueOf(addressPojo.getLat()));
            Cache.put(getActivity(), "longitude_school", String.valueOf(addressPojo.getLng()));
        }
        Util.sendUpdateScreenBroadcastFromAddressSetting(Application.getAppContext(), ADDRESS_CARD);
    }


    private void reportClickingListItem() {
        TransmissionProxy.getInstance(Application.getAppContext()).recordCommonSetting("click_address_list_item", getActionBarTitle());
    }

    private void reportListSize(int size) {
        TransmissionProxy.getInstance(Application.getAppContext()).recordCommonSetting("favorite_address_count", String.valueOf(size));
    }

    private void reportRequestAddressFailed(int code) {
        TransmissionProxy.getInstance(Application.getAppContext()).recordCommonSetting("get_address_failed", String.valueOf(code));
    }

    /**
     * Example: the user taps add, returns, and the next request yields two addresses, so "true" is
     * recorded; no addresses or a failure records "false". Both flags are then cleared, so later
     * requests report nothing until add is tapped again.
     */
    private void reportWhetherGetAddressFromOlaWhenNoAddress() {
        if (hasClickedAuthorizationBtn) {
            TransmissionProxy.getInstance(Application.getAppContext()).recordCommonSetting("add_address_in_ola_suceessfully",
                    String.valueOf(hasRequestAddress));
            hasClickedAuthorizationBtn = false;
            hasRequestAddress = false;
        }
    }

}

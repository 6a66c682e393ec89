/*
 * Lets the user set a home address and a second place by launching a place-search activity and
 * saving what it returns. The second place is titled with the company string but stored under
 * school keys. Tapping a row records an analytics event and starts the search for a result,
 * passing a title, a location-permission flag and an option extra. onActivityResult sends the
 * returned extras to the matching handler, which caches changed values and keeps the address in a
 * field. onResume shows that field, or the cached address when the field is empty.
 */
package com.mi.android.globalpersonalassistant.ui.fragment;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mi.android.globalpersonalassistant.R;
import com.miui.home.launcher.assistant.config.PALog;
import com.mi.android.globalpersonalassistant.provider.TransmissionProxy;
import com.mi.android.globalpersonalassistant.util.Cache;
import com.mi.android.globalpersonalassistant.util.Permission;

/**
 * Setting Home and school address.
 */
@TargetApi(11)
public class HomeAndSchoolSettingFragment extends Fragment implements View.OnClickListener {
    private static final String TAG = "HomeAndSchoolSettingFragment";

    /**
     * Holds the same action string as PLACEACTION; the home row builds its intent with PLACEACTION
     * and the second row with this one.
     */
    private static final String PLACE_ACTION = "com.mi.android.globalpersonalassistant.SEARCH";

    /**
     * Request codes shared by startActivityForResult and onActivityResult. A result for
     * REQUEST_LOCATION_SETTING is accepted and ignored, and any other code is logged as an error.
     */
    private static final int REQUEST_HOME_NAME = 0;
    private static final int REQUEST_SCHOOL_NAME = 1;
    private static final int REQUEST_LOCATION_SETTING = 2;

    private LinearLayout mPlaceHome;
    private LinearLayout mPlaceSchool;
    private TextView mHomeContent;
    private TextView mSchoolContent;

    /**
     * Address picked while this fragment is alive; updateUI prefers it over the cached value. It
     * stays null until a non-empty home address that differs from the cached one comes back.
     */
    private String mHomeAddress;

    /**
     * Same role as mHomeAddress for the second place, compared against the value cached under
     * address_school.
     */
    private String mWorkAddress;

    /**
     * Set on each row tap to "permission" when location is allowed, otherwise to an empty string,
     * and passed to the picker as permission_location.
     */
    private String mPermissionLocation;

    private static final String PLACEACTION = "com.mi.android.globalpersonalassistant.SEARCH";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.setting_home_school_fragment, null);

        initView(view);

        return view;
    }

    /**
     * Both rows use the same item layout, so the title and content views are looked up inside each
     * row rather than in the root. Each content view starts with the no-settings text, which
     * updateUI replaces only when an address is known.
     */
    private void initView(View root) {
        mPlaceHome = root.findViewById(R.id.place_home);
        mPlaceHome.setOnClickListener(this);
        TextView homeTitle = mPlaceHome.findViewById(R.id.place_setting_title);
        homeTitle.setText(getString(R.string.home));
        mHomeContent = mPlaceHome.findViewById(R.id.place_setting_symbol);
        mHomeContent.setText(R.string.no_settings);

        mPlaceSchool = root.findViewById(R.id.place_school);
        mPlaceSchool.setOnClickListener(this);
        TextView schoolTitle = mPlaceSchool.findViewById(R.id.place_setting_title);
        schoolTitle.setText(getString(R.string.company));
        mSchoolContent = mPlaceSchool.findViewById(R.id.place_setting_symbol);
        mSchoolContent.setText(R.string.no_settings);
    }

    @Override
    public void onResume() {
        super.onResume();

        updateUI();
    }

    /**
     * Runs on every resume, including the return from the picker, whose result is delivered first,
     * so a new address shows without further calls. When both the field and the cache are empty
     * the text is left unchanged, e.g. a first launch keeps the no-settings label.
     */
    private void updateUI() {

        String homeAddr = TextUtils.isEmpty(mHomeAddress)
                ? Cache.getString(getActivity(), "address_home", "")
                : mHomeAddress;
        if (!TextUtils.isEmpty(homeAddr)) {
            mHomeContent.setText(homeAddr);
        }

        String companyAddr = TextUtils.isEmpty(mWorkAddress)
                ? Cache.getString(getActivity(), "address_school", "")
                : mWorkAddress;
        if (!TextUtils.isEmpty(companyAddr)) {
            mSchoolContent.setText(companyAddr);
        }
    }

    @Override
    public void onClick(View v) {
        // The two branches differ only in title, option value ("option_home" or "option_school"),
        // request code and analytics key. The event is recorded when the picker opens, before any
        // address is chosen.
        switch (v.getId()) {
            case R.id.place_home:
                {
                    if (Permission.locationingAllowed(getActivity())) {
                        mPermissionLocation = "permission";
                    } else {
                        mPermissionLocation = "";
                    }
                    Intent showHomePlaceIntent = new Intent(PLACEACTION);
                    showHomePlaceIntent.putExtra("title", getString(R.string.setting_home_label));
                    showHomePlaceIntent.putExtra("permission_location", mPermissionLocation);
                    showHomePlaceIntent.putExtra("option", "option_home");
                    startActivityForResult(showHomePlaceIntent, REQUEST_HOME_NAME);
                    TransmissionProxy.getInstance(getActivity())
                            .recordCabSetHomeAndWork(
                                    "ola_setting", "key_set_home_address");
                    break;
                }
            case R.id.place_school:
                {
                    if (Permission.locationingAllowed(getActivity())) {
                        mPermissionLocation = "permission";
                    } else {
                        mPermissionLocation = "";
                    }
                    Intent showSchoolPlaceIntent = new Intent();
                    showSchoolPlaceIntent.setAction(PLACE_ACTION);
                    showSchoolPlaceIntent.putExtra("title", getString(R.string.setting_school_label));
                    showSchoolPlaceIntent.putExtra("permission_location", mPermissionLocation);
                    showSchoolPlaceIntent.putExtra("option", "option_school");
                    startActivityForResult(showSchoolPlaceIntent, REQUEST_SCHOOL_NAME);
                    TransmissionProxy.getInstance(getActivity())
                            .recordCabSetHomeAndWork(
                                    "ola_setting", "key_set_work_address");
                    break;
                }
            default:
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case REQUEST_HOME_NAME:
                // A cancelled pick or a missing Intent changes nothing, so the row keeps its
                // previous text.
                if (resultCode == Activity.RESULT_OK && data != null) {
                    onHomeNameSelected(data.getExtras());
                }
                break;
            case REQUEST_SCHOOL_NAME:
                if (resultCode == Activity.RESULT_OK && data != null) {
                    onSchoolNameSelected(data.getExtras());
                }
                break;
            case REQUEST_LOCATION_SETTING:
                break;
            default:
                PALog.e(TAG, "Unknown request code!");
                break;
        }
    }

    /**
     * The pick word and the address are handled independently, so a bundle may update one without
     * the other. Each is written only when it is non-empty and differs from the cached value. The
     * success event is recorded only when the address actually changes, so re-picking the same
     * address stores and records nothing.
     */
    private void onHomeNameSelected(Bundle location) {
        if (location == null) {
            return;
        }

        String homePickWord = location.getString("pick_word");
        if (!TextUtils.isEmpty(homePickWord)) {
            String oldHomePickWord = Cache.getString(getActivity(),
                    "pick_word_home", "");
            if (!homePickWord.equals(oldHomePickWord)) {
                Cache.put(getActivity(), "pick_word_home", homePickWord);
            }
        }

        String homeAddress = location.getString("address");
        if (!TextUtils.isEmpty(homeAddress)) {
            String oldHomeAddress = Cache.getString(getActivity(),
                    "address_home", "");
            if (!homeAddress.equals(oldHomeAddress)) {
                mHomeAddress = homeAddress;
                Cache.put(getActivity(), "address_home", homeAddress);
                TransmissionProxy.getInstance(getActivity())
                        .recordCabSetHomeAndWork(
                                "ola_setting", "key_set_home_address_success");
            }
        }
    }

    /**
     * Follows onHomeNameSelected using the school keys. The difference is that the closing success
     * event is recorded for every non-null bundle, even when the address is empty or unchanged.
     */
    private void onSchoolNameSelected(Bundle location) {
        if (location == null) {
            return;
        }

        String companyPickWord = location.getString("pick_word");
        if (!TextUtils.isEmpty(companyPickWord)) {
            String oldSchoolPickWord = Cache.getString(getActivity(),
                    "pick_word_school", "");
            if (!companyPickWord.equals(oldSchoolPickWord)) {
                Cache.put(getActivity(), "pick_word_school",
                        companyPickWord);
            }
        }

        String companyAddress = location.getString("address");
        if (!TextUtils.isEmpty(companyAddress)) {
            String oldSchoolAddress = Cache.getString(getActivity(),
                    "address_school", "");
            if (!companyAddress.equals(oldSchoolAddress)) {
                mWorkAddress = companyAddress;
                Cache.put(getActivity(), "address_school", companyAddress);
            }
        }
        TransmissionProxy.getInstance(getActivity())
                .recordCabSetHomeAndWork(
                        "ola_setting", "key_set_work_address_success");
    }
}

/*
 * Shows a radio group of four transport types and keeps the choice as an int preference under
 * MEANS_OF_TRANS_KEY. The stored value picks the checked button when the view is built. Each later
 * change writes the matching constant and sends an update-screen broadcast.
 */
package com.mi.android.globalpersonalassistant.ui.fragment;

import android.annotation.TargetApi;
import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioGroup;

import com.mi.android.globalpersonalassistant.R;
import com.mi.android.globalpersonalassistant.util.Preference;
import com.mi.android.globalpersonalassistant.util.Util;

/**
 * Setting Mean Of Transportation
 */
@TargetApi(11)
public class MeansOfTransportationSettingFragment extends Fragment {
    /**
     * Preference key holding one of the TRANS_BIZ_* values 0 to 3, each tied to one radio button
     * id in initView and in the listener.
     */
    public static final String MEANS_OF_TRANS_KEY = "means_of_trans_key";
    // transportation biz type
    public static final int TRANS_BIZ_DRIVE = 0;
    public static final int TRANS_BIZ_SUBWAY = 1;
    public static final int TRANS_BIZ_BICYCLE = 2;
    public static final int TRANS_BIZ_WALK = 3;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.means_of_transportation_setting_fragment, null);
        initView(view);
        return view;
    }

    private void initView(View view) {
        RadioGroup tripTypes = view.findViewById(R.id.trip_type);
        tripTypes.setSelected(true);

        // The -1 default matches no case, so with nothing stored no button is checked; any other
        // unknown value behaves the same way.
        switch (Preference.getInt(getActivity(), MEANS_OF_TRANS_KEY, -1)) {
            case MeansOfTransportationSettingFragment.TRANS_BIZ_DRIVE:
                tripTypes.check(R.id.trip_drive);
                break;

            case MeansOfTransportationSettingFragment.TRANS_BIZ_SUBWAY:
                tripTypes.check(R.id.trip_subway);
                break;

            case MeansOfTransportationSettingFragment.TRANS_BIZ_BICYCLE:
                tripTypes.check(R.id.trip_bicycle);
                break;

            case MeansOfTransportationSettingFragment.TRANS_BIZ_WALK:
                tripTypes.check(R.id.trip_walk);
                break;
            default:
        }


        // Attached only after the saved value has been checked, so restoring the selection neither
        // writes the preference nor sends a broadcast.
        tripTypes.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Reads the id back from the group instead of using checkedId. An id outside the
                // four buttons writes nothing, but the broadcast below is still sent.
                int checkedRid = group.getCheckedRadioButtonId();

                if (checkedRid == R.id.trip_drive) {
                    Preference.setInt(getActivity(), MeansOfTransportationSettingFragment.MEANS_OF_TRANS_KEY,
                            MeansOfTransportationSettingFragment.TRANS_BIZ_DRIVE);
                } else if (checkedRid == R.id.trip_subway) {
                    Preference.setInt(getActivity(), MeansOfTransportationSettingFragment.MEANS_OF_TRANS_KEY,
                            MeansOfTransportationSettingFragment.TRANS_BIZ_SUBWAY);
                } else if (checkedRid == R.id.trip_bicycle) {
                    Preference.setInt(getActivity(), MeansOfTransportationSettingFragment.MEANS_OF_TRANS_KEY,
                            MeansOfTransportationSettingFragment.TRANS_BIZ_BICYCLE);
                } else if (checkedRid == R.id.trip_walk) {
                    Preference.setInt(getActivity(), MeansOfTransportationSettingFragment.MEANS_OF_TRANS_KEY,
                            MeansOfTransportationSettingFragment.TRANS_BIZ_WALK);
                }
                Util.sendUpdateScreenBroadcast(getActivity());
            }
        });

    }
}

package com.mi.android.globalpersonalassistant.ui.fragment;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.mi.android.globalpersonalassistant.R;

/**
 * Map card settings: the home and work places above the means of transport, each its own fragment.
 */
public class MapSettingFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.map_setting_fragment, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        getChildFragmentManager().beginTransaction()
                .replace(R.id.home_scholl_container, new HomeAndSchoolSettingFragment())
                .replace(R.id.means_of_transportation_container, new MeansOfTransportationSettingFragment())
                .commit();
    }
}

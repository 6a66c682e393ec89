/*
 * Shows a fixed no-network layout. Each time its view is created, it records a no_network_page
 * setting event through the application context, with null as the second argument.
 */
package com.mi.android.globalpersonalassistant.ui.fragment;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.mi.android.globalpersonalassistant.Application;
import com.mi.android.globalpersonalassistant.R;
import com.mi.android.globalpersonalassistant.provider.TransmissionProxy;

/**
 * Shown when there is no network.
 */
public class NoNetworkFragment extends Fragment {
    private final static String NO_NETWORK_PAGE = "no_network_page";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        TransmissionProxy.getInstance(Application.getAppContext()).recordCommonSetting(NO_NETWORK_PAGE,null);
        // Inflated against the container without attaching, which leaves adding the view to the
        // fragment machinery.
        return inflater.inflate(R.layout.layout_ola_setting_no_network, container, false);
    }
}

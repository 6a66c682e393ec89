package com.mi.android.globalpersonalassistant.ui.fragment;

import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.mi.android.globalpersonalassistant.R;
import com.mi.android.globalpersonalassistant.ui.AuthorizeWebViewActivity;

/**
 * Shown while the user has not let the app see their Ola account: its button opens Ola's sign-in
 * page (AuthorizeWebViewActivity), whose answer comes back to the hosting activity.
 */
public class AuthorizationFragment extends Fragment {
    private static final int REQUEST_AUTHORIZE = 1;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.layout_ola_authorization_fragment, container, false);
        view.findViewById(R.id.authorization_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().startActivityForResult(new Intent(getActivity(), AuthorizeWebViewActivity.class),
                        REQUEST_AUTHORIZE);
            }
        });
        return view;
    }
}

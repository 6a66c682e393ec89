package com.mi.android.globalpersonalassistant.ui.fragment;

import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.mi.android.globalpersonalassistant.R;
import com.mi.android.globalpersonalassistant.model.BallTeams;
import com.miui.home.launcher.assistant.module.BallDataManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Sports card settings: the favourite teams of the card (the "cardKey" argument), and a row that
 * opens the team picker. The list is read again each time the page shows.
 */
public class BallSettingFragment extends Fragment {
    private String mCardKey;
    private ListView mFavTeams;
    private TextView mEmpty;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.football_basketball_setting_fragment, container, false);
        mCardKey = getArguments() == null ? null : getArguments().getString("cardKey");
        mFavTeams = (ListView) view.findViewById(R.id.fav_teams_listview);
        mEmpty = (TextView) view.findViewById(R.id.empty_container);
        view.findViewById(R.id.edit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent("com.mi.android.globalpersonalassistant.SELECT_TEAM");
                intent.setPackage(v.getContext().getPackageName());
                intent.putExtra("cardKey", mCardKey);
                startActivity(intent);
            }
        });
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        List<String> names = new ArrayList<>();
        List teams = BallDataManager.getInstance().getFavBallTeams(getActivity(), mCardKey);
        if (teams != null) {
            for (Object team : teams) {
                names.add(((BallTeams.Team) team).getName());
            }
        }
        mFavTeams.setAdapter(new ArrayAdapter<>(getActivity(), R.layout.setting_football_fav_item, names));
        mEmpty.setVisibility(names.isEmpty() ? View.VISIBLE : View.GONE);
    }
}

package com.mi.android.globalpersonalassistant.cricket.settings;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mi.android.globalpersonalassistant.R;
import com.mi.android.globalpersonalassistant.cricket.pojo.Tournament;

import java.util.ArrayList;
import java.util.List;

/**
 * The cricket settings' tournaments: each row names one, and the row of the picked tournament
 * (by slug) shows its mark.
 */
public class CricketTournamentAdapter extends BaseAdapter {
    private final List<Tournament> mTournaments = new ArrayList<>();
    private String mSelectedTournament;

    public CricketTournamentAdapter(List<Tournament> tournaments, String selectedTournament) {
        mSelectedTournament = selectedTournament;
        updateList(tournaments);
    }

    public void updateList(List<Tournament> tournaments) {
        mTournaments.clear();
        if (tournaments != null) {
            mTournaments.addAll(tournaments);
        }
        notifyDataSetChanged();
    }

    public void updateSelectedTournament(String selectedTournament) {
        mSelectedTournament = selectedTournament;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mTournaments.size();
    }

    @Override
    public Tournament getItem(int position) {
        return mTournaments.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView;
        if (row == null) {
            row = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_cricket_setting, parent, false);
        }
        Tournament tournament = getItem(position);
        ((TextView) row.findViewById(R.id.tournament_name)).setText(tournament.getTournamentName());
        row.findViewById(R.id.selected_view).setVisibility(
                TextUtils.equals(tournament.getTournamentSlug(), mSelectedTournament) ? View.VISIBLE : View.INVISIBLE);
        return row;
    }
}

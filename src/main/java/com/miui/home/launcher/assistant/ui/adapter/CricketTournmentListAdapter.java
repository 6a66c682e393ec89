/*
 * Lists tournaments by name and colours the selection view of the row whose slug matches the
 * stored selected slug, ignoring case. updateList and updateSelectedTournament each replace their
 * state and call notifyDataSetChanged so every row is bound again. Each row click casts the
 * constructor's context to IUpdateSelectedTournmentList and passes the row position, so that
 * context must implement the interface.
 */
package com.miui.home.launcher.assistant.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mi.android.globalpersonalassistant.cricket.IUpdateSelectedTournmentList;
import com.mi.android.globalpersonalassistant.cricket.pojo.Tournament;
import com.miui.internal.R;

import java.util.List;

public class CricketTournmentListAdapter extends BaseAdapter {

    private List<Tournament> mList;
    /**
     * Compared with each tournament slug by calling equalsIgnoreCase on this value, so it must be
     * non-null before any row is bound.
     */
    private String mSelectedTournament;
    private Context mContext;

    public CricketTournmentListAdapter(List<Tournament> list, String selectedTournament, Context context) {
        this.mList = list;
        this.mSelectedTournament = selectedTournament;
        this.mContext = context;
    }

    public void updateList(List<Tournament> list) {
        this.mList = list;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int i) {
        return mList.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder viewHolder;
        View rootView;

        // A recycled view is assumed to carry this adapter's ViewHolder tag.
        if (view == null) {
            rootView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.cricket_card_tournment_item, viewGroup, false);
            viewHolder = new ViewHolder(rootView);
            rootView.setTag(viewHolder);
        } else {
            rootView = view;
            viewHolder = (ViewHolder) rootView.getTag();
        }
        Tournament tournament = mList.get(i);
        viewHolder.mTournamentName.setText(tournament.getTournamentName());

        if (mSelectedTournament.equalsIgnoreCase(tournament.getTournamentSlug())) {
            viewHolder.selectedView.setBackgroundColor(mContext.getResources().getColor(R.color.cricket_all_score_selected_tab_bg_color));
        } else {
            viewHolder.selectedView.setBackgroundColor(mContext.getResources().getColor(R.color.cricket_all_scores_bg));
        }

        // A new listener is set on every bind, so each click reports the position the row was last
        // bound to.
        rootView.setOnClickListener(new TournmentClick(i));

        return rootView;
    }

    public void updateSelectedTournament(String selectedTournament) {
        this.mSelectedTournament = selectedTournament;
        notifyDataSetChanged();
    }

    private class ViewHolder {

        TextView mTournamentName;
        View selectedView;

        public ViewHolder(View view) {
            mTournamentName = (TextView) view.findViewById(R.id.tournament_name);
            selectedView = view.findViewById(R.id.selected_view);
        }
    }

    private class TournmentClick implements View.OnClickListener {

        /**
         * Fixed when the row is bound; a later list change takes effect only after the row is
         * bound again.
         */
        int mPosition = 0;

        TournmentClick(int position) {
            mPosition = position;
        }

        /**
         * Fails with a ClassCastException if the context does not implement
         * IUpdateSelectedTournmentList.
         */
        @Override
        public void onClick(View v) {
            ((IUpdateSelectedTournmentList)mContext).updateSelectedTournamentList(mPosition);
        }
    }
}

/*
 * Connects a CricketResponseReceiver to the all scores page for tournament lists. The request
 * manager gets the response receiver through getReceiver, and fetched lists and failures come back
 * here and go on to the IUpdateListener.
 */
package com.mi.android.globalpersonalassistant.cricket.allscores;

import android.content.Context;

import com.mi.android.globalpersonalassistant.cricket.pojo.Tournament;
import com.mi.android.globalpersonalassistant.cricket.repo.receiver.CricketResponseReceiver;
import com.mi.android.globalpersonalassistant.cricket.repo.receiver.ITournamentListReceiver;

import java.util.List;

public class AllScoresTournamentReceiver implements ITournamentListReceiver {

    private CricketResponseReceiver mResponseReceiver;
    private IUpdateListener mListener;

    public AllScoresTournamentReceiver(Context context) {
        mResponseReceiver = new CricketResponseReceiver(context);
        // Unlike the match receiver, this one is hooked up as soon as it is built. A result that
        // arrives before any listener is set still reaches this class and is dropped by the null
        // checks.
        mResponseReceiver.setReceiver(this);
    }

    public void setListener(IUpdateListener listener) {
        mListener = listener;
        // Clearing the listener also detaches this object, so later responses stop here until a
        // new listener is set.
        mResponseReceiver.setReceiver(mListener == null ? null : this);
    }

    public CricketResponseReceiver getReceiver() {
        return mResponseReceiver;
    }


    @Override
    public void onTournamentListFetched(List<Tournament> tournamentList) {
        if (mListener != null) {
            mListener.updateTournamentList(tournamentList);
        }
    }

    @Override
    public void onError() {
        if (mListener != null) {
            mListener.error();
        }
    }

    /**
     * No fetch time is recorded for tournament lists.
     */
    @Override
    public void updateFetchTime() {
    }

    public interface IUpdateListener {

        /**
         * Update the tournament list
         *
         * @param tournamentList list of tournament list
         */
        void updateTournamentList(List<Tournament> tournamentList);


        /**
         *  Called when a request fails
         */
        void error();
    }
}

/*
 * Connects a CricketResponseReceiver to the all scores page. The request manager is handed the
 * response receiver through getReceiver; fetched match lists and failures come back here and go on
 * to the IUpdateListener. The number and refresh flag passed with a match list are not used.
 */
package com.mi.android.globalpersonalassistant.cricket.allscores;

import android.content.Context;

import com.mi.android.globalpersonalassistant.cricket.pojo.Match;
import com.mi.android.globalpersonalassistant.cricket.repo.receiver.CricketResponseReceiver;
import com.mi.android.globalpersonalassistant.cricket.repo.receiver.IMatchListReceiver;

import java.util.List;

public class AllScoresMatchReceiver implements IMatchListReceiver {

    private CricketResponseReceiver mResponseReceiver;
    private IUpdateListener mListener;

    public AllScoresMatchReceiver(Context context) {
        mResponseReceiver = new CricketResponseReceiver(context);
    }

    public void setListener(IUpdateListener listener) {
        mListener = listener;
        // The response receiver points back here only while a listener is set, so clearing it also
        // unhooks this object. The constructor attaches nothing; setListener has to run before
        // results reach this class.
        mResponseReceiver.setReceiver(mListener == null ? null : this);
    }

    public CricketResponseReceiver getReceiver() {
        return mResponseReceiver;
    }

    @Override
    public void onMatchListFetched(List<Match> matchList, String number, boolean uiRefresh) {
        if (mListener != null) {
            mListener.updateMatchList(matchList);
        }
    }

    @Override
    public void onError() {
        if (mListener != null) {
            mListener.error();
        }
    }

    /**
     * Fetch-threshold and fetch-time callbacks have no effect on this page.
     */
    @Override
    public void thresholdNotCrossed(long time) {
    }

    @Override
    public void updateFetchTime() {
    }

    public interface IUpdateListener {

        /**
         * Update the match list
         *
         * @param matches match list
         */
        void updateMatchList(List<Match> matches);

        /**
         *  Called when a request fails
         */
        void error();
    }
}

package com.miui.home.launcher.assistant.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.miui.home.launcher.assistant.module.model.BallGameInfo;

/**
 * One game on the cricket card: the two teams with their scores, and under them the start time
 * and round for a coming game ("ACTION_GET_GAME_PREPARE"), the round for a live one
 * ("ACTION_GET_GAME_DOING"), or the result of a finished one ("ACTION_GET_GAME_OVER").
 */
public class CricketGameInfoView extends LinearLayout {
    private final TextView mHost;
    private final TextView mGuest;
    private final TextView mStatus;

    public CricketGameInfoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        mHost = addLine(context);
        mGuest = addLine(context);
        mStatus = addLine(context);
        mStatus.setGravity(Gravity.CENTER_HORIZONTAL);
    }

    private TextView addLine(Context context) {
        TextView line = new TextView(context);
        addView(line, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        return line;
    }

    public void updateUI(String action, BallGameInfo info) {
        if (info == null || info.getEventInfo() == null) {
            return;
        }
        boolean coming = "ACTION_GET_GAME_PREPARE".equals(action);
        mHost.setText(coming ? info.getHostName() : info.getHostName() + "  " + info.getHostScore());
        mGuest.setText(coming ? info.getGuestName() : info.getGuestName() + "  " + info.getGuestScore());
        if (coming) {
            mStatus.setText(info.getTime() + "  " + info.getTurn());
        } else if ("ACTION_GET_GAME_DOING".equals(action)) {
            mStatus.setText(info.getTurn());
        } else {
            mStatus.setText(info.getResult());
        }
    }
}

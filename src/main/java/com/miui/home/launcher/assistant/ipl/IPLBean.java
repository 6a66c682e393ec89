package com.miui.home.launcher.assistant.ipl;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.miui.home.launcher.assistant.config.PALog;

import java.util.ArrayList;
import java.util.List;

/**
 * The IPL data the minus screen shows: the matches, the news, the criclytics page and the
 * schedule page, as the IPL server sends them (JSON).
 */
public class IPLBean {
    private static final String TAG = "IPL-Bean";

    public List<IPLMatch> matches;
    public List<IPLLink> news;
    public IPLLink criclytics;
    public IPLLink schedule;

    /**
     * Null for empty or unreadable data; the match list is never null.
     */
    public static IPLBean parse(String data) {
        if (TextUtils.isEmpty(data)) {
            return null;
        }
        try {
            IPLBean bean = new Gson().fromJson(data, IPLBean.class);
            if (bean != null && bean.matches == null) {
                bean.matches = new ArrayList<>();
            }
            return bean;
        } catch (Exception e) {
            PALog.e(TAG, "parse", e);
            return null;
        }
    }

    /**
     * A page the ball links to: its title and address.
     */
    public static class IPLLink {
        public String title;
        public String url;

        @Override
        public String toString() {
            return "IPLLink{title=" + title + ", url=" + url + "}";
        }
    }

    /**
     * One match. status: 1 not started, 2 live, 3 ended; times are in seconds. Matches sort by
     * start time, so the latest one comes last.
     */
    public static class IPLMatch implements Comparable<IPLMatch> {
        public int status;
        public long startTime;
        public long endTime;
        public String title;
        public String t1Key;
        public String t2Key;
        public String t1Name;
        public String t2Name;
        public String t1ScoreBig;
        public String t1ScoreLittle;
        public String t2ScoreBig;
        public String t2ScoreLittle;
        public String liveDesc;
        public String result;
        public String url;

        @Override
        public int compareTo(IPLMatch other) {
            return Long.compare(startTime, other.startTime);
        }

        @Override
        public String toString() {
            return "IPLMatch{" + t1Key + " vs " + t2Key + ", status=" + status + ", startTime=" + startTime + "}";
        }
    }
}

/*
 * Wraps a ball game card's data as a raw teams JSON string and a list of events, and exposes
 * display values for the first event only. Team objects come from parsing each entry of the teams
 * JSON with Gson. Host and guest teams are found by matching the event's team ids and cached once
 * found. The display getters dereference the first event and team directly, so callers check
 * hasGameData first.
 */
package com.miui.home.launcher.assistant.module.model;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.miui.home.launcher.assistant.util.TimeUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class BallGameInfo {

    /**
     * teams : JSON object mapping each team id to the team's JSON string
     */

    private String teams;
    private List<BallTeam> teamList;

    private List<BallGameEvent> events;

    public void setTeams(String teams) {
        this.teams = teams;
    }

    public List<BallGameEvent> getEvents() {
        return events;
    }

    public void setEvents(List<BallGameEvent> events) {
        this.events = events;
    }

    /**===============游戏卡片日期解析==============================**/
    public String getTime(){
        return TimeUtils.getFormatDate("yyyy/MM/dd HH:mm",getEventInfo().getStart());
    }

    /**===============游戏卡片半场比赛数目==============================**/
    public String  getTurn(){
        return getEventInfo().getTurn();
    }

    /**===============主队数据部分==============================**/
    public String getHostIcon(){
        return getHostTeam().getLogo();
    }
    public String getHostName(){
        return getHostTeam().getShortName();
    }
    public String getHostScore(){
        return getEventInfo().getHostScore();
    }

    /**===============客队数据部分==============================**/
    public String getGuestIcon(){
        return getGuestTeam().getLogo();
    }
    public String getGuestName(){
        return getGuestTeam().getShortName();
    }
    public String getGuestScore(){
        return getEventInfo().getGuestScore();
    }

    /**===============得到卡片胜负结果==============================**/
    public String getResult(){
        return getEventInfo().getResult();
    }

    private BallTeam hostTeam;
    private BallTeam guestTeam;
    /**
     * Scans every team and keeps the last whose id equals the event's host id; it returns null
     * when teams is empty or nothing matches, and in that case the scan repeats on the next call.
     */
    private  BallTeam getHostTeam(){
        if(hostTeam == null && !TextUtils.isEmpty(teams)){
            String id = getEventInfo().getHostId();
            for(BallTeam team : getTeams()){
                if(team.getId().equals(id)){
                    hostTeam = team;
                }
            }
        }
        return hostTeam;
    }
    private  BallTeam getGuestTeam(){
        if(guestTeam == null && !TextUtils.isEmpty(teams)){
            String id = getEventInfo().getGuestId();
            for(BallTeam team : getTeams()){
                if(team.getId().equals(id)){
                    guestTeam = team;
                }
            }
        }
        return guestTeam;
    }

    /**===============最开始的比赛事件信息==============================**/
    public BallGameEvent getEventInfo(){
        if(events != null && events.size()>0){
            return events.get(0);
        }
        return null;
    }

    public boolean hasGameData(){
        return getEventInfo() != null;
    }

    /**===============得到比赛球队全部信息列表==============================**/
    public List<BallTeam> getTeams() {
        if(teamList != null && teamList.size()>0){
            return teamList;
        }
        List<BallTeam> ballTeams = new ArrayList<>();
        if(TextUtils.isEmpty(teams)){
            return  null;
        }
        try {
            JSONObject  jsonObject = new JSONObject(teams);
            Iterator iterator = jsonObject.keys();
            while (iterator.hasNext()){
                String id = (String) iterator.next();
                String teamString = jsonObject.getString(id);
                Gson gson = new Gson();
                BallTeam team = gson.fromJson(teamString , BallTeam.class);
                ballTeams.add(team);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return ballTeams;
    }

    @Override
    public String toString() {
        return "BallGameInfo{" +
                "teams=" + teams +
                ", events=" + events +
                '}';
    }
}

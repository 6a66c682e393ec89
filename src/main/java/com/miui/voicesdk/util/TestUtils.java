/*
 * Turns recorded JSON scripts into lists of ActionNode steps. getTestNodeJSON parses an array of
 * records, keeps the parsed array in a static cache, and picks one record by its ability name.
 * getTestNodeList converts that record's "nodes" into ActionNodes, while getRecordNodeList
 * converts a bare array of node objects. Both converters treat an "openintent" action as an Intent
 * launch and every other action as a description of a UI node. JSON errors are logged, and the
 * converters return whatever list was built up to that point.
 */
package com.miui.voicesdk.util;

import android.content.ComponentName;
import android.content.Intent;
import android.text.TextUtils;

import com.miui.voicesdk.ActionNode;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TestUtils {

    private static String TAG = "TestUtils";

    /**
     * Parsed array reused between calls while the input string is unchanged.
     */
    private static JSONArray sJsonArray;

    private static String sTestStr;

    public static JSONObject getTestNodeJSON(String abilityName, String recordStr) {
        JSONObject rootObject = null;
        try {
            // Reparses when nothing is cached or recordStr differs from sTestStr.
            if (null == sJsonArray || !TextUtils.equals(sTestStr, recordStr)) {
                sJsonArray = new JSONArray(recordStr);
            }

            // With a name, the first record whose ability.name matches exactly wins; records
            // without an ability object are skipped, and no match returns null. A null or empty
            // name returns the first record.
            if (!TextUtils.isEmpty(abilityName)) {
                for (int i = 0; i < sJsonArray.length(); i++) {
                    JSONObject jobj = sJsonArray.getJSONObject(i);
                    JSONObject ability = jobj.optJSONObject("ability");
                    String name = ability == null ? null : ability.optString("name");
                    if (abilityName.equals(name)) {
                        rootObject = sJsonArray.getJSONObject(i);
                        break;
                    }
                }
            } else {
                // An empty array makes this throw, which is caught below and yields null.
                rootObject = sJsonArray.getJSONObject(0);
            }

        } catch (JSONException e) {
            // Malformed recordStr also ends here, and the method returns null.
            LogUtils.getInstance().e(TAG, "getTestNodeJSON exception:" + e.getMessage());
        }
        return rootObject;
    }

    public static List<ActionNode> getTestNodeList(JSONObject rootObject) {
        List<ActionNode> nodeList = new ArrayList<>();
        try {
            // The get* calls throw when a key is missing, so a record lacking "nodes", "ability"
            // or any of the four ability fields yields an empty list. The three results that are
            // discarded serve only as presence checks.
            JSONArray nodelist = rootObject.getJSONArray("nodes");
            JSONObject ability = rootObject.getJSONObject("ability");
            ability.getString("name");// 技能名称
            // Default package for the nodes. An openintent node with its own packageName replaces
            // this value for itself and for every node after it in the list.
            String packageName = ability.getString("packageName");// app包名
            ability.getString("versionName");// app版本名
            ability.getInt("versionCode");// app版本号

            ActionNode actionNode;
            for (int i = 0; i < nodelist.length(); i++) {
                actionNode = new ActionNode();
                JSONObject noderecord = nodelist.getJSONObject(i);
                String action = noderecord.optString("action");//节点关键词
                String type = noderecord.optString("type");//操作节点类型
                actionNode.setAction(action);//节点关键词
                actionNode.setType(type);//操作节点类型
                if ("openintent".equals(actionNode.getAction())) {
                    Intent intent = new Intent();
                    if (!TextUtils.isEmpty(noderecord.optString("packageName"))) {
                        packageName = noderecord.optString("packageName");
                    }
                    // optString yields "" for a missing className, so the component's class can be
                    // empty.
                    ComponentName cn = new ComponentName(packageName, noderecord.optString("className"));
                    intent.setComponent(cn);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    actionNode.setIntent(intent);
                } else {
                    actionNode.setWords(noderecord.optString("words"));//节点对应词
                    actionNode.setPath(noderecord.optString("path"));
                    actionNode.setText(noderecord.optString("text"));// 节点文字
                    actionNode.setId(noderecord.optString("id"));// 节点ID
                    actionNode.setNodeDesc(noderecord.optString("nodeDesc"));//节点控件描述
                    actionNode.setPackageName(packageName);// 包名
                    actionNode.setClassName(noderecord.optString("className"));//节点控件类名
                    actionNode.setScrollPath(noderecord.optString("scrollPath"));
                    actionNode.setDesc(noderecord.optString("desc"));// 节点控件描述
                    actionNode.setX(noderecord.optInt("x"));//节点控件位置
                    actionNode.setY(noderecord.optInt("y"));//节点控件位置
                }
                actionNode.setExtra(noderecord.optString("extra"));//扩展字段
                long waitTime = noderecord.optLong("waitTime");
                // A missing, zero or negative waitTime becomes 10000; e.g. an absent key reads as
                // 0 through optLong and is replaced.
                if (waitTime <= 0) {
                    waitTime = 10000;
                }
                actionNode.setWaitTime(waitTime);//等待时间（超时时间）
                nodeList.add(actionNode);
            }
        } catch (JSONException e) {
            // A malformed node stops the loop; nodes converted before it are still returned.
            LogUtils.getInstance().e(TAG, "getTestNodeList exception:" + e.getMessage());
        }
        return nodeList;
    }

    /**
     * Unlike getTestNodeList there is no ability block and no shared default package: each node
     * stands on its own.
     */
    public static List<ActionNode> getRecordNodeList(JSONArray array) {
        List<ActionNode> nodeList = new ArrayList<>();
        try {
            for (int i = 0; i < array.length(); i++) {
                ActionNode actionNode = new ActionNode();
                JSONObject noderecord = array.getJSONObject(i);
                String action = noderecord.optString("action");
                String type = noderecord.optString("type");
                actionNode.setAction(action);
                actionNode.setType(type);
                if ("openintent".equals(actionNode.getAction())) {
                    Intent intent = new Intent();
                    // An openintent node without packageName is still added, but with no Intent
                    // set, because this method has no fallback package.
                    if (!TextUtils.isEmpty(noderecord.optString("packageName"))) {
                        String packageName = noderecord.optString("packageName");
                        ComponentName cn = new ComponentName(packageName, noderecord.optString("className"));
                        intent.setComponent(cn);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        actionNode.setIntent(intent);
                    }
                } else {
                    actionNode.setWords(noderecord.optString("words"));
                    actionNode.setPath(noderecord.optString("path"));
                    actionNode.setText(noderecord.optString("text"));
                    actionNode.setId(noderecord.optString("id"));
                    actionNode.setNodeDesc(noderecord.optString("nodeDesc"));
                    // Taken per node, "" when the key is absent.
                    actionNode.setPackageName(noderecord.optString("packageName"));
                    actionNode.setClassName(noderecord.optString("className"));
                    actionNode.setScrollPath(noderecord.optString("scrollPath"));
                    actionNode.setDesc(noderecord.optString("desc"));
                    actionNode.setX(noderecord.optInt("x"));
                    actionNode.setY(noderecord.optInt("y"));
                }
                actionNode.setExtra(noderecord.optString("extra"));
                // Kept as read, so a missing waitTime stays 0 rather than getting the 10000
                // default used above.
                actionNode.setWaitTime(noderecord.optLong("waitTime"));
                nodeList.add(actionNode);
            }
        } catch (JSONException e) {
            LogUtils.getInstance().e(TAG, "getTestNodeList exception:" + e.getMessage());
        }
        return nodeList;
    }
}

/*
 * Holds a JSON reply that Gson maps from "head" and "data", where "data" stays a plain string in
 * cipherData and nothing here decodes it.
 */
package com.mi.android.globalpersonalassistant.request.core.bean;

import com.google.gson.annotations.SerializedName;

public class ResultVO {

    @SerializedName("head")
    private HeadVO head;
    @SerializedName("data")
    private String cipherData;

    public ResultVO(HeadVO head, String cipherData) {
        this.head = head;
        this.cipherData = cipherData;
    }

    public HeadVO getHead() {
        return head;
    }

    public void setHead(HeadVO head) {
        this.head = head;
    }

    public String getCipherData() {
        return cipherData;
    }

    public void setCipherData(String cipherData) {
        this.cipherData = cipherData;
    }

    @Override
    public String toString() {
        return "ResultVO{" +
                "head=" + head +
                ", cipherData='" + cipherData + '\'' +
                '}';
    }
}

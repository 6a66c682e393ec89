package com.mi.android.globalpersonalassistant.recommendeddeals.pojo;

import com.mi.android.globalpersonalassistant.request.core.bean.HeadVO;

/**
 * The deals server's answer: its head and the encrypted data (DecryptResponse opens it).
 */
public class ResponseSigned {

    private HeadVO head;

    private String data;

    public HeadVO getHead() {
        return head;
    }

    public String getData() {
        return data;
    }
}

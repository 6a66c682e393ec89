/*
 * Parses an HttpBizRequest response in its constructor. The JSON is mapped to ResultVO, the head
 * time is right-padded with zeros to 16 characters as the IV, and the cipher data is decrypted
 * with a fixed key through CryptUtil. A body that does not map to ResultVO, or any decryption
 * failure, is caught in parseData and leaves getData() returning null.
 */
package com.mi.android.globalpersonalassistant.request.core;

import com.mi.android.globalpersonalassistant.request.core.bean.HeadVO;
import com.mi.android.globalpersonalassistant.request.core.bean.ResultVO;
import com.mi.android.globalpersonalassistant.util.CryptUtil;
import com.mi.android.globalpersonalassistant.util.GsonUtil;

public class HttpBizResult extends BaseResult<String> {

    /**
     * 用于解析Http业务返回result
     * 构造方法内解析数据，放入 String data当中
     * 配套HttpBizRequest 使用，
     */

    private HeadVO head;
    private ResultVO resultVO;

    private String data;//业务数据

    //解密秘钥
    private static final String KEY = "YOUR_DECRYPT_KEY";

    public HttpBizResult(String result) {
        parseResult(result);
    }

    private String parseData() {
        String decrypt = null;
        try {
            decrypt = CryptUtil.decrypt(resultVO.getCipherData(), KEY, getIv());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return decrypt;
    }

    private void parseResult(String result) {
        resultVO = GsonUtil.GsonToBean(result, ResultVO.class);
        if (resultVO != null) {
            head = resultVO.getHead();
        }

        data = parseData();
    }

    @Override
    public String getData() {
        return data;
    }

    private String getIv() {
        if (head == null) return null;
        StringBuilder key = new StringBuilder(head.getTime());
        // E.g. time "1234567890" becomes "1234567890000000"; a time of 16 or more characters is
        // used unchanged.
        while (key.length() < 16) {
            key.append("0");
        }
        return key.toString();
    }
}

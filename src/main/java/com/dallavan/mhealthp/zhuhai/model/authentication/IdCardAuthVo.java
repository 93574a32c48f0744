package com.dallavan.mhealthp.zhuhai.model.authentication;

import com.dallavan.mhealthp.zhuhai.model.BaseVo;

/**
 * Answer of the ID card check (hcn.faceAuthService idCardUpload / idCardBackUpload): code "0200"
 * accepts the photo; any other code is a refusal whose reason is msg.
 */
public class IdCardAuthVo extends BaseVo {
    /**
     * code is text: compare with "0200" exactly, as a string. msg matters only for other codes.
     */
    private String code;
    private String msg;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }
}

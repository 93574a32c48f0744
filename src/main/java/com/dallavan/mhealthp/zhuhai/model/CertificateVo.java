/*
 * Identity-certificate record filled from a JSON object. UpTransferFragment sends its
 * certificateNo as the idCard query parameter.
 */
package com.dallavan.mhealthp.zhuhai.model;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Description 身份证信息
 */
public class CertificateVo extends BaseVo {

    public String certificateNo = "";
    public String certificateType = "";
    public String source = "";
    public String certificateTypeText = "";
    public String sourceText = "";

    /**
     * Each key is copied only when it is present and non-null. Missing keys leave the empty-string
     * defaults, so these fields are never null after parsing.
     */
    @Override
    public void buideJson(JSONObject json) throws JSONException {
        if (!json.isNull("certificateNo")) {
            certificateNo = json.getString("certificateNo");
        }
        if (!json.isNull("certificateType")) {
            certificateType = json.getString("certificateType");
        }
        if (!json.isNull("source")) {
            source = json.getString("source");
        }
        if (!json.isNull("certificateTypeText")) {
            certificateTypeText = json.getString("certificateTypeText");
        }
        if (!json.isNull("sourceText")) {
            sourceText = json.getString("sourceText");
        }
    }
}

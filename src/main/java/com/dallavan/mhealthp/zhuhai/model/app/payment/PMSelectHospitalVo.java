/*
 * Describes a hospital offered for selection, with location, contact, sign-in and queue flags,
 * labels and PMServicePropertysVo properties; equality is driven by orgId.
 */
package com.dallavan.mhealthp.zhuhai.model.app.payment;

import com.dallavan.mhealthp.zhuhai.model.BaseVo;

import java.util.List;

public class PMSelectHospitalVo extends BaseVo {
    public String orgId = ""; //医院编码
    public String localOrgId = ""; //医院编码
    public String fullName; //医院名称
    public String address; //医院地址
    public String level; //医院等级
    public String distance; //距离
    public String regPhone;
    public String contactNo;
    public String avatarField;
    public String latitude;
    public String longitude;
    public String nature;
    public boolean hasSign;//是否有签到
    public boolean hasQueue;//是否有叫号排队
    public List<PMServicePropertysVo> servicePropertys;


    // 个性化标签
    public String functionLabel;
    public String customLabel;

    /**
     * When both orgIds are non-null, two hospitals are equal exactly when the ids match, e.g. "A"
     * and "A" with different names; otherwise the inherited equals decides. The argument is cast
     * before any check, so it must be a PMSelectHospitalVo whenever this orgId is non-null.
     */
    @Override
    public boolean equals(Object obj) {
        if (orgId != null) {
            String otherOrgId = ((PMSelectHospitalVo) obj).orgId;
            if (otherOrgId != null) {
                return orgId.equals(otherOrgId);
            }
        }
        return super.equals(obj);
    }
}

/*
 * Holds one sign record as a bean pairing a SignHistoryDetail with its package list and a text
 * period; the three are independent and each is null until set.
 */
package com.dallavan.mhealthp.zhuhai.aaa.activity.model;

import com.dallavan.mhealthp.zhuhai.model.BaseVo;
import com.dallavan.mhealthp.zhuhai.model.ServicePackageBean;
import java.util.List;

/**
 * A sign record (pcn.residentSignService getSignRecordDetail): the application, its packages and the
 * signed period as text.
 */
public class SignHistoryDetailVo extends BaseVo {
    private SignHistoryDetail applySignInfo;
    private List<ServicePackageBean> applyPackageInfo;
    /**
     * A single display string, separate from the beginDate and endDate of applySignInfo; nothing
     * here derives one from the other.
     */
    private String signDate;

    public SignHistoryDetail getApplySignInfo() {
        return applySignInfo;
    }

    public void setApplySignInfo(SignHistoryDetail applySignInfo) {
        this.applySignInfo = applySignInfo;
    }

    public List<ServicePackageBean> getApplyPackageInfo() {
        return applyPackageInfo;
    }

    public void setApplyPackageInfo(List<ServicePackageBean> applyPackageInfo) {
        this.applyPackageInfo = applyPackageInfo;
    }

    public String getSignDate() {
        return signDate;
    }

    public void setSignDate(String signDate) {
        this.signDate = signDate;
    }
}

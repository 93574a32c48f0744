/*
 * Wraps one signed-doctor lookup result: the outer bean only holds docInfo, and DocInfoBean
 * extends SignedDoctorVo with job title, protocol id, sign id and contact fields.
 */
package com.dallavan.mhealthp.zhuhai.aaa.activity.model;

import com.dallavan.mhealthp.zhuhai.model.BaseVo;

/**
 * A member's signed doctor (pcn.residentSignService querySignInfo).
 */
public class QuerySignInfoVo extends BaseVo {
    private DocInfoBean docInfo;

    public DocInfoBean getDocInfo() {
        return docInfo;
    }

    public void setDocInfo(DocInfoBean docInfo) {
        this.docInfo = docInfo;
    }

    /** The signed doctor, team and signing; contactName and contactPhone are the emergency contact. */
    public static class DocInfoBean extends SignedDoctorVo {
        private String jobTitle;
        private String protocolId;
        /**
         * An int that reads 0 when unset, unlike the String signId of MyDoctorVO.MySignInfoVoBean.
         */
        private int signId;
        /**
         * Public fields without accessors, so they are read and written directly rather than
         * through get/set methods like the rest.
         */
        public String contactName;
        public String contactPhone;

        public String getJobTitle() {
            return jobTitle;
        }

        public void setJobTitle(String jobTitle) {
            this.jobTitle = jobTitle;
        }

        public String getProtocolId() {
            return protocolId;
        }

        public void setProtocolId(String protocolId) {
            this.protocolId = protocolId;
        }

        public int getSignId() {
            return signId;
        }

        public void setSignId(int signId) {
            this.signId = signId;
        }
    }
}

/*
 * Holds a doctor's details as nested beans: docInfo for the doctor, teamInfo with one TeamInfoBean
 * per team, and signNum as a plain count. Every member is a bare getter or setter, and nothing
 * fills defaults, so an unset reference field stays null.
 */
package com.dallavan.mhealthp.zhuhai.aaa.activity.model;

import com.dallavan.mhealthp.zhuhai.model.BaseVo;
import java.util.List;

/**
 * A doctor with the teams the doctor leads or belongs to and the number of residents signed
 * (pcn.residentSignService getDoctorDetail / getScanCodeDoctorDetail).
 */
public class DoctorDetailVo extends BaseVo {
    private DocInfoBean docInfo;
    /**
     * This may be null or empty, so callers check it before reading entries.
     */
    private List<TeamInfoBean> teamInfo;
    /**
     * An int, so an unset count reads as 0 rather than null.
     */
    private int signNum;

    public DocInfoBean getDocInfo() {
        return docInfo;
    }

    public void setDocInfo(DocInfoBean docInfo) {
        this.docInfo = docInfo;
    }

    public List<TeamInfoBean> getTeamInfo() {
        return teamInfo;
    }

    public void setTeamInfo(List<TeamInfoBean> teamInfo) {
        this.teamInfo = teamInfo;
    }

    public int getSignNum() {
        return signNum;
    }

    public void setSignNum(int signNum) {
        this.signNum = signNum;
    }

    /** The doctor. */
    public static class DocInfoBean extends BaseVo {
        /**
         * Both doctor fields are strings with no format checks.
         */
        private String doctorId;
        private String name;

        public String getDoctorId() {
            return doctorId;
        }

        public void setDoctorId(String doctorId) {
            this.doctorId = doctorId;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }
    }

    /** One team of the doctor. */
    public static class TeamInfoBean extends BaseVo {
        /**
         * Each team carries its own organisation fields, so teams of one doctor can belong to
         * different organisations.
         */
        private String teamId;
        private String teamName;
        private String teamLeaderId;
        private String teamLeaderName;
        private String phoneNo;
        private String orgId;
        private String orgName;
        private String orgCode;
        /**
         * Free text passed through unchanged.
         */
        private String info;

        public String getTeamId() {
            return teamId;
        }

        public void setTeamId(String teamId) {
            this.teamId = teamId;
        }

        public String getTeamName() {
            return teamName;
        }

        public void setTeamName(String teamName) {
            this.teamName = teamName;
        }

        public String getTeamLeaderId() {
            return teamLeaderId;
        }

        public void setTeamLeaderId(String teamLeaderId) {
            this.teamLeaderId = teamLeaderId;
        }

        public String getTeamLeaderName() {
            return teamLeaderName;
        }

        public void setTeamLeaderName(String teamLeaderName) {
            this.teamLeaderName = teamLeaderName;
        }

        public String getPhoneNo() {
            return phoneNo;
        }

        public void setPhoneNo(String phoneNo) {
            this.phoneNo = phoneNo;
        }

        public String getOrgId() {
            return orgId;
        }

        public void setOrgId(String orgId) {
            this.orgId = orgId;
        }

        public String getOrgName() {
            return orgName;
        }

        public void setOrgName(String orgName) {
            this.orgName = orgName;
        }

        public String getOrgCode() {
            return orgCode;
        }

        public void setOrgCode(String orgCode) {
            this.orgCode = orgCode;
        }

        public String getInfo() {
            return info;
        }

        public void setInfo(String info) {
            this.info = info;
        }
    }
}

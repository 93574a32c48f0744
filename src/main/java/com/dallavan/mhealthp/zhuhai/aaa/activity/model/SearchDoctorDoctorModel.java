/*
 * Describes one doctor search hit as a plain bean: who the doctor is, which team and organisation
 * they belong to, and their role in the team. All values are text with unchecked get/set.
 */
package com.dallavan.mhealthp.zhuhai.aaa.activity.model;

import com.dallavan.mhealthp.zhuhai.model.BaseVo;

/**
 * A team member found by the doctor search; memberRole "0" marks a team leader.
 */
public class SearchDoctorDoctorModel extends BaseVo {
    private String docId;
    private String docName;
    /**
     * Free text here; nothing in this class restricts its values.
     */
    private String docType;
    private String teamId;
    private String teamName;
    private String orgId;
    private String orgName;
    /**
     * Public with no getter or setter, unlike the other fields, so it is accessed directly; being
     * text, the leader check compares it against "0".
     */
    public String memberRole;

    public String getDocId() {
        return docId;
    }

    public void setDocId(String docId) {
        this.docId = docId;
    }

    public String getDocName() {
        return docName;
    }

    public void setDocName(String docName) {
        this.docName = docName;
    }

    public String getDocType() {
        return docType;
    }

    public void setDocType(String docType) {
        this.docType = docType;
    }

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
}

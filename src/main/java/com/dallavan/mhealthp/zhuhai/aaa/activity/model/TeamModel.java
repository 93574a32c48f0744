/*
 * Holds one team's ids and names as six string fields with plain getters and setters; fields never
 * set stay null. It is Serializable through BaseVo, which lets ChooseServiceItemActivity read it
 * from a Bundle as key3 and put it back into one.
 */
package com.dallavan.mhealthp.zhuhai.aaa.activity.model;

import com.dallavan.mhealthp.zhuhai.model.BaseVo;

/**
 * A family doctor team (pcn.teamService getOrgVOByOrgId).
 */
public class TeamModel extends BaseVo {
    private String teamId;
    private String teamName;
    private String orgId;
    private String orgName;
    /**
     * The leader is kept as an id plus a separately stored name, and nothing here keeps the two in
     * step, so setting one leaves the other as it was.
     */
    private String teamLeaderId;
    private String teamLeaderName;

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
}

package com.dallavan.mhealthp.zhuhai.aaa.activity.model;

import com.dallavan.mhealthp.zhuhai.model.BaseVo;
import java.util.List;

/**
 * An organisation with its teams (pcn.teamService getOrgVOByOrgId).
 */
public class GetOrgVOByOrgIdVo extends BaseVo {
    private String orgId;
    private String orgName;
    private List<TeamModel> teams;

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

    public List<TeamModel> getTeams() {
        return teams;
    }

    public void setTeams(List<TeamModel> teams) {
        this.teams = teams;
    }
}

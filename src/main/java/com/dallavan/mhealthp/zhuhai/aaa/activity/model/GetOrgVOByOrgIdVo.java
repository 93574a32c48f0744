/*
 * Holds one organisation lookup result as a plain bean whose only own state is its team list.
 */
package com.dallavan.mhealthp.zhuhai.aaa.activity.model;

import com.dallavan.mhealthp.zhuhai.model.BaseVo;
import java.util.List;

/**
 * An organisation with its teams (pcn.teamService getOrgVOByOrgId).
 */
public class GetOrgVOByOrgIdVo extends BaseVo {
    /**
     * Null until set, so callers see null, not an empty list, when no teams were given.
     */
    private List<TeamModel> teams;

    public List<TeamModel> getTeams() {
        return teams;
    }

    public void setTeams(List<TeamModel> teams) {
        this.teams = teams;
    }
}

/*
 * Describes one team search hit as a plain bean of team id, team name, organisation name and
 * member count, all text.
 */
package com.dallavan.mhealthp.zhuhai.aaa.activity.model;

import com.dallavan.mhealthp.zhuhai.model.BaseVo;

/**
 * A team found by the doctor search.
 */
public class SearchDoctorTeamModel extends BaseVo {
    private String teamId;
    private String teamName;
    private String orgName;
    /**
     * A count held as a String, so it needs parsing before comparisons or sums, and it is null
     * when not set.
     */
    private String teamDocCounts;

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

    public String getOrgName() {
        return orgName;
    }

    public void setOrgName(String orgName) {
        this.orgName = orgName;
    }

    public String getTeamDocCounts() {
        return teamDocCounts;
    }

    public void setTeamDocCounts(String teamDocCounts) {
        this.teamDocCounts = teamDocCounts;
    }
}

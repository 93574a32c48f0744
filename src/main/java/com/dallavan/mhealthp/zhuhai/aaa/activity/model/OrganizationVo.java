/*
 * Holds one organisation search hit as a plain bean of four text fields with unchecked get/set.
 */
package com.dallavan.mhealthp.zhuhai.aaa.activity.model;

import com.dallavan.mhealthp.zhuhai.model.BaseVo;

/**
 * A signing organisation of an area (pcn.searchOrgDeptTeamService queryOrgsByAreaId).
 */
public class OrganizationVo extends BaseVo {
    private String orgId;
    private String orgName;
    /**
     * A count kept as a String, so it must be parsed before any arithmetic, and it is null when
     * absent.
     */
    private String teamCounts;
    private String address;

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

    public String getTeamCounts() {
        return teamCounts;
    }

    public void setTeamCounts(String teamCounts) {
        this.teamCounts = teamCounts;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }
}

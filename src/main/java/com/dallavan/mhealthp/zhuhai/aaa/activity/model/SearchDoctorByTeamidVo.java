/*
 * Holds one page of team members as a plain bean wrapping a list of SearchDoctorDoctorModel.
 */
package com.dallavan.mhealthp.zhuhai.aaa.activity.model;

import com.dallavan.mhealthp.zhuhai.model.BaseVo;
import java.util.List;

/**
 * One page of a team's members (pcn.teamService queryTeamLeadersByTeamId).
 */
public class SearchDoctorByTeamidVo extends BaseVo {
    /**
     * Null until set; an unset list and an empty page are different states.
     */
    private List<SearchDoctorDoctorModel> list;

    public List<SearchDoctorDoctorModel> getList() {
        return list;
    }

    public void setList(List<SearchDoctorDoctorModel> list) {
        this.list = list;
    }
}

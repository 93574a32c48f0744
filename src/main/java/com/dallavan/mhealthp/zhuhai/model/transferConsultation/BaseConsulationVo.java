/*
 * Wraps a list of ConsulationVo records in data on top of BaseVo. The list stays null until
 * setData is called.
 */
package com.dallavan.mhealthp.zhuhai.model.transferConsultation;

import com.dallavan.mhealthp.zhuhai.model.BaseVo;

import java.util.List;

public class BaseConsulationVo extends BaseVo {
    private List<ConsulationVo> data;

    public List<ConsulationVo> getData() {
        return data;
    }

    public void setData(List<ConsulationVo> data) {
        this.data = data;
    }
}

/*
 * Carries a list of DownTransferVo records in data. getData returns whatever setData last stored,
 * or null if it was never called.
 */
package com.dallavan.mhealthp.zhuhai.model.transferConsultation;

import java.util.List;

public class BaseDownTransferVo {
    private List<DownTransferVo> data;

    public List<DownTransferVo> getData() {
        return data;
    }

    public void setData(List<DownTransferVo> data) {
        this.data = data;
    }
}

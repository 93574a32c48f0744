/*
 * Carries a list of UpTransferVo records in data. getData returns the reference setData stored, or
 * null.
 */
package com.dallavan.mhealthp.zhuhai.model.transferConsultation;

import java.util.List;

public class BaseUpTransferVo {

    private List<UpTransferVo> data;

    public List<UpTransferVo> getData() {
        return data;
    }

    public void setData(List<UpTransferVo> data) {
        this.data = data;
    }
}

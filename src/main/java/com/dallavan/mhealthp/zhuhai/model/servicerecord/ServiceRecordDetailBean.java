/*
 * Carries a signed service's evaluation flag together with its execution records, each one a
 * ServiceRecordExeList.
 */
package com.dallavan.mhealthp.zhuhai.model.servicerecord;

import com.dallavan.mhealthp.zhuhai.model.BaseVo;

import java.util.List;

/**
 * 一个签约服务的执行记录（pcn.pcnSignServiceService queryPcnSignServiceAndExecs），
 * evaluationEnable 以 "1" 结尾时可评价。
 */
public class ServiceRecordDetailBean extends BaseVo {
    public String evaluationEnable;
    /**
     * Stays null until it is filled from the response or through setExecList, so check it before
     * iterating.
     */
    public List<ServiceRecordExeList> execList;

    public List<ServiceRecordExeList> getExecList() {
        return execList;
    }

    public void setExecList(List<ServiceRecordExeList> execList) {
        this.execList = execList;
    }
}

/*
 * Carries the answer to an admission registration and also serves as an EventBus event, with
 * result and status kept as raw strings.
 */
package com.dallavan.mhealthp.zhuhai.model.hospitalbusiness;

import com.dallavan.mhealthp.zhuhai.model.BaseVo;

/**
 * 入院登记返回数据，也作为住院状态变化的事件在 EventBus 上发送
 * <p>
 * result 为 "1" 表示登记成功；status 为新的住院状态（如 "60" 已出院），为空表示状态未变，
 * 收到事件的页面只刷新显示。
 */
public class InHospitalRegisterVo extends BaseVo {

    /**
     * Compare with "1".equals(result) so that a null result counts as a failure instead of
     * throwing.
     */
    private String result;
    private String status;

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}

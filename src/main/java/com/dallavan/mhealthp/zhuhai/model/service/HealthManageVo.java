package com.dallavan.mhealthp.zhuhai.model.service;

import com.dallavan.mhealthp.zhuhai.model.BaseVo;

/**
 * Answer of hcn.integrationService getHealthManageInfo: the address of the user's health portrait
 * page.
 */
public class HealthManageVo extends BaseVo {
    /**
     * Null until set, so check before opening the page.
     */
    private String indexUrl;

    public String getIndexUrl() {
        return indexUrl;
    }

    public void setIndexUrl(String indexUrl) {
        this.indexUrl = indexUrl;
    }
}

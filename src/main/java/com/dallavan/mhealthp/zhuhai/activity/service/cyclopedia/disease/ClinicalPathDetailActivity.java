/*
 * Shows one clinical path's detail: the constructor hands the base detail screen the service and
 * method to call, and this class supplies the id and name read from the "data" extra.
 */
package com.dallavan.mhealthp.zhuhai.activity.service.cyclopedia.disease;

import android.content.Intent;

import com.dallavan.mhealthp.zhuhai.activity.service.cyclopedia.CycloDetailActivity;
import com.dallavan.mhealthp.zhuhai.model.cyclopedia.ClinicalPathVo;

/**
 * 临床路径详情："data" 是要看的临床路径，内容按段来自 ckb.diseaseRpcServer queryClinicalPathDetail。
 */
public class ClinicalPathDetailActivity extends CycloDetailActivity {
    private ClinicalPathVo pathVo;

    public ClinicalPathDetailActivity() {
        super("ckb.diseaseRpcServer", "queryClinicalPathDetail");
    }

    @Override
    protected void readEntry(Intent intent) {
        pathVo = (ClinicalPathVo) intent.getSerializableExtra("data");
    }

    @Override
    protected String entryId() {
        // Both getters return null when the extra was missing instead of failing on a null pathVo.
        return pathVo == null ? null : pathVo.clinicalPathId;
    }

    @Override
    protected String entryName() {
        return pathVo == null ? null : pathVo.clinicalPathName;
    }
}

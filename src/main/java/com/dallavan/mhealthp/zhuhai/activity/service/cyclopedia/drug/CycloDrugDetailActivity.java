/*
 * Shows one drug's detail. The base detail screen is given ckb.medicationRpcServer's
 * queryMedicationDetail, and this class supplies the drug's id and name from the DrugVo in the
 * "vo" extra, or null for both when the extra is missing.
 */
package com.dallavan.mhealthp.zhuhai.activity.service.cyclopedia.drug;

import android.content.Intent;

import com.dallavan.mhealthp.zhuhai.activity.service.cyclopedia.CycloDetailActivity;
import com.dallavan.mhealthp.zhuhai.model.cyclopedia.DrugVo;

/**
 * 药品详情："vo" 是要看的药品，说明书内容按段来自 ckb.medicationRpcServer queryMedicationDetail。
 */
public class CycloDrugDetailActivity extends CycloDetailActivity {
    private DrugVo drugVo;

    public CycloDrugDetailActivity() {
        super("ckb.medicationRpcServer", "queryMedicationDetail");
    }

    @Override
    protected void readEntry(Intent intent) {
        drugVo = (DrugVo) intent.getSerializableExtra("vo");
    }

    @Override
    protected String entryId() {
        return drugVo == null ? null : drugVo.medicationId;
    }

    @Override
    protected String entryName() {
        return drugVo == null ? null : drugVo.medicationName;
    }
}

package com.dallavan.mhealthp.zhuhai.activity.medicineservice;

import com.dallavan.mhealthp.zhuhai.activity.service.cyclopedia.drug.CycloDrugDetailActivity;

/**
 * 药品说明：用药提醒里所选药品（"vo"，DrugVo）的详情，同知识库的药品详情。
 */
public class NewDrugDetailActivity extends CycloDrugDetailActivity {
}

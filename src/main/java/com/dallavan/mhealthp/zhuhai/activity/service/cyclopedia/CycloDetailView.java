/*
 * Renders an encyclopedia detail into a container as one inflated row per section and turns links
 * in a section's text into navigation. show rebuilds the container from scratch and gives each
 * section's text a MyTextSpan whose click handler passes the link's JSON to linkIntent. linkIntent
 * builds an intent for the linked entry carrying only its id and an empty name, and show starts it
 * whenever one is returned.
 */
package com.dallavan.mhealthp.zhuhai.activity.service.cyclopedia;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.dallavan.mhealthp.zhuhai.R;
import com.dallavan.mhealthp.zhuhai.activity.service.cyclopedia.disease.ClinicalPathDetailActivity;
import com.dallavan.mhealthp.zhuhai.activity.service.cyclopedia.disease.CycloDiseaseDetailActivity;
import com.dallavan.mhealthp.zhuhai.activity.service.cyclopedia.drug.CycloDrugDetailActivity;
import com.dallavan.mhealthp.zhuhai.activity.service.cyclopedia.testorcheck.CycloTestOrCheckActivity;
import com.dallavan.mhealthp.zhuhai.activity.service.cyclopedia.testorcheck.TestItemDetailActivity;
import com.dallavan.mhealthp.zhuhai.model.cyclopedia.ClinicalPathVo;
import com.dallavan.mhealthp.zhuhai.model.cyclopedia.CycloDetailVo;
import com.dallavan.mhealthp.zhuhai.model.cyclopedia.DiseaseVo;
import com.dallavan.mhealthp.zhuhai.model.cyclopedia.DrugVo;
import com.dallavan.mhealthp.zhuhai.model.cyclopedia.TestOrCheckItemVo;
import com.dallavan.mhealthp.zhuhai.view.MyTextSpan;

/**
 * Shows an encyclopedia detail (disease, drug, clinical path) as its sections, each a title and
 * an HTML text whose links open the linked entry: {"type":1 drug | 2 disease | 3 test item |
 * 5 check item | 6 clinical path, "id":..}, the same codes as the search screen.
 */
public final class CycloDetailView {

    /**
     * No instances; both members are static.
     */
    private CycloDetailView() {
    }

    /** Replaces the container's views with the non-empty sections of vo. */
    public static void show(final Context context, LinearLayout container, CycloDetailVo vo) {
        // Cleared first, so each call replaces earlier rows, and a null detail or section list
        // leaves the container empty.
        container.removeAllViews();
        if (vo == null || vo.sections == null) {
            return;
        }
        for (CycloDetailVo.Section section : vo.sections) {
            // A section without content is dropped even when it has a title.
            if (section == null || TextUtils.isEmpty(section.content)) {
                continue;
            }
            View view = LayoutInflater.from(context).inflate(R.layout.item_cyclo_section, container, false);
            ((TextView) view.findViewById(R.id.tv_title)).setText(section.title);
            // The span is built on the row's content view; its click callback receives the tapped
            // link's JSON string.
            new MyTextSpan((TextView) view.findViewById(R.id.tv_content), section.content) {
                @Override
                public void click(String json) {
                    Intent intent = linkIntent(context, json);
                    // Unknown link types yield null, so tapping them does nothing.
                    if (intent != null) {
                        context.startActivity(intent);
                    }
                }
            };
            container.addView(view);
        }
    }

    /** The page a link opens, or null for a link type it does not know. */
    public static Intent linkIntent(Context context, String json) {
        JSONObject link = JSON.parseObject(json);
        String id = link.getString("id");
        Intent intent = null;
        // getIntValue gives 0 when type is absent, which falls to default; type 4 also has no case
        // and returns null.
        switch (link.getIntValue("type")) {
            case 1:
                DrugVo drug = new DrugVo();
                drug.medicationId = id;
                // The name is left empty; a page built on CycloDetailActivity that finds its
                // entry's name empty takes its title from the loaded details.
                drug.medicationName = "";
                intent = new Intent(context, CycloDrugDetailActivity.class).putExtra("vo", drug);
                break;
            case 2:
                DiseaseVo disease = new DiseaseVo();
                disease.diseaseEntityId = id;
                disease.diseaseEntityName = "";
                intent = new Intent(context, CycloDiseaseDetailActivity.class).putExtra("vo", disease);
                break;
            case 3:
                TestOrCheckItemVo test = new TestOrCheckItemVo();
                test.examineCode = id;
                test.examineName = "";
                // Test and check items open the same screen; they differ only in whether
                // examineCode or inspectionCode is set and in the type extra.
                intent = new Intent(context, TestItemDetailActivity.class).putExtra("data", test)
                        .putExtra("type", CycloTestOrCheckActivity.TEST_CYCLOPEDIA);
                break;
            case 5:
                TestOrCheckItemVo check = new TestOrCheckItemVo();
                check.inspectionCode = id;
                check.inspectionName = "";
                intent = new Intent(context, TestItemDetailActivity.class).putExtra("data", check)
                        .putExtra("type", CycloTestOrCheckActivity.CHECK_CYCLOPEDIA);
                break;
            case 6:
                ClinicalPathVo path = new ClinicalPathVo();
                path.clinicalPathId = id;
                path.clinicalPathName = "";
                intent = new Intent(context, ClinicalPathDetailActivity.class).putExtra("data", path);
                break;
            default:
                break;
        }
        return intent;
    }
}

/*
 * Binds mixed encyclopedia search results, all CycloBaseVo subclasses, to one-name rows and sends
 * a tap to the detail screen that matches the item's runtime class. The search type fixed at
 * construction matters only for TestOrCheckItemVo items: it picks which name field is shown and
 * which mode the detail screen receives. nameOf and detailIntent test the classes in the same
 * order, so a row's label and its destination come from the same branch.
 */
package com.dallavan.mhealthp.zhuhai.adapter.cyclopedia;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.dallavan.mhealthp.zhuhai.R;
import com.dallavan.mhealthp.zhuhai.activity.service.cyclopedia.disease.ClinicalPathDetailActivity;
import com.dallavan.mhealthp.zhuhai.activity.service.cyclopedia.disease.CycloDiseaseDetailActivity;
import com.dallavan.mhealthp.zhuhai.activity.service.cyclopedia.drug.CycloDrugDetailActivity;
import com.dallavan.mhealthp.zhuhai.activity.service.cyclopedia.testorcheck.CycloTestOrCheckActivity;
import com.dallavan.mhealthp.zhuhai.activity.service.cyclopedia.testorcheck.TestItemDetailActivity;
import com.dallavan.mhealthp.zhuhai.adapter.base.CommonAdapter;
import com.dallavan.mhealthp.zhuhai.adapter.base.ViewHolder;
import com.dallavan.mhealthp.zhuhai.model.cyclopedia.ClinicalPathVo;
import com.dallavan.mhealthp.zhuhai.model.cyclopedia.CycloBaseVo;
import com.dallavan.mhealthp.zhuhai.model.cyclopedia.DiseaseVo;
import com.dallavan.mhealthp.zhuhai.model.cyclopedia.DrugVo;
import com.dallavan.mhealthp.zhuhai.model.cyclopedia.TestOrCheckItemVo;

import java.util.List;

/**
 * 百科检索结果：每条显示名称，点开它的详情页（药品、疾病、检验/检查项目、临床路径）。type 是检索类型
 * （1 药品，2 疾病，3 检验项目，5 检查项目，6 临床路径），决定项目打开检验还是检查详情。
 */
public class CycloSearchAdapter extends CommonAdapter<CycloBaseVo> {
    /**
     * Only the value 5 is compared against; every other value is treated as the non-5 case.
     */
    private final int type;

    public CycloSearchAdapter(Context context, List<CycloBaseVo> list, int type) {
        super(context, R.layout.item_cyclo_search);
        this.type = type;
        setmList(list);
    }

    public void refresh(List<CycloBaseVo> list) {
        setmList(list);
    }

    @Override
    protected void convert(ViewHolder holder, final CycloBaseVo item, int position) {
        holder.setText(R.id.tv_name, nameOf(item));
        // The listener captures the item bound this time, so recycling a row replaces it with one
        // for the new item.
        holder.getConvertView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mContext.startActivity(detailIntent(item));
            }
        });
    }

    /**
     * Returns an empty string both for an unknown subclass and for a matching class whose name
     * field is null.
     */
    private String nameOf(CycloBaseVo item) {
        String name = null;
        if (item instanceof DrugVo) {
            name = ((DrugVo) item).medicationName;
        } else if (item instanceof DiseaseVo) {
            name = ((DiseaseVo) item).diseaseEntityName;
        } else if (item instanceof ClinicalPathVo) {
            name = ((ClinicalPathVo) item).clinicalPathName;
        } else if (item instanceof TestOrCheckItemVo) {
            TestOrCheckItemVo vo = (TestOrCheckItemVo) item;
            // Type 5 shows inspectionName and any other type shows examineName; for example, type
            // 3 displays examineName.
            name = type == 5 ? vo.inspectionName : vo.examineName;
        }
        return name == null ? "" : name;
    }

    private Intent detailIntent(CycloBaseVo item) {
        Intent intent;
        if (item instanceof DrugVo) {
            intent = new Intent(mContext, CycloDrugDetailActivity.class);
            // Drug and disease details receive the item under "vo", while clinical paths and test
            // items receive it under "data". Each key has to match its target screen.
            intent.putExtra("vo", item);
        } else if (item instanceof DiseaseVo) {
            intent = new Intent(mContext, CycloDiseaseDetailActivity.class);
            intent.putExtra("vo", item);
        } else if (item instanceof ClinicalPathVo) {
            intent = new Intent(mContext, ClinicalPathDetailActivity.class);
            intent.putExtra("data", item);
        } else {
            intent = new Intent(mContext, TestItemDetailActivity.class);
            intent.putExtra("data", item);
            // Type 5 maps to CHECK_CYCLOPEDIA and everything else to TEST_CYCLOPEDIA, in line with
            // the name field nameOf chose for the same type.
            intent.putExtra("type", type == 5 ? CycloTestOrCheckActivity.CHECK_CYCLOPEDIA : CycloTestOrCheckActivity.TEST_CYCLOPEDIA);
        }
        return intent;
    }
}

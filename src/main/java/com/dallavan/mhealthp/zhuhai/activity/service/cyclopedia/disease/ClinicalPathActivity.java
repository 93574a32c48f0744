/*
 * Lists clinical paths by extending the shared disease list screen. It adds a search button to the
 * action bar and asks hcn.diseaseLibrary's queryClinicalPath for page 1 with 100 entries. A tapped
 * entry opens in ClinicalPathDetailActivity.
 */
package com.dallavan.mhealthp.zhuhai.activity.service.cyclopedia.disease;

import android.content.Intent;
import android.view.View;

import com.app.tanklib.view.BsoftActionBar;
import com.dallavan.mhealthp.zhuhai.R;
import com.dallavan.mhealthp.zhuhai.activity.service.cyclopedia.CycloSearchItemActivity;
import com.dallavan.mhealthp.zhuhai.model.cyclopedia.AllKindsDiseaseVo;
import com.dallavan.mhealthp.zhuhai.model.cyclopedia.ClinicalPathVo;

import java.util.ArrayList;
import java.util.List;

/**
 * 临床路径列表（hcn.diseaseLibrary queryClinicalPath）；点一条看详情，右上角搜索临床路径。
 */
public class ClinicalPathActivity extends DiseaseItemListActivity {

    @Override
    public void findView() {
        super.findView();
        // Added after super.findView() so the action bar already exists with its title and back
        // action; the search screen is opened with type 6.
        actionBar.addAction(new BsoftActionBar.Action() {
            @Override
            public int getDrawable() {
                return R.drawable.btn_top_search;
            }

            @Override
            public void performAction(View view) {
                startActivity(new Intent(baseContext, CycloSearchItemActivity.class).putExtra("type", 6));
            }
        });
    }

    @Override
    String title() {
        return "临床路径";
    }

    @Override
    String method() {
        return "queryClinicalPath";
    }

    @Override
    List<Object> params() {
        List<Object> list = new ArrayList<>();
        list.add(1);
        list.add(100);
        return list;
    }

    @Override
    String emptyText() {
        return "暂无临床路径";
    }

    @Override
    void open(AllKindsDiseaseVo.Item item) {
        // A list entry carries only an id and a name, so a ClinicalPathVo is built from those two
        // and sent as the "data" extra that the detail screen reads back.
        ClinicalPathVo vo = new ClinicalPathVo();
        vo.clinicalPathId = item.id;
        vo.clinicalPathName = item.name;
        startActivity(new Intent(baseContext, ClinicalPathDetailActivity.class).putExtra("data", vo));
    }
}

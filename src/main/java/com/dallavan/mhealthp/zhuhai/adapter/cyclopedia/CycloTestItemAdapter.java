/*
 * Lists test or check encyclopedia items by name and opens TestItemDetailActivity with the tapped
 * item. The type given at construction picks each row's name field and is passed on unchanged, so
 * the list and the detail screen stay in the same mode.
 */
package com.dallavan.mhealthp.zhuhai.adapter.cyclopedia;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.dallavan.mhealthp.zhuhai.R;
import com.dallavan.mhealthp.zhuhai.activity.service.cyclopedia.testorcheck.CycloTestOrCheckActivity;
import com.dallavan.mhealthp.zhuhai.activity.service.cyclopedia.testorcheck.TestItemDetailActivity;
import com.dallavan.mhealthp.zhuhai.adapter.base.CommonAdapter;
import com.dallavan.mhealthp.zhuhai.adapter.base.ViewHolder;
import com.dallavan.mhealthp.zhuhai.model.cyclopedia.TestOrCheckItemVo;

import java.util.ArrayList;
import java.util.List;

/**
 * 检验（type {@link CycloTestOrCheckActivity#TEST_CYCLOPEDIA}）或检查项目列表：每行显示项目名称，点开项目详情。
 */
public class CycloTestItemAdapter extends CommonAdapter<TestOrCheckItemVo> {
    private final int type;

    public CycloTestItemAdapter(Context context, List<TestOrCheckItemVo> list, boolean isSearch, int type) {
        super(context, R.layout.item_cyclo_search);
        // isSearch: a search result list (true) or a sort's item list (false); both rows look the same.
        this.type = type;
        setmList(list);
    }

    /** 换成给定的项目（null 即清空）。 */
    public void addData(List<TestOrCheckItemVo> list) {
        // Copies the incoming list before handing it to the base, so later changes to the caller's
        // list do not reach the adapter.
        setmList(list == null ? null : new ArrayList<TestOrCheckItemVo>(list));
    }

    @Override
    protected void convert(ViewHolder holder, final TestOrCheckItemVo item, int position) {
        // Only TEST_CYCLOPEDIA shows examineName; any other type, check items included, shows
        // inspectionName. A null name shows as blank.
        String name = type == CycloTestOrCheckActivity.TEST_CYCLOPEDIA ? item.examineName : item.inspectionName;
        holder.setText(R.id.tv_name, name == null ? "" : name);
        holder.getConvertView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, TestItemDetailActivity.class);
                intent.putExtra("data", item);
                // Forwards the adapter-wide type under "type", not a value taken from the item.
                intent.putExtra("type", type);
                mContext.startActivity(intent);
            }
        });
    }
}

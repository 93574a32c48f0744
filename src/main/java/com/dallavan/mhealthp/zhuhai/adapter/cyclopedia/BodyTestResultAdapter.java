/*
 * Shows one row per constitution type in a body test result: the type's name decoded from its
 * code, the converted score and the verdict text. A guide link opens MedicineGuideActivity for
 * that type. physiqueName is public and static, usable without an adapter instance.
 */
package com.dallavan.mhealthp.zhuhai.adapter.cyclopedia;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.dallavan.mhealthp.zhuhai.R;
import com.dallavan.mhealthp.zhuhai.activity.service.body.MedicineGuideActivity;
import com.dallavan.mhealthp.zhuhai.adapter.base.CommonAdapter;
import com.dallavan.mhealthp.zhuhai.adapter.base.ViewHolder;
import com.dallavan.mhealthp.zhuhai.model.cyclopedia.BodyTestResultVo;

import java.util.List;

/**
 * 体质辨识结果：每种体质一行（名称、转化分、判定），"调养指导" 打开该体质的中医指导。
 */
public class BodyTestResultAdapter extends CommonAdapter<BodyTestResultVo> {

    public BodyTestResultAdapter(Context context, List<BodyTestResultVo> list) {
        super(context, R.layout.item_body_test_result);
        setmList(list);
    }

    public void refresh(List<BodyTestResultVo> list) {
        setmList(list);
    }

    @Override
    protected void convert(ViewHolder holder, final BodyTestResultVo item, int position) {
        holder.setText(R.id.tv_physique, physiqueName(item.physiqueType));
        // A null score still shows the label, leaving just the "转化分：" prefix.
        holder.setText(R.id.tv_score, "转化分：" + (item.exchangeCore == null ? "" : item.exchangeCore));
        holder.setText(R.id.tv_result, item.identifyResult == null ? "" : item.identifyResult);
        holder.getView(R.id.tv_guide).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, MedicineGuideActivity.class);
                // The raw type code string, not its decoded name, goes to the guide screen under
                // "type".
                intent.putExtra("type", item.physiqueType);
                mContext.startActivity(intent);
            }
        });
    }

    /**
     * 体质编号的名称：2 阳虚质、3 阴虚质、4 气虚质、5 痰湿质、6 湿热质、7 血瘀质、8 特禀质、9 气郁质、10 平和质；
     * 其他编号为空串。
     */
    public static String physiqueName(String type) {
        // The array is indexed by code minus 2 because the codes start at 2: code "6" gives index
        // 4, which is 湿热质.
        String[] names = {"阳虚质", "阴虚质", "气虚质", "痰湿质", "湿热质", "血瘀质", "特禀质", "气郁质", "平和质"};
        try {
            // trim accepts padded codes such as " 3 ". A null type throws NullPointerException and
            // non-numeric text throws NumberFormatException, and both are caught below as
            // RuntimeException, giving "". Code "11" gives index 9, which is out of range and also
            // gives "".
            int index = Integer.parseInt(type.trim()) - 2;
            return index >= 0 && index < names.length ? names[index] : "";
        } catch (RuntimeException e) {
            return "";
        }
    }
}

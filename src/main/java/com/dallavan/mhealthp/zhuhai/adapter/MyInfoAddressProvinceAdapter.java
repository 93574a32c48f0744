package com.dallavan.mhealthp.zhuhai.adapter;

import android.content.Context;

import com.dallavan.mhealthp.zhuhai.R;
import com.dallavan.mhealthp.zhuhai.adapter.base.CommonAdapter;
import com.dallavan.mhealthp.zhuhai.adapter.base.ViewHolder;
import com.dallavan.mhealthp.zhuhai.model.region.BaseRegionVo;

import java.util.List;

/**
 * The province, city or district list of the address choice: each row shows the region's name at
 * its own level. addData replaces the rows with the given level's list (null shows none).
 */
public class MyInfoAddressProvinceAdapter extends CommonAdapter<BaseRegionVo> {

    public MyInfoAddressProvinceAdapter(Context context) {
        super(context, R.layout.item_myinfo_address);
    }

    public void addData(List<BaseRegionVo> list) {
        // Replaces rather than appends, despite the name; each level change swaps the whole list.
        setmList(list);
    }

    @Override
    protected void convert(ViewHolder holder, BaseRegionVo item, int position) {
        // getPickerViewText gives the name at the region's own level.
        holder.setText(R.id.tv_name, item.getPickerViewText());
    }
}

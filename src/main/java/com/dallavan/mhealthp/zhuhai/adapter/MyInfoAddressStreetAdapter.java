package com.dallavan.mhealthp.zhuhai.adapter;

import android.content.Context;

import com.dallavan.mhealthp.zhuhai.R;
import com.dallavan.mhealthp.zhuhai.adapter.base.CommonAdapter;
import com.dallavan.mhealthp.zhuhai.adapter.base.ViewHolder;
import com.dallavan.mhealthp.zhuhai.model.StreetVo;

import java.util.List;

/**
 * The street (or community) list of the address choice: each row shows the entry's text. addData
 * replaces the rows with the given list (null shows none).
 */
public class MyInfoAddressStreetAdapter extends CommonAdapter<StreetVo> {

    public MyInfoAddressStreetAdapter(Context context) {
        super(context, R.layout.item_myinfo_address);
    }

    public void addData(List<StreetVo> list) {
        // Replaces rather than appends; a new street or community list swaps out the old one.
        setmList(list);
    }

    @Override
    protected void convert(ViewHolder holder, StreetVo item, int position) {
        // Rows show the text field only.
        holder.setText(R.id.tv_name, item.text);
    }
}

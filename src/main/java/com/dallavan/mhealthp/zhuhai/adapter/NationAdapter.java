package com.dallavan.mhealthp.zhuhai.adapter;

import android.content.Context;
import android.widget.Filter;
import android.widget.Filterable;

import com.dallavan.mhealthp.zhuhai.R;
import com.dallavan.mhealthp.zhuhai.adapter.base.CommonAdapter;
import com.dallavan.mhealthp.zhuhai.adapter.base.ViewHolder;
import com.dallavan.mhealthp.zhuhai.model.NationVo;

import java.util.ArrayList;
import java.util.List;

/**
 * The nation list of NationActivity: each row shows the name (tv_name) and a mark (iv_choice) on
 * the chosen one. getFilter() narrows the rows to the names containing the typed text; an empty
 * text shows the whole list again. getmList() is the list shown, so a row position indexes it.
 */
public class NationAdapter extends CommonAdapter<NationVo> implements Filterable {
    private List<NationVo> allList = new ArrayList<NationVo>();
    private Filter filter;

    public NationAdapter(Context context, int layoutId) {
        super(context, layoutId);
    }

    /** Sets the whole list; filtering always starts from it. */
    @Override
    public void setmList(List<NationVo> list) {
        // Every filter pass reads allList. Setting a new list also drops any narrowing, whatever
        // text is typed.
        allList = list == null ? new ArrayList<NationVo>() : list;
        super.setmList(allList);
    }

    @Override
    protected void convert(ViewHolder holder, NationVo item, int position) {
        holder.setText(R.id.tv_name, item.getText());
        holder.setVisibility(R.id.iv_choice, item.isChoice());
    }

    @Override
    public Filter getFilter() {
        // One Filter is made and reused for every typed text.
        if (filter == null) {
            filter = new Filter() {
                @Override
                protected FilterResults performFiltering(CharSequence constraint) {
                    // Runs on a worker thread and reads only allList. The match is case-sensitive.
                    List<NationVo> result = new ArrayList<NationVo>();
                    String key = constraint == null ? "" : constraint.toString().trim();
                    for (NationVo vo : allList) {
                        // Surrounding spaces are trimmed, so "  " shows the whole list. A nation
                        // with null text shows only then.
                        if (key.length() == 0 || (vo.getText() != null && vo.getText().contains(key))) {
                            result.add(vo);
                        }
                    }
                    FilterResults results = new FilterResults();
                    results.values = result;
                    results.count = result.size();
                    return results;
                }

                @Override
                @SuppressWarnings("unchecked")
                protected void publishResults(CharSequence constraint, FilterResults results) {
                    // mList is set directly, not through setmList, so allList keeps the whole list
                    // for the next pass.
                    mList = (List<NationVo>) results.values;
                    notifyDataSetChanged();
                }
            };
        }
        return filter;
    }
}

/*
 * Renders filter option strings as single rows, styled by one of three modes fixed at
 * construction. In the hospital-selection and report modes, the row whose text equals
 * currentFilter is highlighted. setCurrentFilter does not refresh the list, so the new highlight
 * appears only on the next getView pass. When the constructor receives a non-null list, addData
 * and clear modify that list, not a copy.
 */
package com.dallavan.mhealthp.zhuhai.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dallavan.mhealthp.zhuhai.R;

import java.util.ArrayList;
import java.util.List;

public class FilterAdapter extends BaseAdapter {

    private List<String> datas;
    private LayoutInflater inflater;
    /**
     * Starts as an empty string, so no row is highlighted unless an option is itself empty; it
     * must not be null in modes 1 and 2, where equals is called on it.
     */
    private String currentFilter = "";
    private int padding10;
    private Context context;

    /**
     * 无图片无筛选
     */
    public static final int DEFAULT = 0;
    /**
     * 预约挂号、就诊卡选择医院筛选
     */
    public static final int APPOINT_HOS_FILTER = 1;
    /**
     * 检查报告筛选
     */
    public static final int REPORT_FILTER = 2;


    /**
     * A value other than the three constants leaves rows with text only and no styling.
     */
    private int type;

    /**
     * Leaves datas, inflater and context null, so getCount and getView need the three-argument
     * constructor.
     */
    public FilterAdapter() {
    }

    public FilterAdapter(Context context, List<String> datas, int type) {
        this.context = context;
        this.inflater = LayoutInflater.from(this.context);
        this.type = type;
        padding10 = context.getResources().getDimensionPixelSize(R.dimen.padding10);
        // A null list is replaced by the adapter's own empty list; otherwise the caller's list is
        // shared.
        this.datas = datas == null ? new ArrayList<String>() : datas;
    }

    /**
     * Clears before adding, so passing the very list this adapter already holds empties it first
     * and then adds nothing.
     */
    public void addData(List<String> data) {
        this.datas.clear();
        if (data != null && data.size() > 0) {
            this.datas.addAll(data);
        }
        this.notifyDataSetChanged();
    }

    public void clear() {
        this.datas.clear();
        this.notifyDataSetChanged();
    }

    public void setCurrentFilter(String currentFilter) {
        this.currentFilter = currentFilter;
    }

    public String getCurrentFilter() {
        return currentFilter;
    }

    @Override
    public int getCount() {
        return datas.size();
    }

    @Override
    public Object getItem(int i) {
        return datas.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        // Inflates a fresh row on every call instead of reusing the passed view, so no state from
        // an earlier row needs resetting.
        view = inflater.inflate(R.layout.item_filter, null);
        TextView tv = (TextView) view.findViewById(R.id.filter);
        String data = datas.get(i);
        tv.setText(data);
        switch (type) {
            case DEFAULT:
                tv.setGravity(Gravity.CENTER | Gravity.LEFT);
                view.setBackgroundResource(R.drawable.dialog_select);
                break;
            case APPOINT_HOS_FILTER:
                tv.setGravity(Gravity.CENTER | Gravity.LEFT);
                // Left padding is three times the base; e.g. padding10 of 20 px gives 60, 20, 20,
                // 20.
                tv.setPadding(padding10 * 3, padding10, padding10, padding10);
                view.setBackgroundResource(R.drawable.dialog_select);
                if (currentFilter.equals(data)) {
                    tv.setTextColor(context.getResources().getColor(R.color.themeColor));
                } else {
                    tv.setTextColor(context.getResources().getColor(R.color.black_text));
                }
                break;
            // Report mode sets colour and background per row but keeps the layout's own gravity.
            case REPORT_FILTER:
                if (currentFilter.equals(data)) {
                    tv.setTextColor(context.getResources().getColor(R.color.white));
                    view.setBackgroundResource(R.drawable.text_selector);
                } else {
                    tv.setTextColor(context.getResources().getColor(R.color.black_text));
                    view.setBackgroundResource(R.drawable.item_selector);
                }
                break;
        }

        return view;
    }
}

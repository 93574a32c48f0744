package com.app.tanklib.activity.common;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.app.tanklib.model.ChoiceItem;

import java.util.ArrayList;

/**
 * Rows of the single choice screen; the earlier choice is marked. Taps are handled by the
 * screen's list.
 */
public class SingeChoiceAdapter extends BaseAdapter {
    private final Context context;
    private final ArrayList<ChoiceItem> dataList;

    public SingeChoiceAdapter(Context context, ArrayList<ChoiceItem> dataList) {
        this.context = context;
        this.dataList = dataList;
    }

    @Override
    public int getCount() {
        return dataList.size();
    }

    @Override
    public ChoiceItem getItem(int position) {
        return dataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return ChoiceRowBinder.bind(context, convertView, parent, getItem(position));
    }
}

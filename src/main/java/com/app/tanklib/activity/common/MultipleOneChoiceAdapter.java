package com.app.tanklib.activity.common;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.app.tanklib.model.ChoiceItem;

import java.util.ArrayList;

/**
 * Rows of the screen that marks several items or a single one: a tap marks or unmarks a row;
 * the items whose codes are in hc stand alone, so marking one of them unmarks every other item,
 * and marking any other item unmarks them.
 */
public class MultipleOneChoiceAdapter extends BaseAdapter {
    private final AbsMultipleOneChoiceActivity activity;
    private final ArrayList<ChoiceItem> dataList;
    private final ArrayList<String> hc;

    public MultipleOneChoiceAdapter(AbsMultipleOneChoiceActivity activity, ArrayList<ChoiceItem> dataList,
                                    ArrayList<String> hc) {
        this.activity = activity;
        this.dataList = dataList;
        this.hc = hc;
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
    public View getView(final int position, View convertView, ViewGroup parent) {
        View view = ChoiceRowBinder.bind(activity, convertView, parent, getItem(position));
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggle(position);
            }
        });
        return view;
    }

    /** Marks or unmarks the item at position, applying the stand-alone rule. */
    private void toggle(int position) {
        ChoiceItem item = dataList.get(position);
        item.isChoice = !item.isChoice;
        if (item.isChoice) {
            boolean alone = isAlone(item);
            for (ChoiceItem other : dataList) {
                if (other != item && other.isChoice && (alone || isAlone(other))) {
                    other.isChoice = false;
                }
            }
        }
        notifyDataSetChanged();
    }

    private boolean isAlone(ChoiceItem item) {
        return hc != null && hc.contains(item.index);
    }

    /** Writes the marked items into the screen's result. */
    public void setValue() {
        for (ChoiceItem item : dataList) {
            if (item.isChoice) {
                activity.getResult().addResult(item);
            }
        }
    }
}

/*
 * Base adapter of the choice screens: it holds the ChoiceItem list whose isChoice flags are the
 * selection, binds each row from those flags, and addChosenTo copies the marked items out; the
 * multiple choice subclasses flip the flags on taps.
 */
package com.app.tanklib.activity.common;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.app.tanklib.R;
import com.app.tanklib.model.ChoiceItem;
import com.app.tanklib.model.ChoiceResult;

import java.util.ArrayList;

/**
 * Rows of the choice screens: each row shows an item's name and its mark.
 */
abstract class ChoiceAdapter extends BaseAdapter {
    private final Context context;
    /**
     * Stored by reference, so this adapter and the screen that passed the list in see the same
     * items and flags.
     */
    protected final ArrayList<ChoiceItem> dataList;

    ChoiceAdapter(Context context, ArrayList<ChoiceItem> dataList) {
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
        // The position doubles as the id, so ids shift whenever the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        // A recycled row is reused; both its name and its checkbox are rebound below, so nothing
        // from the earlier row stays visible.
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.tanklib_item_choice, parent, false);
        }
        ChoiceItem item = getItem(position);
        ((TextView) view.findViewById(R.id.tanklib_choice_name)).setText(item.itemName);
        ((CheckBox) view.findViewById(R.id.tanklib_choice_check)).setChecked(item.isChoice);
        return view;
    }

    /** Writes the marked items into the screen's result. */
    protected void addChosenTo(ChoiceResult result) {
        // Marked items are added in list order; result is not cleared first, so it keeps whatever
        // it already held.
        for (ChoiceItem item : dataList) {
            if (item.isChoice) {
                result.addResult(item);
            }
        }
    }
}

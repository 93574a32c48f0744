package com.app.tanklib.activity.common;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.app.tanklib.R;
import com.app.tanklib.model.ChoiceItem;

/**
 * Makes and fills the row of the choice screens' adapters: the item's name and its mark.
 */
final class ChoiceRowBinder {
    private ChoiceRowBinder() {
    }

    static View bind(Context context, View convertView, ViewGroup parent, ChoiceItem item) {
        View view = convertView;
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.tanklib_item_choice, parent, false);
        }
        ((TextView) view.findViewById(R.id.tanklib_choice_name)).setText(item.itemName);
        ((CheckBox) view.findViewById(R.id.tanklib_choice_check)).setChecked(item.isChoice);
        return view;
    }
}

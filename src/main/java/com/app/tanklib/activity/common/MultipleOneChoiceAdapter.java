package com.app.tanklib.activity.common;

import android.view.View;
import android.view.ViewGroup;

import com.app.tanklib.model.ChoiceItem;

import java.util.ArrayList;

/**
 * Rows of the screen that marks several items or a single one: a tap marks or unmarks a row;
 * the items whose codes are in hc stand alone, so marking one of them unmarks every other item,
 * and marking any other item unmarks them.
 */
public class MultipleOneChoiceAdapter extends ChoiceAdapter {
    private final AbsMultipleOneChoiceActivity activity;
    private final ArrayList<String> hc;

    public MultipleOneChoiceAdapter(AbsMultipleOneChoiceActivity activity, ArrayList<ChoiceItem> dataList,
                                    ArrayList<String> hc) {
        super(activity, dataList);
        this.activity = activity;
        this.hc = hc;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View view = super.getView(position, convertView, parent);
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
                // Example: hc = [N] with A and B marked. Marking N unmarks A and B, and marking A
                // afterwards unmarks N. Items outside hc stay marked together.
                if (other != item && other.isChoice && (alone || isAlone(other))) {
                    other.isChoice = false;
                }
            }
        }
        notifyDataSetChanged();
    }

    private boolean isAlone(ChoiceItem item) {
        // A null hc means no item stands alone.
        return hc != null && hc.contains(item.index);
    }

    /** Writes the marked items into the screen's result. */
    public void setValue() {
        addChosenTo(activity.getResult());
    }
}

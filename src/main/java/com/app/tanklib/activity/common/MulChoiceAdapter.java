package com.app.tanklib.activity.common;

import android.view.View;
import android.view.ViewGroup;

import com.app.tanklib.model.ChoiceItem;
import com.app.tanklib.model.sf.SFRelationVo;

import java.util.ArrayList;

/**
 * Rows of the multiple choice screen; a tap marks or unmarks a row. Two rules limit what can be
 * marked together:
 * hc, pairs of items that exclude each other (marking one unmarks the other);
 * fx, when given, the codes of the items that may be combined: marking any other item leaves it
 * the only one marked, and marking one of these unmarks the others.
 */
public class MulChoiceAdapter extends ChoiceAdapter {
    private final AbsMulChoiceActivity activity;
    private final ArrayList<SFRelationVo> hc;
    private final ArrayList<String> fx;

    public MulChoiceAdapter(AbsMulChoiceActivity activity, ArrayList<ChoiceItem> dataList,
                            ArrayList<SFRelationVo> hc, ArrayList<String> fx) {
        super(activity, dataList);
        this.activity = activity;
        this.hc = hc;
        this.fx = fx;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View view = super.getView(position, convertView, parent);
        // A new listener on each bind, holding the position the row now shows, so a recycled row
        // never acts for its old item.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggle(position);
            }
        });
        return view;
    }

    /** Marks or unmarks the item at position, applying the rules. */
    private void toggle(int position) {
        ChoiceItem item = dataList.get(position);
        item.isChoice = !item.isChoice;
        // Unmarking changes nothing else.
        if (item.isChoice) {
            // With no fx list, every item may be combined.
            boolean combinable = fx == null || fx.isEmpty() || fx.contains(item.index);
            for (ChoiceItem other : dataList) {
                if (other == item || !other.isChoice) {
                    continue;
                }
                // Example: fx = [A, B] with A and B marked; marking C unmarks both. With C marked,
                // marking A unmarks C. An hc pair (A, B) still keeps A and B apart.
                if (!combinable || (fx != null && !fx.isEmpty() && !fx.contains(other.index))
                        || excluded(item.index, other.index)) {
                    other.isChoice = false;
                }
            }
        }
        notifyDataSetChanged();
    }

    private boolean excluded(String a, String b) {
        if (hc != null) {
            for (SFRelationVo relation : hc) {
                // Null entries in hc are skipped.
                if (relation != null && relation.excludes(a, b)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** Writes the marked items into the screen's result. */
    public void setValue() {
        addChosenTo(activity.getResult());
    }
}

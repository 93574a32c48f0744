package com.app.tanklib.activity.common;

import android.content.Context;

import com.app.tanklib.model.ChoiceItem;

import java.util.ArrayList;

/**
 * Rows of the single choice screen; the earlier choice is marked. Taps are handled by the
 * screen's list.
 */
public class SingeChoiceAdapter extends ChoiceAdapter {

    public SingeChoiceAdapter(Context context, ArrayList<ChoiceItem> dataList) {
        // Sets no click listener on rows, so taps reach the list's own item-click handling.
        super(context, dataList);
    }
}

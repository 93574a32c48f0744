package com.dallavan.mhealthp.zhuhai.view;

import android.content.Context;

import com.dallavan.mhealthp.zhuhai.view.wheelview.SureOrCancel;

import java.util.List;

/**
 * Wheel of number items (for example years) that starts on the given value, or on the last item
 * when the value is not in the list; 确定 reports the chosen number.
 */
public class WheelDialog extends BaseWheelDialog {
    private final List<String> items;
    private SureOrCancel sureOrCancel;

    public WheelDialog(Context context, List<String> items, int selectedValue) {
        // indexOf is static because it runs inside the super call, before this object's fields are
        // set.
        super(context, "", items, indexOf(items, selectedValue));
        this.items = items;
    }

    private static int indexOf(List<String> items, int value) {
        int index = items.indexOf(String.valueOf(value));
        // A value missing from the list starts the wheel on the last item. For example, years
        // "2000".."2024" with 1990 start on "2024". An empty list gives -1.
        return index >= 0 ? index : items.size() - 1;
    }

    public void setSureOrCancel(SureOrCancel sureOrCancel) {
        this.sureOrCancel = sureOrCancel;
    }

    @Override
    protected void onSure(int index) {
        if (sureOrCancel != null) {
            // Every item must be numeric text, or parseInt throws. trim allows items padded with
            // spaces.
            sureOrCancel.sure(Integer.parseInt(items.get(index).trim()));
        }
    }

    @Override
    protected void onCancel() {
        if (sureOrCancel != null) {
            sureOrCancel.cancel();
        }
    }
}

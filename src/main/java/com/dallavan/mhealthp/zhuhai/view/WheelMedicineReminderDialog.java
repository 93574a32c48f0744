package com.dallavan.mhealthp.zhuhai.view;

import android.content.Context;

import java.util.List;

/**
 * Wheel of text choices for a medicine reminder (repeat cycle, number of days); it starts on the
 * current text, or on the first item when the current text is not one of them, and 确定 reports
 * the chosen text.
 */
public class WheelMedicineReminderDialog extends BaseWheelDialog {

    public interface SureOrCancel {
        void sure(String item);

        void cancel();
    }

    private final List<String> items;
    private SureOrCancel sureOrCancel;

    public WheelMedicineReminderDialog(Context context, List<String> items, String current) {
        // indexOf gives -1 for a null or unknown current text. max turns that into 0, the first
        // item.
        super(context, "", items, Math.max(0, items.indexOf(current)));
        this.items = items;
    }

    public void setSureOrCancel(SureOrCancel sureOrCancel) {
        this.sureOrCancel = sureOrCancel;
    }

    @Override
    protected void onSure(int index) {
        if (sureOrCancel != null) {
            // Reports the item's text, not its position.
            sureOrCancel.sure(items.get(index));
        }
    }

    @Override
    protected void onCancel() {
        if (sureOrCancel != null) {
            sureOrCancel.cancel();
        }
    }
}

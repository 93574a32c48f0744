package com.dallavan.mhealthp.zhuhai.view;

import android.content.Context;

import java.util.Arrays;
import java.util.List;

/**
 * Wheel of how often the medicine is taken. 确定 reports the index in {@link #TIMES}: 0 once in the
 * morning, 1 once in the evening, 2..4 two to four times a day, 5 custom times. The wheel starts on
 * the current text, or on the first item.
 */
public class ChooseEatMedicineTimesDialog extends BaseWheelDialog {

    public interface SureOrCancel {
        void sure(int item);

        void cancel();
    }

    public static final List<String> TIMES = Arrays.asList("早上一次", "晚上一次", "一天两次", "一天三次", "一天四次", "自定义次数");

    private SureOrCancel sureOrCancel;

    public ChooseEatMedicineTimesDialog(Context context, String current) {
        super(context, "用药次数", TIMES, Math.max(0, TIMES.indexOf(current)));
    }

    public void setSureOrCancel(SureOrCancel sureOrCancel) {
        this.sureOrCancel = sureOrCancel;
    }

    @Override
    protected void onSure(int index) {
        if (sureOrCancel != null) {
            sureOrCancel.sure(index);
        }
    }

    @Override
    protected void onCancel() {
        if (sureOrCancel != null) {
            sureOrCancel.cancel();
        }
    }
}

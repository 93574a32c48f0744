// Stand-in for the picker library's options picker (com.bigkoo.pickerview), written from this app's callers.
package com.bigkoo.pickerview.view;

import android.view.View;
import android.widget.NumberPicker;

import com.bigkoo.pickerview.configure.PickerOptions;
import com.contrarywind.interfaces.IPickerViewData;

import java.util.List;

/**
 * One to three linked columns: the second column shows options2.get(first choice), the third
 * options3.get(first).get(second). Confirming hands the chosen indexes to the listener.
 */
public class OptionsPickerView<T> extends BasePickerView {
    private List<T> items1;
    private List<List<T>> items2;
    private List<List<List<T>>> items3;
    private NumberPicker column1, column2, column3;

    public OptionsPickerView(PickerOptions options) {
        super(options);
    }

    public void setPicker(List<T> options1) {
        setPicker(options1, null, null);
    }

    public void setPicker(List<T> options1, List<List<T>> options2) {
        setPicker(options1, options2, null);
    }

    public void setPicker(List<T> options1, List<List<T>> options2, List<List<List<T>>> options3) {
        items1 = options1;
        items2 = options2;
        items3 = options3;
        columns.removeAllViews();
        column1 = addColumn();
        column2 = options2 != null ? addColumn() : null;
        column3 = options2 != null && options3 != null ? addColumn() : null;
        fill(column1, 0, size(items1) - 1, texts(items1), options.option1, false);
        column1.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                refillColumn2(0);
            }
        });
        if (column2 != null) {
            column2.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
                @Override
                public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                    refillColumn3(0);
                }
            });
        }
        refillColumn2(0);
    }

    private void refillColumn2(int select) {
        if (column2 == null) return;
        List<T> list = at(items2, column1.getValue());
        fill(column2, 0, size(list) - 1, texts(list), select, false);
        refillColumn3(0);
    }

    private void refillColumn3(int select) {
        if (column3 == null) return;
        List<T> list = at(at(items3, column1.getValue()), column2.getValue());
        fill(column3, 0, size(list) - 1, texts(list), select, false);
    }

    /** Hands the current choice to the listener, as the submit button does. */
    public void returnData() {
        onSubmit(root);
    }

    @Override
    protected void onSubmit(View v) {
        if (options.optionsSelectListener == null || column1 == null || size(items1) == 0) return;
        int o1 = column1.getValue();
        int o2 = 0, o3 = 0;
        if (column2 != null) {
            o2 = Math.min(column2.getValue(), Math.max(0, size(at(items2, o1)) - 1));
        }
        if (column3 != null) {
            o3 = Math.min(column3.getValue(), Math.max(0, size(at(at(items3, o1), o2)) - 1));
        }
        options.optionsSelectListener.onOptionsSelect(o1, o2, o3, v);
    }

    private static <E> E at(List<E> list, int index) {
        return list != null && index >= 0 && index < list.size() ? list.get(index) : null;
    }

    private static int size(List<?> list) {
        return list == null ? 0 : list.size();
    }

    private static String[] texts(List<?> list) {
        String[] texts = new String[size(list)];
        for (int i = 0; i < texts.length; i++) {
            Object item = list.get(i);
            texts[i] = item instanceof IPickerViewData ? ((IPickerViewData) item).getPickerViewText() : String.valueOf(item);
        }
        return texts;
    }
}

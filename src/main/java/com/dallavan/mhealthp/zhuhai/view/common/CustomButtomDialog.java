/*
 * Builds a bottom sheet in code that shows a list of DialogVo rows and reports the tapped row's
 * index. The selection state lives in the caller's DialogVo objects: the constructor marks the row
 * at selectIndex, showRows colours the rows from that state, and a tap marks the new row before
 * reporting it and closing. A listener is set with setSureOrCancel; without one, taps only close
 * the sheet.
 */
package com.dallavan.mhealthp.zhuhai.view.common;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.dallavan.mhealthp.zhuhai.R;
import com.dallavan.mhealthp.zhuhai.view.wheelview.SureOrCancel;

import java.util.List;

/**
 * Bottom sheet listing the rows under a title, with the row at selectIndex marked. Tapping a row
 * marks it, reports its index through sure and closes the sheet; 取消 reports cancel.
 */
public class CustomButtomDialog extends Dialog {
    private final Context context;
    /**
     * The caller's list is kept, not copied, so the selected flags set here stay visible to the
     * caller.
     */
    private final List<DialogVo> list;
    private final LinearLayout rows;
    private SureOrCancel sureOrCancel;

    public CustomButtomDialog(Context context, List<DialogVo> list, String title, int selectIndex) {
        super(context, R.style.DialogStyleBottom);
        this.context = context;
        this.list = list;
        // Exactly one row is marked when selectIndex is in range; -1 or any index past the end
        // leaves every row unmarked.
        for (int i = 0; i < list.size(); i++) {
            list.get(i).setSelected(i == selectIndex);
        }
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);

        // A null title shows as an empty row of the same height.
        TextView titleView = row(title == null ? "" : title, 0xff999999);
        root.addView(titleView);

        // Lets a list taller than the screen scroll while the cancel row stays below it.
        ScrollView scroll = new ScrollView(context);
        rows = new LinearLayout(context);
        rows.setOrientation(LinearLayout.VERTICAL);
        scroll.addView(rows);
        root.addView(scroll, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        showRows();

        TextView cancel = row("取消", 0xff333333);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (sureOrCancel != null) {
                    sureOrCancel.cancel();
                }
                dismiss();
            }
        });
        root.addView(cancel);

        setContentView(root);
        setCanceledOnTouchOutside(true);
        Window window = getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            window.setWindowAnimations(R.style.AnimBottom);
            WindowManager.LayoutParams lp = window.getAttributes();
            // Sets the window width to the full screen width in pixels so the sheet spans the
            // screen.
            lp.width = context.getResources().getDisplayMetrics().widthPixels;
            window.setAttributes(lp);
        }
    }

    private void showRows() {
        rows.removeAllViews();
        for (int i = 0; i < list.size(); i++) {
            final int index = i;
            DialogVo vo = list.get(i);
            // The marked row is drawn in the theme colour and the other rows in dark grey.
            TextView tv = row(vo.getName(), vo.isSelected()
                    ? context.getResources().getColor(R.color.themeColor) : 0xff333333);
            tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Moves the mark to the tapped row before reporting, so the caller's list
                    // already shows the new choice when sure runs.
                    for (int j = 0; j < list.size(); j++) {
                        list.get(j).setSelected(j == index);
                    }
                    if (sureOrCancel != null) {
                        // Reports the position in the list, not the row's name.
                        sureOrCancel.sure(index);
                    }
                    dismiss();
                }
            });
            rows.addView(tv);
        }
    }

    private TextView row(String text, int color) {
        TextView tv = new TextView(context);
        tv.setText(text);
        tv.setTextColor(color);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        tv.setGravity(Gravity.CENTER);
        // Every row, including the title and cancel rows, is 48 dp high; at density 2.0 that is 96
        // pixels.
        int h = Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 48, context.getResources().getDisplayMetrics()));
        // The layout params are set here, so addView without params keeps the full width and the
        // 48 dp height.
        tv.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, h));
        return tv;
    }

    public void setSureOrCancel(SureOrCancel sureOrCancel) {
        this.sureOrCancel = sureOrCancel;
    }

    public void showDialog() {
        // Shows no window for an activity that is already finishing.
        if (context instanceof Activity && ((Activity) context).isFinishing()) {
            return;
        }
        show();
    }
}

/*
 * A full-screen-styled dialog with two non-looping wheels, one of hour strings and one of minute
 * strings. The wheels' selection listeners keep selectedTime as "hour:minute". The confirm button
 * checks that value against the optional maxTime and minTime bounds before passing it to the
 * SureOrCancel2 callback and dismissing. Cancelling, or touching outside, dismisses without a
 * callback. The context must be an Activity, because the constructor casts it and showDialog
 * checks whether it is finishing.
 */
package com.dallavan.mhealthp.zhuhai.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.dallavan.mhealthp.zhuhai.R;
import com.dallavan.mhealthp.zhuhai.util.ToastSingle;
import com.dallavan.mhealthp.zhuhai.view.wheelview.OnItemSelectedListener;

import java.util.ArrayList;
import java.util.List;

public class SelectTimeDialog extends Dialog {

    private View outlineView;
    private Context context;
    private Activity activity;
    private TextView tv_cancel;
    private TextView tv_sure;
    private LoopView2 lvLoopviewHour;
    private LoopView2 lvLoopviewMinute;
    private SureOrCancel2<String> sureOrCancel;
    private ArrayList<String> stringList;

    /**
     * Both are still empty when initData runs, so unless a list contains an empty string the
     * wheels start at the middle entry; setDatas is the way to preselect.
     */
    private String hour = "";
    private String minute = "";
    private List<String> stringHour;
    private List<String> stringMinute;
    /**
     * Holds the current selection as hour:minute; the listeners rebuild one half by splitting on
     * ':', so list entries must not contain ':'.
     */
    private String selectedTime;
    private LayoutInflater layoutInflater;
    /**
     * An optional "hour:minute" upper bound that is exclusive; null or empty disables the check.
     */
    private String maxTime;
    private String minTime;


    public SelectTimeDialog(Context context, List<String> stringHour, List<String> stringMinute
            , String maxTime, String minTime) {
        super(context, R.style.dialog_fullscreen);
        this.context = context;
        // Throws ClassCastException if the context is not an Activity.
        activity = (Activity) context;
        layoutInflater = LayoutInflater.from(activity);
        stringList = new ArrayList<>();
        this.stringHour = stringHour;
        this.stringMinute = stringMinute;
        this.maxTime = maxTime;
        this.minTime = minTime;
        // The whole view is built in the constructor, so both lists must already be filled; an
        // empty list makes get throw IndexOutOfBoundsException.
        initData();
    }


    private void initData() {
        outlineView = layoutInflater.inflate(R.layout.dialog_select_times, null);
        setContentView(outlineView);
        this.getWindow().setWindowAnimations(R.style.AnimBottom);
        this.setCanceledOnTouchOutside(true);

        tv_cancel = (TextView) outlineView.findViewById(R.id.tv_cancel);
        tv_sure = (TextView) outlineView.findViewById(R.id.tv_sure);
        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        lvLoopviewMinute = (LoopView2) outlineView.findViewById(R.id.lvLoopviewMinute);
        lvLoopviewHour = (LoopView2) outlineView.findViewById(R.id.lvLoopviewHour);
        lvLoopviewHour.setScale(2);
        lvLoopviewMinute.setScale(2);
        // Falls back to size/2: a 24-entry hour list gives index 12, and a 60-entry minute list
        // gives 30.
        int positionMinute = stringMinute.indexOf(minute) == -1 ? (stringMinute.size() / 2) : stringMinute.indexOf(minute);
        int positionHour = stringHour.indexOf(hour) == -1 ? (stringHour.size() / 2) : stringHour.indexOf(hour);

        lvLoopviewHour.setNotLoop();
        lvLoopviewMinute.setNotLoop();
        lvLoopviewMinute.setItems(stringMinute);
        lvLoopviewMinute.setCurrentPosition(positionMinute);


        lvLoopviewHour.setItems(stringHour);
        lvLoopviewHour.setCurrentPosition(positionHour);
        // Seeded here so that the confirm handler and the wheel listeners always have both halves
        // to split.
        selectedTime = stringHour.get(positionHour) + ":" + stringMinute.get(positionMinute);
        tv_sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (sureOrCancel != null) {
                    // parseInt requires both halves to be decimal numbers; otherwise it throws
                    // NumberFormatException.
                    String[] split = selectedTime.split(":");
                    if (!TextUtils.isEmpty(maxTime)) {
                        String[] split1 = maxTime.split(":");
                        // Any bound that does not split into exactly two parts is ignored.
                        if (split1 != null & split1.length == 2) {
                            // Compares the hour first, and the minute only when the hours are
                            // equal; an equal minute is rejected, so with maxTime 18:00 the choice
                            // 18:00 fails while 17:59 passes.
                            if (Integer.parseInt(split[0]) > Integer.parseInt(split1[0])) {
                                ToastSingle.showToast(context.getApplicationContext(), "所选时间不能大于" + maxTime);
                                return;
                            } else if (Integer.parseInt(split[0]) == Integer.parseInt(split1[0])) {
                                if (Integer.parseInt(split[1]) >= Integer.parseInt(split1[1])) {
                                    ToastSingle.showToast(context.getApplicationContext(), "所选时间不能大于" + maxTime);
                                    return;
                                }
                            }
                        }
                    }

                    if (!TextUtils.isEmpty(minTime)) {
                        String[] split2 = minTime.split(":");
                        if (split2 != null & split2.length == 2) {
                            // Mirrors the max check: minTime 08:00 rejects 08:00 and accepts 08:01
                            // or 09:00.
                            if (Integer.parseInt(split[0]) < Integer.parseInt(split2[0])) {
                                ToastSingle.showToast(context.getApplicationContext(), "所选时间不能小于" + minTime);
                                return;
                            } else if (Integer.parseInt(split[0]) == Integer.parseInt(split2[0])) {
                                if (Integer.parseInt(split[1]) <= Integer.parseInt(split2[1])) {
                                    ToastSingle.showToast(context.getApplicationContext(), "所选时间不能小于" + minTime);
                                    return;
                                }
                            }
                        }
                    }
                    sureOrCancel.sure(selectedTime);
                }
                // Reached after a valid choice or when no callback is set; rejected choices return
                // above and leave the dialog open.
                dismiss();
            }
        });
        lvLoopviewMinute.setListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(int index) {
                String[] split = selectedTime.split(":");
                // Keeps the hour half and replaces the minute with the entry at index.
                selectedTime = split[0] + ":" + stringMinute.get(index);
            }
        });
        lvLoopviewHour.setListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(int index) {
                String[] split = selectedTime.split(":");
                // Keeps the minute half and replaces the hour with the entry at index.
                selectedTime = stringHour.get(index) + ":" + split[1];
            }
        });
    }

    /**
     * Preselects an "hour:minute" value. Parts not found in the lists fall back to the middle
     * index, and input that does not split into exactly two parts changes nothing. time must be
     * non-null.
     */
    public void setDatas(String time) {
        String[] split = time.split(":");

        if (split != null && split.length == 2) {
            int positionMinute = stringMinute.indexOf(split[1]) == -1 ? (stringMinute.size() / 2) : stringMinute.indexOf(split[1]);
            int positionHour = stringHour.indexOf(split[0]) == -1 ? (stringHour.size() / 2) : stringHour.indexOf(split[0]);
            selectedTime = stringHour.get(positionHour) + ":" + stringMinute.get(positionMinute);
            lvLoopviewMinute.setCurrentPosition(positionMinute);
            lvLoopviewHour.setCurrentPosition(positionHour);
        }
    }

    public void setSureOrCancel(SureOrCancel2<String> sureOrCancel) {
        this.sureOrCancel = sureOrCancel;

    }

    public void showDialog() {
        // Avoids showing the dialog over an activity that is already closing.
        if (!activity.isFinishing()) {
            show();
        }
    }
}

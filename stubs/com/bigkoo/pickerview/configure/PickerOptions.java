// Stand-in for the picker library's settings holder (com.bigkoo.pickerview), written from this app's callers.
package com.bigkoo.pickerview.configure;

import android.content.Context;

import com.bigkoo.pickerview.listener.CustomListener;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;

import java.util.Calendar;

/** What the builders collect and the picker views read. A null colour keeps the default. */
public class PickerOptions {
    public final Context context;
    public OnOptionsSelectListener optionsSelectListener;
    public OnTimeSelectListener timeSelectListener;

    public String textTitle = "";
    public String textCancel = "取消";
    public String textSubmit = "确定";
    public Integer colorTitle, colorCancel, colorSubmit;
    public int textSizeTitle = 18;   // sp
    public int textSizeContent = 18; // sp
    public boolean outSideCancelable = true;
    public boolean isDialog;

    public int layoutRes;
    public CustomListener customListener;

    // options picker
    public int option1;

    // time picker: year, month, day, hour, minute, second
    public boolean[] type = {true, true, true, false, false, false};
    public Calendar date, startDate, endDate;
    public boolean cyclic;
    public boolean isCenterLabel = true;
    public String[] labels = {"", "", "", "", "", ""};

    public PickerOptions(Context context) {
        this.context = context;
    }
}

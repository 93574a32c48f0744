// Stand-in for the picker library's time listener (com.bigkoo.pickerview), written from this app's callers.
package com.bigkoo.pickerview.listener;

import android.view.View;

import java.util.Date;

/** Receives the chosen date and the view that confirmed. */
public interface OnTimeSelectListener {
    void onTimeSelect(Date date, View v);
}

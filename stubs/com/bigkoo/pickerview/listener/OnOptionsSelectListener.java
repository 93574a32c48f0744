// Stand-in for the picker library's options listener (com.bigkoo.pickerview), written from this app's callers.
package com.bigkoo.pickerview.listener;

import android.view.View;

/** Receives the chosen index of each column (0 for a column that is not shown) and the view that confirmed. */
public interface OnOptionsSelectListener {
    void onOptionsSelect(int options1, int options2, int options3, View v);
}

package com.dalroro.android.common.view;

import android.view.View;

/**
 * Click on a row, or on a part of a row, of a list: the clicked view, the row's item and the tag
 * (usually the position) that the adapter bound with it.
 */
public interface OnListItemPartClickListener {
    /**
     * What tag holds is decided by the adapter that binds the listener.
     */
    void onListItemPartClick(View view, Object item, int tag);
}

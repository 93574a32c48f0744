package com.ralvomex.xlibs.core.recycler;

import android.view.View;

/**
 * Click on a row, or on a part of a row, of a recycler list: the clicked view, the row's item and
 * the position the adapter bound with it.
 */
public interface OnListItemPartClickListener {
    /**
     * item is typed Object, so the listener casts it to its adapter's item type.
     */
    void onListItemPartClick(View view, Object item, int position);
}

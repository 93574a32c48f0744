package com.app.tanklib.searchbox;

import android.widget.BaseAdapter;

/**
 * The adapter of a SearchBox's result list: told the search term as it is typed.
 */
public abstract class SearchAdapter extends BaseAdapter {

    /** Narrows the rows to the term typed in the search box. */
    public abstract void filter(String key);

    /** Brings back every row after filtering; nothing to do for adapters that do not filter. */
    public void filterReset() {
    }
}

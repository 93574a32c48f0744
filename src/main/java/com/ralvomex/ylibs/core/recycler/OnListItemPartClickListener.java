package com.ralvomex.ylibs.core.recycler;

/**
 * Row click listener of the ylibs lists; the same contract as the xlibs one, which it extends so
 * either kind can be given to an adapter.
 */
public interface OnListItemPartClickListener extends com.ralvomex.xlibs.core.recycler.OnListItemPartClickListener {
}

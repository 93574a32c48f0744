package com.ralvomex.ylibs.core.recycler;

/**
 * Line under every row: the xlibs RecyclerDivider.
 */
public class RecyclerDivider extends com.ralvomex.xlibs.core.recycler.RecyclerDivider {
}

package com.ralvomex.ylibs.utils;

/**
 * Row child lookup with caching, the same as com.dalroro.android.common.utils.ViewHolder.
 */
public class ViewHolder extends com.dalroro.android.common.utils.ViewHolder {
}

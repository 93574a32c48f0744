package com.ralvomex.xlibs.utils;

/**
 * The same log wrapper as com.dalroro.android.common.utils.LogCat.
 */
public class LogCat extends com.dalroro.android.common.utils.LogCat {
}

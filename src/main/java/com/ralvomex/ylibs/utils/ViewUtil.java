package com.ralvomex.ylibs.utils;

/**
 * The same pixel and screen helpers as com.ralvomex.xlibs.utils.ViewUtil.
 */
public class ViewUtil extends com.ralvomex.xlibs.utils.ViewUtil {
}

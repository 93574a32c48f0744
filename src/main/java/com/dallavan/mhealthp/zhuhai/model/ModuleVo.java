/*
 * Wraps a list of IndexVo items as a single module.
 */
package com.dallavan.mhealthp.zhuhai.model;

import java.util.List;

public class ModuleVo extends BaseVo {
    public List<IndexVo> items;
}

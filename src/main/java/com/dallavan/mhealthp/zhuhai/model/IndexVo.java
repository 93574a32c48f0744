package com.dallavan.mhealthp.zhuhai.model;

/**
 * One entry of a module's function grid: its code (which screen it opens) and its title.
 */
public class IndexVo extends BaseVo {
    public String id;
    public String name;

    /**
     * Leaves id and name null.
     */
    public IndexVo() {
    }

    public IndexVo(String id, String name) {
        this.id = id;
        this.name = name;
    }
}

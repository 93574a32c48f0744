/*
 * Holds a list of DocVO doctor records in list. It stays null until setList is called.
 */
package com.dallavan.mhealthp.zhuhai.model.transferConsultation;

import java.util.List;

public class BaseDocVo  {

    private List<DocVO> list;

    public List<DocVO> getList() {
        return list;
    }

    public void setList(List<DocVO> list) {
        this.list = list;
    }
}

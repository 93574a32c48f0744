/*
 * Holds one encyclopedia item that inherits from CycloBaseVo and stores its code and name in
 * either the examine pair or the inspection pair.
 */
package com.dallavan.mhealthp.zhuhai.model.cyclopedia;

/**
 * 检验项目（examine*）或检查项目（inspection*）：编号和名称，一条只填其中一组。
 */
public class TestOrCheckItemVo extends CycloBaseVo {
    private static final long serialVersionUID = 1L;

    public String examineCode;
    public String examineName;
    public String inspectionCode;
    public String inspectionName;
}

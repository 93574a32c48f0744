/*
 * Bean for one physical-exam package level, with an id and a name. Because it implements
 * IPickerViewData, a picker wheel can list the levels directly.
 */
package com.dallavan.mhealthp.zhuhai.model.booking;

import com.contrarywind.interfaces.IPickerViewData;
import com.dallavan.mhealthp.zhuhai.model.BaseVo;

/**
 * 体检套餐等级（hcn.examinationRegister queryPackagesLevel）。
 */
public class PackagesLevelVo extends BaseVo implements IPickerViewData {
    private static final long serialVersionUID = 1L;

    /**
     * 等级编号
     */
    private String levelId;

    /**
     * 等级名称
     */
    private String levelDesc;

    public String getLevelId() {
        return levelId;
    }

    public void setLevelId(String levelId) {
        this.levelId = levelId;
    }

    public String getLevelDesc() {
        return levelDesc;
    }

    public void setLevelDesc(String levelDesc) {
        this.levelDesc = levelDesc;
    }

    /** The level's name, shown in the picker wheel. */
    @Override
    public String getPickerViewText() {
        // Returns levelDesc as stored, without StringUtils.checkEmpty, so an unset name comes back
        // as null.
        return levelDesc;
    }
}

/*
 * Holds one child of the family: the person id mpiId and the display name.
 */
package com.dallavan.mhealthp.zhuhai.model.planimmuization;

import com.dallavan.mhealthp.zhuhai.model.BaseVo;

/**
 * 家庭里的一个儿童（pcn.immunityAppService queryFamilyChildren）。
 */
public class ChildListVo extends BaseVo {
    public String mpiId;
    public String personName;
}

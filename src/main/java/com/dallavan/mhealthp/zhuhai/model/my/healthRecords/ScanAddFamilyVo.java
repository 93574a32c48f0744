package com.dallavan.mhealthp.zhuhai.model.my.healthRecords;

import com.dallavan.mhealthp.zhuhai.model.BaseVo;
import com.dallavan.mhealthp.zhuhai.model.my.FamilyVo;

/**
 * Answer of hcn.person checkFamilyMemberByHealthCard for a scanned health card: joined is true
 * when the person is already a family member; otherwise personInfo holds the person to add.
 */
public class ScanAddFamilyVo extends BaseVo {
    public boolean joined;
    /**
     * Read only when joined is false; then it holds the person to add.
     */
    public FamilyVo personInfo;
}

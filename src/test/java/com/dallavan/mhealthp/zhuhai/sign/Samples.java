/*
 * Builds the sign application object that the signing screens pass along: a fixed applicant with
 * identity, contact and address codes, a signing target made from the given ids, and an empty
 * package list.
 */
package com.dallavan.mhealthp.zhuhai.sign;

import com.dallavan.mhealthp.zhuhai.aaa.activity.model.FamilymenberVo;
import com.dallavan.mhealthp.zhuhai.aaa.activity.model.SignApplyVo;
import com.dallavan.mhealthp.zhuhai.aaa.activity.model.SignInfo;
import com.dallavan.mhealthp.zhuhai.model.ServicePackageBean;

import java.util.ArrayList;

/** A sign application as the screens hand it on: the user, at Xiangzhou, with a team chosen. */
final class Samples {
    /**
     * Only the ids vary, and every name and personal field is fixed, so assertions can rely on
     * these texts.
     */
    static SignApplyVo signApply(String mpiId, String orgId, String teamId, String doctorId) {
        FamilymenberVo me = new FamilymenberVo();
        me.setMpiId(mpiId);
        me.setPersonName("张三");
        me.setIdType("01");
        me.setIdOrNo("440402199003071232");
        me.setPhoneNo("13800138000");
        me.setSex("1");
        me.setAge("35");
        me.setProvince("440000000000");
        me.setCity("440400000000");
        me.setDistrict("440402000000");
        me.setStreet("440402001000");
        me.setAddress("1号");
        SignInfo info = new SignInfo();
        info.setMpiId(mpiId);
        info.setOrgId(orgId);
        info.setOrgName("翠香社区卫生服务中心");
        info.setTeamId(teamId);
        info.setTeamname("香洲一队");
        info.setDoctorId(doctorId);
        info.setDoctorName("王医生");
        SignApplyVo vo = new SignApplyVo();
        vo.setFamilymenberVo(me);
        vo.setSignApply(info);
        // The list must be mutable because withPackage adds to it in place.
        vo.setPcnApplyPack(new ArrayList<>());
        return vo;
    }

    /** The same with one package chosen. */
    static SignApplyVo withPackage(SignApplyVo vo) {
        // Mutates and returns the same object, so the caller keeps one application with this
        // package appended after any already there.
        ServicePackageBean pack = new ServicePackageBean();
        pack.spPackId = 7035;
        pack.spPackName = "基础包";
        pack.price = "0";
        vo.getPcnApplyPack().add(pack);
        return vo;
    }
}

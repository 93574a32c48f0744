/*
 * Carries one family member's signing state: the fields of FamilyPersonVo plus renewal flags and
 * ids, the signed doctor in MySignInfoVoBean and the cancel check in PcnSignCancelCheckVo. Both
 * nested classes are static, so they are built and filled apart from a MyDoctorVO. All values are
 * plain get/set fields with no checks or conversions.
 */
package com.dallavan.mhealthp.zhuhai.aaa.activity.model;

import com.dallavan.mhealthp.zhuhai.model.BaseVo;

/**
 * A family member with their signing, as pcn.residentSignService queryFamilySignInfo lists them.
 * renew: 0 nothing, 1 may renew, 2 renewal under review, 3 renewed; isMyself "1" marks the user.
 */
public class MyDoctorVO extends FamilyPersonVo {
    /**
     * Kept as a String, so a check must compare against the text "1", not a number.
     */
    private String isMyself;
    private String renew;
    /**
     * applyRenewId and renewSignId are plain text ids, set independently of renew; nothing here
     * checks that they match its state.
     */
    private String applyRenewId;
    private String renewSignId;
    /**
     * Null until set; mySignInfoVo and pcnSignCancelCheckVo are independent, so one can be present
     * without the other.
     */
    private MySignInfoVoBean mySignInfoVo;
    private PcnSignCancelCheckVo pcnSignCancelCheckVo;

    public String getIsMyself() {
        return isMyself;
    }

    public void setIsMyself(String isMyself) {
        this.isMyself = isMyself;
    }

    public String getRenew() {
        return renew;
    }

    public void setRenew(String renew) {
        this.renew = renew;
    }

    public String getApplyRenewId() {
        return applyRenewId;
    }

    public void setApplyRenewId(String applyRenewId) {
        this.applyRenewId = applyRenewId;
    }

    public String getRenewSignId() {
        return renewSignId;
    }

    public void setRenewSignId(String renewSignId) {
        this.renewSignId = renewSignId;
    }

    public MySignInfoVoBean getMySignInfoVo() {
        return mySignInfoVo;
    }

    public void setMySignInfoVo(MySignInfoVoBean mySignInfoVo) {
        this.mySignInfoVo = mySignInfoVo;
    }

    public PcnSignCancelCheckVo getPcnSignCancelCheckVo() {
        return pcnSignCancelCheckVo;
    }

    public void setPcnSignCancelCheckVo(PcnSignCancelCheckVo pcnSignCancelCheckVo) {
        this.pcnSignCancelCheckVo = pcnSignCancelCheckVo;
    }

    /** The signed doctor and team. */
    public static class MySignInfoVoBean extends SignedDoctorVo {
        /**
         * Text here, whereas QuerySignInfoVo.DocInfoBean keeps its signId as an int, so moving the
         * value between them needs a conversion.
         */
        private String signId;

        public String getSignId() {
            return signId;
        }

        public void setSignId(String signId) {
            this.signId = signId;
        }
    }

    /** Whether the signing may be cancelled (isCancel 1) and how often it may be / was. */
    public static class PcnSignCancelCheckVo extends BaseVo {
        /**
         * Primitive ints read 0 when never set, so an unset isCancel reads as 0, not as the
         * cancellable value 1.
         */
        private int isCancel;
        private int cancelTotalTimes;
        private int signTimes;

        public int getIsCancel() {
            return isCancel;
        }

        public void setIsCancel(int isCancel) {
            this.isCancel = isCancel;
        }

        public int getCancelTotalTimes() {
            return cancelTotalTimes;
        }

        public void setCancelTotalTimes(int cancelTotalTimes) {
            this.cancelTotalTimes = cancelTotalTimes;
        }

        public int getSignTimes() {
            return signTimes;
        }

        public void setSignTimes(int signTimes) {
            this.signTimes = signTimes;
        }
    }
}

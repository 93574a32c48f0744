package com.dallavan.mhealthp.zhuhai.aaa.activity.model;

import com.dallavan.mhealthp.zhuhai.model.BaseVo;
import com.dallavan.mhealthp.zhuhai.model.ServicePackageBean;
import java.util.List;

/**
 * Everything one signing carries from screen to screen: the member, the application and the chosen
 * service packages; qrcode marks a signing started from a doctor's QR code (doctor fixed),
 * rnewSuccess a renewal that went through.
 */
public class SignApplyVo extends BaseVo {
    /**
     * signApply, pcnApplyPack and familymenberVo are null until set; nothing in this class fills
     * or checks them.
     */
    private SignInfo signApply;
    private List<ServicePackageBean> pcnApplyPack;
    private FamilymenberVo familymenberVo;
    /**
     * Both flags default to false, so a plain signing counts as neither QR-started nor a
     * successful renewal.
     */
    private boolean qrcode;
    /**
     * The field keeps its spelling; renaming it changes the isRnewSuccess and setRnewSuccess
     * accessor names.
     */
    private boolean rnewSuccess;

    public SignInfo getSignApply() {
        return signApply;
    }

    public void setSignApply(SignInfo signApply) {
        this.signApply = signApply;
    }

    public List<ServicePackageBean> getPcnApplyPack() {
        return pcnApplyPack;
    }

    public void setPcnApplyPack(List<ServicePackageBean> pcnApplyPack) {
        this.pcnApplyPack = pcnApplyPack;
    }

    public FamilymenberVo getFamilymenberVo() {
        return familymenberVo;
    }

    public void setFamilymenberVo(FamilymenberVo familymenberVo) {
        this.familymenberVo = familymenberVo;
    }

    public boolean isQrcode() {
        return qrcode;
    }

    public void setQrcode(boolean qrcode) {
        this.qrcode = qrcode;
    }

    public boolean isRnewSuccess() {
        return rnewSuccess;
    }

    public void setRnewSuccess(boolean rnewSuccess) {
        this.rnewSuccess = rnewSuccess;
    }
}

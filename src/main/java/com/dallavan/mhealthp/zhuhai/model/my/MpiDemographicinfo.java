package com.dallavan.mhealthp.zhuhai.model.my;

import com.dallavan.mhealthp.zhuhai.model.BaseVo;

/**
 * The card holder of a NewCardVo: person id (mpiId), name, and real-name state (certified: "1"
 * certified, "2" under review, else not).
 */
public class MpiDemographicinfo extends BaseVo {
    private String mpiId;
    private String personName;
    private String certified;

    public String getMpiId() {
        return mpiId;
    }

    public void setMpiId(String mpiId) {
        this.mpiId = mpiId;
    }

    public String getPersonName() {
        return personName;
    }

    public void setPersonName(String personName) {
        this.personName = personName;
    }

    /**
     * Compare with "1" and "2" using equals; null counts as not certified.
     */
    public String getCertified() {
        return certified;
    }

    public void setCertified(String certified) {
        this.certified = certified;
    }
}

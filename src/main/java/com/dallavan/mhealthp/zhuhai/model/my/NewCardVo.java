/*
 * Couples a CardVo with an MpiDemographicinfo behind getters and setters; both start null, and the
 * setters keep the given references, so later changes to those objects show through here.
 */
package com.dallavan.mhealthp.zhuhai.model.my;

import com.dallavan.mhealthp.zhuhai.model.BaseVo;

public class NewCardVo extends BaseVo {
    private CardVo card;
    private MpiDemographicinfo mpiDemographicinfo;

    public CardVo getCard() {
        return card;
    }

    public void setCard(CardVo card) {
        this.card = card;
    }

    public MpiDemographicinfo getMpiDemographicinfo() {
        return mpiDemographicinfo;
    }

    public void setMpiDemographicinfo(MpiDemographicinfo mpiDemographicinfo) {
        this.mpiDemographicinfo = mpiDemographicinfo;
    }
}

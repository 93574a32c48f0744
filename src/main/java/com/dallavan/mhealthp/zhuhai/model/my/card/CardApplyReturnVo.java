package com.dallavan.mhealthp.zhuhai.model.my.card;

import com.dallavan.mhealthp.zhuhai.model.BaseVo;

/**
 * Answer of the electronic health card application (hcn.ehcService register): the new card's id
 * is inside response.
 */
public class CardApplyReturnVo extends BaseVo {
    private ResponseVo response;

    /**
     * Null until set; check it before calling getEhealth_card_id.
     */
    public ResponseVo getResponse() {
        return response;
    }

    public void setResponse(ResponseVo response) {
        this.response = response;
    }

    /**
     * Static nested, so it can be created without an outer CardApplyReturnVo.
     */
    public static class ResponseVo extends BaseVo {
        private String ehealth_card_id;

        public String getEhealth_card_id() {
            return ehealth_card_id;
        }

        public void setEhealth_card_id(String ehealth_card_id) {
            this.ehealth_card_id = ehealth_card_id;
        }
    }
}

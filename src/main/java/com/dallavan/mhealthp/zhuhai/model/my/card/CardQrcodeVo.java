/*
 * Carries a card's flag together with its description and date, a colour value, and a nested
 * response that holds the electronic health code string. Every field is private and is reached
 * through its getter and setter.
 */
package com.dallavan.mhealthp.zhuhai.model.my.card;

import com.dallavan.mhealthp.zhuhai.model.BaseVo;

public class CardQrcodeVo extends BaseVo {

    private String flag;
    private String flagDes;
    private String flagDate;
    private String colourEhc;
    private ResponseVo response;

    public ResponseVo getResponse() {
        return response;
    }

    public String getFlag() {
        return flag;
    }

    public void setFlag(String flag) {
        this.flag = flag;
    }

    public String getColourEhc() {
        return colourEhc;
    }

    public void setColourEhc(String colourEhc) {
        this.colourEhc = colourEhc;
    }

    public String getFlagDate() {
        return flagDate;
    }

    public void setFlagDate(String flagDate) {
        this.flagDate = flagDate;
    }

    public String getFlagDes() {
        return flagDes;
    }

    public void setFlagDes(String flagDes) {
        this.flagDes = flagDes;
    }

    public void setResponse(ResponseVo response) {
        this.response = response;
    }

    /**
     * Declared as a non-static inner class, so creating one in Java needs an enclosing
     * CardQrcodeVo instance, as in outer.new ResponseVo().
     */
    public class ResponseVo extends BaseVo {

        private String ehealth_code;

        public String getEhealth_code() {
            return ehealth_code;
        }

        public void setEhealth_code(String ehealth_code) {
            this.ehealth_code = ehealth_code;
        }
    }
}

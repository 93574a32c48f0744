package com.dallavan.mhealthp.zhuhai.model.authentication;

/**
 * Answer of the face comparison (hcn.faceAuthService faceAuthentication): besides code and msg,
 * match is "true" when the portrait matches the ID card.
 */
public class PersonAuthVo extends IdCardAuthVo {
    /**
     * match is text, so test it against "true" rather than parsing a boolean.
     */
    private String match;

    public String getMatch() {
        return match;
    }

    public void setMatch(String match) {
        this.match = match;
    }
}

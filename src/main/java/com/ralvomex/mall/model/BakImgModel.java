package com.ralvomex.mall.model;

import java.io.Serializable;

/**
 * A banner of the mall: imgUrl is its picture; category says what a tap opens: 1 the rich-text
 * page id, 2 the link url, 3 the product mallId.
 */
public class BakImgModel implements Serializable {
    public String id;
    /**
     * 1, 2 or 3. The class comment says which field each of them opens.
     */
    public int category;
    public String url;
    public String imgUrl;
    public long mallId;

    public long getMallId() {
        return mallId;
    }
}

package com.ralvomex.mall.model;

import java.io.Serializable;

/** A rich-text page of the mall: note is its HTML. */
public class ImageTextModel implements Serializable {
    /**
     * The id that HttpMall.HttpGetImgText asks for.
     */
    public String id;
    public String title;
    public String note;
}

package com.dallavan.mhealthp.zhuhai.model.photo;

import java.io.Serializable;

/**
 * A photo picked from the album: the path of its image file.
 */
public class PhotoBean implements Serializable {
    /**
     * Kept fixed so a serialized bean still reads back after the class changes.
     */
    private static final long serialVersionUID = 1L;

    public String imagePath;

    public PhotoBean() {
    }

    public PhotoBean(String imagePath) {
        this.imagePath = imagePath;
    }
}

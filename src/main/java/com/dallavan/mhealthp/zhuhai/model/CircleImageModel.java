/*
 * Pairs an integer angle with a view, both set once in the constructor and exposed as public
 * fields.
 */
package com.dallavan.mhealthp.zhuhai.model;

import android.view.View;

public class CircleImageModel extends BaseVo{

    public int angle;
    public View drawable;

    public CircleImageModel(int angle, View drawable) {
        this.angle = angle;
        this.drawable = drawable;
    }
}

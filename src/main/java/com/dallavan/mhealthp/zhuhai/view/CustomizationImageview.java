package com.dallavan.mhealthp.zhuhai.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * Banner picture: the image fills the view, cropped to its shape.
 */
public class CustomizationImageview extends ImageView {

    public CustomizationImageview(Context context) {
        super(context);
        // Set after super, so this crop overrides any scaleType given in XML.
        setScaleType(ScaleType.CENTER_CROP);
    }

    public CustomizationImageview(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.CENTER_CROP);
    }
}

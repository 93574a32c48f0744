package com.dallavan.mhealthp.zhuhai.activity.guide;

import android.support.v4.app.Fragment;

/**
 * A page of the guide. GuideActivity calls startHint when the page comes into view and endHint
 * when it leaves, so each page replays its entrance animation.
 */
public abstract class BaseGuideFragment extends Fragment {

    /** The views that move with the page while it is swiped. */
    public abstract int[] getChildViewIds();

    public abstract int getRootViewId();

    public abstract void startHint();

    public abstract void endHint();
}

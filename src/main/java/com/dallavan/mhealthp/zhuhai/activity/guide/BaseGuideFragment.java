package com.dallavan.mhealthp.zhuhai.activity.guide;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;

/**
 * A page of the guide: it plays its entrance (startHint) when it comes into view and hides it
 * again (endHint) when it leaves, so each visit replays it.
 */
public abstract class BaseGuideFragment extends Fragment {

    /** The views that move with the page while it is swiped. */
    public abstract int[] getChildViewIds();

    public abstract int getRootViewId();

    public abstract void startHint();

    public abstract void endHint();

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (getUserVisibleHint()) {
            startHint();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Without a view there is nothing to show; onViewCreated starts the entrance later.
        if (getView() == null) {
            return;
        }
        if (isVisibleToUser) {
            startHint();
        } else {
            endHint();
        }
    }
}

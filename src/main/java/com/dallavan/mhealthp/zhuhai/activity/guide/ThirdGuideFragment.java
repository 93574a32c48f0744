/*
 * Shows the third guide page: it inflates the layout, and when its hint starts it reveals fourteen
 * views and slides them in on a staggered schedule, then wires the last one to the hosting
 * activity's goIn(). Ending the hint hides the same fourteen views. Both hint methods read
 * mainView, so onCreateView must have run first.
 */
package com.dallavan.mhealthp.zhuhai.activity.guide;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.dallavan.mhealthp.zhuhai.R;

public class ThirdGuideFragment extends BaseGuideFragment {
    public View mainView;
    /**
     * These are the views that startHint reveals and animates, in schedule order; a view's index
     * in this array sets its start offset.
     */
    private int[] mAnimationViewIds;
    public final long ANIMATION_DURATION = 400;
    public final long ANIMATION_OFFSET = 200;

    public ThirdGuideFragment(){
        mAnimationViewIds = new int[]{R.id.guide3_m1,R.id.guide3_m2,
                R.id.guide3_m3,R.id.guide3_m4,
                R.id.guide3_m5,R.id.guide3_m6,
                R.id.guide3_m7,R.id.guide3_m8,
                R.id.guide3_m9,R.id.guide3_m10,
                R.id.guide3_m11,R.id.guide3_t1,
                R.id.guide3_t2, R.id.goIn};

    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mainView = inflater.inflate(R.layout.fragment_guide_third, container, false);
        return mainView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public int[] getChildViewIds() {
        // Only four of the fourteen animated views are reported here.
        return new int[]{R.id.guide3_m1,R.id.guide3_m3,
                R.id.guide3_m5,R.id.guide3_m7,};
    }

    @Override
    public int getRootViewId() {
        return R.id.layout_guide_third;
    }

    @Override
    public void startHint(){
        for(int i=0;i<mAnimationViewIds.length;i++){
            ((View)mainView.findViewById(mAnimationViewIds[i])).setVisibility(View.VISIBLE);
            Animation translateAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.splash_guide_items);
            translateAnimation.setDuration(ANIMATION_DURATION);
            // Indexes 0 to 6 start 200 ms apart: index 3 starts at 600 ms and, lasting 400 ms,
            // ends at 1000 ms. Indexes 7 to 10 all start at 1450 ms. Indexes 11 to 13 (t1, t2 and
            // goIn) start together at 2200 ms.
            if(i<7) {
                translateAnimation.setStartOffset(ANIMATION_OFFSET * i);
            }else if(i>=11){
                translateAnimation.setStartOffset(2200);
            }else{
                translateAnimation.setStartOffset(1450);
            }
            ((View)mainView.findViewById(mAnimationViewIds[i])).startAnimation(translateAnimation);
        }
        // Clicking goIn casts the host to GuideActivity, so this fragment must only be shown
        // inside that activity.
        mainView.findViewById(R.id.goIn).setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v){
                ((GuideActivity)getActivity()).goIn();
            }
        });
    }

    @Override
    public void endHint(){
        for(int i=0;i<mAnimationViewIds.length;i++){
            ((View)mainView.findViewById(mAnimationViewIds[i])).setVisibility(View.GONE);
        }
    }
}

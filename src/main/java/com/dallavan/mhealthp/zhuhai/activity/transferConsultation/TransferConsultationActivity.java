/*
 * Hosts two tabbed pages in a ViewPager, with TransferMainFragment at position 0 and
 * ConsultationFragment at position 1. findView builds the fragment list, an inline
 * FragmentPagerAdapter that serves pages from it, and a page listener. Tapping an indicator text
 * switches the page, and each page change slides the flag view and toggles which indicator is
 * enabled.
 */
package com.dallavan.mhealthp.zhuhai.activity.transferConsultation;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.app.tanklib.util.DensityUtil;
import com.dallavan.mhealthp.zhuhai.R;
import com.dallavan.mhealthp.zhuhai.activity.base.BaseActivity;
import com.dallavan.mhealthp.zhuhai.fragment.transferConsultation.ConsultationFragment;
import com.dallavan.mhealthp.zhuhai.fragment.transferConsultation.TransferMainFragment;
import com.nineoldandroids.view.ViewHelper;

import java.util.ArrayList;
import java.util.List;

public class TransferConsultationActivity extends BaseActivity implements View.OnClickListener {

    private ViewPager mViewPager;
    /**
     * The index in this list is the page position that onClick and changeTab rely on, so the add
     * order matters.
     */
    private List<Fragment> mFragments = new ArrayList<Fragment>();
    private FragmentPagerAdapter mAdapter;
    TransferMainFragment   transferMainFragment;
    ConsultationFragment consultationFragment;
    View flag;
    TextView tv_indicator1,tv_indicator2;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_transfer_consultation);
        findView();

    }

    @Override
    public void findView() {
        mViewPager = (ViewPager) $(R.id.id_viewpager);
        // A limit of 2 covers the single neighbour either page has, so both fragments stay created
        // while switching.
        mViewPager.setOffscreenPageLimit(2);
        flag=$(R.id.flag);
        // The back button is registered through $ with this activity passed in; onClick finishes
        // the activity on its id.
        $(R.id.iv_back,this);
        tv_indicator1=(TextView)$(R.id.tv_indicator1);
        tv_indicator2=(TextView)$(R.id.tv_indicator2);
        tv_indicator1.setOnClickListener(this);
        tv_indicator2.setOnClickListener(this);
        // Only the consultation page receives an arguments Bundle, and that Bundle is empty.
        Bundle bundle = new Bundle();
        consultationFragment = new ConsultationFragment();
        consultationFragment.setArguments(bundle);
        transferMainFragment = new TransferMainFragment();
        mFragments.add(transferMainFragment);
        mFragments.add(consultationFragment);
        //初始化适配器
        mAdapter = new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public int getCount() {
                return mFragments.size();
            }

            @Override
            public Fragment getItem(int position) {
                return mFragments.get(position);
            }
        };
        mViewPager.setAdapter(mAdapter);
        mViewPager.addOnPageChangeListener(new MyOnPageChangeListener());
        mViewPager.setCurrentItem(0);
    }


    /**
     * Disables the indicator of the selected page and enables the other: id 0 disables
     * tv_indicator1, id 1 disables tv_indicator2, and any other value enables both.
     */
    public void changeTab(int id){
        tv_indicator1.setEnabled(!(id==0));
        tv_indicator2.setEnabled(!(id==1));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_indicator1:
                // Passing false jumps to the page without smooth scrolling.
                mViewPager.setCurrentItem(0, false);
                break;
            case R.id.tv_indicator2:
                mViewPager.setCurrentItem(1, false);
                break;
                default:
                    break;
        }
    }

    public class  MyOnPageChangeListener implements ViewPager.OnPageChangeListener{
        /**
         * Holds 70dp converted to pixels, computed once when the listener is constructed; it is
         * the distance the flag moves for each page.
         */
        int dp100=DensityUtil.dip2px(mContext,70);
        @Override
        public void onPageScrollStateChanged(int state) {

        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            // Translation is the page position plus its fractional offset times that width, e.g.
            // halfway from page 0 to page 1 gives 0.5 times the 70dp pixel value.
            ViewHelper.setTranslationX(flag, dp100 * (position + positionOffset));
        }

        @Override
        public void onPageSelected(int position) {
            changeTab(position);

        }
    }
}

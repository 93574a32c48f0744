/*
 * Hosts three evaluation tabs (appointment, service, online), each with its own fragment, shown
 * one at a time in R.id.container. A tab tap moves a sliding indicator under the tab, colours the
 * tab labels and swaps in that tab's fragment. currentTab records the selected tab so the search
 * icon can open the matching search screen with the rows already loaded in that tab. A result with
 * request code 256 and RESULT_OK reloads the appointment tab.
 */
package com.dallavan.mhealthp.zhuhai.activity.my.evaluate;

import android.animation.ObjectAnimator;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.animation.OvershootInterpolator;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.app.tanklib.util.DensityUtil;
import com.dallavan.mhealthp.zhuhai.R;
import com.dallavan.mhealthp.zhuhai.activity.base.BaseActivity;

import java.io.Serializable;

public class EvaluateActivity extends BaseActivity implements View.OnClickListener {

    /**
     * One third of the screen width, which is the width of one tab; set in instanceObject and used
     * as the indicator's per-tab offset.
     */
    int width;
    /**
     * Order matches currentTab values 0, 1 and 2.
     */
    int[] tabs = new int[]{R.id.tv_hos, R.id.tv_service, R.id.tv_online};
    TextView background;//切换的标记

    AppointEvaluateFragment appointEvaluateFragment;//预约评价
    ServiceEvaluateFragment serviceEvaluateFragment;//服务评价
    /**
     * The online tab reuses ServiceEvaluateFragment and is told apart only by its tag key
     * "online".
     */
    ServiceEvaluateFragment onLineEvaluateFragment;//online

    @Override
    public void findView() {

    }

    /**
     * Selects which fragment's list the search icon sends: 0 appointment, 1 service, 2 online.
     */
    private int currentTab;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_evaluate);
        findView();
        initUI();
    }

    private void initUI() {
        // Clicks on the search icon arrive in onClick under title_bar_right_img.
        addActionBar("评价记录").setRightImage(R.drawable.cyclopedia_search).setOnClickListener(this);
        instanceObject();
        // Selects the first tab at startup. This must run after instanceObject, because onClick
        // needs the fragments and width to exist.
        $(R.id.tv_hos).performClick();
    }

    private void instanceObject() {
        $(R.id.tv_hos).setOnClickListener(this);
        $(R.id.tv_service).setOnClickListener(this);
        $(R.id.tv_online).setOnClickListener(this);
        background = (TextView) $(R.id.background);
        appointEvaluateFragment = new AppointEvaluateFragment();
        appointEvaluateFragment.setTagKey("appoint");
        serviceEvaluateFragment = new ServiceEvaluateFragment();
        serviceEvaluateFragment.setTagKey("service");
        onLineEvaluateFragment = new ServiceEvaluateFragment();
        onLineEvaluateFragment.setTagKey("online");

        // For example, on a 1080 px wide screen each tab, and so each indicator step, is 360 px.
        width = getScreenWidth(mContext) / 3;
        //设置切换标记的宽度，并在第一个标签下居中
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) background.getLayoutParams();
        params.width = DensityUtil.dip2px(baseContext,32);
        // Centres the indicator under the first tab: with width 360 and 32 dp = 96 px at density
        // 3, leftMargin is (360 - 96) / 2 = 132.
        params.leftMargin = (width - DensityUtil.dip2px(baseContext,32)) / 2;
        background.setLayoutParams(params);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if(R.id.tv_hos == id){
            currentTab = 0;
            startAnim(0);
            changeTab(R.id.tv_hos);
            addFragmentContainer(contentFragment, appointEvaluateFragment, R.id.container);
        }else if(R.id.tv_service  == id ){
            currentTab = 1;
            startAnim(width);
            changeTab(R.id.tv_service);
            addFragmentContainer(contentFragment, serviceEvaluateFragment, R.id.container);
        }else if(R.id.tv_online == id){
            currentTab = 2;
            startAnim(width*2);
            changeTab(R.id.tv_online);
            addFragmentContainer(contentFragment, onLineEvaluateFragment, R.id.container);
        }else if(R.id.title_bar_right_img == id){
            //搜索
            if(currentTab == 0){
                //预约评价
                Intent intent = new Intent(baseContext,EvaluateAppointSearchActivity.class);
                // The search screen filters only the rows this tab has already loaded; it does not
                // query the server again.
                intent.putExtra("list", (Serializable) appointEvaluateFragment.getAdapter().getList());
                startActivity(intent);
            }else if(currentTab == 1){
                //服务评价
                Intent intent = new Intent(baseContext,EvaluateServiceSearchActivity.class);
                intent.putExtra("list", (Serializable) serviceEvaluateFragment.getAdapter().getList());
                startActivity(intent);
            }else if(currentTab == 2){
                //在线评价
                Intent intent = new Intent(baseContext,EvaluateServiceSearchActivity.class);
                intent.putExtra("list", (Serializable) onLineEvaluateFragment.getAdapter().getList());
                startActivity(intent);
            }
        }
    }

    /**
     * 选中的标签显示主题色，其余显示黑色
     * @param id 选中标签的 view id
     */
    private void changeTab(int id){
        // Exactly one tab is coloured with the theme colour, and the rest are reset to black each
        // time.
        for (int tab : tabs) {
            if (tab == id) {
                ((TextView) $(tab)).setTextColor(getResources().getColor(R.color.theme_color));
            } else {
                ((TextView) $(tab)).setTextColor(getResources().getColor(R.color.black_text));
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the appointment list is reloaded; the service and online tabs keep their rows.
        if (requestCode == 256 && resultCode == Activity.RESULT_OK) {
            appointEvaluateFragment.refresh();
        }
    }

    /**
     * 开始动画
     * width 切换标记的横向平移距离
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private void startAnim(float width){
        // translationX is an absolute offset from the indicator's laid-out position, so targets 0,
        // width and 2*width place it under tabs 0, 1 and 2 whichever tab it starts from.
        ObjectAnimator animator = ObjectAnimator.ofFloat(background,"translationX", width);
        animator.setDuration(500);
        animator.start();
        animator.setInterpolator(new OvershootInterpolator());
    }
}

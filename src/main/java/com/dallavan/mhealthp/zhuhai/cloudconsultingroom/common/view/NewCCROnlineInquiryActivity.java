/*
 * Shows the online-inquiry home screen: a grid of consult departments loaded from the server, a
 * search row that opens the doctor search screen, and four doctor tabs titled from mArrayTitle.
 * onCreate inflates the layout, wires the views in findView, builds the tab pager, and then starts
 * GetServiceDataTask. That task fills the grid with at most seven departments plus a trailing "更多"
 * cell. Grid taps are routed by consultDeptId, and onDestroy cancels the task if it is still
 * running. After layout, reflex resizes each tab so the indicator line matches its label.
 */
package com.dallavan.mhealthp.zhuhai.cloudconsultingroom.common.view;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.util.Pair;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.dalroro.healthy.utils.IntentHelper;
import com.app.tanklib.model.ResultModel;
import com.app.tanklib.util.AsyncTaskUtil;
import com.app.tanklib.util.DensityUtil;
import com.app.tanklib.view.BsoftActionBar;
import com.dallavan.mhealthp.zhuhai.R;
import com.dallavan.mhealthp.zhuhai.activity.base.BaseActivity;
import com.dallavan.mhealthp.zhuhai.api.HttpApi2;
import com.dallavan.mhealthp.zhuhai.cloudconsultingroom.common.adapter.CCRDoctorAdapter;
import com.dallavan.mhealthp.zhuhai.cloudconsultingroom.common.adapter.CCRGridDepartmentAdapter;
import com.dallavan.mhealthp.zhuhai.cloudconsultingroom.common.model.CCRDepartmentBean;
import com.dallavan.mhealthp.zhuhai.cloudconsultingroom.common.model.CCRDoctorBean;
import com.dallavan.mhealthp.zhuhai.cloudconsultingroom.common.view.fragment.TabFirstFragment;
import com.dallavan.mhealthp.zhuhai.cloudconsultingroom.common.view.fragment.TabFragment;
import com.dallavan.mhealthp.zhuhai.cloudconsultingroom.record.view.CCRRecordTabActivity;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * 在线问诊
 */
public class NewCCROnlineInquiryActivity extends BaseActivity implements
        AdapterView.OnItemClickListener {


    /**
     * Starts with no data; its cells appear only after GetServiceDataTask's onPostExecute calls
     * setListData.
     */
    CCRGridDepartmentAdapter gridAdapter;
    CCRDoctorAdapter listAdapter;
    GridView gridView;
    ListView listView;
    private ViewPager viewPager;
    private TabLayout tabLayout;
    private ArrayList<Fragment> mFragments;

    /**
     * Tab titles indexed by page position. MyPagerAdapter pairs fragment i with title i, so the
     * fragment list may hold at most four entries.
     */
    public static String[] mArrayTitle = new String[]{"推荐医生", "市内医生", "省内医生", "省外医生"};
    private MyPagerAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before findView, because every lookup there depends on it.
        setContentView(R.layout.activity_ccronline_inquiry_new);
        findView();
        setupViewPager();
        // Kept in a field so onDestroy can cancel the request if the screen closes before it
        // returns.
        mGetServiceDataTask = new GetServiceDataTask();
        mGetServiceDataTask.execute();
    }

    @Override
    public void findView() {
        initActionBar();
        viewPager = (ViewPager) findViewById(R.id.viewpager);
        tabLayout = (TabLayout) findViewById(R.id.tabs);

        gridView = (GridView) findViewById(R.id.gridView);
        gridAdapter = new CCRGridDepartmentAdapter(this, null);
        gridView.setAdapter(gridAdapter);
        gridView.setOnItemClickListener(this);
        // Enabled and made clickable so a tap anywhere on the search row opens the search screen,
        // not only taps on its children.
        LinearLayout layout = findViewById(R.id.searchLayout);
        layout.setEnabled(true);
        layout.setClickable(true);
        layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                IntentHelper.openClass(mContext,SearchCCRAcitivty.class);
            }
        });
    }

    private void initActionBar() {
        findActionBar();
        // The back action finishes this screen, and the right-hand text action "问诊记录" opens the
        // inquiry record tabs.
        actionBar.setTitle("在线问诊");
        actionBar.setBackAction(new BsoftActionBar.Action() {

            @Override
            public void performAction(View view) {
                finish();
            }

            @Override
            public int getDrawable() {
                return R.drawable.btn_back;
            }
        });
        actionBar.setRefreshTextView("问诊记录", new BsoftActionBar.Action() {

            @Override
            public void performAction(View view) {
                IntentHelper.openClass(mContext, CCRRecordTabActivity.class);

            }

            @Override
            public int getDrawable() {
                return 0;
            }
        });
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // One listener serves both adapter views, so the source view decides which bean type
        // getItem returns.
        if (parent == gridView) {
            CCRDepartmentBean oCCRClinicAppointmentDept = gridAdapter.getItem(position);
            // A null id or the "-1" id marks the synthetic "更多" cell appended in onPostExecute,
            // which opens the full department screen instead of a doctor list.
            if (oCCRClinicAppointmentDept.consultDeptId == null ||
                    oCCRClinicAppointmentDept.consultDeptId.equals("-1")) {
                IntentHelper.openClass(this, CCRDepartmentActivity.class);
                return;
            }
            Intent intent=new Intent(this, CCRDoctorListActivity.class);
            // The whole department bean travels under the key "paramType" for the doctor list
            // screen to read.
            intent.putExtra("paramType",oCCRClinicAppointmentDept);
            startActivity(intent);
        } else if (parent == listView) {
            CCRDoctorBean oCCRClinicAppointmentDoctor = listAdapter.getItem(position);
            Intent intent = new Intent(this, CCRDoctorDetailActivity.class);
            intent.putExtra("doctor_info", oCCRClinicAppointmentDoctor);
            startActivity(intent);
        }
    }

    private void setupViewPager() {
        // The first tab uses TabFirstFragment and the other three share TabFragment. Each is told
        // its position through the "type" argument set in getItem.
        mFragments = new ArrayList<>();
        mFragments.add(new TabFirstFragment());
        mFragments.add(new TabFragment());
        mFragments.add(new TabFragment());
        mFragments.add(new TabFragment());
        adapter = new MyPagerAdapter(getSupportFragmentManager(), mFragments);
        viewPager.setAdapter(adapter);
        // A limit equal to the page count keeps all four pages alive, so switching tabs does not
        // destroy and rebuild them.
        viewPager.setOffscreenPageLimit(mFragments.size());
        tabLayout.setupWithViewPager(viewPager);
        // Called after setupWithViewPager, because the tab views that reflex resizes exist only
        // once the tabs are built from the adapter.
        reflex(tabLayout);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        AsyncTaskUtil.cancelTask(mGetServiceDataTask);
    }

    /**
     * Serves prebuilt fragment instances instead of creating them on demand. mList pairs each
     * fragment with its title for getPageTitle.
     */
    private static class MyPagerAdapter extends FragmentStatePagerAdapter {
        private List<Pair<Fragment, String>> mList = new ArrayList<>();
        ArrayList<Fragment> mFragmentList;

        public MyPagerAdapter(FragmentManager fm, ArrayList<Fragment> mFragmentList) {
            super(fm);
            this.mFragmentList = mFragmentList;
            for (int i = 0; i < mFragmentList.size(); i++) {
                Fragment fragment = mFragmentList.get(i);
                mList.add(new Pair<Fragment, String>(fragment, mArrayTitle[i]));
            }
        }

        @Override
        public Fragment getItem(int position) {
            Fragment fragment = null;
            if (mFragmentList != null && mFragmentList.size() != 0) {
                fragment = mFragmentList.get(position);
            }
            Bundle bundle = new Bundle();
            bundle.putInt("type", position);
            fragment.setArguments(bundle);
            return fragment;
        }

        @Override
        public int getCount() {
            // Zero pages when the list is null, so the pager shows nothing instead of failing.
            return mFragmentList == null ? 0 : mFragmentList.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return mList.get(position).second;
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE marks every page as moved, so a notifyDataSetChanged on this adapter
            // removes and re-adds all pages instead of keeping them.
            return POSITION_NONE;//手动触发刷新
        }
    }

    /**
     * 动态修改Tab的指示器宽度为标签文字的宽度
     */
    public void reflex(final TabLayout tabLayout) {
        //了解源码得知 线的宽度是根据 tabView的宽度来设置的
        tabLayout.post(new Runnable() {
            @Override
            public void run() {
                // Runs through post so the tab views are already laid out. Child 0 of the
                // TabLayout is the strip holding one view per tab.
                try {
                    //拿到tabLayout的mTabStrip属性

                    LinearLayout  mTabsLinearLayout = (LinearLayout) tabLayout.getChildAt(0);

                    // dp10 holds 20dp converted to pixels and is used as each tab's left and right
                    // margin.
                    int dp10 = DensityUtil.dip2px(tabLayout.getContext(), 20);

                    for (int i = 0; i < mTabsLinearLayout.getChildCount(); i++) {
                        View tabView =mTabsLinearLayout.getChildAt(i);

                        //拿到tabView的mTextView属性  tab的字数不固定一定用反射取mTextView
                        Field mTextViewField = tabView.getClass().getDeclaredField("mTextView");
                        // mTextView is a non-public field of the tab view class, so it must be
                        // made accessible. If the field is missing, the catch below ends the loop
                        // and the remaining tabs keep their default size.
                        mTextViewField.setAccessible(true);

                        TextView mTextView = (TextView) mTextViewField.get(tabView);

                        // Zero padding leaves the tab view's width equal to the text alone.
                        tabView.setPadding(0, 0, 0, 0);

                        //因为我想要的效果是   字多宽线就多宽，所以测量mTextView的宽度
                        int width = 0;
                        width = mTextView.getWidth();
                        // A width of 0 means the text has not been laid out yet. measure(0, 0)
                        // uses UNSPECIFIED specs to get the text's natural width instead.
                        if (width == 0) {
                            mTextView.measure(0, 0);
                            width = mTextView.getMeasuredWidth();
                        }

                        //设置tab左右间距 注意这里不能使用Padding 因为源码中线的宽度是根据 tabView的宽度来设置的
                        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) tabView.getLayoutParams();
                        // The indicator follows the tab view's width, so spacing goes into
                        // margins. For example, a 120px label gives a 120px tab and line with 20dp
                        // gaps on each side.
                        params.width = width;
                        params.leftMargin = dp10;
                        params.rightMargin = dp10;
                        tabView.setLayoutParams(params);

                        // Redraws the tab after its width and margins change.
                        tabView.invalidate();
                    }

                } catch (NoSuchFieldException e) {
                    e.printStackTrace();
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Replaced only in onCreate, so onDestroy cancels this single department request.
     */
    private GetServiceDataTask mGetServiceDataTask;

    /**
     * 列表数据task
     */
    private class GetServiceDataTask extends AsyncTask<Void, Void, ResultModel<ArrayList<CCRDepartmentBean>>> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showLoadView();
        }

        @Override
        protected ResultModel<ArrayList<CCRDepartmentBean>> doInBackground(Void... params) {
            // The department service is called with a single empty-string argument.
            List<Object> paramType = new ArrayList<Object>();
            paramType.add("");
            // Runs the blocking request on the background thread and parses the reply into a list
            // of department beans.
            return HttpApi2.parserArray(CCRDepartmentBean.class, "*.jsonRequest", "pcn.consultAskDeptService", "queryConsultAskDeptList", paramType);
        }

        @Override
        protected void onPostExecute(ResultModel<ArrayList<CCRDepartmentBean>> resultModel) {
            super.onPostExecute(resultModel);
            hideLoadView();

            // statue == 1 is the success code. Any other value, or a success with a null list,
            // shows the empty view with the server message, or "加载科室数据失败" when that message is
            // blank.
            if (resultModel.statue == 1) {
                if (resultModel.list != null) {
                    List<CCRDepartmentBean> list = resultModel.list;
                    List<CCRDepartmentBean> listTemp = new ArrayList<>();
                    CCRDepartmentBean depts = new CCRDepartmentBean("-1", "更多", R.drawable.icon_ask_more);
                    // 添加网格数据

                    if (list.size() <= 7) {
                        // This branch appends "更多" to the server's own list. For example, 5
                        // departments become 6 cells, while 10 departments are cut to the first 7
                        // plus "更多", giving 8 cells.
                        list.add(depts);
                        listTemp.addAll(list);
                    } else {
                        listTemp.addAll(list.subList(0, 7));
                        listTemp.add(depts);
                    }
                    gridAdapter.setListData(listTemp);
                } else {
                    String resultMsg = resultModel.message;
                    resultMsg = TextUtils.isEmpty(resultMsg) ? "加载科室数据失败" : resultMsg;
                    showEmptyView(resultMsg, R.drawable.icon_no_data);

                }
            } else {
                String resultMsg = resultModel.message;
                resultMsg = TextUtils.isEmpty(resultMsg) ? "加载科室数据失败" : resultMsg;
                showEmptyView(resultMsg, R.drawable.icon_no_data);
            }
        }

    }

}

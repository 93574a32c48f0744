/*
 * Shows doctors fetched by one background request and lets the user narrow them by department
 * through a drop-down grid. The request returns either the hot doctors or those matching a disease
 * passed in the launching Intent. onCreate binds the views, then initData wires both adapters and
 * starts GetDataTask. On success the full result is stored in list and filterList, and the
 * department set is built from it. Picking a department rebuilds filterList and refreshes the list
 * adapter, and tapping a row opens DoctorActivity with the matching filterList entry.
 */
package com.dallavan.mhealthp.zhuhai.activity.app.map;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.app.tanklib.model.ResultModel;
import com.dallavan.mhealthp.zhuhai.R;
import com.dallavan.mhealthp.zhuhai.activity.base.BaseActivity;
import com.dallavan.mhealthp.zhuhai.adapter.map.GradeAdapter;
import com.dallavan.mhealthp.zhuhai.adapter.map.HotDoctorAdapter;
import com.dallavan.mhealthp.zhuhai.api.HttpApi;
import com.dallavan.mhealthp.zhuhai.model.app.map.HotDoctorVo;
import com.dallavan.mhealthp.zhuhai.view.SimpleToolbar;
import com.nineoldandroids.animation.ObjectAnimator;
import com.umeng.analytics.MobclickAgent;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public class HotDoctorActivity extends BaseActivity {

    /**
     * Holds the complete download; it is only replaced in onPostExecute, and filtering reads from
     * it without changing it.
     */
    private List<HotDoctorVo> list = new ArrayList<>();

    private ListView listView;
    private HotDoctorAdapter adapter;
    private SimpleToolbar simple_toolbar;

    private GetDataTask task;

    private ImageView iv_grade;
    private TextView tv_grade;
    private View v_dividertop;
    private RelativeLayout rl_grade;
    private PopupWindow gradePopWindow;
    public GradeAdapter gradeAdapter;
    public View contentView;
    public GridView gv;

    View layoutView;

    /**
     * LinkedHashSet drops repeated department names but keeps insertion order, so a grid position
     * can be mapped back to a name through toArray().
     */
    public Set<String> deptSet = new LinkedHashSet<>();
    /**
     * True while the department popup is on screen; the popup's dismiss listener sets it back to
     * false.
     */
    public Boolean popIsShowing = false;
    public int currentSelectPosition = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hot_doctor);
        findView();
        initData();
    }

    @Override
    public void findView() {
        simple_toolbar = (SimpleToolbar)findViewById(R.id.simple_toolbar);
        simple_toolbar.setMainTitle("热门医生");
        simple_toolbar.setLeftTitleClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                back();
            }
        });

        listView = (ListView)findViewById(R.id.listView);
        iv_grade = (ImageView)findViewById(R.id.iv_grade);
        tv_grade = (TextView)findViewById(R.id.tv_grade);
        v_dividertop = (View)findViewById(R.id.v_dividertop);
        rl_grade = (RelativeLayout)findViewById(R.id.rl_grade);
        // Toggles the department popup; closing goes through dismiss(), so the dismiss listener
        // resets the arrow and the overlay.
        rl_grade.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(popIsShowing){
                    popIsShowing = false;
                    gradePopWindow.dismiss();
                }else{
                    popIsShowing = true;
                    arrowAnim(true,iv_grade);
                    // The popup is built lazily on first open and reused afterwards, so the
                    // dismiss listener is attached only once.
                    if(gradePopWindow == null){
                        // The final true makes the popup focusable, so it takes touches while
                        // shown.
                        gradePopWindow = new PopupWindow(contentView,
                                ViewGroup.LayoutParams.MATCH_PARENT,
                                ViewGroup.LayoutParams.WRAP_CONTENT,true);

                        gradePopWindow.setOutsideTouchable(true);
                        // Without a background drawable a PopupWindow does not close on outside
                        // touches.
                        gradePopWindow.setBackgroundDrawable(new BitmapDrawable());

                        gradePopWindow.setAnimationStyle(R.style.popAnims);
                        gradePopWindow.showAsDropDown(v_dividertop);
                        // layoutView is shown only while the popup is open; onDismiss hides it
                        // again.
                        layoutView.setVisibility(View.VISIBLE);

                        gradePopWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                            @Override
                            public void onDismiss() {
                                popIsShowing = false;
                                arrowAnim(false,iv_grade);
                                layoutView.setVisibility(View.GONE);
                            }
                        });
                    }else{
                        gradePopWindow.showAsDropDown(v_dividertop);
                        layoutView.setVisibility(View.VISIBLE);
                    }
                }
            }
        });
        layoutView = findViewById(R.id.layoutView);
        // Inflated once here with no parent, then handed to the PopupWindow when the popup is
        // first built.
        contentView = LayoutInflater.from(baseContext).inflate(R.layout.view_grade_content, null);
        gv=(GridView)contentView.findViewById(R.id.gv);
    }

    public Boolean fromDisease;
    public String disease = "";
    private void initData() {
        gradeAdapter = new GradeAdapter(baseContext, deptSet, currentSelectPosition);
        gv.setAdapter(gradeAdapter);
        gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Tapping a grid cell marks it selected, closes the popup, and filters the list by
                // that department. For departments A, B, A, the set is {全科科室, A, B}, so position 2
                // maps to "B".
                gradeAdapter.setSelectPosition(position);
                gradePopWindow.dismiss();
                tv_grade.setText(String.valueOf(deptSet.toArray()[position]));
                filterDoctor(String.valueOf(deptSet.toArray()[position]));
            }
        });

        adapter = new HotDoctorAdapter(baseContext, list);
        listView.setAdapter(adapter);
        listView.postInvalidate();
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(baseContext, DoctorActivity.class);
                // Indexes filterList, not list, so the row tapped matches what the adapter is
                // showing after a filter.
                intent.putExtra("vo", (Serializable)filterList.get(position));
                startActivity(intent);
            }
        });

        // If the caller sends no "disease" extra, this becomes null; it is only read when "flag"
        // is true.
        disease = getIntent().getStringExtra("disease");
        fromDisease = getIntent().getBooleanExtra("flag",false);
        // A disease search shows the disease as the title and has no search button. The hot-doctor
        // list shows a search icon that opens HotSearchActivity with type 1.
        if(fromDisease){
            simple_toolbar.setMainTitle(disease);
        }else{
            simple_toolbar.setRightTitleDrawable(R.drawable.icon_common_search);
            simple_toolbar.setRightTitleClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(baseContext, HotSearchActivity.class);
                    intent.putExtra("type" ,1);
                    startActivity(intent);
                }
            });

        }

        task = new GetDataTask();
        task.execute();
    }

    /**
     * 设置科室列表数据
     */
    public void setDeptList(){

        // The "全科科室" entry is added first so that it takes grid position 0, the entry that
        // filterDoctor treats as "show everything".
        deptSet.add("全科科室");
        for(int j=0;j<list.size();j++){
            deptSet.add(list.get(j).deptName);
        }

    }


    /**
     * 根据科室筛选出对应的医生，并在列表中显示出来
     */
    private List<HotDoctorVo> filterList = new ArrayList<>();
    /**
     * A new list is built on each call rather than clearing the old one. A name matching no doctor
     * yields an empty list. For depts A, B, A, filtering on "A" keeps two entries, and "全科科室"
     * keeps all three.
     */
    public void filterDoctor(String deptName){
        filterList = new ArrayList<>();
        if(deptName.equals("全科科室")){
            for(int i=0;i<list.size();i++){
                filterList.add(list.get(i));
            }
        }else{
            for(int i=0;i<list.size();i++){
                if(list.get(i).deptName.equals(deptName)){
                    filterList.add(list.get(i));
                }
            }
        }

        adapter.refresh(filterList);
    }

    /**
     * Runs the request off the UI thread; onPreExecute and onPostExecute run on the UI thread and
     * control the loading dialog and the empty or loading views.
     */
    class GetDataTask extends AsyncTask<Void, Void, ResultModel<List<HotDoctorVo>>> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showLoadingDialog();
            showLoadView();
        }

        @Override
        protected ResultModel<List<HotDoctorVo>> doInBackground(Void... arg0) {
            // The disease search sends the disease text before the same two numeric values that
            // the hot-doctor request sends; the order of entries in params is the order the API
            // receives them.
            if(fromDisease){
                List<Object> params = new ArrayList<>();
                params.add(disease);
                params.add(1);
                params.add(50);

                return HttpApi.parserArray(HotDoctorVo.class
                        , "*.jsonRequest","hcn.easyDoctor","searchSpecialitys", params);
            }else{
                List<Object> params = new ArrayList<>();
                params.add(1);
                params.add(50);

                return HttpApi.parserArray(HotDoctorVo.class
                        , "*.jsonRequest","hcn.easyDoctor","getHotOrgDoctors", params);
            }

        }

        @Override
        protected void onPostExecute(ResultModel<List<HotDoctorVo>> r) {
            super.onPostExecute(r);
            closeLoadingDialog();
            // A statue of 1 counts as success. A successful but empty result shows a fixed "暂无数据"
            // message, while any other status shows the server's message.
            if (r.statue == 1) {
                if (r.list != null && r.list.size() > 0) {
                    list = r.list;
                    // filterList points at the same list object until the first department is
                    // picked, so row taps before any filtering read the full result.
                    filterList = r.list;
                    setDeptList();
                    adapter.refresh(list);

                    hideLoadView();
                } else {
                    showEmptyView("暂无数据", R.drawable.icon_404_wsj);
                }
            } else {
                showEmptyView(r.message, R.drawable.icon_404_wsj);
            }
        }
    }


    /**
     * Rotates the arrow 0°→180° when the popup opens and back to 0° when it closes, each animation
     * starting from a fixed angle rather than the current one.
     */
    private void arrowAnim(boolean state, ImageView iv_arrow) {

        if (state) {
            ObjectAnimator animator = ObjectAnimator.ofFloat(iv_arrow, "rotation", 0f, 180f);
            animator.start();
        } else {
            ObjectAnimator animator = ObjectAnimator.ofFloat(iv_arrow, "rotation", 180f, 0f);
            animator.start();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Starts Umeng page and session tracking for this screen; onPause closes both in the
        // matching order.
        MobclickAgent.onPageStart("HotDoctorActivity"); //统计页面
        MobclickAgent.onResume(baseContext);          //统计时长
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("HotDoctorActivity");  // 保证 onPageEnd 在onPause 之前调用
        MobclickAgent.onPause(baseContext);
    }
}

/*
 * Renders the disease encyclopedia home page, made of three tag sections: common diseases,
 * collected diseases and clinical paths. initData starts GetDataTask, which sends the user's mpiId
 * with pageNo and pageSize to the queryAllKindsDisease service and passes a successful result to
 * showResult. showResult rebuilds each FlowLayout with at most 6, 3 and 2 tags and hides any
 * section whose list is empty. Each tag's type selects the detail screen it opens, and the "more"
 * links and search bar open list and search screens. initData also registers a receiver so that
 * collection-refresh broadcasts rerun the query; onDestroy unregisters it.
 */
package com.dallavan.mhealthp.zhuhai.activity.service.cyclopedia.disease;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.tanklib.model.ResultModel;
import com.app.tanklib.view.BsoftActionBar;
import com.dallavan.mhealthp.zhuhai.AppApplication;
import com.dallavan.mhealthp.zhuhai.R;
import com.dallavan.mhealthp.zhuhai.activity.base.BaseActivity;
import com.dallavan.mhealthp.zhuhai.activity.service.cyclopedia.CycloSearchItemActivity;
import com.dallavan.mhealthp.zhuhai.api.HttpApi;
import com.dallavan.mhealthp.zhuhai.model.cyclopedia.AllKindsDiseaseVo;
import com.dallavan.mhealthp.zhuhai.model.cyclopedia.ClinicalPathVo;
import com.dallavan.mhealthp.zhuhai.model.cyclopedia.DiseaseVo;
import com.dallavan.mhealthp.zhuhai.model.cyclopedia.SingleDiseaseVo;
import com.dallavan.mhealthp.zhuhai.view.flowLayout.FlowLayout;
import com.dallavan.mhealthp.zhuhai.view.flowLayout.TagView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * 疾病百科首页
 */
public class CycloDiseaseActivity extends BaseActivity implements View.OnClickListener {
    private TextView tv_common_disease_more, tv_disease_colloect_more, tv_clinical_path_more;
    private FlowLayout fl_common_disease, fl_clinical_path, fl_disease_collect;
    private LinearLayout ll_common_disease, ll_disease_colloect, ll_clinical_path,ll_search;
    /**
     * Holds the most recently started load; each refresh assigns a new task here.
     */
    private GetDataTask task;
    /**
     * Sent with every request as the page number and page size; nothing in this class changes them
     * from 1 and 5.
     */
    private int pageNo = 1, pageSize = 5;
    private TextView tv_search_hint;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cyclopedia_disease);
        findView();
        initData();
        setClick();
    }

    @Override
    public void findView() {
        findActionBar();
        actionBar.setTitle("疾病百科");
        actionBar.setBackAction(new BsoftActionBar.Action() {
            @Override
            public void performAction(View view) {
                back();
            }

            @Override
            public int getDrawable() {
                return R.drawable.btn_back;
            }
        });
        tv_common_disease_more = (TextView) findViewById(R.id.tv_common_disease_more);
        tv_disease_colloect_more = (TextView) findViewById(R.id.tv_disease_colloect_more);
        tv_clinical_path_more = (TextView) findViewById(R.id.tv_clinical_path_more);
        fl_common_disease = (FlowLayout) findViewById(R.id.fl_common_disease);
        fl_clinical_path = (FlowLayout) findViewById(R.id.fl_clinical_path);
        fl_disease_collect = (FlowLayout) findViewById(R.id.fl_disease_colloect);
        ll_common_disease = (LinearLayout) findViewById(R.id.ll_common_disease);
        ll_disease_colloect = (LinearLayout) findViewById(R.id.ll_disease_colloect);
        ll_clinical_path = (LinearLayout) findViewById(R.id.ll_clinical_path);
        ll_search = (LinearLayout) findViewById(R.id.ll_search);
        tv_search_hint=(TextView)findViewById(R.id.tv_search_hint);
        tv_search_hint.setText("疾病名称搜索");
    }

    private void initData() {
        task = new GetDataTask();
        task.execute();
        // Listens for either collection-refresh action, so a collect or uncollect elsewhere
        // reloads this page while it is alive; this registration must be matched by the
        // unregisterReceiver call in onDestroy.
        IntentFilter mFilter=new IntentFilter();
        mFilter.addAction("action_collec_refresh");
        mFilter.addAction("action_collec_disease_refresh");
        registerReceiver(receiver, mFilter);
    }

    private void setClick() {
        tv_common_disease_more.setOnClickListener(this);
        tv_disease_colloect_more.setOnClickListener(this);
        tv_clinical_path_more.setOnClickListener(this);
        ll_search.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_search:
                Intent intent = new Intent(baseContext, CycloSearchItemActivity.class);
                // Type 2 tells the shared search screen to search diseases; the same value is used
                // by CommonDiseaseActivity when it is not opened from the doctor flow.
                intent.putExtra("type", 2);
                startActivity(intent);
                break;
            case R.id.tv_common_disease_more:
                startActivity(new Intent(baseContext, CommonDiseaseActivity.class));
                break;
            case R.id.tv_disease_colloect_more:
                startActivity(new Intent(baseContext, CollectDiseaseActivity.class));
                break;
            case R.id.tv_clinical_path_more:
                startActivity(new Intent(baseContext, ClinicalPathActivity.class));
                break;
        }
    }

    private void showResult(AllKindsDiseaseVo vo) {
        // Clears all three layouts first so that a reload triggered by a broadcast replaces the
        // tags instead of adding to them.
        fl_common_disease.removeAllViews();
        fl_disease_collect.removeAllViews();
        fl_clinical_path.removeAllViews();
        if (vo.common != null && vo.common.size() > 0) {
            ll_common_disease.setVisibility(View.VISIBLE);
            // Shows at most six common diseases: a list of 8 yields tags for indexes 0 to 5, and a
            // list of 4 yields all four.
            if (vo.common.size() <= 6) {
                for (int index = 0; index < vo.common.size(); index++) {
                    fl_common_disease.addView(getItem(fl_common_disease, vo.common.get(index), 1));
                }
            } else {
                for (int index = 0; index < 6; index++) {
                    fl_common_disease.addView(getItem(fl_common_disease, vo.common.get(index), 1));
                }
            }
        } else {
            ll_common_disease.setVisibility(View.GONE);
        }
        if (vo.collect != null && vo.collect.size() > 0) {
            ll_disease_colloect.setVisibility(View.VISIBLE);
            // The "more" link is made visible only here, when at least one collected disease
            // exists; at most three collected tags are shown.
            tv_disease_colloect_more.setVisibility(View.VISIBLE);
            if (vo.collect.size() <= 3) {
                for (int index = 0; index < vo.collect.size(); index++) {
                    fl_disease_collect.addView(getItem(fl_disease_collect, vo.collect.get(index), 2));
                }
            } else {
                for (int index = 0; index < 3; index++) {
                    fl_disease_collect.addView(getItem(fl_disease_collect, vo.collect.get(index), 2));
                }
            }
        } else {
            ll_disease_colloect.setVisibility(View.GONE);
        }
        if (vo.clinicalPath != null && vo.clinicalPath.size() > 0) {
            ll_clinical_path.setVisibility(View.VISIBLE);
            // Shows at most two clinical paths; a null or empty list hides the whole section.
            if (vo.clinicalPath.size() <= 2) {
                for (int index = 0; index < vo.clinicalPath.size(); index++) {
                    fl_clinical_path.addView(getItem(fl_clinical_path, vo.clinicalPath.get(index), 3));
                }
            } else {
                for (int index = 0; index < 2; index++) {
                    fl_clinical_path.addView(getItem(fl_clinical_path, vo.clinicalPath.get(index), 3));
                }
            }
        } else {
            ll_clinical_path.setVisibility(View.GONE);
        }
    }

    /**
     * Builds one tag whose click target depends on type: 1 is a common disease, 2 is a collected
     * disease and 3 is a clinical path, the values passed by showResult.
     */
    public View getItem(FlowLayout flowLayout, final AllKindsDiseaseVo.Item item, final int type) {
        // Inflated with attachToRoot false so that the parent's layout params apply while the
        // caller still adds the view itself.
        TagView tagView = (TagView) LayoutInflater.from(baseContext).inflate(R.layout.layout_disease_text, flowLayout, false);
        ((TextView) tagView.getTagView()).setText(item.name);
        tagView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                switch (type) {
                    case 1:
                        MobclickAgent.onEvent(baseContext,"eohDiseaseDetail");
                        DiseaseVo vo = new DiseaseVo();
                        // For common diseases, id and ckbnames hold parallel lists joined by "||",
                        // and the pipes are escaped for the regex; the names must have at least as
                        // many parts as the ids.
                        String[] ids=item.id.split("\\|\\|");
                        String[] names=item.ckbnames.split("\\|\\|");
                        // The first id/name pair becomes the main entity, and every pair, the
                        // first included, becomes a SingleDiseaseVo; for example id "a||b" with
                        // names "X||Y" gives entity a/X and the singles a/X and b/X... more
                        // precisely b/Y.
                        vo.diseaseEntityId=ids[0];
                        vo.diseaseEntityName=names[0];
                        List<SingleDiseaseVo> list=new ArrayList<>();
                        for (int index=0;index<ids.length;index++){
                            SingleDiseaseVo singleDiseaseVo=new SingleDiseaseVo();
                            singleDiseaseVo.id=ids[index];
                            singleDiseaseVo.name=names[index];
                            list.add(singleDiseaseVo);
                        }
                        vo.singleDiseases=list;
                        intent=new Intent(baseContext, CycloDiseaseDetailActivity.class);
                        intent.putExtra("vo",vo);
                        // Only the common-disease route adds the extra type=2 for the detail
                        // screen.
                        intent.putExtra("type",2);
                        break;
                    case 2:
                        MobclickAgent.onEvent(baseContext,"eohDiseaseDetail");
                        DiseaseVo vo2 = new DiseaseVo();
                        // A collected disease is passed as a single entity built from the tag's
                        // own id and name, with no singleDiseases list.
                        vo2.diseaseEntityId=item.id;
                        vo2.diseaseEntityName=item.name;
                        intent=new Intent(baseContext, CycloDiseaseDetailActivity.class);
                        intent.putExtra("vo",vo2);
                        break;
                    case 3:
                        MobclickAgent.onEvent(baseContext,"eohClinicalPath");
                        ClinicalPathVo vo3 = new ClinicalPathVo();
                        vo3.clinicalPathId=item.id;
                        vo3.clinicalPathName=item.name;
                        intent=new Intent(baseContext, ClinicalPathDetailActivity.class);
                        // Clinical paths travel under the "data" key, unlike the disease routes,
                        // which use "vo".
                        intent.putExtra("data",vo3);
                        break;
                }
                // If type were none of 1 to 3, the empty Intent created above would be started.
                startActivity(intent);
            }
        });
        return tagView;
    }

    /**
     * 初始化首页数据
     */
    class GetDataTask extends AsyncTask<String, Void, ResultModel<AllKindsDiseaseVo>> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Runs on the UI thread before the request; each path through onPostExecute closes
            // this dialog again.
            showLoadingDialog();
        }

        @Override
        protected ResultModel<AllKindsDiseaseVo> doInBackground(String... params) {
            // Positional arguments for the remote method, in the order mpiId, pageNo, pageSize;
            // mpiId is read from the app-wide userInfoVo, which must be set before this runs.
            ArrayList<Object> list = new ArrayList<>();
            list.add(AppApplication.userInfoVo.mpiId);
            list.add(pageNo);
            list.add(pageSize);
            ResultModel<AllKindsDiseaseVo> result = HttpApi.parserData(AllKindsDiseaseVo.class, "*.jsonRequest",
                    "hcn.diseaseLibrary", "queryAllKindsDisease", list);
            return result;
        }

        @Override
        protected void onPostExecute(ResultModel<AllKindsDiseaseVo> result) {
            super.onPostExecute(result);
            closeLoadingDialog();
            // Renders only on a non-null result with statue 1 and non-null data; in any other case
            // the screen keeps whatever tags it already showed.
            if (result != null && result.statue == 1 && result.data != null) {
                showResult(result.data);
            }
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if(receiver != null) unregisterReceiver(receiver);
    }

    BroadcastReceiver receiver = new BroadcastReceiver()
    {
        public void onReceive(Context context, Intent intent)
        {
            // Each matching broadcast starts a fresh GetDataTask; an earlier task still running is
            // not cancelled, and whichever finishes last leaves its tags on screen.
            if (intent.getAction().equals("action_collec_refresh")||intent.getAction().equals("action_collec_disease_refresh"))
            {
                task=new GetDataTask();
                task.execute();
            }
        }
    };

    @Override
    protected void onResume() {
        super.onResume();
        // The page name given here must match the one passed to onPageEnd in onPause for the
        // analytics agent to pair them.
        MobclickAgent.onPageStart("CycloDiseaseActivity");
        MobclickAgent.onResume(baseContext);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("CycloDiseaseActivity");
        MobclickAgent.onPause(baseContext);
    }


}

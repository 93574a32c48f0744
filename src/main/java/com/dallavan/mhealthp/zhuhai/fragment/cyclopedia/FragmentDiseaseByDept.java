/*
 * Loads disease groups in the background with the method serviceMethod returns, lists the group
 * names on the left and the diseases of the checked group on the right, then opens whichever
 * disease is tapped. groups and diseases hold the data behind the two adapters, so a row position
 * in either list indexes straight into its list. showGroup keeps diseases and the right-hand
 * adapter in step. A subclass changes only serviceMethod to group the diseases by another key.
 */
package com.dallavan.mhealthp.zhuhai.fragment.cyclopedia;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Toast;

import com.app.tanklib.model.ResultModel;
import com.app.tanklib.util.AsyncTaskUtil;
import com.dallavan.mhealthp.zhuhai.R;
import com.dallavan.mhealthp.zhuhai.activity.app.map.HotDoctorActivity;
import com.dallavan.mhealthp.zhuhai.activity.service.cyclopedia.disease.CycloDiseaseDetailActivity;
import com.dallavan.mhealthp.zhuhai.api.HttpApi;
import com.dallavan.mhealthp.zhuhai.fragment.BaseFragment;
import com.dallavan.mhealthp.zhuhai.model.cyclopedia.AllKindsDiseaseVo;
import com.dallavan.mhealthp.zhuhai.model.cyclopedia.DiseaseGroupVo;

import java.util.ArrayList;
import java.util.List;

/**
 * 常见疾病按科室：左列科室，右列所选科室的常见疾病。点疾病打开疾病详情；从找医生进来（参数
 * "fromFindDoctor"）则按该疾病找医生。
 */
public class FragmentDiseaseByDept extends BaseFragment {
    private ListView lv_group, lv_disease;
    private ArrayAdapter<String> groupAdapter, diseaseAdapter;
    private List<DiseaseGroupVo> groups = new ArrayList<>();
    /**
     * Always the list shown in lv_disease, because openDisease looks up the clicked row here. It
     * must be replaced together with diseaseAdapter's contents.
     */
    private List<AllKindsDiseaseVo.Item> diseases = new ArrayList<>();
    private boolean fromFindDoctor;
    /**
     * Kept so onDestroy can cancel a request that is still running.
     */
    private GetDataTask task;

    /** hcn.diseaseLibrary 里取这一页分组的方法。 */
    protected String serviceMethod() {
        return "queryCommonDiseaseByDept";
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mainView = inflater.inflate(R.layout.fragment_disease_group, container, false);
        // Without arguments the page acts as the encyclopedia page and opens disease details.
        fromFindDoctor = getArguments() != null && getArguments().getBoolean("fromFindDoctor", false);
        lv_group = $(R.id.lv_group);
        lv_disease = $(R.id.lv_disease);
        // Each adapter gets its own growable empty list, which clear and add then change in place.
        groupAdapter = new ArrayAdapter<>(getActivity(), R.layout.item_cyclo_search, R.id.tv_name, new ArrayList<String>());
        diseaseAdapter = new ArrayAdapter<>(getActivity(), R.layout.item_cyclo_search, R.id.tv_name, new ArrayList<String>());
        lv_group.setAdapter(groupAdapter);
        lv_disease.setAdapter(diseaseAdapter);
        lv_group.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                showGroup(position);
            }
        });
        lv_disease.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                openDisease(diseases.get(position));
            }
        });
        task = new GetDataTask();
        task.execute();
        return mainView;
    }

    private void showGroup(int position) {
        // This check shows only if lv_group has a choice mode, which this code does not set.
        lv_group.setItemChecked(position, true);
        // A group whose diseases are null gets an empty right-hand list instead of failing in the
        // loop. For example, with groups A (3 items) and B (null), tapping B empties the list and
        // leaves diseases empty.
        diseases = groups.get(position).diseases == null ? new ArrayList<AllKindsDiseaseVo.Item>() : groups.get(position).diseases;
        diseaseAdapter.clear();
        for (AllKindsDiseaseVo.Item item : diseases) {
            diseaseAdapter.add(item.name);
        }
    }

    private void openDisease(AllKindsDiseaseVo.Item item) {
        Intent intent;
        // In find-doctor mode the disease name and flag true go to HotDoctorActivity. Otherwise
        // the item, converted by toCommonDisease, goes to CycloDiseaseDetailActivity with type 2.
        if (fromFindDoctor) {
            intent = new Intent(getActivity(), HotDoctorActivity.class);
            intent.putExtra("disease", item.name);
            intent.putExtra("flag", true);
        } else {
            intent = new Intent(getActivity(), CycloDiseaseDetailActivity.class);
            intent.putExtra("vo", item.toCommonDisease());
            intent.putExtra("type", 2);
        }
        startActivity(intent);
    }

    @Override
    public void startHint() {
    }

    @Override
    public void endHint() {
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        AsyncTaskUtil.cancelTask(task);
    }

    class GetDataTask extends AsyncTask<Void, Void, ResultModel<ArrayList<DiseaseGroupVo>>> {
        @Override
        protected ResultModel<ArrayList<DiseaseGroupVo>> doInBackground(Void... params) {
            // Runs off the main thread. It sends an empty argument list to hcn.diseaseLibrary and
            // parses the answer as a list of DiseaseGroupVo.
            return HttpApi.parserArray(DiseaseGroupVo.class, "*.jsonRequest", "hcn.diseaseLibrary", serviceMethod(), new ArrayList<Object>());
        }

        @Override
        protected void onPostExecute(ResultModel<ArrayList<DiseaseGroupVo>> result) {
            // The fragment may already be detached when the answer comes back, and the adapters
            // and toasts need an activity.
            if (getActivity() == null) {
                return;
            }
            // Only a successful, non-empty answer replaces groups, so showGroup(0) always has a
            // row 0 to open.
            if (result != null && result.statue == 1 && result.list != null && result.list.size() > 0) {
                groups = result.list;
                groupAdapter.clear();
                for (DiseaseGroupVo group : groups) {
                    groupAdapter.add(group.name);
                }
                showGroup(0);
            } else if (result != null && result.statue != 1) {
                result.showToast(getActivity());
            } else {
                Toast.makeText(getActivity(), "暂无常见疾病", Toast.LENGTH_SHORT).show();
            }
        }
    }
}

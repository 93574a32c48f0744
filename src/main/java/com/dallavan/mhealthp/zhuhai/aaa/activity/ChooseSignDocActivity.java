/*
 * Lists the teams of one organization, passed in as an OrganizationVo under "Key1", and opens a
 * team's detail screen when a row is tapped. onCreate reads the organization, then initUI sets up
 * the toolbar, the header and the adapter. Next, GetOrgVOByOrgIdTask requests the organization by
 * its id and passes the returned team list to the adapter. listData holds that same list, so a
 * tapped position maps to the team shown at that row. onDestroy passes the task to
 * AsyncTaskUtil.cancelTask.
 */
package com.dallavan.mhealthp.zhuhai.aaa.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.app.tanklib.model.ResultModel;
import com.app.tanklib.util.AsyncTaskUtil;
import com.dallavan.mhealthp.zhuhai.R;
import com.dallavan.mhealthp.zhuhai.aaa.activity.model.GetOrgVOByOrgIdVo;
import com.dallavan.mhealthp.zhuhai.aaa.activity.model.OrganizationVo;
import com.dallavan.mhealthp.zhuhai.aaa.activity.model.TeamModel;
import com.dallavan.mhealthp.zhuhai.activity.base.BaseActivity;
import com.dallavan.mhealthp.zhuhai.adapter.ChooseSignDocAdapter;
import com.dallavan.mhealthp.zhuhai.api.HttpApi2;
import com.dallavan.mhealthp.zhuhai.view.SimpleToolbar;

import java.util.ArrayList;
import java.util.List;

/**
 *  医生
 *
 */
public class ChooseSignDocActivity extends BaseActivity {
    /**
     * Replaced by the loaded team list; it must stay the same list given to the adapter, because
     * clicks index into it by position.
     */
    List<TeamModel> listData = new ArrayList<>();
    ListView listView;
    ChooseSignDocAdapter adapter;
    OrganizationVo organizationVo;
    GetOrgVOByOrgIdTask getOrgVOByOrgIdTask;
    private SimpleToolbar simple_toolbar;

    public void onDestroy() {
        super.onDestroy();
        AsyncTaskUtil.cancelTask(getOrgVOByOrgIdTask);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.aaa_activity_choose_doc);
        // The header is filled only when this extra is present; see initUI.
        organizationVo = (OrganizationVo) getIntent().getExtras().getSerializable("Key1");
        initUI();

        getOrgVOByOrgIdTask = new GetOrgVOByOrgIdTask();
        getOrgVOByOrgIdTask.execute();
    }

    private void initUI() {
        simple_toolbar = (SimpleToolbar) findViewById(R.id.simple_toolbar);
        simple_toolbar.setMainTitle("选择家医");
        simple_toolbar.setRightTitleDrawable(R.drawable.icon_common_search);
        simple_toolbar.setLeftTitleClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ChooseSignDocActivity.this.back();
            }
        });
        // Opens the search screen without passing the current organization.
        simple_toolbar.setRightTitleClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //弹出搜索页面
                Intent intent = new Intent(baseContext, SearchDoctorActivity.class);
                startActivity(intent);
            }
        });

        listView = (ListView) findViewById(R.id.listview);
        adapter = new ChooseSignDocAdapter(ChooseSignDocActivity.this);
        listView.setAdapter(adapter);
        // Header shows the organization name and its team count from the passed-in object, before
        // any server data arrives.
        if (organizationVo != null) {
            setText(R.id.name, organizationVo.getOrgName());
            setText(R.id.team_num, "团队数  " + organizationVo.getTeamCounts());
        }
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(baseContext, TeamDetailActivity.class);
                // TeamDetailActivity gets the team leader's id under "Key1" and the whole
                // TeamModel under "team".
                intent.putExtra("Key1", listData.get(position).getTeamLeaderId());
                intent.putExtra("team", listData.get(position));
                startActivity(intent);
            }
        });
    }

    @Override
    public void findView() {
    }

    private class GetOrgVOByOrgIdTask extends AsyncTask<Void, Void, ResultModel<GetOrgVOByOrgIdVo>> {
        @Override
        protected void onPreExecute() {
            // The dialog opened here is closed at the start of onPostExecute, on success and
            // failure alike.
            showLoadingDialog();
            super.onPreExecute();
        }

        @Override
        protected ResultModel<GetOrgVOByOrgIdVo> doInBackground(Void... arg0) {
            List<Object> list = new ArrayList<>();
            list.add(organizationVo.getOrgId());
            return HttpApi2.parserData(GetOrgVOByOrgIdVo.class,
                    "*.jsonRequest", "pcn.teamService", "getOrgVOByOrgId", list);
        }

        @Override
        protected void onPostExecute(ResultModel<GetOrgVOByOrgIdVo> result) {
            super.onPostExecute(result);
            closeLoadingDialog();
            if (result.statue == 1) {
                // data is checked for null before getTeams is read; an empty team list shows
                // "暂无团队" and leaves listData and the adapter unchanged.
                if (result.data != null && result.data.getTeams().size() > 0) {
                    listData = result.data.getTeams();
                    adapter.setData(listData);
                } else {
                    showToast("暂无团队");
                }
            } else {
                // Any status other than 1 shows the result's own message.
                result.showToast(baseContext);
            }
        }
    }
}

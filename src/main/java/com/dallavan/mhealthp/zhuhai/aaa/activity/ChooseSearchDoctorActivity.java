/*
 * Shows the doctors of one team chosen earlier. onCreate reads the SearchDoctorTeamModel extra,
 * fills the header from it and starts GetDoctorTask, which asks pcn.teamService
 * queryTeamLeadersByTeamId for the team's members and keeps only entries with memberRole 0.
 * Tapping a doctor copies its doctor and team fields into a new DoctorModel and TeamModel and
 * opens TeamDetailActivity. A receiver for the com.dallavan.mhealthp.sign.choosedoctor action
 * closes this screen when that broadcast arrives, and onDestroy unregisters it.
 */
package com.dallavan.mhealthp.zhuhai.aaa.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.app.tanklib.model.ResultModel;
import com.app.tanklib.view.BsoftActionBar;
import com.dallavan.mhealthp.zhuhai.R;
import com.dallavan.mhealthp.zhuhai.aaa.activity.model.DoctorModel;
import com.dallavan.mhealthp.zhuhai.aaa.activity.model.SearchDoctorByTeamidVo;
import com.dallavan.mhealthp.zhuhai.aaa.activity.model.SearchDoctorDoctorModel;
import com.dallavan.mhealthp.zhuhai.aaa.activity.model.SearchDoctorTeamModel;
import com.dallavan.mhealthp.zhuhai.aaa.activity.model.TeamModel;
import com.dallavan.mhealthp.zhuhai.activity.base.BaseActivity;
import com.dallavan.mhealthp.zhuhai.api.HttpApi2;
import com.dallavan.mhealthp.zhuhai.util.DictionariesUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ChooseSearchDoctorActivity extends BaseActivity {
    TextView tvTeamname, tvTeamdesc, tvSignnumber;
    ListView listView;
    LayoutInflater inflater;
    /**
     * Read from the team extra in onCreate before setData and GetDoctorTask use it.
     */
    SearchDoctorTeamModel team;
    GetDoctorTask getDoctorTask;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.aaa_activity_choosesearchdoctor);
        inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.dallavan.mhealthp.sign.choosedoctor");
        // Only senders holding the given permission can deliver this action. The receiver stays
        // registered until onDestroy.
        registerReceiver(broadcastReceiver, filter, "com.dallavan.mhealthp.zhuhai.permission.BROADCAST", null);
        team = (SearchDoctorTeamModel) getIntent().getSerializableExtra("team");
        findView();
        setData();
        setClick();
        getDoctorTask = new GetDoctorTask();
        getDoctorTask.execute();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterReceiver(broadcastReceiver);
    }

    /**
     * Lets another screen finish this one by broadcasting the choose-doctor action. The action
     * check ignores any other intent that reaches this receiver.
     */
    private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            //结束当前Activity
            if ("com.dallavan.mhealthp.sign.choosedoctor".equals(intent.getAction())) {
                back();
            }
        }
    };

    /**
     * Must run after findView, because findView calls findActionBar before actionBar is used here.
     */
    private void setClick() {
        actionBar.setTitle("选择家医");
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
    }

    public void setData() {
        tvTeamname.setText(team.getTeamName());
        tvTeamdesc.setText(team.getOrgName());
        tvSignnumber.setText(team.getTeamDocCounts());
    }

    @Override
    public void findView() {
        findActionBar();
        tvTeamname = (TextView) findViewById(R.id.tv_teamname);
        tvTeamdesc = (TextView) findViewById(R.id.tv_teamdesc);
        tvSignnumber = (TextView) findViewById(R.id.tv_signnumber);
        listView = (ListView) findViewById(R.id.listview);
    }

    private void setAdapter(final List<SearchDoctorDoctorModel> doctors) {
        listView.setAdapter(new BaseAdapter() {
            @Override
            public int getCount() {
                return doctors.size();
            }

            @Override
            public Object getItem(int position) {
                return null;
            }

            @Override
            public long getItemId(int position) {
                return 0;
            }

            class ViewHold {
                TextView tvName, tvType;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                ViewHold hold;
                final SearchDoctorDoctorModel doctorDoctorModel = doctors.get(position);
                // A new row is inflated once and tagged with its ViewHold; a recycled row reuses
                // the stored holder.
                if (convertView == null) {
                    convertView = View.inflate(baseContext, R.layout.aaa_item_searchdoctor_byteamid, null);
                    hold = new ViewHold();
                    hold.tvName = (TextView) convertView.findViewById(R.id.tv_name);
                    hold.tvType = (TextView) convertView.findViewById(R.id.tv_type);
                    convertView.setTag(hold);
                } else {
                    hold = (ViewHold) convertView.getTag();
                }
                hold.tvName.setText(doctorDoctorModel.getDocName());
                // The raw docType is mapped to display text through DictionariesUtil.
                hold.tvType.setText(DictionariesUtil.getDoctorType(doctorDoctorModel.getDocType()));
                // The listener is reset on each bind, so a recycled row opens the doctor now at
                // its position.
                convertView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Builds fresh models from the row entry rather than passing the search
                        // model. They carry only the doctor's id, name and type and the team and
                        // organisation ids and names.
                        DoctorModel model = new DoctorModel();
                        TeamModel teamModel = new TeamModel();
                        model.setDocId(doctorDoctorModel.getDocId());
                        model.setDocName(doctorDoctorModel.getDocName());
                        model.setDocType(doctorDoctorModel.getDocType());
                        teamModel.setTeamId(doctorDoctorModel.getTeamId());
                        teamModel.setTeamName(doctorDoctorModel.getTeamName());
                        teamModel.setOrgId(doctorDoctorModel.getOrgId());
                        teamModel.setOrgName(doctorDoctorModel.getOrgName());
                        Intent intent = new Intent(baseContext, TeamDetailActivity.class);
                        intent.putExtra("doctor", model);
                        intent.putExtra("team", teamModel);
                        startActivity(intent);
                    }
                });
                return convertView;
            }
        });
    }

    private class GetDoctorTask extends AsyncTask<Void, Void, ResultModel<SearchDoctorByTeamidVo>> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected ResultModel<SearchDoctorByTeamidVo> doInBackground(Void... params) {
            List<Object> list = new ArrayList<>();
            Map<String, Object> map = new HashMap<>();
            // Only the first page of up to 50 entries is requested, so at most 50 members are
            // considered before filtering.
            map.put("teamId", team.getTeamId());
            map.put("pageNo", 1);
            map.put("pageSize", 50);
            list.add(map);
            return HttpApi2.parserData(SearchDoctorByTeamidVo.class,
                    "*.jsonRequest", "pcn.teamService", "queryTeamLeadersByTeamId",
                    list);
        }

        @Override
        protected void onPostExecute(ResultModel<SearchDoctorByTeamidVo> result) {
            super.onPostExecute(result);
            // Success needs statue 1 with data. A missing or empty list shows the empty-result
            // toast, and the list keeps no adapter.
            if (result.statue == 1 && result.data != null) {
                if (result.data.getList() != null && result.data.getList().size() > 0) {
                    List<SearchDoctorDoctorModel> doctorArrayList = result.data.getList();
                    List<SearchDoctorDoctorModel> realList = new ArrayList<>();
                    // The loop variable shadows the team field; inside the loop it is a doctor
                    // entry. If no entry has memberRole 0, setAdapter gets an empty list and no
                    // toast is shown.
                    for (SearchDoctorDoctorModel team : doctorArrayList) {
                        if (team.memberRole.equals("0")) {
                            realList.add(team);
                        }
                    }
                    setAdapter(realList);
                } else
                    Toast.makeText(baseContext, "搜索结果为空", Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(baseContext, "搜索失败", Toast.LENGTH_SHORT).show();
            }
        }
    }
}

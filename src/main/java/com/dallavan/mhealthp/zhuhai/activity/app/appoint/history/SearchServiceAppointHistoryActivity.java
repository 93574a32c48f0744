/*
 * Searches, on the device, the service appointment records passed in through the intent and shows
 * the matches in a list. search() filters the stored records by the current key into showDatas and
 * fills the adapter. The adapter's getView reads each row from showDatas by position. Tapping a
 * row opens the detail screen for a result, and a successful return from it closes this screen
 * with the same result. initData, search and clear are the hooks this screen fills in for its
 * search base class.
 */
package com.dallavan.mhealthp.zhuhai.activity.app.appoint.history;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.ralvomex.xlibs.utils.StringUtils;
import com.ralvomex.xlibs.utils.ViewHolder;
import com.dalroro.android.common.ALDBaseAdapter;
import com.dalroro.android.common.utils.DateFormatUtils;
import com.dalroro.android.common.view.OnListItemPartClickListener;
import com.dalroro.healthy.utils.IntentHelper;
import com.dallavan.mhealthp.zhuhai.R;
import com.dallavan.mhealthp.zhuhai.activity.app.appoint.ServiceAppointDetailActivity;
import com.dallavan.mhealthp.zhuhai.activity.base.BaseSearchActivity;
import com.dallavan.mhealthp.zhuhai.model.app.appoint.ServiceAppointRecordVo;

import java.util.ArrayList;
import java.util.List;

public class SearchServiceAppointHistoryActivity extends BaseSearchActivity {
    /**
     * Full record list handed in through the "list" extra; search() reads it and never changes it.
     * It is null when the extra is absent, which search() checks before looping.
     */
    private List<ServiceAppointRecordVo> datas = new ArrayList<>();
    /**
     * Current matches. getView and the click listener both index this list by position, so it must
     * hold the same records in the same order as the adapter's items.
     */
    private List<ServiceAppointRecordVo> showDatas = new ArrayList<>();
    private ALDBaseAdapter searchAdapter;

    @Override
    public void initData() {
        datas = (List<ServiceAppointRecordVo>) getIntent().getSerializableExtra("list");
        searchAdapter = initAdapter();
        searchAdapter.setOnItemPartClick(new OnListItemPartClickListener() {
            @Override
            public void onListItemPartClick(View v, Object obj, int position) {
                Bundle bundle=new Bundle();
                // The chosen record goes under "key1" to the detail screen; request code 100 is
                // the one onActivityResult checks.
                bundle.putSerializable("key1",(ServiceAppointRecordVo)showDatas.get(position));
                IntentHelper.openClassForResult(mContext,ServiceAppointDetailActivity.class,100,bundle);
            }
        });
        listView.setAdapter(searchAdapter);
        et_search.setHint("搜索历史预约");
    }
    private ALDBaseAdapter initAdapter(){
        // Created with no items: rows appear only after search() adds matches, and row content is
        // read from showDatas rather than from the adapter's own items.
        ALDBaseAdapter adapter = new ALDBaseAdapter<ServiceAppointRecordVo>(mContext,null) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // Every text field is set on each bind, so a recycled row keeps no text of the
                // record it showed before.
                if (convertView == null) {
                    convertView = LayoutInflater.from(mContext).inflate(R.layout.layout_appoint_service_his_item, null);
                }
                ServiceAppointRecordVo vo = showDatas.get(position);
                if (!StringUtils.isEmpty(vo.operDt)) {
                    setText(convertView, R.id.tv_operDt, "提交时间：" + vo.operDt);
                } else {
                    setText(convertView, R.id.tv_operDt, "提交时间：");
                }
                if (!StringUtils.isEmpty(vo.serviceName)) {
                    setText(convertView, R.id.serviceName, "服务项：" + vo.serviceName);
                } else {
                    setText(convertView, R.id.serviceName, "服务项：");
                }
                if (!StringUtils.isEmpty(vo.personName)) {
                    setText(convertView, R.id.regname, "服务对象：" + vo.personName);
                } else {
                    setText(convertView, R.id.regname, "服务对象：");
                }
                if (!StringUtils.isEmpty(vo.apptDt)) {
                    // A stored value in yyyy-MM-dd HH:mm:ss form is shown by its yyyy-MM-dd part
                    // only.
                    setText(convertView, R.id.regDate, "就诊时间：" + DateFormatUtils.formatDateStr(vo.apptDt, "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd"));
                } else {
                    setText(convertView, R.id.regDate, "就诊时间：");
                }
                if (!StringUtils.isEmpty(vo.memberName)) {
                    setText(convertView, R.id.server, "服务人：" + vo.memberName);
                } else {
                    // Unlike the other fields, an empty server name blanks the whole line, label
                    // included.
                    setText(convertView, R.id.server, "");
                }
                // The team name is shown bare, with no label, exactly as it comes.
                setText(convertView, R.id.team_name, vo.teamName);
                TextView tv_status = (TextView) ViewHolder.get(convertView, R.id.tv_status);

                // A null apptStatus is treated as an unknown code.
                // Unknown codes hide the label, and no branch shows it again on a recycled row.
                switch (vo.apptStatus == null ? "" : vo.apptStatus) {
                    case "0":
                        tv_status.setText("预约中");
                        tv_status.setTextColor(mContext.getResources().getColor(R.color.orange_text));
                        break;
                    case "1":
                        tv_status.setText("待服务");
                        tv_status.setTextColor(mContext.getResources().getColor(R.color.orange_text));
                        break;
                    case "2":
                        tv_status.setText("已完成");
                        tv_status.setTextColor(mContext.getResources().getColor(R.color.orange_text));
                        break;
                    // Cancelled is the only status drawn in gray; codes 0, 1, 2 and 4 all use
                    // orange.
                    case "3":
                        tv_status.setText("已取消");
                        tv_status.setTextColor(mContext.getResources().getColor(R.color.gray_text));
                        break;
                    case "4":
                        tv_status.setText("未通过");
                        tv_status.setTextColor(mContext.getResources().getColor(R.color.orange_text));
                        break;
                    default:
                        GONE(tv_status);
                        break;
                }
                setOnClick(convertView, vo, position);
                return convertView;
            }
        };
        return adapter;
    }

    @Override
    public void search() {
        // Each search starts from an empty match list, so results from earlier keys never pile up.
        showDatas.clear();
        if (datas != null) {
            if (datas != null) {
                if (datas.size() > 0) {
                    for (ServiceAppointRecordVo vo : datas) {
                        // A null serviceName, personName, packName or teamName does not match, nor
                        // does an empty memberName. An empty key matches every record that has any
                        // of these set.
                        if ((vo.serviceName != null && -1 != vo.serviceName.indexOf(key)) || (vo.personName != null && -1 != vo.personName.indexOf(key)) || (vo.packName != null && -1 != vo.packName.indexOf(key)) || (vo.teamName != null && -1 != vo.teamName.indexOf(key)) || (!TextUtils.isEmpty(vo.memberName)&&-1 != vo.memberName.indexOf(key))) {
                            showDatas.add(vo);
                        }
                    }
                }
            }
        }
        // With no match only a toast is shown; the adapter's items are cleared and refilled only
        // when at least one record matched.
        if (showDatas.size() == 0) {
            Toast.makeText(baseContext, "搜索不到相关记录", Toast.LENGTH_SHORT).show();
        } else {
            searchAdapter.clearItems();
            searchAdapter.addItems(showDatas);
            et_search.clearFocus();
        }
        hidekybroad();
    }

    @Override
    public void clear() {
        // Both lists are emptied together so row positions and showDatas stay in step.
        showDatas.clear();
        searchAdapter.clearItems();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK from the detail screen opened with code 100 closes this screen, passing
        // RESULT_OK on to whatever started it; any other result leaves it open.
        if(resultCode==RESULT_OK){
            if(requestCode==100){
                setResult(RESULT_OK);
                finish();
            }
        }
    }
}

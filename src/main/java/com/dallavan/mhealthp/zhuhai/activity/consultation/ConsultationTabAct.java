/*
 * Reuses the history screen for the signed-in user's consultations, split into an open tab and an
 * ended tab. It overrides the title and sends only targetType and the user's mpiId, with no doctor
 * id. It filters through rowsToShow by the current tab, and switching tabs refilters the stored
 * allRows without a new request.
 */
package com.dallavan.mhealthp.zhuhai.activity.consultation;

import android.view.View;
import android.widget.TextView;

import com.dallavan.mhealthp.zhuhai.AppApplication;
import com.dallavan.mhealthp.zhuhai.R;
import com.dallavan.mhealthp.zhuhai.model.consultation.ConsultationBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 互动记录 (from My): the signed-in user's family-doctor consultations in two tabs, those still open
 * (status 01 and 02, which can still be ended) and those ended.
 */
public class ConsultationTabAct extends ConsultationHistoryAct implements View.OnClickListener {
    TextView tabOpen, tabEnded;
    int tab = 0;

    @Override
    protected String getTitleText() {
        return "互动记录";
    }

    @Override
    public void findView() {
        super.findView();
        findViewById(R.id.ll_consultation_tabs).setVisibility(View.VISIBLE);
        tabOpen = (TextView) findViewById(R.id.tv_tab_open);
        tabEnded = (TextView) findViewById(R.id.tv_tab_ended);
        tabOpen.setOnClickListener(this);
        tabEnded.setOnClickListener(this);
        tabOpen.setSelected(true);
    }

    @Override
    protected Map<String, String> queryParams() {
        Map<String, String> map = new HashMap<>();
        map.put("targetType", "031");
        map.put("mpiId", AppApplication.userInfoVo == null ? "" : AppApplication.userInfoVo.mpiId);
        return map;
    }

    static boolean isOpen(ConsultationBean bean) {
        // Statuses 01 and 02 count as open; any other value, including null, counts as ended.
        return "01".equals(bean.status) || "02".equals(bean.status);
    }

    @Override
    protected List<ConsultationBean> rowsToShow(List<ConsultationBean> rows) {
        List<ConsultationBean> shown = new ArrayList<>();
        for (ConsultationBean bean : rows) {
            // Keeps a row when its openness matches the tab: tab 0 keeps open rows and tab 1 keeps
            // ended ones, so status 03 appears only under tab 1.
            if (isOpen(bean) == (tab == 0)) {
                shown.add(bean);
            }
        }
        return shown;
    }

    @Override
    public void onClick(View v) {
        // Any clicked view other than the ended tab selects tab 0.
        tab = v.getId() == R.id.tv_tab_ended ? 1 : 0;
        tabOpen.setSelected(tab == 0);
        tabEnded.setSelected(tab == 1);
        showRows(allRows);
    }
}

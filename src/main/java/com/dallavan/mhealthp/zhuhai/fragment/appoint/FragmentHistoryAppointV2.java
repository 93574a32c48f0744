/*
 * Shows a paged list of the user's appointment history, filtered by the "type" argument, which is
 * sent as the status filter whenever it is nonzero. Pull-down and LoadData reset paging and
 * restart a GetDataTask. Pull-up starts the same task at the current page. onPostExecute appends
 * each page to the adapter and switches the pull mode on or off. bindView turns each
 * AppointHistoryVo into one row and picks a status label from its flags and status code. sort and
 * dealwithData are client-side helpers that order records and split them into buckets by state.
 */
package com.dallavan.mhealthp.zhuhai.fragment.appoint;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextPaint;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralvomex.ylibs.core.recycler.BaseAdapter;
import com.ralvomex.ylibs.utils.ViewHolder;
import com.ralvomex.ylibs.widget.pulltorefresh.PullToRefreshBase;
import com.app.tanklib.model.ResultModel;
import com.app.tanklib.util.AsyncTaskUtil;
import com.app.tanklib.util.StringUtil;
import com.dallavan.mhealthp.zhuhai.R;
import com.dallavan.mhealthp.zhuhai.activity.app.appoint.AppointDetailActivity;
import com.dallavan.mhealthp.zhuhai.api.HttpApi2;
import com.dallavan.mhealthp.zhuhai.base.MyBaseRecycleFragment;
import com.dallavan.mhealthp.zhuhai.cache.ModelCache;
import com.dallavan.mhealthp.zhuhai.model.app.appoint.AppointHistoryVo;
import com.dallavan.mhealthp.zhuhai.util.CommonUtil;
import com.dallavan.mhealthp.zhuhai.util.DateUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FragmentHistoryAppointV2 extends MyBaseRecycleFragment {
    /**
     * Tab selector read from the "type" argument. 0 requests all records with no status filter. 1
     * to 4 each get their own empty-list message in showEmptyView.
     */
    int type;//0预约信息
    /**
     * Zero-based count of pages already loaded. The request sends pageNo + 1, so a value of 0 asks
     * the server for page 1.
     */
    private int pageNo = 0;
    /**
     * Page size for each request. A page returning fewer rows than this is taken as the last page.
     */
    private int pageSize = 10;

    public int getType() {
        return type;
    }

    @Override
    protected void initUI() {
        // getArguments() must carry a "type" int. Without arguments this line throws.
        type = getArguments().getInt("type");
        GONE($(R.id.title_bar_layout));
    }

    @Override
    protected BaseAdapter initAdapter() {
        return new BaseAdapter<AppointHistoryVo>(mContext) {

            @Override
            public void bindView(View content, int index, AppointHistoryVo data) {
                // Drops the seconds from regDt: "yyyy-MM-dd HH:mm:ss" is re-formatted as
                // "yyyy-MM-dd HH:mm".
                setText(content, R.id.tv_createdatefmt, "提交时间：" + DateUtil.formatDateStr(data.regDt, "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm"));
                setText(content, R.id.tv_hospname, data.organizationName);

                String strDeptname = data.deptRegName;

                TextView tv_docname = ViewHolder.get(content, R.id.tv_docname);
                // The bold flag is set on every bind, so recycled rows stay bold whichever branch
                // below runs.
                TextPaint tp = tv_docname.getPaint();
                tp.setFakeBoldText(true);
                // With a doctor, the name line shows the doctor and the second line shows "title
                // department". Without one, the department moves up to the name line and the
                // second line is blanked so recycled text does not remain.
                if (!StringUtil.isEmpty(data.doctorName)) {
                    setText(content, R.id.tv_docname, data.doctorName);
                    if (!TextUtils.isEmpty(data.doctorLevel)) {
                        strDeptname = ModelCache.getInstance().getDoctorTitleStr(data.doctorLevel) + "  " + strDeptname; //科室名称
                    }
                    setText(content, R.id.tv_deptname, strDeptname);
                } else {
                    //无医生
                    setText(content, R.id.tv_docname, strDeptname);
                    setText(content, R.id.tv_deptname, "");
                }


                ImageView ivAppointOrg = ViewHolder.get(content, R.id.iv_appoint_org);
                ImageView ivAppointRegTime = ViewHolder.get(content, R.id.iv_appoint_regtime);
                // Both icons are re-enabled before the status checks because the row view is
                // reused. Only the branches below that disable them leave them greyed out.
                ivAppointOrg.setEnabled(true);
                ivAppointRegTime.setEnabled(true);


                // If the record has neither identity fields nor card fields, regname stays "" and
                // the row shows no registrant line.
                String regname = "", cardStr = "", cardType = "", cardTypeStr = "";
                if (!StringUtil.isEmpty(data.identityType)) {
                    cardType = data.identityType;
                    cardTypeStr = ModelCache.getInstance().getMyCardTypeStr1(cardType);
                    cardStr = data.identityNo;
                    regname = data.regName + "(" + cardTypeStr + "-" + CommonUtil.getCardStrToHide(cardStr) + ")";
                }
                // Runs after the identity-document block and overwrites its result. A record with
                // both an identity document and a non-empty cardNo and cardType therefore shows
                // the card.
                if (!StringUtil.isEmpty(data.cardNo) && !StringUtil.isEmpty(data.cardType)) {
                    cardType = data.cardType;
                    cardTypeStr = ModelCache.getInstance().getCardTypeStr(cardType);
                    cardStr = data.cardNo;
                    regname = data.regName + "(" + cardTypeStr + "-" + CommonUtil.getCardStrToHide(cardStr) + ")";
                }
                setText(content, R.id.tv_regname, regname);
                // Date from startDt, then start and end times. For example, a start of "…
                // 09:00:00" and an end of "… 09:30:00" on the same day give "<day> 09:00 - 09:30".
                String timeStr = DateUtil.formatDateStr(data.startDt, "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd") + " " + DateUtil.formatDateStr(data.startDt, "yyyy-MM-dd HH:mm:ss", "HH:mm") + " - " + DateUtil.formatDateStr(data.endDt, "yyyy-MM-dd HH:mm:ss", "HH:mm");
                setText(content, R.id.tv_timeperiod, timeStr);
                // The evaluation badge is hidden first. Only the evaluated branch below shows it
                // again.
                GONE(ViewHolder.get(content, R.id.iv_evaluate));
                TextView tv_regpwd = ViewHolder.get(content, R.id.tv_regpwd);
                // Order of checks matters: clinicFlag "1" (visited) wins over failFlag, and both
                // win over status. A visited record with status "5" is therefore labelled as
                // visited, not cancelled.
                if ("1".equals(data.clinicFlag)) {
                    if (data.evaluationFlag) {
                        VISIBLE(ViewHolder.get(content, R.id.iv_evaluate));
                        setTextView(tv_regpwd, "已评价", R.color.orange_text);
                    } else {
                        setTextView(tv_regpwd, "已就诊", R.color.orange_text);
                    }
                } else if ("1".equals(data.failFlag)) {
                    setTextView(tv_regpwd, "预约未就诊", R.color.orange_text);
                    ivAppointOrg.setEnabled(false);
                    ivAppointRegTime.setEnabled(false);
                } else if ("2".equals(data.status)) {
                    // For statuses 2, 8 and 7, the expire flag decides between the live label and
                    // "expired". Only the expired case disables the icons.
                    if (!data.expire) {
                        setTextView(tv_regpwd, "预约成功", R.color.orange_text);
                    } else {
                        setTextView(tv_regpwd, "已过期", R.color.orange_text);
                        ivAppointOrg.setEnabled(false);
                        ivAppointRegTime.setEnabled(false);
                    }
                } else if ("8".equals(data.status)) {
                    if (!data.expire) {
                        setTextView(tv_regpwd, "已支付", R.color.orange_text);
                    } else {
                        setTextView(tv_regpwd, "已过期", R.color.orange_text);
                        ivAppointOrg.setEnabled(false);
                        ivAppointRegTime.setEnabled(false);
                    }
                } else if ("3".equals(data.status)) {
                    setTextView(tv_regpwd, "预约挂号处理失败", R.color.orange_text);
                } else if ("5".equals(data.status)) {
                    setTextView(tv_regpwd, "已取消", R.color.orange_text);
                    ivAppointOrg.setEnabled(false);
                    ivAppointRegTime.setEnabled(false);
                } else if ("7".equals(data.status)) {
                    if (!data.expire) {
                        setTextView(tv_regpwd, "待支付", R.color.orange_text);
                    } else {
                        setTextView(tv_regpwd, "已过期", R.color.orange_text);
                        ivAppointOrg.setEnabled(false);
                        ivAppointRegTime.setEnabled(false);
                    }
                } else if ("10".equals(data.status)) {
                    setTextView(tv_regpwd, "APP挂号处理中", R.color.orange_text);
                    ivAppointOrg.setEnabled(false);
                    ivAppointRegTime.setEnabled(false);
                } else if ("11".equals(data.status)) {
                    setTextView(tv_regpwd, "已停诊", R.color.orange_text);
                    ivAppointOrg.setEnabled(false);
                    ivAppointRegTime.setEnabled(false);
                } else if ("12".equals(data.status)) {
                    setTextView(tv_regpwd, "交易关闭", R.color.orange_text);
                    ivAppointOrg.setEnabled(false);
                    ivAppointRegTime.setEnabled(false);
                } else if ("13".equals(data.status)) {
                    setTextView(tv_regpwd, "医院处理失败", R.color.orange_text);
                    ivAppointOrg.setEnabled(false);
                    ivAppointRegTime.setEnabled(false);
                } else if ("6".equals(data.status)) {
                    setTextView(tv_regpwd, "取消失败", R.color.orange_text);
                    ivAppointOrg.setEnabled(false);
                    ivAppointRegTime.setEnabled(false);
                } else if ("14".equals(data.status)) {
                    setTextView(tv_regpwd, "预约挂号处理失败", R.color.orange_text);
                    ivAppointOrg.setEnabled(false);
                    ivAppointRegTime.setEnabled(false);
                } else if ("15".equals(data.status)) {
                    setTextView(tv_regpwd, "APP挂号处理中", R.color.orange_text);
                    ivAppointOrg.setEnabled(false);
                    ivAppointRegTime.setEnabled(false);
                } else if ("1".equals(data.status)) {
                    setTextView(tv_regpwd, "医院处理失败", R.color.orange_text);
                    ivAppointOrg.setEnabled(false);
                    ivAppointRegTime.setEnabled(false);
                } else if ("4".equals(data.status)) {
                    setTextView(tv_regpwd, "预约取消中", R.color.orange_text);
                    ivAppointOrg.setEnabled(false);
                    ivAppointRegTime.setEnabled(false);
                } else if ("9".equals(data.status)) {
                    setTextView(tv_regpwd, "已退号未退款", R.color.orange_text);
                    ivAppointOrg.setEnabled(false);
                    ivAppointRegTime.setEnabled(false);
                }
                View contentView = ViewHolder.get(content, R.id.content);
                setOnClick(contentView, data, index);
            }

            // Sets the label text and resolves the color resource through the fragment's context
            // on every call.
            private void setTextView(TextView tv_regpwd, String str, int colorID) {
                tv_regpwd.setText(str);
                tv_regpwd.setTextColor(mContext.getResources().getColor(colorID));
            }

            @Override
            public int getLayoutId() {
                return R.layout.layout_appoint_history_item2;
            }
        };
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onListItemPartClick(View view, Object data, int position) {
        Intent intent = new Intent(mContext, AppointDetailActivity.class);
        AppointHistoryVo appointHistoryVo = (AppointHistoryVo) data;
        intent.putExtra("id", appointHistoryVo.id);
        mContext.startActivity(intent);
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        LoadData();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        // Pull-up keeps pageNo as it is, so the new task asks for the page after those already
        // shown. Any running task is cancelled first so two results cannot both append.
        AsyncTaskUtil.cancelTask(task);
        task = new GetDataTask();
        task.execute();
    }

    GetDataTask task;

    public void LoadData() {
        // Skips loading while the fragment is hidden, but only until the first load has finished.
        // After hasFirstLoad is set, a refresh runs even when hidden.
        if (!getUserVisibleHint() && !hasFirstLoad) {
            return;
        }
        // Resetting to 0 makes onPostExecute clear the adapter before adding, so a refresh
        // replaces the list instead of appending.
        pageNo = 0;
        AsyncTaskUtil.cancelTask(task);
        task = new GetDataTask();
        task.execute();
    }

    /**
     * Runs one page request off the main thread and applies the result on the main thread. It
     * reads and advances the outer pageNo, so only one instance should be active, which the
     * cancel-before-execute calls enforce.
     */
    private class GetDataTask extends AsyncTask<Void, Void, ResultModel<ArrayList<AppointHistoryVo>>> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showLoadView();
        }

        @Override
        protected ResultModel<ArrayList<AppointHistoryVo>> doInBackground(Void... params) {
            List<Object> param = new ArrayList<Object>();
            Map<String, Object> paramJson = new HashMap<>();
            paramJson.put("pageSize", pageSize);
            // The server's pages are one-based while pageNo counts from zero.
            paramJson.put("pageNo", pageNo + 1);
            // Type 0 sends no status, so the server returns every state. Other types are sent as
            // strings, e.g. type 2 becomes status "2".
            if (type != 0)
                paramJson.put("status", type + "");
            param.add(paramJson);
            ResultModel<ArrayList<AppointHistoryVo>> resultModel = HttpApi2.parserArray(AppointHistoryVo.class, "*.jsonRequest", "hcn.registration", "getHistoryRegprepare", param);
            return resultModel;
        }

        @Override
        protected void onPostExecute(ResultModel<ArrayList<AppointHistoryVo>> resultModel) {
            super.onPostExecute(resultModel);
            if (resultModel != null) {
                // statue == 1 marks a successful call. Any other value shows the server message,
                // although showEmptyView replaces it for types 0 to 4.
                if (resultModel.statue == 1) {

                    if (resultModel != null && resultModel.list != null && resultModel.list.size() > 0) {
                        // Only the first page clears old rows. Later pages are appended after the
                        // existing ones.
                        if (pageNo == 0) {
                            getAdapter().clear();
                        }
                        getAdapter().addItems(resultModel.list);
                        pageNo++;
                        // A short page means there is nothing further, so pull-up is disabled. For
                        // example, 7 rows with a page size of 10 give PULL_FROM_START, while
                        // exactly 10 rows keep BOTH, and the next pull may return an empty page.
                        if (resultModel.list.size() < pageSize) {
                            getRecyclerView().setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                        } else {
                            getRecyclerView().setMode(PullToRefreshBase.Mode.BOTH);
                        }
                    } else {
                        //根据当前页判断
                        if (pageNo == 0) {
                            getAdapter().clear();
                            getRecyclerView().setEmptyView(showEmptyView("暂无记录"));
                        } else {
                            getRecyclerView().setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                        }
                    }
                } else {
                    getRecyclerView().setEmptyView(showEmptyView(resultModel.message));
                }
            } else {
                getRecyclerView().setEmptyView(showEmptyView("请求失败"));
            }
            // Runs on every outcome so the pull indicator always stops. hasFirstLoad is set even
            // after a failed request, which lets later LoadData calls proceed while the fragment
            // is hidden.
            getRecyclerView().onRefreshComplete();
            hasFirstLoad = true;
        }
    }


    @Override
    protected boolean autoRefresh() {
        return true;
    }


    @Override
    public View showEmptyView(String str) {
        // For types 0 to 4 the caller's text is discarded in favour of a fixed message for that
        // tab. Any other type keeps the text passed in, such as the server message or "请求失败".
        switch (type) {
            case 0:
                str = "暂无预约记录";
                break;
            case 1:
                str = "暂无待支付记录";
                break;
            case 2:
                str = "暂无待就诊记录";
                break;
            case 3:
                str = "暂无待评价记录";
                break;
            case 4:
                str = "暂无已完结记录";
                break;
        }
        return super.showEmptyView(str);
    }

    /**
     * Sorts in place by regDt, newest first, and returns the same list. Only pairs where both
     * workDate values are non-empty are compared; any other pair counts as equal. workDate must
     * not be null, or equals throws.
     */
    private ArrayList<AppointHistoryVo> sort(ArrayList<AppointHistoryVo> data) {
        Collections.sort(data, new Comparator<AppointHistoryVo>() {
            @Override
            public int compare(AppointHistoryVo o1, AppointHistoryVo o2) {
                if (!o1.workDate.equals("") && !o2.workDate.equals("")) {
                    long workDate1 = DateUtil.getDateTime(o1.regDt);
                    long workDate2 = DateUtil.getDateTime(o2.regDt);
                    if (workDate1 > workDate2) {
                        return -1;
                    } else if (workDate1 < workDate2) {
                        return 1;
                    }
                }
                return 0;
            }

        });
        return data;
    }

    /**
     * Splits records into four buckets that mirror bindView's checks. Visited records go to
     * "completed, not evaluated" when unevaluated and a doctor is named, otherwise to "completed".
     * Not-visited records with failFlag "1" are completed. Unexpired 2 or 8 are awaiting a visit,
     * unexpired 7 are unpaid, and expired ones or 3, 5, 10, 11, 12 and 13 are completed. Other
     * codes such as 4, 6 or 9 land in no bucket.
     */
    private void dealwithData(List<AppointHistoryVo> mList) {
        List<AppointHistoryVo> unpayList = new ArrayList<>();
        List<AppointHistoryVo> bookingList = new ArrayList<>();
        List<AppointHistoryVo> completedList1 = new ArrayList<>();//已完结未评价
        List<AppointHistoryVo> completedList2 = new ArrayList<>();//已完结

        for (AppointHistoryVo data : mList) {
            if (!StringUtil.isEmpty(data.clinicFlag) && "1".equals(data.clinicFlag)) {
                if (!data.evaluationFlag) {
                    if (data.doctorName != null && !data.doctorName.equals("")) {
                        completedList1.add(data);
                    } else {
                        completedList2.add(data);
                    }
                } else {
                    completedList2.add(data);
                }
            } else {
                if (!StringUtil.isEmpty(data.failFlag) && "1".equals(data.failFlag)) {
                    completedList2.add(data);
                } else {
                    if (data.status.equals("2") || data.status.equals("8")) {
                        if (!data.expire) {
                            bookingList.add(data);
                        } else {
                            completedList2.add(data);
                        }
                    } else if (data.status.equals("7")) {
                        if (!data.expire) {
                            unpayList.add(data);
                        } else {
                            completedList2.add(data);
                        }
                    } else if (data.status.equals("3") || data.status.equals("5") || data.status.equals("10")
                            || data.status.equals("11") || data.status.equals("12") || data.status.equals("13")) {
                        completedList2.add(data);
                    }
                }
            }
        }

        // Shows only the bucket matching this tab, replacing the whole adapter content. Type 0
        // leaves the adapter unchanged. An empty bucket shows the tab's empty view but does not
        // clear the old rows.
        switch (type) {
            case 0:
                //预约

                break;
            case 1:
                //待支付
                if (unpayList.size() == 0) {
                    getRecyclerView().setEmptyView(showEmptyView(""));
                } else {
                    getAdapter().clear();
                    getAdapter().addItems((List<Object>) (List) unpayList);
                }
                break;
            case 2:
                //待就诊
                if (bookingList.size() == 0) {
                    getRecyclerView().setEmptyView(showEmptyView(""));
                } else {
                    getAdapter().clear();
                    getAdapter().addItems((List<Object>) (List) bookingList);
                }
                break;
            case 3:
                //待评价
                if (completedList1.size() == 0) {
                    getRecyclerView().setEmptyView(showEmptyView(""));
                } else {
                    getAdapter().clear();
                    getAdapter().addItems((List<Object>) (List) completedList1);
                }

                // Only when nested inside FragmentHosHistory, the "to evaluate" count is passed up
                // to it, including 0 when the bucket is empty.
                if (getParentFragment() instanceof FragmentHosHistory) {
                    FragmentHosHistory fragment = (FragmentHosHistory) this.getParentFragment();
                    fragment.refreshEvaluateCount(completedList1.size());
                }
                break;
            case 4:
                //已完结
                if (completedList2.size() == 0) {
                    getRecyclerView().setEmptyView(showEmptyView(""));
                } else {
                    getAdapter().clear();
                    getAdapter().addItems((List<Object>) (List) completedList2);
                }
                break;
        }
        getRecyclerView().onRefreshComplete();
    }

}

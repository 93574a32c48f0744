/*
 * Shows the logged-in user's family-doctor sign records in a list and sends each row's buttons
 * into one of three flows. The list is loaded in the background when the screen is built, and
 * loaded again whenever a RefreshSignStatuEvent arrives. The cancel button opens the unsign-reason
 * screen. The renew button either fetches the sign detail and builds a renewal application, or
 * opens a pending or historical record. The consult button first fills currentFamily and
 * querySignInfoVo, then checks the remaining consultation counts before opening the consultation
 * screen.
 */
package com.dallavan.mhealthp.zhuhai.aaa.activity.mydcotor;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.ralvomex.ylibs.core.bridge.IntentHelper;
import com.app.tanklib.model.ResultModel;
import com.app.tanklib.util.AsyncTaskUtil;
import com.dallavan.mhealthp.zhuhai.R;
import com.dallavan.mhealthp.zhuhai.aaa.activity.ChooseResidentActivity;
import com.dallavan.mhealthp.zhuhai.aaa.activity.SignDetailActivity;
import com.dallavan.mhealthp.zhuhai.aaa.activity.WhatIsDocSignActivity;
import com.dallavan.mhealthp.zhuhai.aaa.activity.history.SignHistoryDetailActivity;
import com.dallavan.mhealthp.zhuhai.aaa.activity.model.FamilymenberVo;
import com.dallavan.mhealthp.zhuhai.aaa.activity.model.MyDoctorVO;
import com.dallavan.mhealthp.zhuhai.aaa.activity.model.QuerySignInfoVo;
import com.dallavan.mhealthp.zhuhai.aaa.activity.model.SignApplyVo;
import com.dallavan.mhealthp.zhuhai.aaa.activity.model.SignDetailVo;
import com.dallavan.mhealthp.zhuhai.aaa.activity.model.SignInfo;
import com.dallavan.mhealthp.zhuhai.activity.base.BaseActivity;
import com.dallavan.mhealthp.zhuhai.activity.consultation.AddConsultationAct2;
import com.dallavan.mhealthp.zhuhai.activity.unsign.UnsignReasonActivity;
import com.dallavan.mhealthp.zhuhai.adapter.MyDoctorAadpter;
import com.dallavan.mhealthp.zhuhai.api.HttpApi2;
import com.dallavan.mhealthp.zhuhai.model.ServicePackageBean;
import com.dallavan.mhealthp.zhuhai.model.consultation.ConsultationTimesBean;
import com.dallavan.mhealthp.zhuhai.model.event.RefreshSignStatuEvent;
import com.dallavan.mhealthp.zhuhai.model.region.BaseRegionVo;
import com.dallavan.mhealthp.zhuhai.util.StringUtils;
import com.dallavan.mhealthp.zhuhai.view.SimpleToolbar;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 签约服务-我的家医  
 */
public class MyDoctorNewActivity extends BaseActivity {
    private ListView listView;
    private MyDoctorAadpter myDoctorAadpter;
    /**
     * Holds the list query that is currently running; a refresh cancels it and replaces it with a
     * new one.
     */
    private GetSignListTask getSignListTask;
    private GetSignDetailsTask getSignDetailsTask;
    /**
     * Filled by setCurrentFamily on each consult click and sent as the "family" extra once the
     * consultation counts come back.
     */
    private FamilymenberVo currentFamily;
    private SimpleToolbar simple_toolbar;
    private GetConsultationTimes getConsultationTimes;
    /**
     * Built in the consult click handler and read later in GetConsultationTimes.onPostExecute, so
     * it always belongs to the most recent consult click.
     */
    private QuerySignInfoVo querySignInfoVo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.aaa_activity_mydoctor_new);
        // EventBus rejects registering the same subscriber twice, so the check keeps a second
        // registration from failing.
        if(!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        findView();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refreshSignStatus(RefreshSignStatuEvent event) {
        AsyncTaskUtil.cancelTask(getSignListTask);
        getSignListTask=new GetSignListTask();
        getSignListTask.execute();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Each task that may still be running is handed to cancelTask before the subscription is
        // removed, so none of them should reach back into this destroyed screen.
        AsyncTaskUtil.cancelTask(getSignListTask);
        AsyncTaskUtil.cancelTask(getConsultationTimes);
        AsyncTaskUtil.cancelTask(getSignDetailsTask);
        if(EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Override
    public void findView() {
        simple_toolbar = (SimpleToolbar) findViewById(R.id.simple_toolbar);
        simple_toolbar.setMainTitle("我的家医");
        simple_toolbar.setLeftTitleClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                back();
            }
        });

        findViewById(R.id.iv_top).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(baseContext, WhatIsDocSignActivity.class));
            }
        });


        listView=(ListView) findViewById(R.id.listview);
        myDoctorAadpter=new MyDoctorAadpter(baseContext, R.layout.item_my_doctor);
        listView.setAdapter(myDoctorAadpter);
        // Cancels a sign. It acts only when the row has sign info, and passes that sign's id
        // together with the cancel-check counts to the reason screen.
        myDoctorAadpter.setOnClickJieYueListener(new MyDoctorAadpter.OnClickJieYueListener() {
            @Override
            public void onClick(int position) {
                MyDoctorVO doctorVO = (MyDoctorVO) myDoctorAadpter.getItem(position);
                if(doctorVO!=null&&doctorVO.getMySignInfoVo()!=null){
                    Intent unsignIntent=new Intent(mContext, UnsignReasonActivity.class);
                    unsignIntent.putExtra("signId",doctorVO.getMySignInfoVo().getSignId());
                    unsignIntent.putExtra("cancelTotalTimes",doctorVO.getPcnSignCancelCheckVo().getCancelTotalTimes());
                    unsignIntent.putExtra("signTimes",doctorVO.getPcnSignCancelCheckVo().getSignTimes());
                    startActivity(unsignIntent);
                }
            }
        });
        // A renew value of "1" fetches the full sign detail before the renewal screen can open.
        // Values "2" and "3" go straight to goHisSign, and any other value leaves the click with
        // no effect.
        myDoctorAadpter.setOnClickXuQainListenter(new MyDoctorAadpter.OnClickXuQainListenter() {
            @Override
            public void onClick(int position) {
                MyDoctorVO doctorVO=(MyDoctorVO) myDoctorAadpter.getItem(position);
                /**  1 续签入口  2 签约审核中  3历史签约 */
                if("1".equals(doctorVO.getRenew())){
                    //续签
                    AsyncTaskUtil.cancelTask(getSignDetailsTask);
                    // The previous detail request is cancelled first, so the renewal screen opens
                    // for the latest click only.
                    getSignDetailsTask=new GetSignDetailsTask();
                    getSignDetailsTask.execute(doctorVO.getMySignInfoVo().getSignId());
                }else if("2".equals(doctorVO.getRenew())||"3".equals(doctorVO.getRenew())){
                    //历史签约详情
                    goHisSign(doctorVO);
                }
            }
        });
        // currentFamily is replaced before the sign-info check. Even when the toast appears and
        // the handler returns, the field already points at this row's resident.
        myDoctorAadpter.setOnClickZiXunListener(new MyDoctorAadpter.OnClickZiXunListener() {
            @Override
            public void onClick(int position) {
                MyDoctorVO doctorVO=(MyDoctorVO) myDoctorAadpter.getItem(position);
                //组织咨询需要的数据
                setCurrentFamily(doctorVO);
                querySignInfoVo=new QuerySignInfoVo();
                QuerySignInfoVo.DocInfoBean docInfoBean=new QuerySignInfoVo.DocInfoBean();
                MyDoctorVO.MySignInfoVoBean signInfoBean=doctorVO.getMySignInfoVo();
                if(signInfoBean==null){
                    showToast("签约信息异常");
                    return;
                }
                docInfoBean.setAvatarFileId(signInfoBean.getAvatarFileId()+"");
                docInfoBean.setDoctorId(signInfoBean.getDoctorId());
                docInfoBean.setName(signInfoBean.getName());
                docInfoBean.setDocType(signInfoBean.getDocType());
                docInfoBean.setIntroduce(signInfoBean.getIntroduce());
                // signId arrives as a string, and it is parsed only when it is non-empty. The
                // value must hold only digits, or parseInt will throw.
                if (!StringUtils.isEmpty(signInfoBean.getSignId())) {
                    docInfoBean.setSignId(Integer.parseInt(signInfoBean.getSignId()));
                }
                docInfoBean.setMpiId(signInfoBean.getMpiId());
                docInfoBean.setTeamId(signInfoBean.getTeamId());
                docInfoBean.setTeamName(signInfoBean.getTeamName());
                docInfoBean.setOrgName(signInfoBean.getOrgName());
                querySignInfoVo.setDocInfo(docInfoBean);
                // The counts are looked up by the row's own mpiId, not by the mpiId copied from
                // its sign info.
                getConsultationTimes=new GetConsultationTimes();
                getConsultationTimes.execute(doctorVO.getMpiId());
            }
        });

        // First load of the list; later loads come only from refreshSignStatus.
        getSignListTask=new GetSignListTask();
        getSignListTask.execute();

        findViewById(R.id.tv_go_sign).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent2 = new Intent(baseContext, ChooseResidentActivity.class);
                startActivity(intent2);
            }
        });

    }


    /**
     * The count shown in the message is the total allowed, not the number left. For example, a
     * limit of 5 produces a message reading "(5次)".
     */
    private void showDialogConsultation(int count){
        String msg="您已用完所有咨询次数（"+count+"次），暂不能使用咨询服务";
        showDialog(baseContext,null,msg,"确定", null,null,null,false,getResources().getColor(R.color.signcolor_statue1),getResources().getColor(R.color.signcolor_statue2));
    }



    /**
     * 续签
     */
    private void goRnewSign(SignDetailVo signDetailVo){
        // Requires getSignInfo to hold at least one entry. Only the first entry is used for the
        // resident, sign and region data.
        if(signDetailVo.getSignInfo().get(0)==null){
            showToast("签约信息异常");
            return;
        }
        SignApplyVo signApplyVo=new SignApplyVo();
        List<ServicePackageBean> servicelist=new ArrayList<ServicePackageBean>();
        // Only packages whose isEnable is "1" are carried into the application. For example, three
        // packages flagged "1", "0" and "1" give a list of two.
        if (signDetailVo.getSignPackage() != null && signDetailVo.getSignPackage().size() > 0) {
            for (int i = 0; i < signDetailVo.getSignPackage().size(); i++) {
                SignDetailVo.SignPackageBean signPackageBean = signDetailVo.getSignPackage().get(i);
                if ("1".equals(signPackageBean.getIsEnable())) {//1-表示能点击服务包
                    ServicePackageBean servicePackageBean = new ServicePackageBean();
                    servicePackageBean.price = signPackageBean.getPrice();
                    servicePackageBean.spPackId = signPackageBean.getSpPackId();
                    servicePackageBean.packId = signPackageBean.getPackId();
                    servicePackageBean.spPackName = signPackageBean.getSpPackName();
                    servicePackageBean.suitableObject = signPackageBean.getSuitableObject();
                    servicelist.add(servicePackageBean);
                }

            }
        }
        Intent intent = new Intent(baseContext, SignDetailActivity.class);
        signApplyVo.setPcnApplyPack(servicelist);


        SignDetailVo.SignInfoBean vo=signDetailVo.getSignInfo().get(0);

        FamilymenberVo  familymenberVo=new FamilymenberVo();
        familymenberVo.setSex(vo.getSex());
        familymenberVo.setStreet(vo.getStreet());
        familymenberVo.setPhoneNo(vo.getPhoneNo());
        familymenberVo.setProvince(vo.getProvince());
        familymenberVo.setCity(vo.getCity());
        familymenberVo.setDistrict(vo.getDistrict());
        familymenberVo.setAddress(vo.getAddress());
        familymenberVo.setAvatar(vo.getAvatar());
        familymenberVo.setPersonName( vo.getPersonName());
        familymenberVo.setIdOrNo( vo.getIdOrNo());
        familymenberVo.setDob(vo.getDob());
        // The application timestamp comes from the device clock, formatted as date and time down
        // to the second in the default time zone.
        String nowDateStr = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
        familymenberVo.setNowDate(nowDateStr);
        signApplyVo.setFamilymenberVo(familymenberVo);

        SignInfo signInfo=new SignInfo();
        signInfo.setSignCycle("1");  //有效期 续签写死为1
        signInfo.setTeamId(vo.getTeamId());
        signInfo.setOrgId(vo.getOrgId());
        signInfo.setDoctorName(vo.getDoctorName());
        signInfo.setPersonGroup(vo.getPersonGroup());
        signInfo.setMpiId(vo.getMpiId());
        signInfo.setOrgName(vo.getOrgName());
        signInfo.setDoctorId(vo.getDoctorId());
        signInfo.setTeamname(vo.getTeamName());
        signInfo.setContactPhone(vo.getContactPhone());
        signInfo.setContactName(vo.getContactName());
        signApplyVo.setSignApply(signInfo);


        // The region code and its display text travel as a separate "region" extra, not inside
        // signApplyVo.
        BaseRegionVo baseRegionVo = new BaseRegionVo();
        baseRegionVo.regionCode=vo.getRegionId();
        baseRegionVo.region=vo.getRegionIdText();
        intent.putExtra("region",baseRegionVo);
        // The sign id comes from the detail response, not from the list row that was clicked.
        intent.putExtra("signId",vo.getSignId());
        intent.putExtra("signApplyVo", signApplyVo);
        startActivity(intent);
    }
    /**
     * Copies the row's resident fields into a new object, so later consult clicks never change one
     * that was already sent.
     */
    private  void  setCurrentFamily(MyDoctorVO doctorVO){
        currentFamily=new FamilymenberVo();
        currentFamily.setAddress(doctorVO.getAddress());
        currentFamily.setApplyDt(doctorVO.getApplyDt());
        currentFamily.setCity(doctorVO.getCity());
        currentFamily.setDistrict(doctorVO.getDistrict());
        currentFamily.setEndDate(doctorVO.getEndDate());
        currentFamily.setNowDate(doctorVO.getNowDate());
        currentFamily.setProvince(doctorVO.getProvince());
        currentFamily.setStreet(doctorVO.getStreet());

        currentFamily.setAvatar(doctorVO.getAvatar());
        currentFamily.setDob(doctorVO.getDob());
        currentFamily.setIdOrNo(doctorVO.getIdOrNo());
        currentFamily.setMpiId(doctorVO.getMpiId());
        currentFamily.setIdType(doctorVO.getIdType());
        currentFamily.setPersonName(doctorVO.getPersonName());
        currentFamily.setPhoneNo(doctorVO.getPhoneNo());
        currentFamily.setSex(doctorVO.getSex());
        currentFamily.setStatus(doctorVO.getStatus());
    }


    /**
     * Renew state "2" (under review) uses applyRenewId as the apply id. State "3" (history) uses
     * renewSignId and marks the renewal as successful.
     */
    private void  goHisSign(MyDoctorVO vo){
        Intent intent=new Intent(baseContext, SignHistoryDetailActivity.class);
        FamilymenberVo familyMemberVo=new FamilymenberVo();
        SignApplyVo signApplyVo=new SignApplyVo();
        if("2".equals(vo.getRenew())){
            // 签约审核中
            familyMemberVo.setApplyId(vo.getApplyRenewId());
        } else if ("3".equals(vo.getRenew())) {
            //历史签约
            familyMemberVo.setApplyId(vo.getRenewSignId());
            signApplyVo.setRnewSuccess(true);
        }
        familyMemberVo.setIdType(vo.getIdType());
        familyMemberVo.setMpiId(vo.getMpiId());
        familyMemberVo.setStatus(vo.getStatus());
        familyMemberVo.setStreet(vo.getStreet());
        familyMemberVo.setIdOrNo(vo.getIdOrNo());
        familyMemberVo.setAvatar(vo.getAvatar());
        familyMemberVo.setPersonName(vo.getPersonName());
        familyMemberVo.setCity(vo.getCity());
        familyMemberVo.setAddress(vo.getAddress());
        familyMemberVo.setProvince(vo.getProvince());
        familyMemberVo.setDistrict(vo.getDistrict());

        SignInfo signInfo=new SignInfo();
        signInfo.setMpiId(vo.getMpiId());
        signInfo.setPhoneNo(vo.getPhoneNo());
        signInfo.setTel(vo.getPhoneNo());
        // The SignInfo apply id is always taken from applyRenewId, even in state "3", and string
        // concatenation turns it into text.
        signInfo.setApplyId(vo.getApplyRenewId()+"");


        signApplyVo.setFamilymenberVo(familyMemberVo);
        signApplyVo.setSignApply(signInfo);
        intent.putExtra("signApplyVo", signApplyVo);
        startActivity(intent);
    }
    /**
     * 获取我的签约列表
     */
    private class GetSignListTask extends AsyncTask<Void, Void, ResultModel<ArrayList<MyDoctorVO>>> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The loading dialog opened here is closed at the start of onPostExecute, whatever the
            // outcome.
            showLoadingDialog();
        }

        @Override
        protected ResultModel<ArrayList<MyDoctorVO>> doInBackground(Void... params) {
            List<Object> list = new ArrayList<Object>();
            // The service receives two positional arguments in this order: a fixed tenant string,
            // then the logged-in user's id.
            list.add("hcn.zhuhai");
            list.add(loginUserVo.userId);

            ResultModel<ArrayList<MyDoctorVO>> resultModel = HttpApi2.parserArray(MyDoctorVO.class, "*.jsonRequest",
                    "pcn.residentSignService", "queryFamilySignInfo", list);
            return resultModel;
        }

        @Override
        protected void onPostExecute(ResultModel<ArrayList<MyDoctorVO>> resultModel) {
            super.onPostExecute(resultModel);
            closeLoadingDialog();
            // On success with an empty list the adapter is cleared and a toast is shown.
            if (resultModel.statue == 1 && resultModel.list != null) {
                if (resultModel.list.size() > 0) {
                    myDoctorAadpter.setmList(resultModel.list);
                } else {
                    myDoctorAadpter.setmList(resultModel.list);
                    showToast("暂无签约信息");
                }

            } else {
                // Covers a failed status and a null list; the result model shows its own message.
                resultModel.showToast(baseContext);
            }

        }
    }

    /**
     * 获取签约详情
     */
    private class GetSignDetailsTask extends AsyncTask<String, Void, ResultModel<SignDetailVo>> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showLoadingDialog();
        }

        @Override
        protected ResultModel<SignDetailVo> doInBackground(String... params) {
            List<Object> list = new ArrayList<Object>();
            // The only argument is the sign id passed to execute.
            list.add(params[0]);

            ResultModel<SignDetailVo> resultModel = HttpApi2.parserData(SignDetailVo.class, "*.jsonRequest",
                    "pcn.residentSignService", "getSignDetail", list);
            return resultModel;
        }

        @Override
        protected void onPostExecute(ResultModel<SignDetailVo> resultModel) {
            super.onPostExecute(resultModel);
            closeLoadingDialog();
            // Only a successful response that carries data goes on to build the renewal
            // application.
            if (resultModel.statue == 1&&resultModel.data!=null) {
                SignDetailVo signDetailVo=resultModel.data;
                goRnewSign(signDetailVo);
                //续签

            } else {
                // Covers a failed status and missing data; the result model shows its own message.
                resultModel.showToast(baseContext);
            }

        }
    }

    /**
     * Fetches how many consultations the resident has used and has left. From that it either
     * blocks with a dialog or opens the consultation screen with the data prepared by the consult
     * click.
     */
    private class GetConsultationTimes extends AsyncTask<String, Void, ResultModel<ConsultationTimesBean>> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showLoadingDialog();
        }

        @Override
        protected ResultModel<ConsultationTimesBean> doInBackground(String... params) {
            List<Object> list = new ArrayList<Object>();
            HashMap<String, String> hashMap = new HashMap<String, String>();
            // The service expects a single map argument with the resident id under the key
            // "mpiId".
            hashMap.put("mpiId", params[0]);
            list.add(hashMap);
            ResultModel<ConsultationTimesBean> resultModel = HttpApi2.parserData(ConsultationTimesBean.class, "*.jsonRequest",
                    "pcn.imChatService", "getServiceCountInfo", list);

            return resultModel;
        }

        @Override
        protected void onPostExecute(ResultModel<ConsultationTimesBean> resultModel) {
            super.onPostExecute(resultModel);
            closeLoadingDialog();
            // The limit applies only when countLimit is 1. For example, left 0 and countLimit 1
            // opens the dialog, while left 0 and countLimit 0 still goes on to the consultation
            // screen.
            if (resultModel.statue == 1) {
                ConsultationTimesBean consultationTimesBean = resultModel.data;

                if (consultationTimesBean == null) {
                    // A successful status with no data is treated the same as a failed query.
                    showToast("查询次数失败");
                } else if (consultationTimesBean.left <= 0 && consultationTimesBean.countLimit == 1) {
                    //后台控制是否开启次数控制，如果countLimit==1才做限制：咨询次数为0，显示咨询次数用完，不可以咨询
                    showDialogConsultation(consultationTimesBean.limit);
                } else {
                    //查询成功，跳转到咨询页面
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("family",currentFamily);
                    //存储基本信息
                    bundle.putSerializable("querySignInfoVo", querySignInfoVo);
                    // The counts are passed as strings, so the receiving screen has to read them
                    // with getString.
                    bundle.putString("used", consultationTimesBean.used + "");
                    bundle.putString("left", consultationTimesBean.left + "");
                    bundle.putString("countLimit", consultationTimesBean.countLimit + "");

                    IntentHelper.openClass(baseContext, AddConsultationAct2.class, bundle);
                }
            } else {
                // A failed status only shows a fixed toast; the result model's own message is not
                // used here.
                showToast("查询次数失败");
            }

        }
    }
}

/*
 * Shows the first real-name authentication screen with the person's name, masked certificate
 * number, certificate type and a highlighted instruction. Next forwards familyVo to
 * AuthenticationStep2Activity. The appeal entry runs GetModifyCountTask, self or family member
 * being decided by comparing mpiId with the logged-in user, and then either shows a tip dialog or
 * opens the matching edit screen. The activity is registered on EventBus from onCreate to
 * onDestroy, and either refresh event closes it.
 */
package com.dallavan.mhealthp.zhuhai.activity.my.authentication;

import android.app.Dialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.tanklib.model.ResultModel;
import com.app.tanklib.util.AsyncTaskUtil;
import com.app.tanklib.view.BsoftActionBar;
import com.dallavan.mhealthp.zhuhai.AppApplication;
import com.dallavan.mhealthp.zhuhai.R;
import com.dallavan.mhealthp.zhuhai.activity.base.BaseActivity;
import com.dallavan.mhealthp.zhuhai.activity.my.family.MyFamilyUpdateActivity;
import com.dallavan.mhealthp.zhuhai.activity.my.info.UpdateInfoActivity;
import com.dallavan.mhealthp.zhuhai.api.HttpApi;
import com.dallavan.mhealthp.zhuhai.model.event.RefreshFamilyEvent;
import com.dallavan.mhealthp.zhuhai.model.event.RefreshMyInfoEvent;
import com.dallavan.mhealthp.zhuhai.model.my.FamilyVo;
import com.dallavan.mhealthp.zhuhai.model.my.ModifyCountVo;
import com.dallavan.mhealthp.zhuhai.util.CommonUtil;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 实名认证 第1步：身份校验
 */

public class AuthenticationStep1Activity extends BaseActivity implements View.OnClickListener {

    private TextView tv_name, tv_card, tv_card_type;
    private TextView tv_next;
    private FamilyVo familyVo;
    private GetModifyCountTask getModifyCountTask;
    private TextView tv_tip_title;
    private TextView tv_tip_des;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_authentication_step1);
        // Registration is guarded so it is not repeated, and it is matched by the unregister in
        // onDestroy.
        if (!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this);
        findView();
    }

    @Override
    public void findView() {
        findActionBar();
        actionBar.setTitle("实名认证");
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
        findViewById(R.id.rl_shenshu).setOnClickListener(this);
        tv_tip_title = (TextView) findViewById(R.id.tv_tip_title);
        tv_tip_des = (TextView) findViewById(R.id.tv_tip_des);
        tv_tip_title.getPaint().setFakeBoldText(true);
        tv_name = (TextView) findViewById(R.id.tv_name);
        tv_card = (TextView) findViewById(R.id.tv_card);
        tv_card_type = (TextView) findViewById(R.id.tv_card_type);
        tv_next = (TextView) findViewById(R.id.tv_next);
        tv_next.setOnClickListener(this);
        familyVo = (FamilyVo) getIntent().getSerializableExtra("familyVo");
        // With no extra, the logged-in user's data fills a fresh FamilyVo, the same fallback as on
        // the online authentication screen.
        if (familyVo == null) {
            familyVo = new FamilyVo();
            familyVo.mpiId = AppApplication.userInfoVo.mpiId;
            familyVo.personName = AppApplication.userInfoVo.personName;
            familyVo.certificate.certificateNo = AppApplication.userInfoVo.certificate.certificateNo;
            familyVo.certificate.certificateType = AppApplication.userInfoVo.certificate.certificateType;
            familyVo.certificate.certificateTypeText = AppApplication.userInfoVo.certificate.certificateTypeText;
        }
        tv_name.setText(familyVo.personName);
        // The certificate number goes through CommonUtil.getCardStrToHide before display, while
        // name and type are shown as given.
        tv_card.setText(CommonUtil.getCardStrToHide(familyVo.certificate.certificateNo));
        tv_card_type.setText(familyVo.certificate.certificateTypeText);
        // Html.fromHtml renders the font tags, so the person's name and the accepted-documents
        // phrase appear in orange inside the instruction.
        tv_tip_des.setText(Html.fromHtml(
                "本过程需要<font color='#FF6C0A'>" + familyVo.personName + "</font>亲自完成，请准备好" +
                        "<font color='#FF6C0A'>身份证等</font>有效证件"));

    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            //申述
            case R.id.rl_shenshu:
                // The person counts as self when familyVo's mpiId equals the logged-in user's.
                // That Boolean is the task's only parameter and selects the endpoint.
                if (familyVo.mpiId.equals(AppApplication.userInfoVo.mpiId)) {
                    getModifyCountTask = new GetModifyCountTask();
                    getModifyCountTask.execute(true);
                } else {
                    getModifyCountTask = new GetModifyCountTask();
                    getModifyCountTask.execute(false);
                }
                break;
            case R.id.tv_next:
                //下一步
                Intent intent = new Intent(mContext, AuthenticationStep2Activity.class);
                intent.putExtra("familyVo", familyVo);
                startActivity(intent);
                break;
        }
    }

    /**
     * The dialog is built once on first call and reused afterwards, and the isShowing check avoids
     * showing it twice. Its width is 85% of the screen in integer math, e.g. 1080 px gives 1080 *
     * 85 / 100 = 918 px.
     */
    public void showTips() {
        if (dialog == null) {
            dialog = new Dialog(baseContext, R.style.alertDialogTheme);
            View reportView = LayoutInflater.from(baseContext).inflate(R.layout.layout_alert_dialog_report, null);
            LinearLayout.LayoutParams reportViewParams = new LinearLayout.LayoutParams(AppApplication.getWidthPixels() * 85 / 100, ViewGroup.LayoutParams.WRAP_CONTENT);
            reportView.findViewById(R.id.tv_confirm).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                }
            });
            ((TextView) reportView.findViewById(R.id.tv_title)).setText("温馨提示");
            ((TextView) reportView.findViewById(R.id.tv_content)).setText("当前用户可修改信息次数为0\n无法修改");
            dialog.setCanceledOnTouchOutside(false);
            dialog.setContentView(reportView, reportViewParams);
        }
        if (dialog.isShowing()) return;
        dialog.show();
    }

    private Dialog dialog;

    private class GetModifyCountTask extends AsyncTask<Boolean, Object, ResultModel<ModifyCountVo>> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showLoadingDialog();
        }

        /**
         * Kept from doInBackground so onPostExecute can choose between the own-info and
         * family-member edit screens.
         */
        boolean isSelf;

        @Override
        protected ResultModel<ModifyCountVo> doInBackground(Boolean... params) {
            isSelf = params[0];
            List<Object> param = new ArrayList<>();
            // The self query sends an empty parameter list to getModifyCount. The member query
            // sends familyVo.mpiId to getMemberModifyCount.
            if (isSelf) {
                return HttpApi.parserData(ModifyCountVo.class, "*.jsonRequest", "hcn.person", "getModifyCount", param);
            } else {
                param.add(familyVo.mpiId);
                return HttpApi.parserData(ModifyCountVo.class, "*.jsonRequest", "hcn.person", "getMemberModifyCount", param);
            }
        }

        @Override
        protected void onPostExecute(ResultModel<ModifyCountVo> result) {
            closeLoadingDialog();
            if (result.statue == 1) {
                if (result.data != null) {
                    if (result.data.getModifyCount() != 0) {
                        showTips();
                    } else {
                        // Self opens UpdateInfoActivity. A family member opens
                        // MyFamilyUpdateActivity with familyVo passed along.
                        if (isSelf) {
                            startActivity(new Intent(baseContext, UpdateInfoActivity.class));
                        } else {
                            Intent intent = new Intent(baseContext, MyFamilyUpdateActivity.class);
                            intent.putExtra("familyVo", familyVo);
                            startActivity(intent);
                        }
                    }
                } else {
                    result.showToast(baseContext);
                }
            } else {
                result.showToast(baseContext);
            }
        }
    }


    /**
     * Either refresh event, delivered on the main thread, finishes this screen.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refreshMyInfo(RefreshMyInfoEvent refreshMyInfo) {
        finish();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refreshFamily(RefreshFamilyEvent refreshFamilyEvent) {
        finish();
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels a pending count query and drops the EventBus registration made in onCreate.
        AsyncTaskUtil.cancelTask(getModifyCountTask);
        if (EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().unregister(this);
    }


}

/*
 * Binds one signed-doctor record to each list row. Each row shows the avatar, a patient label, the
 * team, doctor and organisation names, a contract-period strip and a set of action buttons.
 * convert reads everything from the MyDoctorVO and its nested sign info. Most buttons open another
 * screen directly with extras built from that record. The renew strip, the consult button and the
 * cancel button only pass the row position to a callback the host registers through the three
 * setters. Each click reads its callback field when it fires, so an unset callback makes that
 * click do nothing.
 */
package com.dallavan.mhealthp.zhuhai.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralvomex.ylibs.core.bridge.IntentHelper;
import com.app.tanklib.bitmap.view.RoundImageView;
import com.app.tanklib.util.DensityUtil;
import com.dallavan.mhealthp.zhuhai.R;
import com.dallavan.mhealthp.zhuhai.aaa.activity.AgreementDetailActivity;
import com.dallavan.mhealthp.zhuhai.aaa.activity.ChooseServiceActivity;
import com.dallavan.mhealthp.zhuhai.aaa.activity.TeamDetailActivity;
import com.dallavan.mhealthp.zhuhai.aaa.activity.model.DoctorModel;
import com.dallavan.mhealthp.zhuhai.aaa.activity.model.MyDoctorVO;
import com.dallavan.mhealthp.zhuhai.aaa.activity.model.TeamModel;
import com.dallavan.mhealthp.zhuhai.aaa.activity.mydcotor.ServiceAppointActivity;
import com.dallavan.mhealthp.zhuhai.activity.webview.WebActivity;
import com.dallavan.mhealthp.zhuhai.adapter.base.CommonAdapter;
import com.dallavan.mhealthp.zhuhai.adapter.base.ViewHolder;
import com.dallavan.mhealthp.zhuhai.util.BitmapUtil;
import com.dallavan.mhealthp.zhuhai.util.DateUtil;
import com.dallavan.mhealthp.zhuhai.util.LocalDataUtil;

/***
 * 我的医生
 *
 */
public class MyDoctorAadpter extends CommonAdapter<MyDoctorVO> {
    /**
     * layoutId is the row layout handed to CommonAdapter; every view id looked up in convert must
     * exist in it.
     */
    public MyDoctorAadpter(Context context, int layoutId) {
        super(context, layoutId);
    }

    /**
     * myDoctorVO and position are final so the anonymous click listeners created below keep this
     * row's record and index.
     */
    @Override
    protected void convert(ViewHolder holder, final MyDoctorVO myDoctorVO, final int position) {
        RoundImageView roundImageView = holder.getView(R.id.iv_avatar);
        // The avatar URL is the stored avatar path appended to a fixed upload base, with
        // avatar_none as the fallback drawable.
        BitmapUtil.showNetWorkImage(mContext,roundImageView,"https://wx.clinic-portal.example/hcn-web/upload/"+myDoctorVO.getAvatar(),R.drawable.avatar_none);
        LinearLayout ll_row2 = holder.getView(R.id.ll_row2);
        TextView tv_name = holder.getView(R.id.tv_name);
        TextView tv_time = holder.getView(R.id.tv_time);
        // The second row's visibility follows the evaluation switch in LocalDataUtil, so the same
        // layout serves both settings.
        ll_row2.setVisibility(LocalDataUtil.getInstance().getEvaluationOpen()?View.VISIBLE:View.GONE);
        // An isMyself of "1" shows the fixed label "我的" on its own tab background; any other value
        // shows the person's name on the other background.
        if ("1".equals(myDoctorVO.getIsMyself())) {
            tv_name.setBackground(mContext.getResources().getDrawable(R.drawable.tab_wd_wdjy));
            tv_name.setText("我的");
        } else {
            tv_name.setBackground(mContext.getResources().getDrawable(R.drawable.tab_qtjr_wdjy));
            tv_name.setText(myDoctorVO.getPersonName());
        }

        // Fake bold thickens the doctor name through the text paint alone, without switching
        // typeface.
        TextView tv_doc_name = (TextView) holder.getView(R.id.tv_doc_name);
        tv_doc_name.getPaint().setFakeBoldText(true);
        holder.setText(R.id.tv_team_name, myDoctorVO.getMySignInfoVo().getTeamName());
        tv_doc_name.setText(myDoctorVO.getMySignInfoVo().getName());
        holder.setText(R.id.tv_org_name, myDoctorVO.getMySignInfoVo().getOrgName());
        final LinearLayout ll_buttom = holder.getView(R.id.ll_buttom);
        // The strip's LinearLayout params are edited in place by the renew branches and applied by
        // setLayoutParams at the end, which makes the new height take effect.
        LinearLayout.LayoutParams pa = (LinearLayout.LayoutParams) ll_buttom.getLayoutParams();
        // Renew "0" gives a 20dp strip with the first background and green text showing only the
        // begin and end dates joined by "--". Its click listener is cleared so the strip does
        // nothing when tapped.
        if ("0".equals(myDoctorVO.getRenew())) {
            ll_buttom.setBackgroundResource(R.drawable.my_doc_corners_bg1);
            ll_buttom.setOnClickListener(null);
            pa.height = DensityUtil.dip2px(mContext,20);
            tv_time.setTextColor(Color.parseColor("#98d1b3"));
            tv_time.setText(DateUtil.splitTime(myDoctorVO.getMySignInfoVo().getBeginDate()) + "--" + DateUtil.splitTime(myDoctorVO.getMySignInfoVo().getEndDate()));
        }else  if ("1".equals(myDoctorVO.getRenew())) {
            pa.height = DensityUtil.dip2px(mContext,30);
            ll_buttom.setBackgroundResource(R.drawable.my_doc_corners_bg2);
            tv_time.setTextColor(Color.parseColor("#ff6c0a"));
            tv_time.setText(DateUtil.splitTime(myDoctorVO.getMySignInfoVo().getBeginDate()) + "--" + DateUtil.splitTime(myDoctorVO.getMySignInfoVo().getEndDate())+" 签约即将过期，点击续签>>");
            // The host receives only the captured position and must look up the record itself to
            // handle the renewal.
            ll_buttom.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(null != onClickXuQainListenter){
                        onClickXuQainListenter.onClick(position);;
                    }
                }
            });
        }else  if ("2".equals(myDoctorVO.getRenew())) {
            // Same height, background and colour as renew "1"; only the appended status text
            // differs.
            pa.height = DensityUtil.dip2px(mContext,30);
            ll_buttom.setBackgroundResource(R.drawable.my_doc_corners_bg2);
            tv_time.setTextColor(Color.parseColor("#ff6c0a"));
            tv_time.setText(DateUtil.splitTime(myDoctorVO.getMySignInfoVo().getBeginDate()) + "--" + DateUtil.splitTime(myDoctorVO.getMySignInfoVo().getEndDate())+" 续签审核中，查看详情>>");
            ll_buttom.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(null != onClickXuQainListenter){
                        onClickXuQainListenter.onClick(position);;
                    }
                }
            });
        }else  if ("3".equals(myDoctorVO.getRenew())) {
            // Same layout as the two branches above, with the renewal-succeeded suffix.
            pa.height = DensityUtil.dip2px(mContext,30);
            ll_buttom.setBackgroundResource(R.drawable.my_doc_corners_bg2);
            tv_time.setTextColor(Color.parseColor("#ff6c0a"));
            tv_time.setText(DateUtil.splitTime(myDoctorVO.getMySignInfoVo().getBeginDate()) + "--" + DateUtil.splitTime(myDoctorVO.getMySignInfoVo().getEndDate())+" 续签成功,查看详情>>");
            ll_buttom.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(null != onClickXuQainListenter){
                        onClickXuQainListenter.onClick(position);;
                    }
                }
            });
        }

        // Without this call the height chosen above would not be applied to the strip.
        ll_buttom.setLayoutParams(pa);



        // The cancel button shows only when a cancel-check object exists, its isCancel is 1 and
        // status is not "7". For example, isCancel 1 with status "7" hides it, and so does a null
        // check object.
        final TextView tv_jieyue = holder.getView(R.id.tv_jieyue);
        if (myDoctorVO.getPcnSignCancelCheckVo() != null) {
            if (myDoctorVO.getPcnSignCancelCheckVo().getIsCancel() == 1 && !myDoctorVO.getStatus().equals("7")) {
                tv_jieyue.setVisibility(View.VISIBLE);
            } else {
                tv_jieyue.setVisibility(View.GONE);
            }
        } else {
            tv_jieyue.setVisibility(View.GONE);
        }
        // The appointment button builds a TeamModel from the sign info's org id, team id and team
        // name. It passes that model under "key1" and the patient's mpiId, then opens
        // ServiceAppointActivity through IntentHelper.
        holder.getView(R.id.tv_yuyue).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (myDoctorVO.getMySignInfoVo() == null) {
                    return;
                }
                TeamModel bean = new TeamModel();
                bean.setOrgId(myDoctorVO.getMySignInfoVo().getOrgId());
                bean.setTeamId(myDoctorVO.getMySignInfoVo().getTeamId());
                bean.setTeamName(myDoctorVO.getMySignInfoVo().getTeamName());

                Bundle bundle = new Bundle();
                bundle.putSerializable("key1", bean);
                bundle.putString("mpiId", myDoctorVO.getMpiId());
                IntentHelper.openClass(mContext, ServiceAppointActivity.class, bundle);
            }
        });
        // Tapping the doctor area opens TeamDetailActivity. It passes a TeamModel holding only the
        // team id and a DoctorModel holding only the doctor id, plus the isread and Key2 extras.
        holder.getView(R.id.ll_doc).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (myDoctorVO.getMySignInfoVo() == null) {
                    return;
                }
                Intent intent = new Intent(mContext, TeamDetailActivity.class);
                DoctorModel doctorModel = new DoctorModel();
                doctorModel.setDocId(myDoctorVO.getMySignInfoVo().getDoctorId());
                TeamModel model = new TeamModel();
                model.setTeamId(myDoctorVO.getMySignInfoVo().getTeamId());
                intent.putExtra("team", model);
                intent.putExtra("doctor", doctorModel);
                intent.putExtra("isread", true);
                intent.putExtra("Key2", 2);
                mContext.startActivity(intent);
            }
        });

        // The agreement screen always gets the mpiId as Key1 and the team id as Key2. The sign id
        // is added as Key3, converted to a string, only when status is "2".
        holder.getView(R.id.tv_xieyi).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (myDoctorVO.getMySignInfoVo() == null) {
                    return;
                }
                Bundle bundle = new Bundle();
                bundle.putString("Key1", myDoctorVO.getMpiId());
                bundle.putString("Key2", myDoctorVO.getMySignInfoVo().getTeamId());
                if (myDoctorVO.getStatus() != null && myDoctorVO.getStatus().equals("2")) {
                    bundle.putString("Key3", myDoctorVO.getMySignInfoVo().getSignId() + "");
                }
                IntentHelper.openClass(mContext, AgreementDetailActivity.class, bundle);
            }
        });
        // The follow-up page loads in WebActivity. Its URL is built with the current access token
        // from LocalDataUtil and the record's certificate number as query parameters.
        holder.getView(R.id.tv_sfgl).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, WebActivity.class);
                intent.putExtra("url", "https://wx.clinic-portal.example/wechat/wx_hcn-v2.html#/hospitaFollowUp?token=" + LocalDataUtil.getInstance().getAccessToken() + "&certificateNo=" + myDoctorVO.getIdOrNo());
                intent.putExtra("title", "随访管理");
                mContext.startActivity(intent);
            }
        });
        // The health-record page uses the same WebActivity pattern, but passes the signed doctor's
        // id instead of the certificate number.
        holder.getView(R.id.tv_jkda).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, WebActivity.class);
                intent.putExtra("url", "https://wx.clinic-portal.example/wechat/wx_hcn-v2.html#/healthRecord?token=" + LocalDataUtil.getInstance().getAccessToken() + "&doctorId=" + myDoctorVO.getMySignInfoVo().getDoctorId());
                intent.putExtra("title", "健康档案");
                mContext.startActivity(intent);
            }
        });
        // Choosing a service returns early without sign info. The extra named "doctorid" carries
        // the sign id as a string, and the selection controls are turned off through showchoose
        // false.
        holder.getView(R.id.tv_service).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (myDoctorVO.getMySignInfoVo() == null) {
                    return;
                }
                Intent intent = new Intent(mContext, ChooseServiceActivity.class);
                intent.putExtra("doctorid", "" + myDoctorVO.getMySignInfoVo().getSignId());
                intent.putExtra("showchoose", false);
                intent.putExtra("Key1", myDoctorVO.getMpiId());
                intent.putExtra("whereyoufrom", 3);
                mContext.startActivity(intent);
            }
        });
        // Consulting is left entirely to the host, which gets the row position through the ZiXun
        // callback.
        holder.getView(R.id.tv_zixun).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != onClickZiXunListener) {
                    onClickZiXunListener.onClick(position);
                }
            }
        });
        // The cancel button's listener is set even while the button is hidden; the JieYue callback
        // receives the row position.
        holder.getView(R.id.tv_jieyue).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(null != onClickJieYueListener){
                    onClickJieYueListener.onClick(position);
                }
            }
        });
    }
    /**
     * Replaces any earlier JieYue callback; passing null turns the cancel click into a no-op.
     */
    public void setOnClickJieYueListener(OnClickJieYueListener onClickJieYueListener) {
        this.onClickJieYueListener = onClickJieYueListener;
    }
    public OnClickJieYueListener onClickJieYueListener;
    public interface OnClickJieYueListener {
        void onClick(int position);
    }
    public OnClickZiXunListener onClickZiXunListener;

    /**
     * Replaces any earlier ZiXun callback; passing null disables the consult action.
     */
    public void setOnClickZiXunListener(OnClickZiXunListener onClickZiXunListener) {
        this.onClickZiXunListener = onClickZiXunListener;
    }

    public interface OnClickZiXunListener {
        public void onClick(int position);
    }
    private OnClickXuQainListenter onClickXuQainListenter;
    /**
     * The XuQain callback serves all three clickable renew states, so the host must tell them
     * apart from the record at that position.
     */
    public void setOnClickXuQainListenter(OnClickXuQainListenter onClickXuQainListenter) {
        this.onClickXuQainListenter = onClickXuQainListenter;
    }

    public interface OnClickXuQainListenter {
        void onClick(int position);
    }
}

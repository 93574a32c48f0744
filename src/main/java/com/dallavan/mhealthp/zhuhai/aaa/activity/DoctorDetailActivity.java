/*
 * Shows a doctor's profile passed in the intent: name, type label, team and organization names,
 * avatar, introduction and certificate photos. onCreate reads the extras, then findView fills the
 * views and builds picStringList, and setClick wires listeners that rely on that list. After the
 * first layout, an introduction longer than two lines is clamped to two lines with a show-all/hide
 * toggle. Tapping a certificate photo opens a full-screen dialog with a paging banner that starts
 * at that photo.
 */
package com.dallavan.mhealthp.zhuhai.aaa.activity;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.tanklib.bitmap.view.RoundImageView;
import com.app.tanklib.util.StringUtil;
import com.bigkoo.convenientbanner.ConvenientBanner;
import com.bigkoo.convenientbanner.holder.CBViewHolderCreator;
import com.dallavan.mhealthp.zhuhai.AppApplication;
import com.dallavan.mhealthp.zhuhai.R;
import com.dallavan.mhealthp.zhuhai.aaa.activity.model.TeamMenberVo;
import com.dallavan.mhealthp.zhuhai.activity.base.BaseActivity;
import com.dallavan.mhealthp.zhuhai.util.BitmapUtil;
import com.dallavan.mhealthp.zhuhai.util.DictionariesUtil;
import com.dallavan.mhealthp.zhuhai.util.StringUtils;
import com.dallavan.mhealthp.zhuhai.util.statusBar.StatusBarUtil;
import com.dallavan.mhealthp.zhuhai.view.ZoomLocalImageHolderView;

import java.util.ArrayList;
import java.util.List;

/**
 * 医生详情
 */
public class DoctorDetailActivity extends BaseActivity {

    TeamMenberVo doctor;
    RoundImageView rivHead;
    TextView tvName;
    TextView tvType;
    TextView tvCaptain;
    TextView tvOrganization;
    TextView tvTeam;
    TextView tvSummary;
    LinearLayout llCertificate;
    LinearLayout llSummary;
    private Dialog builder;
    private View viewDialog;
    private String orgName;
    private String teamName;
    private ImageView iv_head;
    private ImageView iv_back;
    private ConvenientBanner convenientBanner;
    /**
     * File ids in fixed order, front then back, so the tapped view's index matches. With both
     * present, iv_head opens index 0 and iv_back index 1. With only the back present, it is shown
     * in iv_head and is index 0.
     */
    private List<String> picStringList;
    private TextView tv_show_all;
    /**
     * Starts false, so the first tap on the toggle expands the summary.
     */
    private boolean isShowSummaryAll;
    private LinearLayout ll_showcertificate_none;
    private LinearLayout ll_showsummary_none;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtil.setTranslucentStatus(this);
        setContentView(R.layout.aaa_activity_doctordetail);
        Intent intent = getIntent();
        // findView calls methods on doctor straight away, so the intent must carry it.
        doctor = (TeamMenberVo) intent.getSerializableExtra("doctor");
        teamName = intent.getStringExtra("teamName");
        orgName = intent.getStringExtra("orgName");
        findView();
        setClick();
    }

    @Override
    public void findView() {
        rivHead = (RoundImageView) findViewById(R.id.riv_head);
        tvName = (TextView) findViewById(R.id.tv_name);
        tvType = (TextView) findViewById(R.id.tv_type);
        tvOrganization = (TextView) findViewById(R.id.tv_organization);
        tvSummary = (TextView) findViewById(R.id.tv_summary);
        tvTeam = (TextView) findViewById(R.id.tv_team);
        tv_show_all = (TextView) findViewById(R.id.tv_show_all);
        llSummary = (LinearLayout) findViewById(R.id.ll_summary);
        llCertificate = (LinearLayout) findViewById(R.id.ll_certificate);
        tvCaptain = (TextView) findViewById(R.id.tv_captain);
        ll_showcertificate_none = (LinearLayout) findViewById(R.id.ll_showcertificate_none);
        ll_showsummary_none = (LinearLayout) findViewById(R.id.ll_showsummary_none);
        iv_head = (ImageView) findViewById(R.id.iv_head);
        iv_back = (ImageView) findViewById(R.id.iv_back);

        tvName.setText(doctor.getName());
        if (StringUtil.isEmpty(doctor.getIntroduce())) {
            tvSummary.setText("暂无简介");
        } else {
            // transparent two-character prefix serves as a first-line indent
            SpannableStringBuilder ssb = new SpannableStringBuilder("缩进" + doctor.getIntroduce());
            ForegroundColorSpan colorSpan = new ForegroundColorSpan(Color.TRANSPARENT);
            // The span covers indices 0 to 2, exactly the two prefix characters; a prefix of
            // another length needs this end index changed.
            ssb.setSpan(colorSpan, 0, 2, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            tvSummary.setText(ssb);
        }
        // The avatar URL is the fixed upload base plus the avatar file id, with a default doctor
        // avatar resource passed as the default image.
        BitmapUtil.showNetWorkImage(baseContext, rivHead, "https://media.example/hcn-web/upload/" + doctor.getAvatarFileId(),
                R.drawable.avatar_none_doctor);

        if (StringUtil.isEmpty(doctor.getIntroduce())) {
            tv_show_all.setVisibility(View.GONE);
        } else {
            // Line count is known only after layout, so this runs once after the first layout. It
            // removes itself first so later layouts do not reset the clamp after the user expands
            // the text.
            tvSummary.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    tvSummary.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    if (tvSummary.getLineCount() > 2) {
                        tvSummary.setEllipsize(TextUtils.TruncateAt.END);
                        tvSummary.setMaxLines(2);
                        tv_show_all.setText("显示全部");
                    } else {
                        tvSummary.setEllipsize(null);
                        tvSummary.setSingleLine(false);
                        tv_show_all.setVisibility(View.GONE);
                    }
                }
            });
        }
        // The doctor type code is turned into a display label by the dictionary utility.
        tvType.setText(DictionariesUtil.getDoctorType(doctor.getDocType()));
        // Team and organization names are set only when non-empty; otherwise the layout's own text
        // stays.
        if (!StringUtils.isEmpty(teamName)) {
            tvTeam.setText(teamName);
        }
        if (!StringUtils.isEmpty(orgName)) {
            tvOrganization.setText(orgName);
        }
        if (doctor != null) {
            // With no photos, only the placeholder shows. With a front photo, it goes in iv_head,
            // and the back goes in iv_back or iv_back is hidden. With only a back photo, it moves
            // into iv_head and iv_back is hidden.
            if (StringUtils.isEmpty(doctor.getCertificateHead()) && StringUtils.isEmpty(doctor.getCertificateBack())) {
                ll_showcertificate_none.setVisibility(View.VISIBLE);
                llCertificate.setVisibility(View.GONE);
            } else {
                ll_showcertificate_none.setVisibility(View.GONE);
                llCertificate.setVisibility(View.VISIBLE);
                if (!StringUtils.isEmpty(doctor.getCertificateHead())) {
                    BitmapUtil.showNetWorkImage(this, iv_head, "https://media.example/hcn-web/upload/" + doctor.getCertificateHead(), 0);
                    if (!StringUtils.isEmpty(doctor.getCertificateBack())) {
                        BitmapUtil.showNetWorkImage(this, iv_back, "https://media.example/hcn-web/upload/" + doctor.getCertificateBack(), 0);
                    } else {
                        iv_back.setVisibility(View.GONE);
                    }
                } else if (!StringUtils.isEmpty(doctor.getCertificateBack())) {
                    BitmapUtil.showNetWorkImage(this, iv_head, "https://media.example/hcn-web/upload/" + doctor.getCertificateBack(), 0);
                    iv_back.setVisibility(View.GONE);
                }
            }
        } else {
            ll_showcertificate_none.setVisibility(View.VISIBLE);
            llCertificate.setVisibility(View.GONE);
        }
        // Built in the same front-then-back order the views were filled, so preview indices line
        // up with what is on screen.
        picStringList = new ArrayList<>();
        if (!StringUtils.isEmpty(doctor.getCertificateHead())) {
            picStringList.add(doctor.getCertificateHead());
        }
        if (!StringUtils.isEmpty(doctor.getCertificateBack())) {
            picStringList.add(doctor.getCertificateBack());
        }
    }

    private void setClick() {
        tv_show_all.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Expanding removes the ellipsis and line limit; collapsing restores two lines
                // with an end ellipsis.
                isShowSummaryAll = !isShowSummaryAll;
                if (isShowSummaryAll) {
                    tvSummary.setEllipsize(null);
                    tvSummary.setSingleLine(false);
                    tv_show_all.setText("隐藏部分");
                } else {
                    tvSummary.setEllipsize(TextUtils.TruncateAt.END);
                    tvSummary.setMaxLines(2);
                    tv_show_all.setText("显示全部");
                }
            }
        });
        findViewById(R.id.iv_go_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                back();
            }
        });
        iv_head.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Index 0 is the image shown in iv_head, whichever side it is.
                if (picStringList != null && picStringList.size() > 0) {
                    previewPic(picStringList, 0);
                }
            }
        });
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (picStringList != null && picStringList.size() > 0) {
                    previewPic(picStringList, 1);
                }
            }
        });
    }

    /**
     * Builds a new full-screen dialog on each call, with content as wide as the screen and a
     * square banner sized to the display width. The dialog closes from the close icon or a touch
     * outside, and dismissing it removes the banner's views.
     */
    private void previewPic(final List<String> pic, Integer current) {
        builder = new Dialog(this, R.style.dialog_fullscreen);
        builder.show();
        viewDialog = LayoutInflater.from(this).inflate(R.layout.dialog_previewpic, null);
        LinearLayout.LayoutParams mParams = new LinearLayout.LayoutParams(AppApplication.getWidthPixels(), ViewGroup.LayoutParams.WRAP_CONTENT);
        builder.setContentView(viewDialog, mParams);
        List<Integer> localImages = new ArrayList<>();
        localImages.add(R.drawable.id);
        localImages.add(R.drawable.id);
        localImages.add(R.drawable.id);
        convenientBanner = (ConvenientBanner) viewDialog.findViewById(R.id.cb_convenientBanner);
        ViewGroup.LayoutParams params = convenientBanner.getLayoutParams();
        params.width = getResources().getDisplayMetrics().widthPixels;
        // Height is set equal to width, making the banner square.
        params.height = params.width;
        convenientBanner.setLayoutParams(params);
        viewDialog.findViewById(R.id.iv_shutup).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                builder.dismiss();
            }
        });
        initNetworkBanner(pic, current);
        builder.setCanceledOnTouchOutside(true);
        builder.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                convenientBanner.removeAllViews();
            }
        });
    }

    /**
     * A single image gets pages with no indicator. Two or more get a two-state page indicator
     * centered horizontally. Either way the banner then jumps to page current, so current 1 opens
     * on the back photo.
     */
    private void initNetworkBanner(final List<String> images, Integer current) {
        if (images.size() == 1) {
            convenientBanner.setPages(new CBViewHolderCreator<ZoomLocalImageHolderView>() {
                @Override
                public ZoomLocalImageHolderView createHolder() {
                    return new ZoomLocalImageHolderView();
                }
            }, images);
        } else {
            convenientBanner.setPages(new CBViewHolderCreator<ZoomLocalImageHolderView>() {
                        @Override
                        public ZoomLocalImageHolderView createHolder() {
                            return new ZoomLocalImageHolderView();
                        }
                    }, images)
                    .setPageIndicator(new int[]{R.drawable.ic_page_indicator, R.drawable.ic_page_indicator_focused})
                    .setPageIndicatorAlign(ConvenientBanner.PageIndicatorAlign.CENTER_HORIZONTAL);
        }
        convenientBanner.setcurrentitem(current);
    }
}

/*
 * Collects the choices for an examination booking in a fixed order: hospital, patient, package
 * level, package, date, then time slot. Each choice is kept in a field and shown in a TextView,
 * and each click handler checks that the TextView of the step before it is non-empty, so those
 * text views also act as the progress state. Hospital, patient and package come back from other
 * screens through onActivityResult by request code. Level and date come from two option pickers
 * built once in findView and filled from responses cached in packagesLevelVoList and
 * availRegCountVoList, while time slots are fetched on every tap and shown in a full-screen
 * dialog.
 */
package com.dallavan.mhealthp.zhuhai.activity.booking;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.tanklib.view.LinearLineWrapLayout;
import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.dallavan.mhealthp.zhuhai.AppApplication;
import com.dallavan.mhealthp.zhuhai.R;
import com.dallavan.mhealthp.zhuhai.activity.app.appoint.area.AppointChangePatientActivity;
import com.dallavan.mhealthp.zhuhai.activity.app.payment.PMSelectHospitalActivity;
import com.dallavan.mhealthp.zhuhai.activity.base.BaseActivity;
import com.dallavan.mhealthp.zhuhai.api.httpRxAndroid.HttpSubscriber;
import com.dallavan.mhealthp.zhuhai.api.httpRxAndroid.HttpUtils;
import com.dallavan.mhealthp.zhuhai.api.httpRxAndroid.JsonResultVo;
import com.dallavan.mhealthp.zhuhai.model.HosVo;
import com.dallavan.mhealthp.zhuhai.model.app.payment.PMSelectHospitalVo;
import com.dallavan.mhealthp.zhuhai.model.booking.AvailRegCountVo;
import com.dallavan.mhealthp.zhuhai.model.booking.AvailRegTimeCountVo;
import com.dallavan.mhealthp.zhuhai.model.booking.PackagesLevelVo;
import com.dallavan.mhealthp.zhuhai.model.booking.PackagesVo;
import com.dallavan.mhealthp.zhuhai.model.my.FamilyVo;
import com.dallavan.mhealthp.zhuhai.util.DateUtil;
import com.dallavan.mhealthp.zhuhai.util.StringUtils;
import com.dallavan.mhealthp.zhuhai.view.SimpleToolbar;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 体检首页
 */
public class BookingMainActivity extends BaseActivity implements View.OnClickListener {

    private SimpleToolbar simpleToolbar;
    private TextView tvHos, tvPatient, tvType, tvPackages, tvTime, tvNum;
    private List<PackagesLevelVo> packagesLevelVoList;
    private List<AvailRegCountVo> availRegCountVoList;
    private AvailRegCountVo availRegCountVo;
    private String levelId;
    /**
     * Created up front so the hospital branch of onActivityResult can assign its fields directly
     * and the query methods can read orgId without a null check.
     */
    private HosVo hosVo = new HosVo();
    private PackagesVo packagesVo;
    private FamilyVo familyVo;

    /**
     * pvOptions picks a package level and pvOptionsDate picks a date; both are built in findView
     * and get their data only after the matching request succeeds.
     */
    private OptionsPickerView pvOptions, pvOptionsDate;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_booking_main);
        findView();
    }

    @Override
    public void findView() {
        simpleToolbar = findViewById(R.id.simple_toolbar);
        simpleToolbar.setMainTitle("体检预约");
        simpleToolbar.setLeftTitleClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                back();
            }
        });
        simpleToolbar.setRightTitleText("体检记录");

        tvHos = findViewById(R.id.tv_hos);
        tvHos.setOnClickListener(this);
        tvPatient = findViewById(R.id.tv_patient);
        tvPatient.setOnClickListener(this);
        tvType = findViewById(R.id.tv_type);
        tvType.setOnClickListener(this);
        tvPackages = findViewById(R.id.tv_packages);
        tvPackages.setOnClickListener(this);
        tvTime = findViewById(R.id.tv_time);
        tvTime.setOnClickListener(this);
        tvNum = findViewById(R.id.tv_num);
        tvNum.setOnClickListener(this);
        findViewById(R.id.tv_commit).setOnClickListener(this);

        // Both pickers must exist before any click can reach their setPicker or show calls.
        setPackagesLevel();
        setAvailRegCount();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_patient:
                Intent intent0 = new Intent(baseContext, AppointChangePatientActivity.class);
                intent0.putExtra("vo", familyVo);
                intent0.putExtra("type", 111);
                // Request code 17 pairs with the patient branch of onActivityResult; the current
                // familyVo, null on the first pick, is passed along with it.
                startActivityForResult(intent0, 17);
                break;
            case R.id.tv_hos:
                Intent intent01 = new Intent(baseContext, PMSelectHospitalActivity.class);
                intent01.putExtra("type", "0104");
                intent01.putExtra("tip", "已开通体检预约医院");
                // Request code 101 pairs with the hospital branch of onActivityResult, which
                // copies the returned hospital into hosVo.
                startActivityForResult(intent01, 101);
                break;
            case R.id.tv_type:
                if (StringUtils.isEmpty(tvHos.getText().toString())) {
                    showToast("请先选择医院");
                    return;
                }
                // Levels are fetched once per hospital: the cached list reopens the picker without
                // a request, and choosing a new hospital resets the cache to null so the next tap
                // queries again.
                if (packagesLevelVoList != null && packagesLevelVoList.size() > 0) {
                    pvOptions.show();
                } else {
                    queryPackagesLevel();
                }
                break;
            case R.id.tv_packages:
                if (StringUtils.isEmpty(tvType.getText().toString())) {
                    showToast("请先选择套餐类型");
                    return;
                }
                Intent intent = new Intent(baseContext, BookPackagesActivity.class);
                // levelId is set by the level picker and orgId by the hospital result, and
                // BookPackagesActivity needs both for its query; request code 135 pairs with the
                // package branch of onActivityResult.
                intent.putExtra("levelId", levelId);
                intent.putExtra("orgId", hosVo.orgId);
                startActivityForResult(intent, 135);
                break;
            case R.id.tv_time:
                if (StringUtils.isEmpty(tvPackages.getText().toString())) {
                    showToast("请先选择体检套餐");
                    return;
                }
                // Dates are cached the same way as levels, and choosing a new package resets
                // availRegCountVoList so the list is fetched again.
                if (availRegCountVoList != null && availRegCountVoList.size() > 0) {
                    pvOptionsDate.show();
                } else {
                    queryAvailRegCount();
                }
                break;
            case R.id.tv_num:
                if (StringUtils.isEmpty(tvTime.getText().toString())) {
                    showToast("请先选择预约日期");
                    return;
                }
                // Time slots are not cached: each tap sends a new request and, on data, opens a
                // new dialog.
                queryAvailRegTimeCount();
                break;
            case R.id.tv_commit:
                // Commit re-checks all six steps in the order they are chosen and shows a toast
                // for the first one still empty.
                if (StringUtils.isEmpty(tvHos.getText().toString())) {
                    showToast("请先选择医院");
                    return;
                }
                if (StringUtils.isEmpty(tvPatient.getText().toString())) {
                    showToast("请先选择就诊人");
                    return;
                }
                if (StringUtils.isEmpty(tvType.getText().toString())) {
                    showToast("请先选择套餐类型");
                    return;
                }
                if (StringUtils.isEmpty(tvPackages.getText().toString())) {
                    showToast("请先选择体检套餐");
                    return;
                }
                if (StringUtils.isEmpty(tvTime.getText().toString())) {
                    showToast("请先选择预约日期");
                    return;
                }
                if (StringUtils.isEmpty(tvNum.getText().toString())) {
                    showToast("请先选择号源");
                    return;
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled screen or a result with no data leaves every choice as it was.
        if (resultCode == RESULT_OK && data != null) {
            if (requestCode == 17) {
                familyVo = (FamilyVo) data.getSerializableExtra("data");
                // The patient's name becomes the text that the commit check reads as proof a
                // patient was chosen.
                tvPatient.setText(familyVo.personName);
            } else if (requestCode == 101) {
                PMSelectHospitalVo vo = (PMSelectHospitalVo) data.getSerializableExtra("vo");
                hosVo.orgId = vo.orgId;
                hosVo.fullName = vo.fullName;
                hosVo.longitude = vo.longitude;
                hosVo.latitude = vo.latitude;
                hosVo.contactNo = vo.contactNo;
                hosVo.address = vo.address;

                tvHos.setText(hosVo.fullName);
                // A new hospital invalidates the level and package: the level cache, levelId, both
                // texts and packagesVo are cleared, so the level picker is refilled for this
                // hospital on the next tap.
                packagesLevelVoList = null;
                levelId = "";
                tvType.setText("");
                tvPackages.setText("");
                packagesVo = null;
            } else if (requestCode == 135) {
                // A new package clears the date and slot texts and the date cache, so the next
                // date tap queries again and an old slot is never kept.
                packagesVo = (PackagesVo) data.getSerializableExtra("packagesVo");
                tvPackages.setText(packagesVo.getPackageDesc());
                tvTime.setText("");
                tvNum.setText("");
                availRegCountVoList = null;
            }
        }
    }

    private void queryPackagesLevel() {
        showLoadingDialog();
        List<Object> params = new ArrayList<>();
        Map<String, Object> param = new HashMap<>();
        param.put("orgId", hosVo.orgId);
        param.put("locId", "106");
        params.add(param);
        HttpUtils.addSubscriptionPost(1, "hcn.examinationRegister", "queryPackagesLevel", params, new HttpSubscriber<JsonResultVo<List<PackagesLevelVo>>>() {
            @Override
            protected void onLoadError(String message) {
                closeLoadingDialog();
                showToast(message);
            }

            @Override
            protected void onLoadSuccess(JsonResultVo<List<PackagesLevelVo>> resultVo) {
                closeLoadingDialog();
                // A null result closes the dialog silently without touching the cache, while null
                // or empty data is stored and shows a toast, so the next tap queries again.
                if (resultVo != null) {
                    packagesLevelVoList = resultVo.getData();
                    if (packagesLevelVoList != null && packagesLevelVoList.size() > 0) {
                        // setPicker must come before show so the picker lists this hospital's
                        // levels and not those of an earlier one.
                        pvOptions.setPicker(packagesLevelVoList);
                        pvOptions.show();
                    } else {
                        showToast("当前医院暂无可选套餐类型");
                    }
                }
            }
        });
    }

    private void setPackagesLevel() {
        pvOptions = new OptionsPickerBuilder(baseContext, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int options2, int options3, View v) {
                // options1 indexes packagesLevelVoList, the same list given to setPicker, so the
                // two stay aligned; a new level also clears the package, since packages are listed
                // per level.
                tvType.setText(packagesLevelVoList.get(options1).getLevelDesc());
                levelId = packagesLevelVoList.get(options1).getLevelId();
                tvPackages.setText("");
                packagesVo = null;
            }
        })
                .setTitleText("选择套餐类型")
                .setTitleColor(getResources().getColor(R.color.black_text_3))
                .setCancelColor(getResources().getColor(R.color.black_text_3))
                .setSubmitColor(getResources().getColor(R.color.themeColor))
                .build();
    }

    private void queryAvailRegCount() {
        showLoadingDialog();
        List<Object> params = new ArrayList<>();
        Map<String, Object> param = new HashMap<>();
        // Of these parameters, only orgId comes from the user's choices; the rest are constants.
        param.put("orgId", hosVo.orgId);
        param.put("sex", "M");
        param.put("startExamDate", "2019-09-19");
        param.put("endExamDate", "2019-09-24");
        param.put("pmType", "I");
        param.put("locId", "106");
        param.put("levelDesc", "普通");
        params.add(param);
        HttpUtils.addSubscriptionPost(1, "hcn.examinationRegister", "queryAvailRegCount", params, new HttpSubscriber<JsonResultVo<List<AvailRegCountVo>>>() {
            @Override
            protected void onLoadError(String message) {
                closeLoadingDialog();
                showToast(message);
            }

            @Override
            protected void onLoadSuccess(JsonResultVo<List<AvailRegCountVo>> resultVo) {
                closeLoadingDialog();
                if (resultVo != null) {
                    // The response is cached in availRegCountVoList, the same list the date
                    // picker's select callback indexes into.
                    availRegCountVoList = resultVo.getData();
                    if (availRegCountVoList != null && availRegCountVoList.size() > 0) {
                        pvOptionsDate.setPicker(availRegCountVoList);
                        pvOptionsDate.show();
                    } else {
                        showToast("当前暂无可预约号源");
                    }
                }
            }
        });
    }

    private void setAvailRegCount() {
        pvOptionsDate = new OptionsPickerBuilder(baseContext, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int options2, int options3, View v) {
                // The label joins the location description and the date with a space, and
                // availRegCountVo is kept so showPoint can show that date with its weekday; tvNum
                // is cleared because any slot chosen earlier belonged to the previous date.
                tvTime.setText(availRegCountVoList.get(options1).getExamLocDesc() + " " + availRegCountVoList.get(options1).getExamDate());
                availRegCountVo = availRegCountVoList.get(options1);
                tvNum.setText("");
            }
        })
                .setTitleText("选择预约日期")
                .setTitleColor(getResources().getColor(R.color.black_text_3))
                .setCancelColor(getResources().getColor(R.color.black_text_3))
                .setSubmitColor(getResources().getColor(R.color.themeColor))
                .build();
    }

    private void queryAvailRegTimeCount() {
        showLoadingDialog();
        List<Object> params = new ArrayList<>();
        Map<String, Object> param = new HashMap<>();
        param.put("orgId", hosVo.orgId);
        param.put("sex", "M");
        param.put("strID", "487");
        param.put("date", "2019-09-17");
        param.put("pmType", "I");
        param.put("locId", "370");
        param.put("levelDesc", "普通");
        params.add(param);
        HttpUtils.addSubscriptionPost(1, "hcn.examinationRegister", "queryAvailRegTimeCount", params, new HttpSubscriber<JsonResultVo<List<AvailRegTimeCountVo>>>() {
            @Override
            protected void onLoadError(String message) {
                closeLoadingDialog();
                showToast(message);
            }

            @Override
            protected void onLoadSuccess(JsonResultVo<List<AvailRegTimeCountVo>> resultVo) {
                closeLoadingDialog();
                // When the response has no slots, no dialog opens and no message is shown.
                if (resultVo != null && resultVo.getData() != null && resultVo.getData().size() > 0) {
                    showPoint(resultVo.getData());
                }
            }
        });
    }

    /**
     * Holds the slot dialog most recently opened; the cancel button and each slot cell dismiss
     * whatever dialog this points to.
     */
    private Dialog builder;
    /**
     * Width of one slot cell, half the width of v_bottom, so two cells fit per row of the wrapping
     * layout.
     */
    private int layWidth;
    private LinearLineWrapLayout linearLineWrapLayout;
    private boolean isShowPoint = false;

    private void showPoint(final List<AvailRegTimeCountVo> list) {
        // A new Dialog is made on every call and shown before its content is set.
        builder = new Dialog(baseContext, R.style.dialog_fullscreen);
        builder.show();

        View view = LayoutInflater.from(baseContext).inflate(R.layout.dialog_point, null);
        linearLineWrapLayout = view.findViewById(R.id.linearLineWrapLayout);
        final View v_bottom = view.findViewById(R.id.v_bottom);
        TextView tv_examine_pay = view.findViewById(R.id.tv_examine_pay);
        TextView tv_time = view.findViewById(R.id.tv_time);

        //设置日期和星期
        if (availRegCountVo != null) {
            // DateUtil reformats the "yyyy-MM-dd" date with pattern "E", the short weekday name,
            // shown after the date separated by two spaces.
            String week = DateUtil.formatDateStr(availRegCountVo.getExamDate(), "yyyy-MM-dd", "E");
            tv_time.setText(availRegCountVo.getExamDate() + "  " + week);
        }

        // A view's width is only known after layout, so measuring v_bottom is deferred with post;
        // the cells are built then, for example a 1080-pixel v_bottom gives layWidth 540 and two
        // cells per row.
        v_bottom.post(new Runnable() {
            @Override
            public void run() {
                layWidth = v_bottom.getWidth() / 2;
                setNumView(list);
            }
        });

        view.findViewById(R.id.rl_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                builder.dismiss();
            }
        });
        // The dialog content spans the full screen width with a height that wraps its content.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(AppApplication.getWidthPixels(), LinearLayout.LayoutParams.WRAP_CONTENT);
        builder.setContentView(view, params);

        builder.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface arg0) {
                isShowPoint = false;
            }
        });
    }

    /**
     * 横向号码列表
     */
    void setNumView(List<AvailRegTimeCountVo> list) {
        // Clearing first keeps cells from a previous build from staying in the layout.
        linearLineWrapLayout.removeAllViews();
        if (list == null || list.size() <= 0)
            return;

        for (final AvailRegTimeCountVo item : list) {
            LinearLayout linearLayout = (LinearLayout) LayoutInflater.from(baseContext).inflate(R.layout.pubappoint_num, null);
            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(layWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
            linearLayout.setLayoutParams(params);
            TextView time = linearLayout.findViewById(R.id.time);
            time.setText(item.getStartTime() + "-" + item.getEndTime());
            TextView num = linearLayout.findViewById(R.id.num);
            num.setText("余" + item.getAvailRegCount());

            // The count must be an integer string, since parseInt throws on anything else; a count
            // above zero uses the theme colour and zero or less uses grey for both texts.
            if (Integer.parseInt(item.getAvailRegCount()) > 0) {
                num.setTextColor(getResources().getColor(R.color.themeColor));
                time.setTextColor(getResources().getColor(R.color.black_text_3));
            } else {
                num.setTextColor(getResources().getColor(R.color.gray_text_6));
                time.setTextColor(getResources().getColor(R.color.gray_text_6));
            }
            linearLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The chosen slot is shown as start-end, which is what the commit check reads,
                    // and dismissing the dialog runs the dismiss listener that resets isShowPoint.
                    tvNum.setText(item.getStartTime() + "-" + item.getEndTime());
                    builder.dismiss();
                }
            });
            linearLineWrapLayout.addView(linearLayout);
        }
    }

}

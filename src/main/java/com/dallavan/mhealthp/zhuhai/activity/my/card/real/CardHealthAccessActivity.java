/*
 * Shows an electronic health card screen and lets the user apply for one. When the intent carries
 * a card record, the screen shows the masked ID number, name and sex, and fetches a QR code image
 * through the ehcService "apply" call. Without a card record it shows the apply panel instead.
 * Applying goes through an optional real-name status check, field checks in registerCard, and an
 * SMS code dialog (CheckTask plus a 60-second countdown). RegisterCardTask then runs, and on
 * success it stores cardId and reloads the QR code. The fields cardId, qrcodeType, familyVo and
 * code carry state between click handlers and the background tasks. A RefreshAuthEvent re-queries
 * the verification state into familyVo.certified, and onDestroy cancels the tasks and the timer.
 */
package com.dallavan.mhealthp.zhuhai.activity.my.card.real;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.provider.Settings;
import android.text.Html;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.tanklib.model.NullModel;
import com.app.tanklib.model.ResultModel;
import com.app.tanklib.util.AsyncTaskUtil;
import com.app.tanklib.view.BsoftActionBar;
import com.dallavan.mhealthp.zhuhai.AppApplication;
import com.dallavan.mhealthp.zhuhai.R;
import com.dallavan.mhealthp.zhuhai.activity.base.BaseActivity;
import com.dallavan.mhealthp.zhuhai.activity.my.TransactionRecordActivity;
import com.dallavan.mhealthp.zhuhai.activity.my.card.CDDataChangeActivity;
import com.dallavan.mhealthp.zhuhai.activity.my.card.CDInstructionsActivity;
import com.dallavan.mhealthp.zhuhai.activity.my.card.MyCardsActivity;
import com.dallavan.mhealthp.zhuhai.activity.webview.WebActivity;
import com.dallavan.mhealthp.zhuhai.api.HttpApi;
import com.dallavan.mhealthp.zhuhai.model.event.RefreshAuthEvent;
import com.dallavan.mhealthp.zhuhai.model.event.RefreshCardTagEvent;
import com.dallavan.mhealthp.zhuhai.model.my.AuthenticationQueryVo;
import com.dallavan.mhealthp.zhuhai.model.my.FamilyVo;
import com.dallavan.mhealthp.zhuhai.model.my.card.CardApplyReturnVo;
import com.dallavan.mhealthp.zhuhai.model.my.card.CardInfoReturnVo;
import com.dallavan.mhealthp.zhuhai.model.my.card.CardQrcodeVo;
import com.dallavan.mhealthp.zhuhai.util.AuthUtis;
import com.dallavan.mhealthp.zhuhai.util.CommonUtil;
import com.dallavan.mhealthp.zhuhai.util.StringUtils;
import com.dallavan.mhealthp.zhuhai.util.ToastSingle;
import com.dallavan.mhealthp.zhuhai.util.sm4.SM4Utils;
import com.tbruyelle.rxpermissions.RxPermissions;
import com.umeng.analytics.MobclickAgent;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.functions.Action1;

//电子健康卡页面
public class CardHealthAccessActivity extends BaseActivity implements View.OnClickListener {

    /**
     * tvCode is not in the main layout; initDialog assigns it from the code dialog, so the
     * countdown and CheckTask depend on initDialog having run.
     */
    private TextView tvCode, tvDynamic, tvStatic, tvTip, tvFlagDes;

    private LinearLayout ll_tips;

    private LinearLayout ll_no_card, ll_has_card;

    private ImageView iv_code;

    private TextView tv_name, tv_sex, tv_algin, tv_cardnumber;

    private ImageView iv_tips;

    /**
     * Card record passed in by the caller; when it is null the apply panel is shown instead of the
     * card panel.
     */
    private CardInfoReturnVo cardInfoReturnVo;

    private GetQrcodeTask getQrcodeTask;

    /**
     * SMS code taken from the dialog on confirm; RegisterCardTask reads it on its background
     * thread as "identifyingCode".
     */
    private String code;

    private RegisterCardTask registerCardTask;

    private Dialog inputCodeDialog;

    private CheckTask checkTask;

    private SM4Utils sm4Utils;

    /**
     * Counts down on the code button; it is created in initData, started only after an SMS is
     * sent, and cancelled and cleared in onDestroy.
     */
    private CountDownTimer countDownTimer;

    /**
     * The person the card is for; initData fills it from the logged-in user's profile when the
     * intent carries none.
     */
    private FamilyVo familyVo;

    private VerifyInfoQueryTask verifyInfoQueryTask;

    /**
     * Read from the intent; decides whether tapping apply checks real-name status before
     * registering.
     */
    private boolean isHealthCardNeedAuth;

    private RxPermissions rxPermissions;

    /**
     * Card id sent by GetQrcodeTask; it stays empty until it is taken from the intent's card
     * record or from a successful registration.
     */
    private String cardId = "";

    //1:静态,0:动态
    private String qrcodeType = "1";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // FLAG_SECURE keeps the QR code and identity details out of screenshots and the
        // recent-apps preview.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
        setContentView(R.layout.activity_card_healthaccess2);
        // findView must run before initData, because initData uses the views and the sm4Utils
        // instance that findView creates.
        findView();
        initData();
    }

    @Override
    public void findView() {
        // Created before any view work so that initData can decrypt the stored ID number with it.
        sm4Utils = new SM4Utils();
        findActionBar();
        actionBar.setTitle("电子健康卡(珠海)");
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
        ll_has_card = (LinearLayout) findViewById(R.id.ll_has_card);
        ll_no_card = (LinearLayout) findViewById(R.id.ll_no_card);
        iv_code = (ImageView) findViewById(R.id.iv_code);
        iv_code.setOnClickListener(this);
        tv_name = (TextView) findViewById(R.id.tv_name);
        tv_sex = (TextView) findViewById(R.id.tv_sex);
        tv_algin = (TextView) findViewById(R.id.tv_algin);
        tvFlagDes = (TextView) findViewById(R.id.tv_flagDes);
        tvTip = (TextView) findViewById(R.id.tv_tip);
        ll_tips = (LinearLayout) findViewById(R.id.ll_tips);
        iv_tips = (ImageView) findViewById(R.id.iv_tips);
        tvStatic = (TextView) findViewById(R.id.tv_static);
        tvStatic.getPaint().setFakeBoldText(true);
        tvDynamic = (TextView) findViewById(R.id.tv_dynamic);
        tvDynamic.getPaint().setFakeBoldText(true);
        tvDynamic.setOnClickListener(this);
        tvStatic.setOnClickListener(this);
        tv_algin.setOnClickListener(this);
        tv_cardnumber = (TextView) findViewById(R.id.tv_cardnumber);
        findViewById(R.id.tv_instructions).setOnClickListener(this);
        findViewById(R.id.tv_card_manager).setOnClickListener(this);
        findViewById(R.id.tv_card_business).setOnClickListener(this);
        findViewById(R.id.tv_change_data).setOnClickListener(this);
        findViewById(R.id.ll_protocol).setOnClickListener(this);
        findViewById(R.id.tv_apply).setOnClickListener(this);
    }

    private void initData() {
        rxPermissions = new RxPermissions(this);
        // Checking registration first avoids registering the same subscriber twice if initData
        // ever runs again.
        if (!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this);
        Intent intent = getIntent();
        cardInfoReturnVo = (CardInfoReturnVo) intent.getSerializableExtra("cardInfoReturnVo");
        isHealthCardNeedAuth = intent.getBooleanExtra("isHealthCardNeedAuth", false);
        familyVo = (FamilyVo) intent.getSerializableExtra("familyVo");
        // Raises this window's brightness by 80 on the 0–255 scale, for example system 200 gives
        // 280, which changeAppBrightness clamps to 255.
        changeAppBrightness(getSystemBrightness() + 80);
        // Sets qrcodeType to static before the first GetQrcodeTask below reads it, and hides the
        // image until a code arrives.
        changeQrcodeType(1);
        if (cardInfoReturnVo != null) {
            ll_has_card.setVisibility(View.VISIBLE);
            ll_no_card.setVisibility(View.GONE);
            // The ID number is stored encrypted, so it is decrypted with SM4 ECB before being
            // masked for display.
            tv_cardnumber.setText(CommonUtil.getCardStrToHide(sm4Utils.decryptData_ECB(cardInfoReturnVo.getIdNo())));
            tv_name.setText("姓名: " + cardInfoReturnVo.getName());
            tv_sex.setText("性别: " + cardInfoReturnVo.getGenderValue());
            cardId = cardInfoReturnVo.getEhealthCardId();
            getQrcodeTask = new GetQrcodeTask();
            // The card already exists, so its QR code is fetched straight away with the cardId set
            // above.
            getQrcodeTask.execute();
        } else {
            ll_has_card.setVisibility(View.GONE);
            ll_no_card.setVisibility(View.VISIBLE);
        }
        // With no family member passed in, the applicant defaults to the logged-in user, copying
        // profile and certificate fields one by one.
        if (familyVo == null) {
            familyVo = new FamilyVo();
            familyVo.personName = AppApplication.userInfoVo.personName;
            familyVo.mpiId = AppApplication.userInfoVo.mpiId;
            familyVo.sex = AppApplication.userInfoVo.sex;
            familyVo.phoneNo = AppApplication.userInfoVo.phoneNo;
            familyVo.certificate.certificateNo = AppApplication.userInfoVo.certificate.certificateNo;
            familyVo.certificate.certificateType = AppApplication.userInfoVo.certificate.certificateType;
            familyVo.nation = AppApplication.userInfoVo.nation;
            familyVo.dob = AppApplication.userInfoVo.dob;
            // Certification status is copied only when the properties object exists; otherwise
            // certified keeps its default, which getAuthStatusInt treats as 0 unless it equals "1"
            // or "2".
            if (AppApplication.propertiesVo != null) {
                familyVo.certified = AppApplication.propertiesVo.certified;
            }
        }
        // This must come after the familyVo fallback, because initDialog shows familyVo.phoneNo in
        // the dialog.
        initDialog();
        // The timer runs 60 seconds with a 1 ms tick, and the +15 rounds the label, for example
        // 59990 ms left gives (59990+15)/1000 = 60 and shows "60S", while 984 ms gives 999/1000 =
        // 0.
        countDownTimer = new CountDownTimer(60 * 1000, 1) {
            @Override
            public void onTick(long millisUntilFinished) {
                tvCode.setText((millisUntilFinished + 15) / 1000 + "S");
            }

            @Override
            public void onFinish() {
                // When the countdown ends, the button text and enabled state are restored so a new
                // code can be requested.
                resetCheckcard();
            }
        };
        tvFlagDes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The runtime CALL_PHONE request is made only when SDK_INT is strictly above M;
                // otherwise the confirm dialog opens directly.
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
                    rxPermissions.request(Manifest.permission.CALL_PHONE)
                            .subscribe(new Action1<Boolean>() {
                                @Override
                                public void call(Boolean aBoolean) {
                                    if (aBoolean) {
                                        callTel("0756-5550123");
                                    } else {
                                        // If permission is refused, no dial dialog appears, only a
                                        // toast.
                                        showToast("请允许相关权限");
                                    }
                                }
                            });
                } else {
                    callTel("0756-5550123");
                }
            }
        });
    }

    private void callTel(String tel) {
        // An empty number shows an error message with a single confirm button; otherwise the user
        // confirms before ACTION_DIAL opens the dialer with the number filled in, without placing
        // the call.
        showDialog(null, StringUtils.isEmpty(tel) ? "电话号码为空" : "确定拨打" + tel + "?", "确定", StringUtils.isEmpty(tel) ? "" : "取消", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (!StringUtils.isEmpty(tel)) {
                    Intent intent = new Intent(Intent.ACTION_DIAL);
                    intent.setData(Uri.parse("tel:" + tel));
                    startActivity(intent);
                }
            }
        }, null);
    }

    /**
     * Returns the system brightness setting, or 0 if the setting cannot be read; that 0 then
     * becomes 80 in initData.
     */
    private int getSystemBrightness() {
        int systemBrightness = 0;
        try {
            systemBrightness = Settings.System.getInt(getContentResolver(), Settings.System.SCREEN_BRIGHTNESS);
        } catch (Settings.SettingNotFoundException e) {
            e.printStackTrace();
        }
        return systemBrightness;
    }

    /**
     * 设置当前Activity的亮度
     */
    public void changeAppBrightness(int brightness) {
        // Clamps the value: 255 or more becomes 255, -1 returns control to the system, and 0 or
        // less becomes 1. Anything else is scaled to 0–1, for example 128 gives about 0.502.
        Window window = getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        if (brightness >= 255) {
            brightness = 255;
        }
        if (brightness == -1) {
            lp.screenBrightness = WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_NONE;
        } else {
            if (brightness <= 0) {
                brightness = 1;
            }
            lp.screenBrightness = brightness / 255f;
        }
        window.setAttributes(lp);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Page-tracking calls are paired with onPause so the analytics library records time spent
        // on this screen.
        MobclickAgent.onPageStart("CardHealthAccessActivity");
        MobclickAgent.onResume(baseContext);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("CardHealthAccessActivity");
        MobclickAgent.onPause(baseContext);
    }

    public void initDialog() {
        // Builds the SMS code dialog once, full screen width, and reuses it for every apply
        // attempt; tapping outside cancels it.
        inputCodeDialog = new Dialog(baseContext, R.style.alertDialogTheme);
        View view = LayoutInflater.from(baseContext).inflate(R.layout.layout_input_code, null);
        ViewGroup.LayoutParams params = new LinearLayout.LayoutParams(AppApplication.getWidthPixels(), ViewGroup.LayoutParams.WRAP_CONTENT);
        inputCodeDialog.setCanceledOnTouchOutside(true);
        inputCodeDialog.setContentView(view, params);
        TextView view1 = (TextView) inputCodeDialog.findViewById(R.id.tv_tel);
        EditText etCode = (EditText) inputCodeDialog.findViewById(R.id.et_code);
        tvCode = (TextView) inputCodeDialog.findViewById(R.id.tv_get_code);
        // Shows the applicant's phone through CommonUtil.getPhoneStr, which is where the SMS code
        // will be sent.
        view1.setText(CommonUtil.getPhoneStr(familyVo.phoneNo));
        tvCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Any earlier code request is cancelled first; the phone number is SM4-encrypted
                // before CheckTask sends it.
                AsyncTaskUtil.cancelTask(checkTask);
                checkTask = new CheckTask();
                checkTask.execute(sm4Utils.encryptData_ECB(familyVo.phoneNo));
            }
        });

        view.findViewById(R.id.tv_sure).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Trimmed code is kept in the field; an empty entry keeps the dialog open with a
                // toast.
                code = etCode.getText().toString().trim();
                if (StringUtils.isEmpty(code)) {
                    showToast("验证码不能为空");
                    return;
                }
                // Registration runs only after the dialog closes, and any earlier RegisterCardTask
                // is cancelled so that only one result reaches the UI.
                inputCodeDialog.dismiss();
                AsyncTaskUtil.cancelTask(registerCardTask);
                registerCardTask = new RegisterCardTask();
                registerCardTask.execute();
            }
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refershStatus(RefreshAuthEvent event) {
        AsyncTaskUtil.cancelTask(verifyInfoQueryTask);
        verifyInfoQueryTask = new VerifyInfoQueryTask();
        verifyInfoQueryTask.execute();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancelling the tasks keeps their callbacks from updating this activity's views after it
        // is destroyed.
        AsyncTaskUtil.cancelTask(registerCardTask);
        AsyncTaskUtil.cancelTask(getQrcodeTask);
        AsyncTaskUtil.cancelTask(verifyInfoQueryTask);
        AsyncTaskUtil.cancelTask(checkTask);
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
        if (EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().unregister(this);
    }

    private void registerCard() {
        // Checks certificate type, certificate number, name, sex and phone in that order, and
        // reports only the first missing one. Only when all are present does the code dialog open;
        // the actual registration starts from the dialog's confirm button.
        if (StringUtils.isEmpty(familyVo.certificate.certificateType)) {
            showDialog(baseContext, "温馨提示", "申请人证件类型为空,请先完善信息", "确定", "", null, null);
            return;
        }
        if (StringUtils.isEmpty(familyVo.certificate.certificateNo)) {
            showDialog(baseContext, "温馨提示", "申请人证件号为空,请先完善信息", "确定", "", null, null);
            return;
        }
        if (StringUtils.isEmpty(familyVo.personName)) {
            showDialog(baseContext, "温馨提示", "申请人姓名为空,请先完善信息", "确定", "", null, null);
            return;
        }
        if (StringUtils.isEmpty(familyVo.sex)) {
            showDialog(baseContext, "温馨提示", "申请人性别未知,请先完善信息", "确定", "", null, null);
            return;
        }
        if (StringUtils.isEmpty(familyVo.phoneNo)) {
            showDialog(baseContext, "温馨提示", "申请人电话为空,请先完善信息", "确定", "", null, null);
            return;
        }
        // The isShowing check keeps repeated taps from calling show on a dialog that is already
        // open.
        if (inputCodeDialog != null && !inputCodeDialog.isShowing()) {
            inputCodeDialog.show();
        }
    }

    private void changeQrcodeType(int type) {
        // Hides the code image, the status tips and the hotline text until the next fetch fills
        // them again.
        iv_code.setVisibility(View.INVISIBLE);
        ll_tips.setVisibility(View.GONE);
        tvFlagDes.setVisibility(View.GONE);
        // Type 1 selects static mode and disables tapping the image. Any other value selects
        // dynamic mode ("0") and lets a tap on the image refresh the code.
        if (type == 1) {
            tvStatic.setTextColor(getResources().getColor(R.color.green));
            tvDynamic.setTextColor(getResources().getColor(R.color.black_text_3));
            iv_code.setEnabled(false);
            qrcodeType = "1";
        } else {
            tvStatic.setTextColor(getResources().getColor(R.color.black_text_3));
            tvDynamic.setTextColor(getResources().getColor(R.color.green));
            iv_code.setEnabled(true);
            qrcodeType = "0";
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Tapping the image or the retry link re-fetches the code with the current qrcodeType.
            // Each fetch cancels the previous task so that a late reply cannot overwrite a newer
            // code.
            case R.id.iv_code:
            case R.id.tv_algin:
                AsyncTaskUtil.cancelTask(getQrcodeTask);
                getQrcodeTask = new GetQrcodeTask();
                getQrcodeTask.execute();
                break;
            case R.id.tv_static:
                // Switching tabs updates qrcodeType before the new task starts, because
                // doInBackground reads the field when it runs.
                changeQrcodeType(1);
                AsyncTaskUtil.cancelTask(getQrcodeTask);
                getQrcodeTask = new GetQrcodeTask();
                getQrcodeTask.execute();
                break;
            case R.id.tv_dynamic:
                changeQrcodeType(0);
                AsyncTaskUtil.cancelTask(getQrcodeTask);
                getQrcodeTask = new GetQrcodeTask();
                getQrcodeTask.execute();
                break;
            case R.id.tv_instructions:
                startActivity(new Intent(this, CDInstructionsActivity.class));
                break;
            case R.id.tv_card_manager:
                startActivity(new Intent(mContext, MyCardsActivity.class));
                break;
            case R.id.tv_change_data:
                MobclickAgent.onEvent(baseContext, "cardDataChange");
                startActivity(new Intent(baseContext, CDDataChangeActivity.class));
                break;
            case R.id.tv_card_business:
                startActivity(new Intent(mContext, TransactionRecordActivity.class));
                break;
            case R.id.ll_protocol:
                Intent intent = new Intent(baseContext, WebActivity.class);
                intent.putExtra("url", "https://portal.example/wechat/wx_hcn-v2.html#/agreetment");
                intent.putExtra("title", "电子健康卡协议");
                startActivity(intent);
                break;
            case R.id.tv_apply:
                //该卡是否需要认证,是：按认证状态处理 否：直接申领
                if (isHealthCardNeedAuth) {
                    // Status 0 means not verified and offers verification, 1 means verified and
                    // proceeds, and 2 means under review and only shows a waiting notice.
                    if (getAuthStatusInt() == 0)
                        showAuthTip();
                    else if (getAuthStatusInt() == 1)
                        registerCard();
                    else
                        showDialog(baseContext, "温馨提示", "实名认证正在审核中,请耐心等待", "确定", "", null, null);
                } else {
                    registerCard();
                }
                break;
        }
    }

    public int getAuthStatusInt() {
        // Maps certified "1" to 1 and "2" to 2; null, any other value, or a null familyVo gives 0.
        if (familyVo != null) {
            if ("1".equals(familyVo.certified))
                return 1;
            else if ("2".equals(familyVo.certified))
                return 2;
        }
        return 0;
    }

    private void resetCheckcard() {
        // Called both when the countdown ends and when CheckTask fails, so the user can request a
        // new code either way.
        if (countDownTimer != null)
            countDownTimer.cancel();
        tvCode.setText("获取验证码");
        tvCode.setEnabled(true);
    }

    //展示申领成功提示
    private void showSuccessTip() {
        showDialog("", "申领成功", "确定", "", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // On confirm, switches to the card panel using familyVo's plain certificate number
                // (the intent's card record is encrypted). It then fetches the QR code with the
                // cardId stored by RegisterCardTask.
                ll_has_card.setVisibility(View.VISIBLE);
                ll_no_card.setVisibility(View.GONE);
                tv_cardnumber.setText(CommonUtil.getCardStrToHide(familyVo.certificate.certificateNo));
                tv_name.setText("姓名: " + familyVo.personName);
                tv_sex.setText("性别: " + familyVo.getSexValue());
                getQrcodeTask = new GetQrcodeTask();
                getQrcodeTask.execute();
            }
        }, null);
    }

    //展示未实名弹窗
    private void showAuthTip() {
        showDialog("温馨提示", "您还没有实名认证,无法申领电子健康卡", "去认证", "取消", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Starts the real-name flow for this person; a RefreshAuthEvent will later trigger
                // refershStatus to update certified.
                AuthUtis.auth(baseContext, familyVo.personName, familyVo.certificate.certificateNo);
            }
        }, null);
    }

    private void setBitmap(CardQrcodeVo cardQrcodeVo) {
        iv_code.setVisibility(View.VISIBLE);
        // The server sends the QR image as Base64; it is decoded to bytes and then to a Bitmap.
        byte[] bytes = Base64.decode(cardQrcodeVo.getResponse().getEhealth_code(), Base64.DEFAULT);
        Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        // Status decoration happens only when colourEhc is "1"; otherwise the plain image is shown
        // with no tips.
        if ("1".equals(cardQrcodeVo.getColourEhc())) {
            tvFlagDes.setVisibility(View.VISIBLE);
            tvFlagDes.setText(Html.fromHtml("此码仅本市范围内有效,请主动出示,配合检查<br>如需申诉,可拨打服务热线: <font color='#0048fc'>0756-5550123<font color='#0048fc'>"));
            ll_tips.setVisibility(View.VISIBLE);
            // The tip line joins the server's status description and its update date.
            tvTip.setText(cardQrcodeVo.getFlagDes() + "  更新日期:" + cardQrcodeVo.getFlagDate());
            // Flag "1" turns black pixels yellow, and "2" turns them red, each with a matching
            // icon and text color. An empty flag or "0" shows the original image with a green icon
            // and text.
            if (!StringUtils.isEmpty(cardQrcodeVo.getFlag()) && !"0".equals(cardQrcodeVo.getFlag())) {
                if ("1".equals(cardQrcodeVo.getFlag())) {
                    iv_code.setImageBitmap(replaceBitmapColor(bitmap, Color.YELLOW));
                    iv_tips.setBackgroundResource(R.drawable.icon_i);
                    tvTip.setTextColor(getResources().getColor(R.color.money_color));
                } else if ("2".equals(cardQrcodeVo.getFlag())) {
                    iv_code.setImageBitmap(replaceBitmapColor(bitmap, Color.RED));
                    iv_tips.setBackgroundResource(R.drawable.icon_x);
                    tvTip.setTextColor(getResources().getColor(R.color.red));
                }
            } else {
                iv_code.setImageBitmap(bitmap);
                iv_tips.setBackgroundResource(R.drawable.icon_g);
                tvTip.setTextColor(getResources().getColor(R.color.green));
            }
        } else
            iv_code.setImageBitmap(bitmap);
    }

    public static Bitmap replaceBitmapColor(Bitmap oldBitmap, int newColor) {
        // Works on a mutable ARGB_8888 copy, so the decoded original stays as it is.
        Bitmap mBitmap = oldBitmap.copy(Bitmap.Config.ARGB_8888, true);
        int mBitmapWidth = mBitmap.getWidth();
        int mBitmapHeight = mBitmap.getHeight();
        for (int i = 0; i < mBitmapHeight; i++) {
            for (int j = 0; j < mBitmapWidth; j++) {
                //获取第i行第j列像素点的颜色
                int color = mBitmap.getPixel(j, i);
                // Only pixels exactly equal to opaque black (0xFF000000) change; any other shade
                // is kept. A 300×300 code means 90,000 getPixel calls on the UI thread.
                if (color == Color.BLACK) {
                    mBitmap.setPixel(j, i, newColor);
                }
            }
        }
        return mBitmap;
    }

    private class GetQrcodeTask extends AsyncTask<Void, Void, ResultModel<CardQrcodeVo>> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The loading dialog opens before the request, and onPostExecute closes it on every
            // path.
            showLoadingDialog();
        }

        @Override
        protected ResultModel<CardQrcodeVo> doInBackground(Void... params) {
            SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMddHHmmss");
            Date curDate = Calendar.getInstance().getTime();
            // generate_time is the local time as 14 digits, from year down to seconds.
            String generateTime = formatter.format(curDate);
            List<Object> request = new ArrayList<Object>();
            Map<String, Object> map = new HashMap<String, Object>();
            map.put("ehealth_card_id", cardId);
            map.put("generate_no", "");
            map.put("generate_time", generateTime);
            // code_type carries the mode chosen by changeQrcodeType: "1" for static and "0" for
            // dynamic.
            map.put("code_type", qrcodeType);
            request.add(map);
            // A null result is treated in onPostExecute as a network failure, separate from a
            // server error reply.
            return HttpApi.parserData(CardQrcodeVo.class, "*.jsonRequest", "hcn.ehcService", "apply", request);
        }

        @Override
        protected void onPostExecute(ResultModel<CardQrcodeVo> result) {
            super.onPostExecute(result);
            closeLoadingDialog();
            if (result != null) {
                // Success requires status 1, a response and a non-empty code; then the image is
                // set and the retry link hidden. Any other reply shows its message and the retry
                // link.
                if (result.statue == 1 && result.data != null && result.data.getResponse() != null && !StringUtils.isEmpty(result.data.getResponse().getEhealth_code())) {
                    setBitmap(result.data);
                    tv_algin.setVisibility(View.GONE);
                } else {
                    result.showToast(baseContext);
                    tv_algin.setVisibility(View.VISIBLE);
                }
            } else {
                tv_algin.setVisibility(View.VISIBLE);
                showToast("网络异常,请点击重试");
            }
        }
    }

    private class RegisterCardTask extends AsyncTask<Void, Void, ResultModel<CardApplyReturnVo>> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showLoadingDialog();
        }

        @Override
        protected ResultModel<CardApplyReturnVo> doInBackground(Void... params) {
            // register_time uses the same 14-digit local-time format as the QR request.
            SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMddHHmmss");
            Date curDate = Calendar.getInstance().getTime();
            String registerTime = formatter.format(curDate);
            List<Object> request = new ArrayList<Object>();
            Map<String, Object> map = new HashMap<String, Object>();
            map.put("register_no", "");
            map.put("register_time", registerTime);
            //申办类型
            map.put("apply_type", "1");
            map.put("id_type", familyVo.certificate.certificateType);
            // The ID number and both phone fields are SM4-encrypted; type, name, gender and
            // birthday are sent as they are.
            map.put("id_no", sm4Utils.encryptData_ECB(familyVo.certificate.certificateNo));
            map.put("name", familyVo.personName);
            map.put("gender", familyVo.sex);
            map.put("cellphone", sm4Utils.encryptData_ECB(familyVo.phoneNo));
            map.put("telephone", sm4Utils.encryptData_ECB(familyVo.phoneNo));
            String birthday = familyVo.dob;
            // A birthday of 10 or more characters keeps only its first 10 with dashes removed, so
            // "yyyy-MM-dd…" becomes "yyyyMMdd". Shorter or empty values are sent unchanged.
            if (!StringUtils.isEmpty(birthday) && birthday.length() > 9) {
                birthday = birthday.substring(0, 10).replaceAll("-", "");
            }
            map.put("birthday", birthday);
            // A missing nation falls back to the code "01".
            if (!StringUtils.isEmpty(familyVo.nation)) {
                map.put("nation", familyVo.nation);
            } else {
                map.put("nation", "01");
            }
            map.put("identifyingCode", code);
            request.add(map);
            return HttpApi.parserData(CardApplyReturnVo.class, "*.jsonRequest", "hcn.ehcService", "register", request);
        }

        @Override
        protected void onPostExecute(ResultModel<CardApplyReturnVo> result) {
            super.onPostExecute(result);
            closeLoadingDialog();
            if (result != null) {
                if (result.statue == 1) {
                    if (result.data != null) {
                        // The card-tag refresh event is posted only when the applicant is the
                        // logged-in user.
                        if (AppApplication.userInfoVo.mpiId.equals(familyVo.mpiId))
                            EventBus.getDefault().post(new RefreshCardTagEvent());
                        // The new card id is stored before showSuccessTip, because its confirm
                        // handler fetches the QR code with cardId.
                        cardId = result.data.getResponse().getEhealth_card_id();
                        showSuccessTip();
                    } else {
                        result.showToast(baseContext);
                    }
                } else {
                    result.showToast(baseContext);
                }
            } else {
                ToastSingle.showToast(baseContext, "提交失败，请稍后重试");
            }
        }
    }

    class CheckTask extends AsyncTask<String, Object, ResultModel<NullModel>> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The button is disabled while the request runs, which blocks duplicate SMS requests
            // until success starts the countdown or a failure resets it.
            tvCode.setEnabled(false);
            tvCode.setText("获取中...");
        }

        @Override
        protected ResultModel<NullModel> doInBackground(String... params) {
            List<Object> request = new ArrayList<Object>();
            Map<String, Object> map = new HashMap<String, Object>();
            // params[0] is the phone number encrypted by the dialog's click handler.
            map.put("phoneNo", params[0]);
            map.put("checkReg", "0");
            map.put("phoneSecret", "1");
            request.add(map);
            return HttpApi.parserData(NullModel.class, "*.jsonRequest", "hcn.smsService", "getPhoneIdentifyingCode", request);
        }

        @Override
        protected void onPostExecute(ResultModel<NullModel> result) {
            if (result != null) {
                if (result.statue == 1) {
                    // The countdown starts only once the server confirms the SMS was sent; error
                    // replies and null results reset the button instead.
                    countDownTimer.start();
                    showToast("已成功发送短信");
                } else {
                    result.showToast(baseContext);
                    resetCheckcard();
                }
            } else {
                showToast("网络异常,请稍后重试");
                resetCheckcard();
            }
        }
    }

    //认证状态查询(最新的实名认证状态)
    class VerifyInfoQueryTask extends AsyncTask<String, Object, ResultModel<AuthenticationQueryVo>> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected ResultModel<AuthenticationQueryVo> doInBackground(String... params) {
            List<Object> request = new ArrayList<Object>();
            Map<String, Object> map = new HashMap<String, Object>();
            // Verification state is queried for familyVo's person, who is not always the logged-in
            // user.
            map.put("mpiId", familyVo.mpiId);
            request.add(map);
            return HttpApi.parserData(AuthenticationQueryVo.class, "*.jsonRequest",
                    "hcn.faceAuthService", "certificateAuditState", request);
        }

        @Override
        protected void onPostExecute(ResultModel<AuthenticationQueryVo> result) {
            // A null result is ignored without a message, so certified keeps its previous value.
            if (result == null) {
                return;
            }
            if (result.statue == 1) {
                //认证状态 1:已认证 2:审核中
                familyVo.certified = result.data.verifyState;
            } else {
                result.showToast(baseContext);
            }
        }
    }
}

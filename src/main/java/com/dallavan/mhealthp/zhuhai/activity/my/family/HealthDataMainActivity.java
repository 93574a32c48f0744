/*
 * Shows the health-monitoring hub for one person and opens the monitoring, data query and ranking
 * screens for that person. The person is held in familyVo. initData first fills it from
 * AppApplication.userInfoVo, and the patient picker replaces it when it returns under request code
 * 20. Each row then passes that same object on as the "vo" extra. The monitoring row packs name,
 * ID number, phone and a timestamp into JSON, RSA-encrypts it with an embedded public key,
 * URL-encodes it and opens the resulting login link in WebActivity. The query and ranking rows
 * show only while a locally stored evaluation flag is on.
 */
package com.dallavan.mhealthp.zhuhai.activity.my.family;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.app.tanklib.bitmap.view.RoundImageView;
import com.dallavan.mhealthp.zhuhai.AppApplication;
import com.dallavan.mhealthp.zhuhai.R;
import com.dallavan.mhealthp.zhuhai.activity.app.appoint.area.AppointChangePatientActivity;
import com.dallavan.mhealthp.zhuhai.activity.base.BaseActivity;
import com.dallavan.mhealthp.zhuhai.activity.webview.WebActivity;
import com.dallavan.mhealthp.zhuhai.cache.ModelCache;
import com.dallavan.mhealthp.zhuhai.model.my.FamilyVo;
import com.dallavan.mhealthp.zhuhai.util.BitmapUtil;
import com.dallavan.mhealthp.zhuhai.util.LocalDataUtil;
import com.dallavan.mhealthp.zhuhai.util.LogUtil;
import com.dallavan.mhealthp.zhuhai.util.RSAencrypt;
import com.dallavan.mhealthp.zhuhai.view.SimpleToolbar;

import java.net.URLEncoder;

public class HealthDataMainActivity extends BaseActivity implements View.OnClickListener {

    private SimpleToolbar simple_toolbar;
    private TextView tv_name;
    /**
     * The person every row acts on; null until initData copies the logged-in user into it, then
     * swapped for whoever the picker returns.
     */
    private FamilyVo familyVo;
    private RoundImageView iv_avatar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_health_data_main);
        findView();
    }

    @Override
    public void findView() {
        simple_toolbar = (SimpleToolbar) findViewById(R.id.simple_toolbar);
        simple_toolbar.setMainTitle("健康监测");
        simple_toolbar.setLeftTitleClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                back();
            }
        });

        tv_name = findViewById(R.id.tv_name);
        iv_avatar = findViewById(R.id.iv_avatar);
        findViewById(R.id.rl_toggle_patient).setOnClickListener(this);
        findViewById(R.id.rl_jkjc).setOnClickListener(this);
        findViewById(R.id.rl_jksjcx).setOnClickListener(this);
        findViewById(R.id.rl_jksjph).setOnClickListener(this);

        // Must run after tv_name and iv_avatar are looked up, because initData writes into both.
        initData();
    }

    private void initData() {
        // Copies the logged-in user only when no person is set yet, so an existing familyVo is
        // kept; the visibility step below runs either way.
        if (familyVo == null) {
            familyVo = new FamilyVo();
            familyVo.mpiId = AppApplication.userInfoVo.mpiId;
            familyVo.personName = AppApplication.userInfoVo.personName;
            familyVo.phoneNo = AppApplication.userInfoVo.phoneNo;
            familyVo.avatar = AppApplication.userInfoVo.avatar;
            familyVo.nationality = AppApplication.userInfoVo.nationality;
            familyVo.certificate = AppApplication.userInfoVo.certificate;
            familyVo.dob = AppApplication.userInfoVo.dob;
            familyVo.sex = AppApplication.userInfoVo.sex;

            tv_name.setText(familyVo.personName);
            // The avatar value is appended to a fixed upload path, and R.drawable.avatar_none is
            // handed over as the fallback image.
            BitmapUtil.showNetWorkImage(baseContext, iv_avatar, "https://wx.health.example/hcn-web/upload/" + familyVo.avatar, R.drawable.avatar_none);
        }

        // GONE rather than INVISIBLE, so hidden rows take no space in the layout.
        boolean evaluationOpen = LocalDataUtil.getInstance().getEvaluationOpen();
        findViewById(R.id.rl_jksjcx).setVisibility(evaluationOpen ? View.VISIBLE : View.GONE);
        findViewById(R.id.rl_jksjph).setVisibility(evaluationOpen ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            case R.id.rl_toggle_patient:// 切换就诊人
                intent = new Intent(baseContext, AppointChangePatientActivity.class);
                intent.putExtra("vo", familyVo);
                intent.putExtra("type", 333);
                intent.putExtra("isAuth", ModelCache.getInstance().getModulePermission("inpatientUnionCert"));
                // Request code 20 must match the check in onActivityResult, which is where the
                // chosen person comes back.
                startActivityForResult(intent, 20);
                break;
            case R.id.rl_jkjc:// 健康监测
                gotoJKJC();
                break;
            case R.id.rl_jksjcx:// 健康数据查询
                intent = new Intent(baseContext, HealthDataQueryActivity.class);
                intent.putExtra("vo", familyVo);
                startActivity(intent);
                break;
            case R.id.rl_jksjph:// 健康数据排名
                intent = new Intent(baseContext, HealthDataRankingActivity.class);
                intent.putExtra("vo", familyVo);
                startActivity(intent);
                break;
        }
    }

    /**
     * Builds the single-sign-on link for the monitoring page. One System.currentTimeMillis value
     * is used both inside the encrypted JSON and as the plain timestamp query parameter, so the
     * two always agree.
     */
    private void gotoJKJC() {
        String name = familyVo.personName;//"姓名"
        // Uses an empty ID number if the person has no certificate object.
        String idCard = familyVo.certificate == null ? "" : familyVo.certificate.certificateNo;//"身份证号码"
        String phone = familyVo.phoneNo;//"手机号码"
        long time = System.currentTimeMillis();

        // Name, ID and phone are written as quoted strings, and the timestamp as a bare number
        // such as 1700000000000; a null name or phone is concatenated as the text null.
        String jiami = "{\"name\": \"" + name + "\"," +
                "\"idcard\": \"" + idCard + "\"," +
                "\"mobile\": \"" + phone + "\"," +
                "\"timestamp\": " + time + "}";
        //本地公钥
        String localPublicKey = "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQC2PBfYxSnG4toxFLd5BqxTCpfZ" +
                "NBpgcBWhdds+aG9a+6riWXVVH/LwFdNgfH8g9UpCg1ZlWRbjdpOmf0iDZhJupNaP" +
                "IbB8WlbYXVndNSuHRWQ8WHL4p0i6akMolNcODVX8W3zNWELLFNIlyBgW4pCXmzXz" +
                "3IKkbPheGauyFMCuuQIDAQAB";
        //本地公钥加密后的字符串
        String encryptedString = RSAencrypt.encryptByPublic(jiami, localPublicKey);

        String finalUrl = null;
        String encode = "";

        // If encoding throws, encode is reset to empty and the page still opens, with an empty
        // encryptData value.
        try {
            encode = URLEncoder.encode(encryptedString, "UTF-8");
        } catch (Exception e) {
            encode = "";
            e.printStackTrace();
        }
        finalUrl = "https://sso-test.health-platform.example/h5-sso/index.html#/login?redirectUri=jkjc&idSoftOrg=YOUR_ORG_ID&encryptData=" + encode + "&encryptType=RSA" + "&timestamp=" + time;

        LogUtil.e("INX", "公钥:\n" + localPublicKey);


        // WebActivity reads the link from the "url" extra and the heading from the "title" extra.
        Intent intent = new Intent(baseContext, WebActivity.class);
        intent.putExtra("url", finalUrl);
        intent.putExtra("title", "健康监测");
        startActivity(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful picker result that carries data replaces the person; a cancel keeps
        // the current one.
        if (resultCode == RESULT_OK && requestCode == 20 && data != null) {
            // The picked person arrives under the key "data", not "vo". The name and avatar are
            // then redrawn the same way initData draws them.
            familyVo = (FamilyVo) data.getSerializableExtra("data");

            tv_name.setText(familyVo.personName);
            BitmapUtil.showNetWorkImage(baseContext, iv_avatar, "https://wx.health.example/hcn-web/upload/" + familyVo.avatar, R.drawable.avatar_none);
        }
    }
}

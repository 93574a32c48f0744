/*
 * Lets the user pick one of thirteen occupation categories and reports the choice by broadcast.
 * onCreate reads the current code from the "worktype" extra. findView binds each row and its
 * check-mark image and makes this activity the click listener of every row. initData then shows
 * the check mark that matches the incoming code. A tap shows only the tapped row's mark,
 * broadcasts index 9 with a "label,code" value and calls back(). findView must run before initData
 * and before any click, because both read the image fields it fills.
 */
package com.dallavan.mhealthp.zhuhai.activity.my.info;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.app.tanklib.view.BsoftActionBar;
import com.dallavan.mhealthp.zhuhai.R;
import com.dallavan.mhealthp.zhuhai.activity.base.BaseActivity;

/**
 * 修改职业类别
 */
public class MyInfoWorkActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Tappable rows, one per category, all registered with this activity in findView; onClick
     * tells them apart only by view id, so each row's id must match a case there.
     */
    private RelativeLayout rl_public_servant; // 国家公务员选择
    private RelativeLayout rl_profession; // 专业技术人员选择
    private RelativeLayout rl_commen; // 职员选择
    private RelativeLayout rl_manage; // 企业管理人员选择
    private RelativeLayout rl_power; // 工人选择
    private RelativeLayout rl_farmer; // 农民选择
    private RelativeLayout rl_student; // 学生选择
    private RelativeLayout rl_soldier; // 现役军人选择
    private RelativeLayout rl_free_job; // 自由职业者选择
    private RelativeLayout rl_individual; // 个体经营者选择
    private RelativeLayout rl_no_job; // 无业人员选择
    private RelativeLayout rl_retire; // 退(离)休人员选择
    private RelativeLayout rl_other; // 其他选择

    /**
     * Check-mark images, one per row. onClick makes the tapped row's image VISIBLE and the other
     * twelve INVISIBLE. initData only turns one on and leaves the rest as the layout defines them.
     */
    private ImageView iv_public_servant; // 国家公务员选择
    private ImageView iv_profession; // 专业技术人员选择
    private ImageView iv_commen; // 职员选择
    private ImageView iv_manage; // 企业管理人员选择
    private ImageView iv_power; // 工人选择
    private ImageView iv_farmer; // 农民选择
    private ImageView iv_student; // 学生选择
    private ImageView iv_soldier; // 现役军人选择
    private ImageView iv_free_job; // 自由职业者选择
    private ImageView iv_individual; // 个体经营者选择
    private ImageView iv_no_job; // 无业人员选择
    private ImageView iv_retire; // 退(离)休人员选择
    private ImageView iv_other; // 其他选择

    /**
     * Two-digit code of the user's current category, compared against the string cases in
     * initData; it stays null when the starting intent has no "worktype" extra.
     */
    private String workType; // 接收传过来的职业类别

    /**
     * Order matters here: the layout must be set before findView looks up views, and findView must
     * fill the image fields before initData uses them.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.myinfo_work);
        // getStringExtra returns null when the extra is absent, and that null is handled by the
        // empty check at the top of initData.
        workType = getIntent().getStringExtra("worktype");
        findView();
        initData();
    }

    /**
     * Turns the incoming code into a visible check mark, for example "27" makes iv_farmer visible.
     * The codes are the same ones onClick puts after the comma in its broadcast value, so a
     * category chosen here and reopened later is marked again.
     */
    private void initData() {
        // The isEmpty check covers both null and ""; without it, switching on a null String would
        // throw a NullPointerException in onCreate.
        if (!TextUtils.isEmpty(workType)) {
            switch (workType) {
                case "11":
                    iv_public_servant.setVisibility(View.VISIBLE);
                    break;
                case "13":
                    iv_profession.setVisibility(View.VISIBLE);
                    break;
                case "17":
                    iv_commen.setVisibility(View.VISIBLE);
                    break;
                case "21":
                    iv_manage.setVisibility(View.VISIBLE);
                    break;
                case "24":
                    iv_power.setVisibility(View.VISIBLE);
                    break;
                case "27":
                    iv_farmer.setVisibility(View.VISIBLE);
                    break;
                case "31":
                    iv_student.setVisibility(View.VISIBLE);
                    break;
                case "37":
                    iv_soldier.setVisibility(View.VISIBLE);
                    break;
                case "51":
                    iv_free_job.setVisibility(View.VISIBLE);
                    break;
                case "54":
                    iv_individual.setVisibility(View.VISIBLE);
                    break;
                case "70":
                    iv_no_job.setVisibility(View.VISIBLE);
                    break;
                case "80":
                    iv_retire.setVisibility(View.VISIBLE);
                    break;
                case "90":
                    iv_other.setVisibility(View.VISIBLE);
                    break;
                // Codes not in the thirteen cases, such as "99", change nothing, so the screen
                // opens with no mark set here.
                default:
                    break;
            }
        }
    }

    /**
     * Builds the screen's wiring: action bar title and back button, the thirteen rows and images,
     * and one shared click listener for all rows.
     */
    @Override
    public void findView() {
        findActionBar();
        actionBar.setTitle("职业类别");
        // The back button uses the btn_back drawable and calls back(), the same call onClick makes
        // after it broadcasts, so both ways out leave the screen the same way.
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

        // Each cast must match the view type declared in myinfo_work for that id; a mismatch
        // throws ClassCastException while the screen is being created.
        rl_public_servant = (RelativeLayout) findViewById(R.id.rl_public_servant);
        rl_profession = (RelativeLayout) findViewById(R.id.rl_profession);
        rl_commen = (RelativeLayout) findViewById(R.id.rl_commen);
        rl_manage = (RelativeLayout) findViewById(R.id.rl_manage);
        rl_power = (RelativeLayout) findViewById(R.id.rl_power);
        rl_farmer = (RelativeLayout) findViewById(R.id.rl_farmer);
        rl_student = (RelativeLayout) findViewById(R.id.rl_student);
        rl_soldier = (RelativeLayout) findViewById(R.id.rl_soldier);
        rl_free_job = (RelativeLayout) findViewById(R.id.rl_free_job);
        rl_individual = (RelativeLayout) findViewById(R.id.rl_individual);
        rl_no_job = (RelativeLayout) findViewById(R.id.rl_no_job);
        rl_retire = (RelativeLayout) findViewById(R.id.rl_retire);
        rl_other = (RelativeLayout) findViewById(R.id.rl_other);

        // These image lookups must succeed before initData or onClick run, because both call
        // setVisibility on every field they touch.
        iv_public_servant = (ImageView) findViewById(R.id.iv_public_servant);
        iv_profession = (ImageView) findViewById(R.id.iv_profession);
        iv_commen = (ImageView) findViewById(R.id.iv_commen);
        iv_manage = (ImageView) findViewById(R.id.iv_manage);
        iv_power = (ImageView) findViewById(R.id.iv_power);
        iv_farmer = (ImageView) findViewById(R.id.iv_farmer);
        iv_student = (ImageView) findViewById(R.id.iv_student);
        iv_soldier = (ImageView) findViewById(R.id.iv_soldier);
        iv_free_job = (ImageView) findViewById(R.id.iv_free_job);
        iv_individual = (ImageView) findViewById(R.id.iv_individual);
        iv_no_job = (ImageView) findViewById(R.id.iv_no_job);
        iv_retire = (ImageView) findViewById(R.id.iv_retire);
        iv_other = (ImageView) findViewById(R.id.iv_other);

        // All thirteen rows share this activity as listener; onClick tells them apart by id. Only
        // these rows register it, so each click lands in one of its cases.
        rl_public_servant.setOnClickListener(this);
        rl_profession.setOnClickListener(this);
        rl_commen.setOnClickListener(this);
        rl_manage.setOnClickListener(this);
        rl_power.setOnClickListener(this);
        rl_farmer.setOnClickListener(this);
        rl_student.setOnClickListener(this);
        rl_soldier.setOnClickListener(this);
        rl_free_job.setOnClickListener(this);
        rl_individual.setOnClickListener(this);
        rl_no_job.setOnClickListener(this);
        rl_retire.setOnClickListener(this);
        rl_other.setOnClickListener(this);
    }

    /**
     * Builds one broadcast per tap. Its "index" extra is fixed at 9 and its "value" extra is the
     * label and the code joined by a comma. For example, tapping rl_farmer sends "农民,27", and the
     * check mark moves to iv_farmer before the screen closes.
     */
    @Override
    public void onClick(View v) {
        // Implicit broadcast carrying only an action string, so any receiver registered for that
        // action gets the result; this activity does not return it through setResult.
        Intent intent = new Intent("com.dallavan.mhealthp.zhuhai.info.setting.action");
        // The same action string can carry other fields, and the receiver can tell them apart by
        // this number; 9 marks occupation category.
        intent.putExtra("index", 9);// 职业类别标识
        switch (v.getId()) {
            // Every case follows the same pattern: put the value, set its own image VISIBLE and
            // set the other twelve INVISIBLE. INVISIBLE keeps each image's space in the layout, so
            // the rows do not shift when the mark moves.
            case R.id.rl_public_servant:// 国家公务员选择
                intent.putExtra("value", "国家公务员,11");
                iv_public_servant.setVisibility(View.VISIBLE);
                iv_profession.setVisibility(View.INVISIBLE);
                iv_commen.setVisibility(View.INVISIBLE);
                iv_manage.setVisibility(View.INVISIBLE);
                iv_power.setVisibility(View.INVISIBLE);
                iv_farmer.setVisibility(View.INVISIBLE);
                iv_student.setVisibility(View.INVISIBLE);
                iv_soldier.setVisibility(View.INVISIBLE);
                iv_free_job.setVisibility(View.INVISIBLE);
                iv_individual.setVisibility(View.INVISIBLE);
                iv_no_job.setVisibility(View.INVISIBLE);
                iv_retire.setVisibility(View.INVISIBLE);
                iv_other.setVisibility(View.INVISIBLE);
                break;
            // Code 13 here matches the "13" case in initData, which marks iv_profession when the
            // screen is reopened with this choice.
            case R.id.rl_profession:// 专业技术人员选择
                intent.putExtra("value", "专业技术人员,13");
                iv_public_servant.setVisibility(View.INVISIBLE);
                iv_profession.setVisibility(View.VISIBLE);
                iv_commen.setVisibility(View.INVISIBLE);
                iv_manage.setVisibility(View.INVISIBLE);
                iv_power.setVisibility(View.INVISIBLE);
                iv_farmer.setVisibility(View.INVISIBLE);
                iv_student.setVisibility(View.INVISIBLE);
                iv_soldier.setVisibility(View.INVISIBLE);
                iv_free_job.setVisibility(View.INVISIBLE);
                iv_individual.setVisibility(View.INVISIBLE);
                iv_no_job.setVisibility(View.INVISIBLE);
                iv_retire.setVisibility(View.INVISIBLE);
                iv_other.setVisibility(View.INVISIBLE);
                break;
            case R.id.rl_commen:// 职员选择
                intent.putExtra("value", "职员,17");
                iv_public_servant.setVisibility(View.INVISIBLE);
                iv_profession.setVisibility(View.INVISIBLE);
                iv_commen.setVisibility(View.VISIBLE);
                iv_manage.setVisibility(View.INVISIBLE);
                iv_power.setVisibility(View.INVISIBLE);
                iv_farmer.setVisibility(View.INVISIBLE);
                iv_student.setVisibility(View.INVISIBLE);
                iv_soldier.setVisibility(View.INVISIBLE);
                iv_free_job.setVisibility(View.INVISIBLE);
                iv_individual.setVisibility(View.INVISIBLE);
                iv_no_job.setVisibility(View.INVISIBLE);
                iv_retire.setVisibility(View.INVISIBLE);
                iv_other.setVisibility(View.INVISIBLE);
                break;
            // Sends code 21, paired with iv_manage both here and in initData.
            case R.id.rl_manage:// 企业管理人员选择
                intent.putExtra("value", "企业管理人员,21");
                iv_public_servant.setVisibility(View.INVISIBLE);
                iv_profession.setVisibility(View.INVISIBLE);
                iv_commen.setVisibility(View.INVISIBLE);
                iv_manage.setVisibility(View.VISIBLE);
                iv_power.setVisibility(View.INVISIBLE);
                iv_farmer.setVisibility(View.INVISIBLE);
                iv_student.setVisibility(View.INVISIBLE);
                iv_soldier.setVisibility(View.INVISIBLE);
                iv_free_job.setVisibility(View.INVISIBLE);
                iv_individual.setVisibility(View.INVISIBLE);
                iv_no_job.setVisibility(View.INVISIBLE);
                iv_retire.setVisibility(View.INVISIBLE);
                iv_other.setVisibility(View.INVISIBLE);
                break;
            // Sends code 24, paired with iv_power both here and in initData.
            case R.id.rl_power:// 工人选择
                intent.putExtra("value", "工人,24");
                iv_public_servant.setVisibility(View.INVISIBLE);
                iv_profession.setVisibility(View.INVISIBLE);
                iv_commen.setVisibility(View.INVISIBLE);
                iv_manage.setVisibility(View.INVISIBLE);
                iv_power.setVisibility(View.VISIBLE);
                iv_farmer.setVisibility(View.INVISIBLE);
                iv_student.setVisibility(View.INVISIBLE);
                iv_soldier.setVisibility(View.INVISIBLE);
                iv_free_job.setVisibility(View.INVISIBLE);
                iv_individual.setVisibility(View.INVISIBLE);
                iv_no_job.setVisibility(View.INVISIBLE);
                iv_retire.setVisibility(View.INVISIBLE);
                iv_other.setVisibility(View.INVISIBLE);
                break;
            case R.id.rl_farmer:// 农民选择
                intent.putExtra("value", "农民,27");
                iv_public_servant.setVisibility(View.INVISIBLE);
                iv_profession.setVisibility(View.INVISIBLE);
                iv_commen.setVisibility(View.INVISIBLE);
                iv_manage.setVisibility(View.INVISIBLE);
                iv_power.setVisibility(View.INVISIBLE);
                iv_farmer.setVisibility(View.VISIBLE);
                iv_student.setVisibility(View.INVISIBLE);
                iv_soldier.setVisibility(View.INVISIBLE);
                iv_free_job.setVisibility(View.INVISIBLE);
                iv_individual.setVisibility(View.INVISIBLE);
                iv_no_job.setVisibility(View.INVISIBLE);
                iv_retire.setVisibility(View.INVISIBLE);
                iv_other.setVisibility(View.INVISIBLE);
                break;
            case R.id.rl_student:// 学生选择
                intent.putExtra("value", "学生,31");
                iv_public_servant.setVisibility(View.INVISIBLE);
                iv_profession.setVisibility(View.INVISIBLE);
                iv_commen.setVisibility(View.INVISIBLE);
                iv_manage.setVisibility(View.INVISIBLE);
                iv_power.setVisibility(View.INVISIBLE);
                iv_farmer.setVisibility(View.INVISIBLE);
                iv_student.setVisibility(View.VISIBLE);
                iv_soldier.setVisibility(View.INVISIBLE);
                iv_free_job.setVisibility(View.INVISIBLE);
                iv_individual.setVisibility(View.INVISIBLE);
                iv_no_job.setVisibility(View.INVISIBLE);
                iv_retire.setVisibility(View.INVISIBLE);
                iv_other.setVisibility(View.INVISIBLE);
                break;
            // Sends code 37, paired with iv_soldier both here and in initData.
            case R.id.rl_soldier:// 现役军人选择
                intent.putExtra("value", "现役军人,37");
                iv_public_servant.setVisibility(View.INVISIBLE);
                iv_profession.setVisibility(View.INVISIBLE);
                iv_commen.setVisibility(View.INVISIBLE);
                iv_manage.setVisibility(View.INVISIBLE);
                iv_power.setVisibility(View.INVISIBLE);
                iv_farmer.setVisibility(View.INVISIBLE);
                iv_student.setVisibility(View.INVISIBLE);
                iv_soldier.setVisibility(View.VISIBLE);
                iv_free_job.setVisibility(View.INVISIBLE);
                iv_individual.setVisibility(View.INVISIBLE);
                iv_no_job.setVisibility(View.INVISIBLE);
                iv_retire.setVisibility(View.INVISIBLE);
                iv_other.setVisibility(View.INVISIBLE);
                break;
            case R.id.rl_free_job:// 自由职业者选择
                intent.putExtra("value", "自由职业者,51");
                iv_public_servant.setVisibility(View.INVISIBLE);
                iv_profession.setVisibility(View.INVISIBLE);
                iv_commen.setVisibility(View.INVISIBLE);
                iv_manage.setVisibility(View.INVISIBLE);
                iv_power.setVisibility(View.INVISIBLE);
                iv_farmer.setVisibility(View.INVISIBLE);
                iv_student.setVisibility(View.INVISIBLE);
                iv_soldier.setVisibility(View.INVISIBLE);
                iv_free_job.setVisibility(View.VISIBLE);
                iv_individual.setVisibility(View.INVISIBLE);
                iv_no_job.setVisibility(View.INVISIBLE);
                iv_retire.setVisibility(View.INVISIBLE);
                iv_other.setVisibility(View.INVISIBLE);
                break;
            // Sends code 54, paired with iv_individual both here and in initData.
            case R.id.rl_individual:// 个体经营者选择
                intent.putExtra("value", "个体经营者,54");
                iv_public_servant.setVisibility(View.INVISIBLE);
                iv_profession.setVisibility(View.INVISIBLE);
                iv_commen.setVisibility(View.INVISIBLE);
                iv_manage.setVisibility(View.INVISIBLE);
                iv_power.setVisibility(View.INVISIBLE);
                iv_farmer.setVisibility(View.INVISIBLE);
                iv_student.setVisibility(View.INVISIBLE);
                iv_soldier.setVisibility(View.INVISIBLE);
                iv_free_job.setVisibility(View.INVISIBLE);
                iv_individual.setVisibility(View.VISIBLE);
                iv_no_job.setVisibility(View.INVISIBLE);
                iv_retire.setVisibility(View.INVISIBLE);
                iv_other.setVisibility(View.INVISIBLE);
                break;
            case R.id.rl_no_job:// 无业人员选择
                intent.putExtra("value", "无业人员,70");
                iv_public_servant.setVisibility(View.INVISIBLE);
                iv_profession.setVisibility(View.INVISIBLE);
                iv_commen.setVisibility(View.INVISIBLE);
                iv_manage.setVisibility(View.INVISIBLE);
                iv_power.setVisibility(View.INVISIBLE);
                iv_farmer.setVisibility(View.INVISIBLE);
                iv_student.setVisibility(View.INVISIBLE);
                iv_soldier.setVisibility(View.INVISIBLE);
                iv_free_job.setVisibility(View.INVISIBLE);
                iv_individual.setVisibility(View.INVISIBLE);
                iv_no_job.setVisibility(View.VISIBLE);
                iv_retire.setVisibility(View.INVISIBLE);
                iv_other.setVisibility(View.INVISIBLE);
                break;
            // The label keeps its parentheses as they are, and the receiver gets them inside the
            // comma-separated value before code 80.
            case R.id.rl_retire:// 退(离)休人员选择
                intent.putExtra("value", "退(离)休人员,80");
                iv_public_servant.setVisibility(View.INVISIBLE);
                iv_profession.setVisibility(View.INVISIBLE);
                iv_commen.setVisibility(View.INVISIBLE);
                iv_manage.setVisibility(View.INVISIBLE);
                iv_power.setVisibility(View.INVISIBLE);
                iv_farmer.setVisibility(View.INVISIBLE);
                iv_student.setVisibility(View.INVISIBLE);
                iv_soldier.setVisibility(View.INVISIBLE);
                iv_free_job.setVisibility(View.INVISIBLE);
                iv_individual.setVisibility(View.INVISIBLE);
                iv_no_job.setVisibility(View.INVISIBLE);
                iv_retire.setVisibility(View.VISIBLE);
                iv_other.setVisibility(View.INVISIBLE);
                break;
            // Code 90 is the last case. A new category needs a row, an image, a findView lookup
            // and listener, a case here and a matching case in initData.
            case R.id.rl_other:// 其他选择
                intent.putExtra("value", "其他,90");
                iv_public_servant.setVisibility(View.INVISIBLE);
                iv_profession.setVisibility(View.INVISIBLE);
                iv_commen.setVisibility(View.INVISIBLE);
                iv_manage.setVisibility(View.INVISIBLE);
                iv_power.setVisibility(View.INVISIBLE);
                iv_farmer.setVisibility(View.INVISIBLE);
                iv_student.setVisibility(View.INVISIBLE);
                iv_soldier.setVisibility(View.INVISIBLE);
                iv_free_job.setVisibility(View.INVISIBLE);
                iv_individual.setVisibility(View.INVISIBLE);
                iv_no_job.setVisibility(View.INVISIBLE);
                iv_retire.setVisibility(View.INVISIBLE);
                iv_other.setVisibility(View.VISIBLE);
                break;
        }
        // The broadcast goes out first and back() is called after it, so the choice is sent before
        // the screen is left by the same path as the action bar's back button.
        sendBroadcast(intent);
        back();
    }
}

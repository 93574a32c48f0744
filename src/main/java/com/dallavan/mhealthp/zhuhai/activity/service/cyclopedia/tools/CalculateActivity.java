/*
 * Runs one of four self-check calculators on a single screen chosen by the "type" extra. findView
 * relabels the shared inputs and shows the third field or the sex choice only where a calculator
 * needs them. calculate() reads the inputs for the current type. Input errors travel as
 * IllegalArgumentException from the parsing helpers and the age check up to onClick, which clears
 * the result and shows the message as a toast. The formula and rating methods are static and do
 * not touch the screen.
 */
package com.dallavan.mhealthp.zhuhai.activity.service.cyclopedia.tools;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import com.app.tanklib.view.BsoftActionBar;
import com.dallavan.mhealthp.zhuhai.R;
import com.dallavan.mhealthp.zhuhai.activity.base.BaseActivity;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 健康自测计算器，"type" 选哪一个：2 预产期，3 BMI，4 腰臀比，5 儿童体格。输入后点"计算"显示结果。
 */
public class CalculateActivity extends BaseActivity implements View.OnClickListener {
    public static final int PREGNANCY = 2;
    public static final int BMI = 3;
    public static final int WHR = 4;
    public static final int CHILD = 5;

    private int type;
    private EditText et_value1, et_value2, et_value3;
    private RadioButton rb_male;
    private TextView tv_result;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_calculate);
        // A missing extra means BMI; an unknown value is also turned into BMI in findView.
        type = getIntent().getIntExtra("type", BMI);
        findView();
    }

    @Override
    public void findView() {
        findActionBar();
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
        et_value1 = (EditText) findViewById(R.id.et_value1);
        et_value2 = (EditText) findViewById(R.id.et_value2);
        et_value3 = (EditText) findViewById(R.id.et_value3);
        rb_male = (RadioButton) findViewById(R.id.rb_male);
        tv_result = (TextView) findViewById(R.id.tv_result);
        findViewById(R.id.btn_calculate).setOnClickListener(this);
        View ll_value3 = findViewById(R.id.ll_value3);
        View rg_sex = findViewById(R.id.rg_sex);
        // Only CHILD uses the third field and only WHR uses the sex choice; every other type hides
        // them.
        ll_value3.setVisibility(type == CHILD ? View.VISIBLE : View.GONE);
        rg_sex.setVisibility(type == WHR ? View.VISIBLE : View.GONE);
        switch (type) {
            case PREGNANCY:
                actionBar.setTitle("预产期自测");
                labels("末次月经日期", "yyyy-MM-dd", "月经周期（天）", "28");
                break;
            case WHR:
                actionBar.setTitle("腰臀比自测");
                labels("腰围（cm）", "", "臀围（cm）", "");
                break;
            case CHILD:
                actionBar.setTitle("儿童体格");
                labels("年龄（岁）", "1-12", "身高（cm）", "");
                ((TextView) findViewById(R.id.tv_label3)).setText("体重（kg）");
                break;
            default:
                // Any other value is stored as BMI, so after findView, type holds one of the four
                // constants.
                type = BMI;
                actionBar.setTitle("BMI自测");
                labels("身高（cm）", "", "体重（kg）", "");
                break;
        }
    }

    /**
     * Sets only the first two labels and hints; CHILD sets its third label separately.
     */
    private void labels(String label1, String hint1, String label2, String hint2) {
        ((TextView) findViewById(R.id.tv_label1)).setText(label1);
        et_value1.setHint(hint1);
        ((TextView) findViewById(R.id.tv_label2)).setText(label2);
        et_value2.setHint(hint2);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() != R.id.btn_calculate) {
            return;
        }
        String result;
        try {
            result = calculate();
        } catch (IllegalArgumentException e) {
            tv_result.setText("");
            showToast(e.getMessage());
            return;
        }
        tv_result.setText(result);
    }

    private String calculate() {
        switch (type) {
            case PREGNANCY:
                Date lmp = date(et_value1.getText().toString());
                String cycleText = et_value2.getText().toString().trim();
                // An empty cycle means 28 days; otherwise the number is truncated, so 30.7 becomes
                // 30.
                int cycle = cycleText.length() == 0 ? 28 : (int) number(cycleText, "月经周期");
                String due = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(dueDate(lmp, cycle));
                // gestation uses the device's current date and returns null outside 0 to 300 days,
                // in which case only the due date is shown.
                String weeks = gestation(lmp, new Date());
                return "预产期：" + due + (weeks == null ? "" : "\n目前" + weeks);
            case WHR:
                double ratio = whr(number(et_value1.getText().toString(), "腰围"), number(et_value2.getText().toString(), "臀围"));
                return "腰臀比：" + String.format(Locale.CHINA, "%.2f", ratio) + "，" + whrLevel(rb_male.isChecked(), ratio);
            case CHILD:
                // Age is truncated to whole years before the 1 to 12 check, so 5.9 counts as 5,
                // and 0.5 becomes 0 and is rejected.
                int age = (int) number(et_value1.getText().toString(), "年龄");
                double height = number(et_value2.getText().toString(), "身高");
                double weight = number(et_value3.getText().toString(), "体重");
                double stdHeight = childHeight(age);
                double stdWeight = childWeight(age);
                return String.format(Locale.CHINA, "标准身高：%.1fcm，您的孩子身高%s\n标准体重：%.1fkg，您的孩子体重%s",
                        stdHeight, childLevel(height, stdHeight), stdWeight, childLevel(weight, stdWeight));
            default:
                double bmi = bmi(number(et_value1.getText().toString(), "身高"), number(et_value2.getText().toString(), "体重"));
                return "BMI：" + String.format(Locale.CHINA, "%.1f", bmi) + "，" + bmiLevel(bmi);
        }
    }

    private static double number(String text, String name) {
        try {
            double value = Double.parseDouble(text.trim());
            // Zero, negative numbers and text that is not a number all end in the same message,
            // which names the field.
            if (value > 0) {
                return value;
            }
        } catch (NumberFormatException e) {
            // falls through to the message
        }
        throw new IllegalArgumentException("请输入正确的" + name);
    }

    private static Date date(String text) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
        // Non-lenient parsing rejects out-of-range fields such as month 13 instead of rolling them
        // over.
        format.setLenient(false);
        try {
            return format.parse(text.trim());
        } catch (ParseException e) {
            throw new IllegalArgumentException("请按yyyy-MM-dd输入末次月经日期");
        }
    }

    /** 预产期：末次月经第一天加 280 天，月经周期每比 28 天长（短）一天，推后（提前）一天。 */
    public static Date dueDate(Date lastPeriod, int cycleDays) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(lastPeriod);
        // For a 30-day cycle this adds 280 + 30 - 28 = 282 days.
        calendar.add(Calendar.DAY_OF_YEAR, 280 + cycleDays - 28);
        return calendar.getTime();
    }

    /** 孕周，如"孕12周3天"；末次月经在今天之后或已超过 300 天时为 null。 */
    public static String gestation(Date lastPeriod, Date today) {
        // Both dates are set to noon of their day so the time of day drops out; 87 days gives 87 /
        // 7 = 12 weeks and 87 % 7 = 3 days.
        long days = (startOfDay(today) - startOfDay(lastPeriod)) / (24L * 3600 * 1000);
        if (days < 0 || days > 300) {
            return null;
        }
        return "孕" + days / 7 + "周" + days % 7 + "天";
    }

    private static long startOfDay(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        calendar.set(Calendar.HOUR_OF_DAY, 12);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTimeInMillis();
    }

    /** BMI = 体重(kg) / 身高(m)²。 */
    public static double bmi(double heightCm, double weightKg) {
        // Example: 170 cm and 65 kg give 65 / 1.7² ≈ 22.49.
        double meters = heightCm / 100;
        return weightKg / (meters * meters);
    }

    /** 中国成人标准：&lt;18.5 偏瘦，18.5–23.9 正常，24–27.9 超重，≥28 肥胖（按一位小数判断）。 */
    public static String bmiLevel(double bmi) {
        // Rounding first makes 23.96 count as 24.0 and rate 超重, matching the one decimal shown;
        // 22.49 becomes 22.5 and rates 正常.
        double value = Math.round(bmi * 10) / 10.0;
        if (value < 18.5) {
            return "偏瘦";
        } else if (value < 24) {
            return "正常";
        } else if (value < 28) {
            return "超重";
        }
        return "肥胖";
    }

    /** 腰臀比 = 腰围 / 臀围。 */
    public static double whr(double waist, double hip) {
        return waist / hip;
    }

    /** 男性 ≥0.90、女性 ≥0.85 为腹型肥胖（按两位小数判断），否则正常。 */
    public static String whrLevel(boolean male, double ratio) {
        // Example: waist 85 and hip 95 give 0.8947, judged as 0.89, which is normal for a man and
        // 腹型肥胖 for a woman.
        double value = Math.round(ratio * 100) / 100.0;
        return value >= (male ? 0.90 : 0.85) ? "腹型肥胖" : "正常";
    }

    /** 儿童标准身高（cm）：1–6 岁 年龄×7+75，7–12 岁 年龄×6+80。 */
    public static double childHeight(int age) {
        checkAge(age);
        // Age 5 gives 5 × 7 + 75 = 110 cm; age 8 gives 8 × 6 + 80 = 128 cm.
        return age <= 6 ? age * 7 + 75 : age * 6 + 80;
    }

    /** 儿童标准体重（kg）：1–6 岁 年龄×2+8，7–12 岁 (年龄×7−5)/2。 */
    public static double childWeight(int age) {
        checkAge(age);
        // Age 5 gives 18 kg; age 8 gives (56 − 5) / 2 = 25.5 kg, where dividing by 2.0 keeps the
        // half.
        return age <= 6 ? age * 2 + 8 : (age * 7 - 5) / 2.0;
    }

    private static void checkAge(int age) {
        if (age < 1 || age > 12) {
            throw new IllegalArgumentException("请输入1-12岁的年龄");
        }
    }

    /** 与标准值相差不超过 10% 为正常，低于为偏低，高于为偏高。 */
    public static String childLevel(double value, double standard) {
        // With a standard of 110 cm, under 99 is 偏低, over 121 is 偏高, and 99 to 121 inclusive is
        // 正常.
        if (value < standard * 0.9) {
            return "偏低";
        } else if (value > standard * 1.1) {
            return "偏高";
        }
        return "正常";
    }
}

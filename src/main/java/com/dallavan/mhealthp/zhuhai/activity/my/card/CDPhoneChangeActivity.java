/*
 * Runs a two-step phone number change for a card. The user first proves control of the current
 * number with an SMS code, then enters a new number and confirms it with a second code. The step
 * field picks which of two layouts is shown, and both setView and the back action switch on it.
 * Each "get code" button fills the shared codeRequestVo and runs an AsyncTask against
 * sendPhoneCode, starting a 60-second countdown on success. Each "next" control fills the shared
 * cardPhoneRequestVo and runs VerifyCodeTask against validatePhoneCode, and the newPhone flag
 * tells that task's result handler whether to advance to step 1 or finish.
 */
package com.dallavan.mhealthp.zhuhai.activity.my.card;

import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.app.tanklib.model.NullModel;
import com.app.tanklib.model.ResultModel;
import com.app.tanklib.util.AsyncTaskUtil;
import com.app.tanklib.util.StringUtil;
import com.app.tanklib.view.BsoftActionBar;
import com.dallavan.mhealthp.zhuhai.R;
import com.dallavan.mhealthp.zhuhai.activity.base.BaseActivity;
import com.dallavan.mhealthp.zhuhai.api.HttpApi;
import com.dallavan.mhealthp.zhuhai.model.my.card.CardCodeRequestVo;
import com.dallavan.mhealthp.zhuhai.model.my.card.ChangePhoneRequestVo;
import com.dallavan.mhealthp.zhuhai.model.my.card.ChangePhoneReturnVo;
import com.dallavan.mhealthp.zhuhai.util.LogUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * @describe：珠海手机号变更
 */
public class CDPhoneChangeActivity extends BaseActivity {

    /**
     * Current stage of the flow: 0 shows layout1 for the old number and 1 shows layout2 for the
     * new number. Only these two values are handled by the switches in setView and the back
     * action.
     */
    private int step = 0;
    private TextView tv_down, tv_down1;
    private EditText et_mobile, et_number, et_mobile1, et_number1;
    private ImageView iv_mobileclear, iv_mobileclear1;
    private Button btn_obtain, btn_obtain1;
    /**
     * countDownTimer2 stays null until step 1 is first shown, so resetCheckcard2 and onDestroy
     * check for null before cancelling.
     */
    private CountDownTimer countDownTimer1, countDownTimer2;
    private LinearLayout layout1, layout2;
    /**
     * Set to 0 by the first screen's next control and to 1 by the second's, just before
     * VerifyCodeTask runs. The task's result handler reads it to choose between advancing and
     * finishing, so it holds whichever screen submitted last.
     */
    private int newPhone = 0;
    /**
     * Current number passed in by the caller under the "phone" extra. The first screen requires
     * the typed number to equal it and the second requires a different one; when it is empty, both
     * checks let any valid number through.
     */
    private String phone = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cdphone_change);

        phone = getIntent().getStringExtra("phone");
        LogUtil.d(phone);

        // Both request objects are created once here and reused by every task. Each listener
        // overwrites their fields right before execute, so they must exist before any listener can
        // fire.
        cardPhoneRequestVo = new ChangePhoneRequestVo();
        codeRequestVo = new CardCodeRequestVo();

        findActionBar();
        actionBar.setTitle("手机号变更");

        findView();
    }

    @Override
    public void findView() {
        actionBar.setBackAction(new BsoftActionBar.Action() {

            @Override
            public void performAction(View view) {
                // On the second screen, back returns to the first instead of leaving; on the first
                // screen it closes through back().
                switch (step) {
                case 0:
                    back();
                    break;
                case 1:
                    // Decrementing and then calling setView swaps layout1 back in. The first
                    // screen's countdown and entered values are left as they were.
                    step--;
                    setView();
                    break;
                }
            }

            @Override
            public int getDrawable() {
                return R.drawable.btn_back;
            }
        });

        tv_down = (TextView)findViewById(R.id.tv_down);
        tv_down1 = (TextView)findViewById(R.id.tv_down1);

        et_mobile = (EditText)findViewById(R.id.et_mobile);
        et_number = (EditText)findViewById(R.id.et_number);
        iv_mobileclear = (ImageView)findViewById(R.id.iv_mobileclear);
        btn_obtain = (Button)findViewById(R.id.btn_obtain);

        et_mobile1 = (EditText)findViewById(R.id.et_mobile1);
        et_number1 = (EditText)findViewById(R.id.et_number1);
        iv_mobileclear1 = (ImageView)findViewById(R.id.iv_mobileclear1);
        btn_obtain1 = (Button)findViewById(R.id.btn_obtain1);

        layout1 = (LinearLayout)findViewById(R.id.layout1);
        layout2 = (LinearLayout)findViewById(R.id.layout2);

        // Only the first screen's listeners are wired here; the second screen's are attached by
        // setView once step becomes 1.
        setClick();
        setView();
    }

    /**
     * Shows exactly one of the two layouts for the current step and moves focus to that screen's
     * phone field.
     */
    void setView() {
        switch (step) {
        case 0:
            et_mobile.requestFocus();
            layout1.setVisibility(View.VISIBLE);
            layout2.setVisibility(View.GONE);
            break;
        case 1:
            et_mobile1.requestFocus();
            layout1.setVisibility(View.GONE);
            layout2.setVisibility(View.VISIBLE);
            // Entering step 1 calls setClick2 every time, so going back and forward again builds a
            // fresh countDownTimer2 and registers the second screen's listeners again.
            setClick2();
            break;
        }
    }

    void setClick() {
        // Counts down 60,000 ms with a 1 ms tick interval. While it runs, the button shows the
        // remaining seconds; on finish, resetCheckcard1 restores it.
        countDownTimer1 = new CountDownTimer(60000, 1) {

            @Override
            public void onTick(long millisUntilFinished) {
                // Adds 15 ms before integer division so a tick just under a whole second still
                // shows that second. For example, 59,990 ms gives 60,005 / 1000 = 60, and 29,990
                // ms gives 30,005 / 1000 = 30.
                btn_obtain.setText("(" + (millisUntilFinished + 15) / 1000 + "秒)");
            }

            @Override
            public void onFinish() {
                resetCheckcard1();
            }
        };
        btn_obtain.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The first two checks reject an empty entry and one that fails
                // StringUtil.isMobilPhoneNumber. Either case returns focus to the field with a
                // toast and sends no request.
                if (StringUtil.isEmpty(et_mobile.getText().toString())) {
                    et_mobile.requestFocus();
                    Toast.makeText(baseContext, "电话号码不能为空，请输入", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (!StringUtil.isMobilPhoneNumber(et_mobile.getText().toString())) {
                    et_mobile.requestFocus();
                    Toast.makeText(baseContext, "电话号码不符合，请重新输入", Toast.LENGTH_SHORT).show();
                    return;
                }
                // The first screen only sends a code to the number already on file. The entry must
                // match phone, unless phone is empty, in which case any valid number is accepted.
                if (StringUtil.isEmpty(phone) || phone.equals(et_mobile.getText().toString())){
                    oldTask = new OldCheckTask();
                    // codeRequestVo is shared with the second screen. The number is written just
                    // before execute, so the background request reads the value for this click.
                    codeRequestVo.phoneNo = et_mobile.getText().toString();
                    oldTask.execute();
                }else{
                    et_mobile.requestFocus();
                    Toast.makeText(baseContext, "输入的手机号不是原来手机号，请重新输入", Toast.LENGTH_SHORT).show();
                    return;
                }
            }
        });

        et_number.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Enables the next control only while a code has been typed. The text colour stays
                // white either way; only the background drawable changes.
                if (et_number.getText().toString().length() == 0) {
                    tv_down.setClickable(false);
                    tv_down.setTextColor(Color.parseColor("#FFFFFFFF"));
                    tv_down.setBackgroundResource(R.drawable.cd_next_bg);
                } else {
                    tv_down.setClickable(true);
                    tv_down.setTextColor(Color.parseColor("#FFFFFFFF"));
                    tv_down.setBackgroundResource(R.drawable.btn_green);
                }
            }
        });

        et_mobile.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Shows the clear icon only while the field has text; INVISIBLE keeps the icon's
                // space in the layout.
                if (et_mobile.getText().toString().length() == 0) {
                    iv_mobileclear.setVisibility(View.INVISIBLE);
                } else {
                    iv_mobileclear.setVisibility(View.VISIBLE);
                }
            }
        });

        iv_mobileclear.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Emptying the field also fires the watcher above, which hides the icon again.
                et_mobile.setText("");
            }
        });

        tv_down.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Validation repeats here because setting a click listener makes the view
                // clickable. This handler can therefore run before any text is typed, while the
                // code field is still empty.
                if (StringUtil.isEmpty(et_mobile.getText().toString())) {
                    et_mobile.requestFocus();
                    Toast.makeText(baseContext, "电话号码不能为空，请输入", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (!StringUtil.isMobilPhoneNumber(et_mobile.getText().toString())) {
                    et_mobile.requestFocus();
                    Toast.makeText(baseContext, "电话号码不符合，请重新输入", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (StringUtil.isEmpty(et_number.getText().toString())) {
                    et_number.requestFocus();
                    Toast.makeText(baseContext, "验证码不能为空，请输入", Toast.LENGTH_SHORT).show();
                    return;
                }

                // Marks this verification as the old-number check, so a successful result advances
                // to step 1 rather than finishing.
                newPhone = 0;
                cardPhoneRequestVo.phoneNo = et_mobile.getText().toString();
                cardPhoneRequestVo.identifyingCode = et_number.getText().toString();
                verifyTask = new VerifyCodeTask();
                verifyTask.execute();
            }
        });

        et_mobile.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (et_mobile.getText().toString().length() == 0) {
                    iv_mobileclear.setVisibility(View.INVISIBLE);
                } else {
                    iv_mobileclear.setVisibility(View.VISIBLE);
                }
            }
        });

        iv_mobileclear.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                et_mobile.setText("");
            }
        });

    }

    void setClick2() {

        // Same 60-second countdown as the first screen, driving btn_obtain1 and restored by
        // resetCheckcard2.
        countDownTimer2 = new CountDownTimer(60000, 1) {

            @Override
            public void onTick(long millisUntilFinished) {
                btn_obtain1.setText("(" + (millisUntilFinished + 15) / 1000 + "秒)");
            }

            @Override
            public void onFinish() {
                resetCheckcard2();
            }
        };

        tv_down1.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Same checks as the first screen's next control; on success the new number and
                // code replace the shared request's fields.
                if (StringUtil.isEmpty(et_mobile1.getText().toString())) {
                    et_mobile1.requestFocus();
                    Toast.makeText(baseContext, "电话号码不能为空，请输入", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (!StringUtil.isMobilPhoneNumber(et_mobile1.getText().toString())) {
                    et_mobile1.requestFocus();
                    Toast.makeText(baseContext, "电话号码不符合，请重新输入", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (StringUtil.isEmpty(et_number1.getText().toString())) {
                    et_number1.requestFocus();
                    Toast.makeText(baseContext, "验证码不能为空，请输入", Toast.LENGTH_SHORT).show();
                    return;
                }

                // Marks the verification as the new-number confirmation, so a successful result
                // broadcasts the number and closes the screen.
                newPhone = 1;
                cardPhoneRequestVo.phoneNo = et_mobile1.getText().toString();
                cardPhoneRequestVo.identifyingCode = et_number1.getText().toString();
                verifyTask = new VerifyCodeTask();
                verifyTask.execute();

            }
        });

        btn_obtain1.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (StringUtil.isEmpty(et_mobile1.getText().toString())) {
                    et_mobile1.requestFocus();
                    Toast.makeText(baseContext, "电话号码不能为空，请输入", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (!StringUtil.isMobilPhoneNumber(et_mobile1.getText().toString())) {
                    et_mobile1.requestFocus();
                    Toast.makeText(baseContext, "电话号码不符合，请重新输入", Toast.LENGTH_SHORT).show();
                    return;
                }
                // Reverses the first screen's rule: a number equal to the one on file is refused.
                // An empty phone lets any valid number through to NewCheckTask.
                if (!StringUtil.isEmpty(phone) && phone.equals(et_mobile1.getText().toString())){
                    et_mobile1.requestFocus();
                    Toast.makeText(baseContext, "输入的手机号是原来手机号，请重新输入", Toast.LENGTH_SHORT).show();
                    return;
                }else{
                    newTask = new NewCheckTask();
                    codeRequestVo.phoneNo = et_mobile1.getText().toString();
                    newTask.execute();
                }
            }
        });

        et_number1.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Same enabling rule as the first screen's code watcher, applied to tv_down1.
                if (et_number1.getText().toString().length() == 0) {
                    tv_down1.setClickable(false);
                    tv_down1.setTextColor(Color.parseColor("#FFFFFFFF"));
                    tv_down1.setBackgroundResource(R.drawable.cd_next_bg);
                } else {
                    tv_down1.setClickable(true);
                    tv_down1.setTextColor(Color.parseColor("#FFFFFFFF"));
                    tv_down1.setBackgroundResource(R.drawable.btn_green);
                }
            }
        });

        et_mobile1.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (et_mobile1.getText().toString().length() == 0) {
                    iv_mobileclear1.setVisibility(View.INVISIBLE);
                } else {
                    iv_mobileclear1.setVisibility(View.VISIBLE);
                }
            }
        });

        iv_mobileclear1.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Clearing the second phone field fires its watcher, which hides iv_mobileclear1.
                et_mobile1.setText("");
            }
        });
    }

    /**
     * Stops the first countdown if it exists and returns btn_obtain to its idle label, enabled
     * state and green background. It runs when the timer finishes and when a send attempt fails.
     */
    private void resetCheckcard1() {
        if (countDownTimer1 != null) {
            countDownTimer1.cancel();
        }
        btn_obtain.setText("获取验证码");
        btn_obtain.setEnabled(true);
        btn_obtain.setBackgroundResource(R.drawable.btn_green);
    }

    /**
     * Same restoration for the second screen's timer and button.
     */
    private void resetCheckcard2() {
        if (countDownTimer2 != null) {
            countDownTimer2.cancel();
        }
        btn_obtain1.setText("获取验证码");
        btn_obtain1.setEnabled(true);
        btn_obtain1.setBackgroundResource(R.drawable.btn_green);
    }

    /**
     * Cancels both countdowns so no tick touches the buttons after the screen is gone, then hands
     * each task to AsyncTaskUtil. Any of the three task fields may still be null if its action was
     * never used.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (countDownTimer1 != null) {
            countDownTimer1.cancel();
        }
        if (countDownTimer2 != null) {
            countDownTimer2.cancel();
        }
        AsyncTaskUtil.cancelTask(oldTask);
        AsyncTaskUtil.cancelTask(newTask);
        AsyncTaskUtil.cancelTask(verifyTask);
    }

    /**
     * Request body for sendPhoneCode, shared by OldCheckTask and NewCheckTask. Only its phoneNo is
     * set, by the button that starts the task.
     */
    private CardCodeRequestVo codeRequestVo;

    private OldCheckTask oldTask;

    /**
     * Sends a code to the current number for the first screen. While the request runs, the button
     * is disabled and relabelled. The result then either starts countDownTimer1, which keeps the
     * button disabled until resetCheckcard1, or resets the button at once.
     */
    class OldCheckTask extends AsyncTask<String, Object, ResultModel<NullModel>> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            btn_obtain.setBackgroundResource(R.drawable.green_corners_p);
            btn_obtain.setEnabled(false);
            btn_obtain.setText("获取中...");
        }

        @Override
        protected ResultModel<NullModel> doInBackground(String... params) {
            List<Object> param = new ArrayList<>();
            param.add(codeRequestVo);
            // Runs off the UI thread and wraps codeRequestVo as the single parameter of the
            // sendPhoneCode call on hcn.healthpaycardService.
            return HttpApi.parserData(NullModel.class, "*.jsonRequest", "hcn.healthpaycardService", "sendPhoneCode",
                    param);
        }

        @Override
        protected void onPostExecute(ResultModel<NullModel> result) {
            // A statue of 1 means the SMS was sent. Any other value shows the server's message
            // through showToast and re-enables the button; a null result is treated as a failure
            // with a generic toast.
            if (result != null) {
                if (result.statue == 1) {
                    // The button stays disabled from onPreExecute, and the timer now relabels it
                    // every tick until onFinish resets it.
                    countDownTimer1.start();
                    Toast.makeText(CDPhoneChangeActivity.this, "已成功发送短信", Toast.LENGTH_SHORT).show();
                } else {
                    result.showToast(CDPhoneChangeActivity.this);
                    resetCheckcard1();
                }
            }else{
                Toast.makeText(CDPhoneChangeActivity.this, "请检查你的手机号", Toast.LENGTH_SHORT).show();
                resetCheckcard1();
            }
        }

    }

    private NewCheckTask newTask;

    /**
     * Second-screen counterpart of OldCheckTask: it sends the same sendPhoneCode request but
     * drives btn_obtain1, countDownTimer2 and resetCheckcard2.
     */
    class NewCheckTask extends AsyncTask<String, Object, ResultModel<NullModel>> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            btn_obtain1.setBackgroundResource(R.drawable.green_corners_p);
            btn_obtain1.setEnabled(false);
            btn_obtain1.setText("获取中...");

        }

        @Override
        protected ResultModel<NullModel> doInBackground(String... params) {
            List<Object> param = new ArrayList<>();
            param.add(codeRequestVo);
            return HttpApi.parserData(NullModel.class, "*.jsonRequest", "hcn.healthpaycardService", "sendPhoneCode",
                    param);
        }

        @Override
        protected void onPostExecute(ResultModel<NullModel> result) {
            if (result != null) {
                if (result.statue == 1) {
                    // Starts the instance most recently built by setClick2.
                    countDownTimer2.start();
                    Toast.makeText(CDPhoneChangeActivity.this, "已成功发送短信", Toast.LENGTH_SHORT).show();
                } else {
                    result.showToast(CDPhoneChangeActivity.this);
                    resetCheckcard2();
                }
            }else{
                Toast.makeText(CDPhoneChangeActivity.this, "请检查你的手机号", Toast.LENGTH_SHORT).show();
                resetCheckcard2();
            }

        }

    }

    private VerifyCodeTask verifyTask;

    /**
     * Submits cardPhoneRequestVo to validatePhoneCode and acts on the returned status.
     * onPreExecute adds nothing, so the screen gives no sign that the request is running.
     */
    class VerifyCodeTask extends AsyncTask<String, Object, ResultModel<ChangePhoneReturnVo>> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected ResultModel<ChangePhoneReturnVo> doInBackground(String... params) {
            List<Object> param = new ArrayList<>();
            param.add(cardPhoneRequestVo);
            return HttpApi.parserData(ChangePhoneReturnVo.class, "*.jsonRequest", "hcn.healthpaycardService",
                    "validatePhoneCode", param);
        }

        @Override
        protected void onPostExecute(ResultModel<ChangePhoneReturnVo> result) {

            // A null result ends here with no message and the screen unchanged.
            if (result != null) {
                if (result.statue == 1) {
                    ChangePhoneReturnVo data = result.data;
                    // A successful call whose status is empty counts as a failed change and
                    // returns before the status is compared.
                    if (StringUtil.isEmpty(result.data.status)) {
                        Toast.makeText(CDPhoneChangeActivity.this, "手机号修改失败", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // Status "1" accepts the code, "0" and "2" get their own toasts (wrong code
                    // and expired code), and any other value shows nothing.
                    if ("1".equals(data.status)) {
                        // After the new number is confirmed, an implicit broadcast carries index 3
                        // and the new number as value, then the screen closes.
                        if (newPhone == 1) {
                            Toast.makeText(CDPhoneChangeActivity.this, "手机号修改成功", Toast.LENGTH_SHORT).show();
                            Intent intent = new Intent("com.dallavan.mhealthp.my.card.applycard.cardsetting");
                            intent.putExtra("index", 3);
                            intent.putExtra("value", cardPhoneRequestVo.phoneNo);
                            sendBroadcast(intent);

                            back();
                        } else {
                            // After the old number is confirmed, step goes from 0 to 1 and setView
                            // swaps in the second screen and wires its listeners.
                            step++;
                            setView();
                        }
                    } else if ("0".equals(data.status)) {
                        Toast.makeText(CDPhoneChangeActivity.this, "验证码不正确", Toast.LENGTH_SHORT).show();
                    } else if ("2".equals(data.status)) {
                        Toast.makeText(CDPhoneChangeActivity.this, "验证码失效", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    // A statue other than 1 shows the server's message and leaves the step
                    // unchanged.
                    result.showToast(CDPhoneChangeActivity.this);
                }
            }
        }
    }

    /**
     * Request body for validatePhoneCode, shared by both screens. Each next control overwrites
     * phoneNo and identifyingCode before starting VerifyCodeTask.
     */
    private ChangePhoneRequestVo cardPhoneRequestVo;

}

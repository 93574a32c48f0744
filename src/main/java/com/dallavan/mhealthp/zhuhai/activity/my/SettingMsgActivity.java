/*
 * Loads the user's message-notification preferences from the server, shows them as six check
 * boxes, and sends them back when the user leaves through the back action. onCreate finds the
 * views and starts GetDataTask. On success, its onPostExecute swaps the placeholder text views for
 * the check boxes, stores the result in settingMsgVo and calls setClick. setClick copies the
 * stored values onto the boxes before wiring the shared listener, which then keeps settingMsgVo in
 * step with every box. The back action posts that object with SaveTask, which caches it locally
 * once the server reports success; each switch is held as the string "1" for on and "0" for off.
 */
package com.dallavan.mhealthp.zhuhai.activity.my;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.app.tanklib.model.NullModel;
import com.app.tanklib.model.ResultModel;
import com.app.tanklib.util.AsyncTaskUtil;
import com.app.tanklib.view.BsoftActionBar;
import com.dallavan.mhealthp.zhuhai.R;
import com.dallavan.mhealthp.zhuhai.activity.base.BaseActivity;
import com.dallavan.mhealthp.zhuhai.api.HttpApi;
import com.dallavan.mhealthp.zhuhai.model.SettingMsgVo;
import com.dallavan.mhealthp.zhuhai.util.LocalDataUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class SettingMsgActivity extends BaseActivity {
    CheckBox cb_news, cb_system, cb_medical, cb_service, cb_sound, cb_vibrate;
    TextView tv_news, tv_system, tv_medical, tv_service, tv_sound, tv_vibrate;
    /**
     * Null until GetDataTask succeeds; the back action saves only when it is set, and setClick and
     * the listener read and write it without a null check.
     */
    public SettingMsgVo settingMsgVo;
    /**
     * One listener serves all six boxes and dispatches on view id, so each sub-switch box writes
     * only its own field of settingMsgVo.
     */
    CompoundButton.OnCheckedChangeListener listener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            switch (buttonView.getId()) {
                case R.id.cb_news:
                    settingMsgVo.globalSwitch = isChecked ? "1" : "0";
                    // Turning the global box off disables and unchecks every sub-switch, and
                    // turning it on enables and checks them. Because the listener is already
                    // attached to those boxes, each setChecked that changes a box re-enters this
                    // method and writes that box's field, so all five fields follow the global
                    // value.
                    cb_system.setEnabled(isChecked);
                    cb_medical.setEnabled(isChecked);
                    cb_service.setEnabled(isChecked);
                    cb_sound.setEnabled(isChecked);
                    cb_vibrate.setEnabled(isChecked);

                    cb_system.setChecked(isChecked);
                    cb_medical.setChecked(isChecked);
                    cb_service.setChecked(isChecked);
                    cb_sound.setChecked(isChecked);
                    cb_vibrate.setChecked(isChecked);
                    break;
                case R.id.cb_system:
                    settingMsgVo.systemSwitch = isChecked ? "1" : "0";
                    break;
                case R.id.cb_medical:
                    settingMsgVo.medicalSwitch = isChecked ? "1" : "0";
                    break;
                case R.id.cb_service:
                    settingMsgVo.servicePatientSwitch = isChecked ? "1" : "0";
                    break;
                case R.id.cb_sound:
                    settingMsgVo.soundSwitch = isChecked ? "1" : "0";
                    break;
                case R.id.cb_vibrate:
                    settingMsgVo.vibrateSwitch = isChecked ? "1" : "0";
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settingmsg);

        findView();

        // Kept in a field so onDestroy can pass it to AsyncTaskUtil.cancelTask.
        getDataTask = new GetDataTask();
        getDataTask.execute();
    }

    void setClick() {
        // Only the exact string "1" counts as on; "0", null or any other value leaves a box
        // unchecked. A global value other than "1" also disables the five sub-switch boxes.
        boolean b = "1".equals(settingMsgVo.globalSwitch);
        cb_news.setChecked(b);
        cb_system.setEnabled(b);
        cb_medical.setEnabled(b);
        cb_service.setEnabled(b);
        cb_sound.setEnabled(b);
        cb_vibrate.setEnabled(b);

        cb_system.setChecked("1".equals(settingMsgVo.systemSwitch));
        cb_medical.setChecked("1".equals(settingMsgVo.medicalSwitch));
        cb_service.setChecked("1".equals(settingMsgVo.servicePatientSwitch));
        cb_sound.setChecked("1".equals(settingMsgVo.soundSwitch));
        cb_vibrate.setChecked("1".equals(settingMsgVo.vibrateSwitch));

        // Listeners are attached only after the boxes hold the loaded values, so restoring them
        // neither runs the listener nor triggers the global cascade.
        cb_news.setOnCheckedChangeListener(listener);
        cb_system.setOnCheckedChangeListener(listener);
        cb_medical.setOnCheckedChangeListener(listener);
        cb_service.setOnCheckedChangeListener(listener);
        cb_sound.setOnCheckedChangeListener(listener);
        cb_vibrate.setOnCheckedChangeListener(listener);
    }

    @Override
    public void findView() {
        findActionBar();
        actionBar.setTitle("消息通知");
        actionBar.setBackAction(new BsoftActionBar.Action() {

            @Override
            public void performAction(View view) {
                // No save happens when loading never succeeded; when it did, the task is started
                // and back() is called at once, without waiting for the result.
                if (settingMsgVo != null) {
                    new SaveTask().execute();
                }
                back();
            }

            @Override
            public int getDrawable() {
                return R.drawable.btn_back;
            }
        });

        cb_news = findViewById(R.id.cb_news);
        cb_system = findViewById(R.id.cb_system);
        cb_medical = findViewById(R.id.cb_medical);
        cb_service = findViewById(R.id.cb_service);
        cb_sound = findViewById(R.id.cb_sound);
        cb_vibrate = findViewById(R.id.cb_vibrate);

        tv_news = findViewById(R.id.tv_news);
        tv_medical = findViewById(R.id.tv_medical);
        tv_system = findViewById(R.id.tv_system);
        tv_service = findViewById(R.id.tv_service);
        tv_sound = findViewById(R.id.tv_sound);
        tv_vibrate = findViewById(R.id.tv_vibrate);
    }

    public String getText() {
        JSONObject object = new JSONObject();
        return object.toString();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        AsyncTaskUtil.cancelTask(getDataTask);
    }

    class SaveTask extends AsyncTask<String, Object, ResultModel<NullModel>> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected ResultModel<NullModel> doInBackground(String... params) {

            // The request argument is a one-element list holding a map of all six switches, so
            // every save sends the full preference set, not only the fields that changed.
            ArrayList<Object> list = new ArrayList<>();
            Map<String, String> map = new HashMap<>();
            map.put("globalSwitch", "" + settingMsgVo.globalSwitch);
            map.put("systemSwitch", "" + settingMsgVo.systemSwitch);
            map.put("medicalSwitch", "" + settingMsgVo.medicalSwitch);
            map.put("servicePatientSwitch", "" + settingMsgVo.servicePatientSwitch);
            map.put("soundSwitch", "" + settingMsgVo.soundSwitch);
            map.put("vibrateSwitch", "" + settingMsgVo.vibrateSwitch);
            list.add(map);
            return HttpApi.parserData(NullModel.class, "*.jsonRequest", "hcn.userPreference", "saveUserPreference", list);
        }

        @Override
        protected void onPostExecute(ResultModel<NullModel> resultModel) {
            if (resultModel != null) {
                if (resultModel.statue == 1) {
                    // The local copy is updated only when the server answers with statue 1; any
                    // other status shows the server's own message and leaves the local copy
                    // unchanged.
                    LocalDataUtil.getInstance().setSettingMsg(settingMsgVo);
                } else {
                    resultModel.showToast(baseContext);
                }
            } else {
                Toast.makeText(baseContext, "保存失败", Toast.LENGTH_SHORT).show();
            }
        }
    }

    private class GetDataTask extends AsyncTask<Void, Void, ResultModel<SettingMsgVo>> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showLoadingDialog();
        }

        @Override
        protected ResultModel<SettingMsgVo> doInBackground(Void... params) {
            // The load passes null as its argument list, while the save passes a list of one map.
            return HttpApi.parserData(SettingMsgVo.class, "*.jsonRequest", "hcn.userPreference", "getUserPreference", null);
        }

        @Override
        protected void onPostExecute(ResultModel<SettingMsgVo> result) {
            super.onPostExecute(result);
            if (result != null) {
                if (result.statue == 1) {
                    // On success the check boxes are shown and the text views, which stood in
                    // while loading, are removed from the layout.
                    cb_news.setVisibility(View.VISIBLE);
                    cb_system.setVisibility(View.VISIBLE);
                    cb_medical.setVisibility(View.VISIBLE);
                    cb_service.setVisibility(View.VISIBLE);
                    cb_sound.setVisibility(View.VISIBLE);
                    cb_vibrate.setVisibility(View.VISIBLE);

                    tv_news.setVisibility(View.GONE);
                    tv_medical.setVisibility(View.GONE);
                    tv_system.setVisibility(View.GONE);
                    tv_service.setVisibility(View.GONE);
                    tv_sound.setVisibility(View.GONE);
                    tv_vibrate.setVisibility(View.GONE);

                    // A successful response with no data falls back to a fresh SettingMsgVo, so
                    // setClick always has an object to read; whatever its fields hold by default
                    // decides the initial box states.
                    if (result.data == null) {
                        settingMsgVo = new SettingMsgVo();
                    } else {
                        settingMsgVo = result.data;
                    }

                    setClick();
                } else {
                    // On a failed status the text views stay visible with the load-failed text and
                    // settingMsgVo stays null, so the back action later saves nothing.
                    tv_news.setText("加载失败");
                    tv_system.setText("加载失败");
                    tv_medical.setText("加载失败");
                    tv_service.setText("加载失败");
                    tv_sound.setText("加载失败");
                    tv_vibrate.setText("加载失败");

                    result.showToast(baseContext);
                }
            } else {
                tv_news.setText("加载失败");
                tv_system.setText("加载失败");
                tv_medical.setText("加载失败");
                tv_service.setText("加载失败");
                tv_sound.setText("加载失败");
                tv_vibrate.setText("加载失败");
                Toast.makeText(baseContext, "加载失败", Toast.LENGTH_SHORT).show();
            }
            // Runs on all three paths, closing the dialog opened in onPreExecute.
            closeLoadingDialog();
        }
    }

    GetDataTask getDataTask;
}

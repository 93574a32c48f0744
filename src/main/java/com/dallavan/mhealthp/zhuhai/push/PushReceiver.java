/*
 * Handles push-service broadcasts. Every intent's extras are first logged through printBundle,
 * then the action string picks one branch. Notification arrivals post their extra JSON to the
 * default EventBus as a PushMsgEvent. A tapped notification goes through toOpenVideoInvate, which
 * either opens the video invite screen or returns false so the main tab screen opens instead.
 * Registration, custom message, rich push and connection actions are only logged.
 */
package com.dallavan.mhealthp.zhuhai.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.dalroro.android.common.utils.JSONOpUtils;
import com.dallavan.mhealthp.zhuhai.AppApplication;
import com.dallavan.mhealthp.zhuhai.activity.MainTabActivity;
import com.dallavan.mhealthp.zhuhai.cloudconsultingroom.video.model.CCRVideoInviteBean;
import com.dallavan.mhealthp.zhuhai.cloudconsultingroom.video.view.CCRVideoInviteActivity;
import com.dallavan.mhealthp.zhuhai.model.PushMsgEvent;
import com.dallavan.mhealthp.zhuhai.util.LocalDataUtil;
import com.dallavan.mhealthp.zhuhai.util.StringUtils;

import java.util.Iterator;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class PushReceiver extends BroadcastReceiver {
    private static final String TAG = "JPush";

    @Override
    public void onReceive(Context context, Intent intent) {
        Bundle bundle = intent.getExtras();
        // printBundle runs before the action check, so the extras of every intent that reaches
        // this receiver are read here first, whatever its action.
        Log.d(TAG, "[MyReceiver] onReceive - " + intent.getAction() + ", extras: " + printBundle(bundle));

        if ("cn.jpush.android.intent.REGISTRATION".equals(intent.getAction())) {
            String regId = bundle.getString("cn.jpush.android.REGISTRATION_ID");
            Log.d(TAG, "[MyReceiver] 接收Registration Id : " + regId);

        } else if ("cn.jpush.android.intent.MESSAGE_RECEIVED".equals(intent.getAction())) {
            Log.d(TAG, "[MyReceiver] 接收到推送下来的自定义消息: " + bundle.getString("cn.jpush.android.MESSAGE"));

        } else if ("cn.jpush.android.intent.NOTIFICATION_RECEIVED".equals(intent.getAction())) {
            Log.d(TAG, "[MyReceiver] 接收到推送下来的通知");
            int notifactionId = bundle.getInt("cn.jpush.android.NOTIFICATION_ID");
            Log.d(TAG, "[MyReceiver] 接收到推送下来的通知的ID: " + notifactionId);
            String jsStr = bundle.getString("cn.jpush.android.EXTRA");
            Log.d(TAG, "[MyReceiver] 接收到推送下来的通知的内容:" + jsStr);
            // The extra string is posted unparsed inside a PushMsgEvent, so subscribers get it
            // exactly as delivered, including null when the extra is absent.
            EventBus.getDefault().post(new PushMsgEvent(jsStr));
        } else if ("cn.jpush.android.intent.NOTIFICATION_OPENED".equals(intent.getAction())) {
            Log.d(TAG, "[MyReceiver] 用户点击打开了通知");
            String jsStr = bundle.getString("cn.jpush.android.EXTRA");
            // Taps are ignored when no access token is stored, so a logged-out user is not moved
            // to any screen.
            if (!StringUtils.isEmpty(LocalDataUtil.getInstance().getAccessToken())) {
                // A true result means the payload was a video invite for a logged-in user. The
                // main tab screen is then skipped, even if the invite screen was already showing.
                if (!toOpenVideoInvate(context, jsStr)) {
                    //打开自定义的Activity
                    Intent i = new Intent(context, MainTabActivity.class);
                    // NEW_TASK is required to start an activity from a receiver's non-activity
                    // context. CLEAR_TOP brings an existing MainTabActivity forward by removing
                    // the activities above it.
                    i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    context.startActivity(i);
                }
            }
        } else if ("cn.jpush.android.intent.ACTION_RICHPUSH_CALLBACK".equals(intent.getAction())) {
            Log.d(TAG, "[MyReceiver] 用户收到到RICH PUSH CALLBACK: " + bundle.getString("cn.jpush.android.EXTRA"));

        } else if ("cn.jpush.android.intent.CONNECTION".equals(intent.getAction())) {
            // Defaults to false when the extra is missing.
            boolean connected = intent.getBooleanExtra("cn.jpush.android.CONNECTION_CHANGE", false);
            Log.w(TAG, "[MyReceiver]" + intent.getAction() + " connected state change to " + connected);
        } else {
            Log.d(TAG, "[MyReceiver] Unhandled intent - " + intent.getAction());
        }
    }

    //打开视频会诊提醒
    public boolean toOpenVideoInvate(Context context, String jsonData) {
        // Returns true only when the JSON field "t" equals "624" and AppApplication.loginUserVo is
        // set. It then copies six string fields into a CCRVideoInviteBean and starts
        // CCRVideoInviteActivity unless that screen's isShowing flag is set. Any other "t" value,
        // a null login object, or any exception while parsing (getString throws when "t" is
        // missing) yields false.
        try {
            JSONObject jsonObject = JSONOpUtils.getJSONObject(jsonData);
            if (jsonObject.getString("t").equals("624")) {
                CCRVideoInviteBean bean = new CCRVideoInviteBean();
                bean.consultId = JSONOpUtils.getString(jsonObject, "consultId");
                bean.serverIP = JSONOpUtils.getString(jsonObject, "serverIP");
                bean.serverPort = JSONOpUtils.getString(jsonObject, "serverPort");
                bean.roomId = JSONOpUtils.getString(jsonObject, "roomId");
                bean.doctName = JSONOpUtils.getString(jsonObject, "doctName");
                bean.mpiName = JSONOpUtils.getString(jsonObject, "mpiName");
                if (AppApplication.loginUserVo != null) {
                    if (!CCRVideoInviteActivity.isShowing) {
                        Bundle bundle = new Bundle();
                        // The bean travels as a Serializable extra under "invate_data", so the
                        // invite activity must read that same key.
                        bundle.putSerializable("invate_data", bean);
                        Intent intent = new Intent(context, CCRVideoInviteActivity.class);
                        intent.putExtras(bundle);
                        // NEW_TASK is needed because the context here is the receiver's, not an
                        // activity.
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(intent);
                    }
                    // True is returned even when the invite screen is already showing, so the
                    // caller still skips opening the main tab.
                    return true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    // 打印所有的 intent extra 数据
    private static String printBundle(Bundle bundle) {
        // Builds one "\nkey:..., value:..." line per extra. The notification ID is read with
        // getInt and the connection change with getBoolean, because they are stored as int and
        // boolean rather than strings.
        StringBuilder sb = new StringBuilder();
        for (String key : bundle.keySet()) {
            if (key.equals("cn.jpush.android.NOTIFICATION_ID")) {
                sb.append("\nkey:" + key + ", value:" + bundle.getInt(key));
            } else if (key.equals("cn.jpush.android.CONNECTION_CHANGE")) {
                sb.append("\nkey:" + key + ", value:" + bundle.getBoolean(key));
            } else if (key.equals("cn.jpush.android.EXTRA")) {
                // An empty EXTRA string only logs a note and adds no lines to the output.
                if (bundle.getString("cn.jpush.android.EXTRA").isEmpty()) {
                    Log.i(TAG, "This message has no Extra data");
                    continue;
                }

                try {
                    // The EXTRA JSON is expanded into one line per top-level key. For example,
                    // {"t":"624","roomId":"9"} gives lines such as "key:cn.jpush.android.EXTRA,
                    // value: [t - 624]". Invalid JSON logs an error and adds no lines for this
                    // key.
                    JSONObject json = new JSONObject(bundle.getString("cn.jpush.android.EXTRA"));
                    Iterator<String> it = json.keys();

                    while (it.hasNext()) {
                        String myKey = it.next().toString();
                        sb.append("\nkey:" + key + ", value: [" +
                                myKey + " - " + json.optString(myKey) + "]");
                    }
                } catch (JSONException e) {
                    Log.e(TAG, "Get message extra JSON error!");
                }

            } else {
                sb.append("\nkey:" + key + ", value:" + bundle.getString(key));
            }
        }
        return sb.toString();
    }

    /**
     * Builds a fixed JSON object with type "1", id 32, o 1 and t "007" and returns its string
     * form, or "" if building it throws.
     */
    public String getJsonData() {

        JSONObject obj = null;
        String result = "";
        try {
            obj = new JSONObject();
            obj.put("type", "1");
            obj.put("id", 32);
            obj.put("o", 1);
            obj.put("t", "007");
            result = obj.toString();
        } catch (Exception e) {
            e.printStackTrace();
            result = "";
        }
        return result;
    }
}

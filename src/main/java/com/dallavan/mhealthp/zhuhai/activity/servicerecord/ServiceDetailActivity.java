/*
 * Shows the details of one service record, looked up by the id passed in as "Key1", and lets the
 * user open the evaluation screen for it. onCreate calls findView, which reads the extras, and
 * then starts GetTask. GetTask calls queryByExecId on a background thread, and its onPostExecute
 * hands the record to setData to fill the views. setData also builds a three-per-row grid of
 * attachment thumbnails, and tapping one opens ImageActivity at that picture. A broadcast receiver
 * listens for the refresh action that ServiceEvaluateActivity sends after a save and closes this
 * screen. The receiver is registered in onCreate and unregistered in onDestroy.
 */
package com.dallavan.mhealthp.zhuhai.activity.servicerecord;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.ralvomex.ylibs.core.bridge.IntentHelper;
import com.app.tanklib.model.ResultModel;
import com.app.tanklib.util.DensityUtil;
import com.app.tanklib.view.BsoftActionBar;
import com.app.tanklib.view.LinearLineWrapLayout;
import com.dallavan.mhealthp.zhuhai.AppApplication;
import com.dallavan.mhealthp.zhuhai.R;
import com.dallavan.mhealthp.zhuhai.activity.base.BaseActivity;
import com.dallavan.mhealthp.zhuhai.api.HttpApi2;
import com.dallavan.mhealthp.zhuhai.model.servicerecord.AttchmentVo;
import com.dallavan.mhealthp.zhuhai.model.servicerecord.ServiceRecordExeList;
import com.dallavan.mhealthp.zhuhai.util.BitmapUtil;
import com.dallavan.mhealthp.zhuhai.util.StringUtils;
import com.jkjc.healthy.view.base.ImageActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 描述：用户的服务记录详情Activity
 */
public class ServiceDetailActivity extends BaseActivity {
    GetTask task;
    /**
     * Record id from extra "Key1"; GetTask sends it as the query argument, and the evaluate button
     * forwards it as "Key2".
     */
    String exeId;
    /**
     * Extra "Key2"; the value "2" hides the evaluate button.
     */
    String type;

    /**
     * Set by setData only when the record has attachments; showBigImage reads it to list every
     * picture.
     */
    List<AttchmentVo> attas;

    /**
     * Full-size image addresses, built on the first thumbnail tap and reused on later taps.
     */
    String[] paths;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_service_detail);
        // findView must run before the task starts, because doInBackground reads exeId, which
        // findView fills in.
        findView();
        task = new GetTask();
        task.execute();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.dallavan.mhealthp.zhuhai.activity.servicerecord.refresh");
        // ServiceEvaluateActivity broadcasts this action after a successful save, so this screen
        // closes once an evaluation is stored.
        registerReceiver(receiver, intentFilter);
    }

    private void setData(final ServiceRecordExeList bean) {
        if (bean != null) {
            setText(R.id.service_term, bean.serviceName);
            setText(R.id.service_package, bean.spPackName);
            setText(R.id.service_people, bean.personName);
            setText(R.id.service_provide, bean.exeUserName);
            setText(R.id.service_address, bean.exeAddr);
            if (bean.exeDt != null) {
                // A value of 10 or more characters keeps only its first 10 characters; a shorter
                // value is shown unchanged.
                setText(R.id.service_time, bean.exeDt.length() > 9 ? bean.exeDt.substring(0, 10) : bean.exeDt);
            }
            // Code "01" shows home visit and "02" shows phone service; any other value, null
            // included, shows clinic service.
            if ("01".equals(bean.exeWay)) {
                setText(R.id.service_way, "上门服务");
            } else if ("02".equals(bean.exeWay)) {
                setText(R.id.service_way, "电话服务");
            } else {
                setText(R.id.service_way, "门诊服务");
            }
            setText(R.id.service_detail, bean.exeDesc);
            // The whole record goes as "Key1" and the id as "Key2", matching the keys
            // ServiceEvaluateActivity reads in getIntentData.
            setText(R.id.submit, "评价").setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Bundle bundle1 = new Bundle();
                    bundle1.putSerializable("Key1", bean);
                    bundle1.putString("Key2", exeId);
                    IntentHelper.openClass(ServiceDetailActivity.this, ServiceEvaluateActivity.class, bundle1);
                }
            });
            if (bean.attas != null && !StringUtils.isEmpty(bean.attas)) {
                attas = bean.attas;

                LinearLineWrapLayout line = (LinearLineWrapLayout) $(R.id.imageLayout);
                VISIBLE(line);

                // Four gaps of 5dp are taken from the screen width and the rest is split three
                // ways. For example, at 1080px with 15px per gap: (1080 - 60) / 3 = 340px square
                // cells.
                int spcH = DensityUtil.dip2px(mContext, 5);
                int pictureW = (AppApplication.getWidthPixels() - spcH * 4) / 3;
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(pictureW, pictureW);
                for (int i = 0; i < attas.size(); i++) {
                    ImageView imageView = new ImageView(mContext);
                    imageView.setPadding(spcH, spcH, spcH, spcH);
                    imageView.setLayoutParams(params);

                    // The tag stores the list position so the click handler can tell showBigImage
                    // which picture to open first.
                    imageView.setTag(i);
                    //加到当前布局中
                    line.addView(imageView);

                    // The address is the upload prefix plus the file id, the same form
                    // showBigImage builds, so the tapped index matches its entry in paths.
                    String photoPath = "https://images.example/hcn-web/upload/" + attas.get(i).attaFileId;
                    //加载图片
                    BitmapUtil.showNetWorkImage(mContext, imageView, photoPath, R.drawable.pic);
                    imageView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            int id = (int) v.getTag();
                            showBigImage(id);
                        }
                    });
                }
            }
        }
    }

    private void showBigImage(int i) {
        // The list is built once from attas, using the same prefix as the thumbnails, so paths[i]
        // is the image of thumbnail i.
        if (paths == null) {
            paths = new String[0];
            List<String> pics = new ArrayList<>();
            if (!com.ralvomex.xlibs.utils.StringUtils.isEmpty(attas)) {
                for (AttchmentVo attach : attas) {
                    pics.add("https://images.example/hcn-web/upload/" + attach.attaFileId);
                }
                paths = pics.toArray(paths);
            }
        }
        //跳到图片展示界面
        Intent intent = new Intent(baseContext, ImageActivity.class);
        // With several images the whole array goes under "key1"; with one, only that single string
        // goes. "key3" carries the index to show first.
        if (paths.length > 1) {
            intent.putExtra("key1", paths);
        } else {
            intent.putExtra("key1", paths[0]);
        }
        intent.putExtra("key3", i);
        startActivity(intent);
    }

    private class GetTask extends AsyncTask<Integer, Void, ResultModel<ServiceRecordExeList>> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showLoadingDialog();
        }

        @Override
        protected ResultModel<ServiceRecordExeList> doInBackground(Integer... params) {
            ArrayList<Object> voParams = new ArrayList<>();
            voParams.add(exeId);
            // The one positional argument is the record id.
            return HttpApi2.parserData(ServiceRecordExeList.class, "*.jsonRequest", "pcn.pcnServiceExecService", "queryByExecId", voParams);
        }

        @Override
        protected void onPostExecute(ResultModel<ServiceRecordExeList> result) {
            super.onPostExecute(result);
            closeLoadingDialog();
            // A null result means the request failed. Status 1 with no data shows a "no data"
            // toast. Any other status lets the result show its own message.
            if (result != null) {
                if (result.statue == 1) {
                    if (result.data != null) {
                        setData(result.data);
                    } else {
                        Toast.makeText(baseContext, "无数据", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    result.showToast(baseContext);
                }
            } else {
                Toast.makeText(baseContext, "请求失败", Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public void findView() {
        setTitle("服务详情", false);
        actionBar.setBackAction(new BsoftActionBar.Action() {
            @Override
            public void performAction(View view) {
                finish();
            }

            @Override
            public int getDrawable() {
                return R.drawable.btn_back;
            }
        });
        // The activity needs extras, because getExtras() is dereferenced directly.
        exeId = getIntent().getExtras().getString("Key1");
        type = getIntent().getExtras().getString("Key2");
        if ("2".equals(type)) {
            setText(R.id.submit, "评价").setVisibility(View.GONE);
        } else {
            setText(R.id.submit, "评价").setVisibility(View.VISIBLE);
        }
    }

    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Only the refresh action closes the screen.
            if (action.equals("com.dallavan.mhealthp.zhuhai.activity.servicerecord.refresh")) {
                finish();
            }
        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registerReceiver call in onCreate.
        unregisterReceiver(receiver);
    }

}

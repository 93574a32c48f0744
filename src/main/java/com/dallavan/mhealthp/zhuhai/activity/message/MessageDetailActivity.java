/*
 * Shows the notifications of one business type, passed in as the MessageVo extra "vo", as a paged
 * list with pull-to-refresh and load-more. GetDataTask loads each page and either replaces or
 * extends messageDetailVoList, which the adapter then renders. A long press opens a popup for
 * copying, deleting one message, or entering a multi-select mode whose selection can be deleted
 * through a confirmation dialog. Both delete paths use DeleteOneMessageTask and then reload the
 * first page. Other tasks look up consultation details or a family member's real-name verification
 * state, and either open the next screen or show a toast.
 */
package com.dallavan.mhealthp.zhuhai.activity.message;

import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ralvomex.ylibs.core.bridge.IntentHelper;
import com.app.tanklib.model.NullModel;
import com.app.tanklib.model.ResultModel;
import com.app.tanklib.util.AsyncTaskUtil;
import com.app.tanklib.view.BsoftActionBar;
import com.app.tanklib.view.EmptyLayout;
import com.app.tanklib.waterdroplistview.WaterDropListView;
import com.dallavan.mhealthp.zhuhai.AppApplication;
import com.dallavan.mhealthp.zhuhai.R;
import com.dallavan.mhealthp.zhuhai.activity.base.BaseActivity;
import com.dallavan.mhealthp.zhuhai.activity.consultation.ConsultationInfoAct;
import com.dallavan.mhealthp.zhuhai.activity.my.authentication.AuthenticationStep1Activity;
import com.dallavan.mhealthp.zhuhai.adapter.message.MessageDetailAdapter;
import com.dallavan.mhealthp.zhuhai.api.HttpApi;
import com.dallavan.mhealthp.zhuhai.api.HttpApi2;
import com.dallavan.mhealthp.zhuhai.model.consultation.ConsultationBean;
import com.dallavan.mhealthp.zhuhai.model.event.RefreshMsgEvent;
import com.dallavan.mhealthp.zhuhai.model.message.MessageDetailVo;
import com.dallavan.mhealthp.zhuhai.model.message.MessageVo;
import com.dallavan.mhealthp.zhuhai.model.my.AuthenticationQueryVo;
import com.dallavan.mhealthp.zhuhai.model.my.FamilyVo;
import com.dallavan.mhealthp.zhuhai.util.DeviceUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

/**
 * 消息列表
 **/

public class MessageDetailActivity extends BaseActivity implements WaterDropListView.IWaterDropListViewListener {
    /**
     * Created on the first long press and reused afterwards, with its content view swapped for a
     * fresh layout on each press.
     */
    private PopupWindow popupWindow;
    private WaterDropListView waterDropListView;
    /**
     * Only the latest page request is tracked, and starting a new one cancels the previous one.
     */
    private GetDataTask getDataTask;

    private View viewLong,viewDialog;
    private Button btn_dele;
    private RelativeLayout rel_phone;
    private TextView tv_cancel;
    /**
     * The delete confirmation dialog, rebuilt each time ifDeleDialog runs.
     */
    private Dialog builder;
    /**
     * Retry from the error view resets to page 1 and empties the adapter before reloading, so the
     * reload replaces the list instead of extending it.
     */
    private View.OnClickListener mErrorClickListener = new View.OnClickListener() {
        public void onClick(View v) {
            pageNo = 1;
            messageDetailVoList.clear();
            adapter.refresh(messageDetailVoList);
            getDataFromServer(false);
        }
    };
    //分页加载数据需要
    private int pageNo = 1;
    /**
     * Sent with each request and also compared in showResult: a page shorter than this turns off
     * load-more.
     */
    private int pageSize = 10;
    /**
     * Rows gathered across all loaded pages; the adapter is always refreshed with this whole list.
     */
    private List<MessageDetailVo> messageDetailVoList = new ArrayList<>();
    private MessageDetailAdapter adapter;
    private MessageVo messageVo;
    /**
     * Reused buffer filled by getLocationOnScreen with the pressed view's screen x and y.
     */
    private int[] longClickLocation = new int[2];
    private VerifyInfoQueryTask verifyInfoQueryTask;
    /**
     * 15dp in pixels, restored as top and bottom padding when the popup closes; at density 2.0
     * this is 30px.
     */
    private int paddingLR;
    /**
     * Id of the last long-pressed item, read later by the popup's delete button.
     */
    private String notificationId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.base_waterlist_nodriver_dele);
        // Must be set before findView, which reads businessName and hands messageVo to the
        // adapter.
        messageVo = (MessageVo) getIntent().getSerializableExtra("vo");
        findView();
        getDataFromServer(false);
    }

    /**
     * 绑定view
     */
    @Override
    public void findView() {

        findActionBar();
        actionBar.setTitle(messageVo.businessName);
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

        adapter = new MessageDetailAdapter(messageVo, this);
        adapter.setOnClickItemAuthListener(new MessageDetailAdapter.OnClickItemAuthListener() {
            @Override
            public void onClick(FamilyVo item) {
                // Any pending verification query is cancelled first, so only the latest tapped
                // family member drives the result.
                AsyncTaskUtil.cancelTask(verifyInfoQueryTask);
                verifyInfoQueryTask = new VerifyInfoQueryTask();
                verifyInfoQueryTask.execute(item);
            }
        });
        waterDropListView = (WaterDropListView) findViewById(R.id.waterDropListView);
        waterDropListView.setAdapter(adapter);
        waterDropListView.setWaterDropListViewListener(this);
        btn_dele = (Button) findViewById(R.id.btn_dele);
        mEmptyLayout = new EmptyLayout(baseContext, waterDropListView);
        mEmptyLayout.setErrorButtonClickListener(mErrorClickListener);
        tv_cancel = (TextView) findViewById(R.id.tv_cancel);
        paddingLR = Math.round(TypedValue
                .applyDimension(TypedValue.COMPLEX_UNIT_DIP, 15.0f, getResources().getDisplayMetrics()));
        btn_dele.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                    // findIndex gives the checked entries; a null or empty selection only shows a
                    // toast.
                    if (adapter.findIndex()!=null && adapter.findIndex().size() > 0) {
                        // No id is passed here because this prompt text itself selects bulk
                        // deletion in ifDeleDialog.
                        ifDeleDialog("是否删除选中信息",null);
                    } else {
                        Toast.makeText(MessageDetailActivity.this, "您还没有选中要删除的消息", Toast.LENGTH_SHORT).show();
                    }
            }
        });
        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Leaves multi-select mode: checkboxes hidden, the adapter flag cleared, and both
                // bottom buttons hidden.
                adapter.hideCheckBox();
                adapter.hideCheckBox2();
                adapter.setIfCheckBox(false);
                btn_dele.setVisibility(View.GONE);
                tv_cancel.setVisibility(View.GONE);
            }
        });
        adapter.setLongClickListener(new MessageDetailAdapter.LongClick() {
            @Override
            public void longClick(final View finalVIew, final MessageDetailVo item, View visibleView) {
                // A long press does nothing while visibleView is showing.
                if(visibleView.getVisibility()== View.VISIBLE){
                    return;
                }
                notificationId=item.notificationId;
                // A fresh layout is inflated on every press, so its listeners capture this press's
                // view and item.
                viewLong=LayoutInflater.from(MessageDetailActivity.this).inflate(R.layout.item_long_click,null);
                if (popupWindow == null) {
                    // Sized to half the screen width and 5.8% of its height, for example 540 x 111
                    // px on a 1080 x 1920 screen.
                    popupWindow = new PopupWindow(viewLong,
                            (int) (0.5*(double)getResources().getDisplayMetrics().widthPixels),
                            (int) (0.058*(double)getResources().getDisplayMetrics().heightPixels));
                }
                popupWindow.setContentView(viewLong);
                // The background is set together with outside-touchable so that a tap outside
                // closes the popup.
                popupWindow.setBackgroundDrawable(new BitmapDrawable());
                popupWindow.setOutsideTouchable(true);
                finalVIew.getLocationOnScreen(longClickLocation);
                // Centres a span 0.431 of the screen width on the pressed view. For a 1080px
                // screen, x=100 and width 800, this gives 100 + 400 - 232 = 268.
                int pos_x = longClickLocation[0] + finalVIew.getWidth() / 2 - (int)(0.431*(double)getResources().getDisplayMetrics().widthPixels) / 2;
                // Placed above the view's top edge by four fifths of the popup height, so the
                // popup overlaps the view by the remaining fifth.
                popupWindow.showAtLocation(finalVIew, Gravity.NO_GRAVITY, pos_x, longClickLocation[1] - popupWindow.getHeight()*4/5);
                viewLong.findViewById(R.id.btn_more).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Enters multi-select mode: shows the bulk delete and cancel buttons and
                        // the checkboxes.
                        btn_dele.setVisibility(View.VISIBLE);
                        adapter.setIfCheckBox(true);
                        tv_cancel.setVisibility(View.VISIBLE);
                        popupWindow.dismiss();
                        adapter.showCheckBox();
                    }
                });
                viewLong.findViewById(R.id.btn_dele).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ifDeleDialog("是否删除该条信息",notificationId);
                    }
                });
                viewLong.findViewById(R.id.btn_copy).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ClipboardManager copy = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                        // Assumes the long-pressed view is a TextView, and copies its displayed
                        // text.
                        copy.setText(((TextView)finalVIew).getText().toString());
                        popupWindow.dismiss();
                        Toast.makeText(MessageDetailActivity.this,"复制成功",Toast.LENGTH_SHORT).show();
                    }
                });
                popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        // However the popup closes, the pressed view gets back its normal
                        // background and vertical padding.
                        finalVIew.setBackgroundResource(R.drawable.white_corners_8dp);
                        finalVIew.setPadding(0,paddingLR,0,paddingLR);
                    }
                });
            }
        });
    }


    /**
     * The prompt text both labels the dialog and chooses the action, so changing either literal
     * changes behaviour. The id is used only for the single-delete prompt.
     */
    private void ifDeleDialog(final String finalDeleString, final String finalNotificationIdfinal) {
        // The long-press popup is closed before the dialog opens over it.
        popupWindow.dismiss();
        builder = new Dialog(this, R.style.dialog_fullscreen);
        builder.show();
        viewDialog = LayoutInflater.from(this).inflate(R.layout.dialog_photo, null);
        // The dialog content spans the full screen width.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(AppApplication.getWidthPixels(), LinearLayout.LayoutParams.WRAP_CONTENT);
        builder.setContentView(viewDialog, layoutParams);
        ((Button) viewDialog.findViewById(R.id.tv_title)).setText(finalDeleString);
        // Reuses the photo dialog layout: the camera button is hidden and the photo button becomes
        // the confirm button.
        viewDialog.findViewById(R.id.btn_camera).setVisibility(View.GONE);
        Button button = (Button) viewDialog.findViewById(R.id.btn_photo);
        button.setTextColor(getResources().getColor(R.color.green20));
        button.setText("确定");
        viewDialog.findViewById(R.id.btn_photo).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (finalDeleString.equals("是否删除该条信息")) {
                    new DeleteOneMessageTask().execute(finalNotificationIdfinal);
                } else if ("是否删除选中信息".equals(finalDeleString)) {
                    // "deleAll" is a marker telling the task to send the adapter's current
                    // selection instead of a single id.
                    new DeleteOneMessageTask().execute("deleAll");
                }
                builder.dismiss();
            }
        });
        viewDialog.findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                builder.dismiss();
            }
        });
    }

    /**
     * Handles both single and bulk deletion; the first parameter is either a notification id or
     * the "deleAll" marker.
     */
    class DeleteOneMessageTask extends AsyncTask<String, Void, ResultModel<NullModel>> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showLoadingDialog();
        }

        @Override
        protected ResultModel<NullModel> doInBackground(String... params) {
            List<Object> objects = null;
            objects = new ArrayList<>();
            if ("deleAll".equals(params[0])) {
                // In bulk mode the adapter's selection list itself becomes the request parameter
                // list.
                objects=adapter.findIndex();
            }else {
                objects.add(params[0]);
            }
            return HttpApi.parserData2(NullModel.class, "*.jsonRequest", "hcn.notification", "deleteNotification", objects);
        }

        @Override
        protected void onPostExecute(ResultModel<NullModel> result) {
            super.onPostExecute(result);
            // On success the screen leaves multi-select mode and reloads page 1 in replace mode.
            // On any other status only the loading dialog is closed and the list is left as it
            // was.
            if (result.statue == 1) {
                Toast.makeText(MessageDetailActivity.this, "删除成功", Toast.LENGTH_SHORT).show();
                adapter.hideCheckBox();
                adapter.setIfCheckBox(false);
                btn_dele.setVisibility(View.GONE);
                tv_cancel.setVisibility(View.GONE);
                pageNo = 1;
                getDataFromServer(false);
            }
            closeLoadingDialog();
        }
    }

    /**
     * 请求数据
     */
    private void getDataFromServer(boolean flag) {

        if (getDataTask != null) {
            AsyncTaskUtil.cancelTask(getDataTask);
        }
        // flag is passed through to the task to choose between replacing and appending rows.
        getDataTask = new GetDataTask(flag);
        getDataTask.execute();
    }

    //下拉刷新
    @Override
    public void onRefresh() {
        pageNo = 1;
        getDataFromServer(false);
    }

    //上拉加载更多
    @Override
    public void onLoadMore() {
        // pageNo is raised before the request, and the task reads it when it runs in the
        // background.
        pageNo++;
        getDataFromServer(true);
    }

    /**
     * 显示查询结果
     */
    private void showResult(List<MessageDetailVo> list) {
        // Refreshes with the full accumulated list, while the list argument is only the latest
        // page and is used just for the next-page check.
        adapter.refresh(messageDetailVoList);
        // Posted after every successful non-empty load.
        EventBus.getDefault().post(new RefreshMsgEvent());
        //判断是否有下一页
        if (list.size() < pageSize) {
            // Example: with pageSize 10, a page of 7 rows turns load-more off, and a page of 10
            // leaves it on.
            waterDropListView.setPullLoadEnable(false);
        } else {
            waterDropListView.setPullLoadEnable(true);
        }
    }

    /**
     * 查询消息列表
     */
    private class GetDataTask extends AsyncTask<Void, Void, ResultModel<ArrayList<MessageDetailVo>>> {

        /**
         * true appends the page for load-more; false replaces the list for a first load or
         * refresh.
         */
        private boolean flag;

        public GetDataTask(boolean flag) {
            this.flag = flag;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showLoadingDialog();
        }

        @Override
        protected ResultModel<ArrayList<MessageDetailVo>> doInBackground(Void... params) {

            List<Object> objects = new ArrayList<>();
            // Request parameters in order: device uuid, business type, page number, page size.
            objects.add(DeviceUtil.getDeviceInfo(MessageDetailActivity.this).uuid);
            objects.add(messageVo.businessType);
            objects.add(pageNo);
            objects.add(pageSize);
            return HttpApi.parserArray(MessageDetailVo.class, "*.jsonRequest", "hcn.notification", "getAllNotifications", objects);
        }

        @Override
        protected void onPostExecute(ResultModel<ArrayList<MessageDetailVo>> result) {

            super.onPostExecute(result);
            closeLoadingDialog();
            if (result.statue == 1) {
                // An empty or null page shows the empty view on a refresh or first load. On a
                // load-more call it keeps the current list and disables further load-more.
                if (result.list != null && result.list.size() > 0) {
                    // A refresh or first load drops the old rows before adding the new page.
                    if (!flag) {
                        messageDetailVoList.clear();
                    }
                    messageDetailVoList.addAll(result.list);
                    showResult(result.list);

                } else if (flag) {
                    waterDropListView.setPullLoadEnable(false);
                } else {
                    messageDetailVoList.clear();
                    adapter.refresh(messageDetailVoList);
                    showEmptyView();
                }
            } else {
                // On a failed status the error view is shown and the existing rows are kept.
                showErrorView();
            }
            // Both indicators are stopped whatever the outcome, so neither gesture stays in
            // progress.
            waterDropListView.stopRefresh();
            waterDropListView.stopLoadMore();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        AsyncTaskUtil.cancelTask(getDataTask);
    }

    GetConsulationInfoTask task;
    /**
     * Each call replaces the tracked task with a new one.
     */
    public void getConsulationInfo(String serviceRecordId){
        task=new GetConsulationInfoTask();
        task.execute(serviceRecordId);
    }
    private class GetConsulationInfoTask extends AsyncTask<Object,Void, ResultModel<ConsultationBean>> {
        String id;
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showLoadingDialog();
        }

        @Override
        protected ResultModel<ConsultationBean> doInBackground(Object... objects) {
            // The id is kept so onPostExecute can store it on the returned bean.
            id= (String) objects[0];
            List<Object> objectList = new ArrayList<>();
            Map<String, String> map = new HashMap<>();
            map.put("serviceRecordId", id);
            map.put("targetType", "031");
            objectList.add(map);
            return HttpApi2.parserData(ConsultationBean.class, "*.jsonRequest", "pcn.imChatService",
                    "qryServiceRecordProfile", objectList);
        }

        @Override
        protected void onPostExecute(ResultModel<ConsultationBean> result) {
            super.onPostExecute(result);
            closeLoadingDialog();
            // The data is read only when a result was returned.
            ConsultationBean bean=result!=null?result.data:null;
            /**
             * 查询咨询信息
             * */
            if(result!=null){
                if (result.statue == 1) {
                    // The string id is parsed to a long before the bean is passed on as the
                    // "consultionbean" extra.
                    bean.serviceRecordId= Long.parseLong(id);
                    Bundle bundle=new Bundle();
                    bundle.putSerializable("consultionbean",bean);
                    IntentHelper.openClass(mContext,ConsultationInfoAct.class,bundle);
                } else {
                    // A non-success status shows the result's own message.
                    result.showToast(baseContext);
                }
            }else{
                Toast.makeText(baseContext,"查询咨询失败！",Toast.LENGTH_SHORT).show();
            }

        }
    }

    /**
     * Looks up a family member's verification state by mpiId. familyVo is kept so it can be
     * forwarded to the authentication screen.
     */
    class VerifyInfoQueryTask extends AsyncTask<FamilyVo, Object, ResultModel<AuthenticationQueryVo>> {
        FamilyVo familyVo;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showLoadingDialog();
        }

        @Override
        protected ResultModel<AuthenticationQueryVo> doInBackground(FamilyVo... param) {
            familyVo = param[0];
            List<Object> objects = new ArrayList<>();
            Map<String, String> map = new HashMap<>();
            map.put("mpiId", familyVo.mpiId);
            objects.add(map);
            return HttpApi.parserData(AuthenticationQueryVo.class, "*.jsonRequest", "hcn.faceAuthService", "certificateAuditState", objects);
        }

        @Override
        protected void onPostExecute(ResultModel<AuthenticationQueryVo> result) {
            closeLoadingDialog();
            if (result.statue == 1 && result.data != null) {
                // "1" and "2" only show a toast. Any other state, including null, opens
                // AuthenticationStep1Activity with the family member attached.
                if ("1".equals(result.data.verifyState)) {
                    showToast("已实名认证");
                } else if ("2".equals(result.data.verifyState)) {
                    showToast("实名认证审核中");
                } else {
                    Intent intent = new Intent(baseContext, AuthenticationStep1Activity.class);
                    intent.putExtra("familyVo", familyVo);
                    startActivity(intent);
                }
            } else {
                // Also reached when the status is success but no data came back.
                result.showToast(baseContext);
            }
        }
    }

}

/*
 * Shows a paged list of notification details for the message category passed in the launching
 * intent as "vo", and lets the user copy or delete entries. Pages load on a background task from
 * "getAllNotifications": pull-to-refresh resets pageNo to 1 and replaces the list, while load-more
 * advances pageNo and appends. A long press opens a popup offering copy, single delete or
 * multi-select mode. Both delete paths go through one confirmation dialog whose title decides
 * which request "deleteNotification" receives. A successful delete leaves selection mode and
 * reloads from page 1.
 */
package com.dallavan.mhealthp.zhuhai.activity.message;

import android.app.Dialog;
import android.content.ClipboardManager;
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
import android.widget.TextView;
import android.widget.Toast;

import com.app.tanklib.model.NullModel;
import com.app.tanklib.model.ResultModel;
import com.app.tanklib.util.AsyncTaskUtil;
import com.app.tanklib.view.BsoftActionBar;
import com.app.tanklib.view.EmptyLayout;
import com.app.tanklib.waterdroplistview.WaterDropListView;
import com.dallavan.mhealthp.zhuhai.AppApplication;
import com.dallavan.mhealthp.zhuhai.R;
import com.dallavan.mhealthp.zhuhai.activity.base.BaseActivity;
import com.dallavan.mhealthp.zhuhai.adapter.message.MessageDetailJKHDAdapter;
import com.dallavan.mhealthp.zhuhai.api.HttpApi;
import com.dallavan.mhealthp.zhuhai.model.event.RefreshMsgEvent;
import com.dallavan.mhealthp.zhuhai.model.message.MessageDetailVo;
import com.dallavan.mhealthp.zhuhai.model.message.MessageVo;
import com.dallavan.mhealthp.zhuhai.util.DeviceUtil;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 消息详情列表：支持长按复制、删除单条及多选删除
 */
public class MessageDetailJKHDActivity extends BaseActivity implements WaterDropListView.IWaterDropListViewListener{
    /**
     * Page index sent with each request; onLoadMore increments it, and refresh, error retry and a
     * successful delete reset it to 1.
     */
    private int pageNo = 1;
    /**
     * A returned page shorter than this turns load-more off in showResult.
     */
    private int pageSize = 10;
    private WaterDropListView pullRefreshListView;
    private MessageDetailJKHDAdapter adapter;
    private GetDataTask getDataTask;
    private MessageVo messageVo;
    /**
     * Rows gathered across all loaded pages; the adapter is always refreshed with this whole list,
     * never with a single page.
     */
    private List<MessageDetailVo> messageDetailVoList = new ArrayList<>();
    private Button btn_dele;
    private PopupWindow popupWindow;
    private View view;
    private View viewDialog;
    private Dialog builder;
    /**
     * Id of the row last long-pressed, read later by the popup's delete button.
     */
    private String notificationId;
    private TextView tv_cancel;

    /**
     * Reused buffer that getLocationOnScreen fills with the pressed row's x and y, used to place
     * the popup.
     */
    private int[] xy = new int[2];

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.base_waterlist_nodriver_dele);
        // findView reads businessName and GetDataTask reads businessType from this, so the "vo"
        // extra must be present or those reads throw NullPointerException.
        messageVo = (MessageVo) getIntent().getSerializableExtra("vo");
        findView();
        getDataFromServer(false);
    }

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

        adapter = new MessageDetailJKHDAdapter(messageVo,this);
        pullRefreshListView = (WaterDropListView) findViewById(R.id.waterDropListView);
        pullRefreshListView.setAdapter(adapter);
        pullRefreshListView.setWaterDropListViewListener(this);

        btn_dele = (Button)findViewById(R.id.btn_dele);

        mEmptyLayout = new EmptyLayout(baseContext, pullRefreshListView);
        mEmptyLayout.setErrorButtonClickListener(mErrorClickListener);
        tv_cancel = (TextView)findViewById(R.id.tv_cancel);

         // 15dp converted to pixels (30 px at density 2.0), reapplied as left and right padding
         // when the popup closes.
         paddingLR = Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 15, this.getResources().getDisplayMetrics()));

        btn_dele.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                // Confirmation opens only when the adapter reports at least one selected item;
                // that same list becomes the bulk delete parameters.
                if(adapter.findIndex()!=null&&adapter.findIndex().size()>0){
                    ifDeleDialog("是否删除选中信息",null);
                }else{
                    Toast.makeText(MessageDetailJKHDActivity.this, "您还没有选中要删除的消息", Toast.LENGTH_SHORT).show();
                }
            }
        });

        tv_cancel.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                // Leaves selection mode locally without sending any request.
                adapter.hideCheckBox();
                adapter.hideCheckBox2();
                adapter.setIfCheckBox(false);
                btn_dele.setVisibility(View.GONE);
                tv_cancel.setVisibility(View.GONE);
            }
        });

        adapter.setLongClickListener(new MessageDetailJKHDAdapter.LongClick() {
            @Override
            public void longClick(final View finalVIew, final MessageDetailVo vo, View checkView) {

                // While check boxes are showing, a long press is ignored so the popup never opens
                // over selection mode.
                if(checkView.getVisibility()== View.VISIBLE){return;}
                notificationId = vo.notificationId;
                // The popup and its view are built once and reused; the listeners below are
                // rebound on every press so they capture the current row and vo.
                if(popupWindow == null){
                    view = LayoutInflater.from(MessageDetailJKHDActivity.this).inflate(
                            R.layout.item_long_click, null);
                    // Half the screen width and 5.8% of its height, e.g. 540 x 111 on a 1080 x
                    // 1920 screen.
                    popupWindow = new PopupWindow(view,
                            (int)(getResources().getDisplayMetrics().widthPixels*0.5),
                            (int)(getResources().getDisplayMetrics().heightPixels*0.058));}

                // Setting a background lets the outside-touchable flag dismiss the popup on
                // touches outside it.
                popupWindow.setBackgroundDrawable(new BitmapDrawable());
                popupWindow.setOutsideTouchable(true);

                finalVIew.getLocationOnScreen(xy);
                // Centres on the row using 43.1% of the screen width as the popup width; e.g. a
                // full-width row on a 1080 px screen gives 0 + 540 - 465/2 = 308.
                int xOffset = xy[0] + finalVIew.getWidth()/2 - ((int)(getResources().getDisplayMetrics().widthPixels*0.431))/2;
                // Places the popup above the row's top edge by four fifths of its height; with a
                // height of 111 the y offset is top minus 88.
                popupWindow.showAtLocation(finalVIew, Gravity.NO_GRAVITY, xOffset, xy[1]-popupWindow.getHeight()*4/5);

                view.findViewById(R.id.btn_more).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Enters selection mode: shows the bulk delete and cancel controls and
                        // tells the adapter to show check boxes.
                        btn_dele.setVisibility(View.VISIBLE);
                        adapter.setIfCheckBox(true);
                        tv_cancel.setVisibility(View.VISIBLE);
                        popupWindow.dismiss();
                        adapter.showCheckBox();
                    }
                });

                view.findViewById(R.id.btn_dele).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ifDeleDialog("是否删除该条信息",notificationId);
                    }
                });

                view.findViewById(R.id.btn_copy).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ClipboardManager cmb = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
                        // Assumes the long-pressed view is a TextView and copies its displayed
                        // text.
                        cmb.setText(((TextView) finalVIew).getText().toString());
                        popupWindow.dismiss();
                        Toast.makeText(MessageDetailJKHDActivity.this, "复制成功", Toast.LENGTH_SHORT).show();
                    }
                });

                popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {

                        // Padding is reapplied after the background because changing the
                        // background can replace the view's padding.
                        finalVIew.setBackgroundResource(R.drawable.default_message);
                        finalVIew.setPadding(paddingLR,0,paddingLR,0);
                    }
                });
            }
        });
    }

    /**
     * The title doubles as the action selector; the second argument is the id for a single delete
     * and null for a bulk delete.
     */
    private void ifDeleDialog(final String finalDeleString, final String finalNotificationIdfinal) {
        popupWindow.dismiss();
        builder = new Dialog(this, R.style.dialog_fullscreen);
        builder.show();
        viewDialog = LayoutInflater.from(this).inflate(R.layout.dialog_photo, null);
        // The dialog spans the full screen width reported by AppApplication.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                AppApplication.getWidthPixels(), LinearLayout.LayoutParams.WRAP_CONTENT);
        builder.setContentView(viewDialog, layoutParams);

        Button tv_title = (Button) viewDialog.findViewById(R.id.tv_title);
        tv_title.setText(finalDeleString);

        // Reuses the photo dialog layout: the camera button is hidden and the photo button becomes
        // the confirm button.
        viewDialog.findViewById(R.id.btn_camera).setVisibility(View.GONE);

        Button btn_photo = (Button) viewDialog.findViewById(R.id.btn_photo);
        btn_photo.setTextColor(getResources().getColor(R.color.green20));
        btn_photo.setText("确定");
        btn_photo.findViewById(R.id.btn_photo).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Chooses the request by comparing the title; "deleAll" is a marker that makes
                // DeleteOneMessageTask send the adapter's selection instead of one id.
                if(finalDeleString.equals("是否删除该条信息")){
                    new DeleteOneMessageTask().execute(finalNotificationIdfinal);
                }else if("是否删除选中信息".equals(finalDeleString)){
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
     * 从服务器获取数据
     */
    private void getDataFromServer(boolean flag) {
        // A still-tracked earlier task is passed to AsyncTaskUtil.cancelTask before being
        // replaced, so the field always holds the newest fetch.
        if (getDataTask != null) {
            AsyncTaskUtil.cancelTask(getDataTask);
        }
        getDataTask = new GetDataTask(flag);
        getDataTask.execute();
    }

    @Override
    public void onRefresh() {
        pageNo = 1;
        getDataFromServer(false);
    }

    @Override
    public void onLoadMore() {
        pageNo = pageNo + 1;
        getDataFromServer(true);
    }

    private class GetDataTask extends
            AsyncTask<Void, Void, ResultModel<ArrayList<MessageDetailVo>>> {
        /**
         * True for load-more, which appends; false for a reload, which replaces the list.
         */
        private boolean flag;

        public GetDataTask(boolean b) {
            flag = b;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showLoadingDialog();
        }

        @Override
        protected ResultModel<ArrayList<MessageDetailVo>> doInBackground(Void... params) {
            // Positional arguments in the order the service expects: device uuid, business type,
            // page number, page size.
            List<Object> param = new ArrayList<>();
            param.add(DeviceUtil.getDeviceInfo(MessageDetailJKHDActivity.this).uuid);
            param.add(messageVo.businessType);
            param.add(pageNo);
            param.add(pageSize);
            return HttpApi.parserArray(MessageDetailVo.class, "*.jsonRequest", "hcn.notification", "getAllNotifications", param);
        }

        @Override
        protected void onPostExecute(ResultModel<ArrayList<MessageDetailVo>> result) {
            super.onPostExecute(result);
            closeLoadingDialog();
            // A statue of 1 marks success; any other value shows the error view.
            if (result.statue == 1) {
                if (result.list != null && result.list.size() > 0) {
                    // Only a reload clears the earlier rows before the new page is added.
                    if (!flag) {
                        messageDetailVoList.clear();
                    }
                    messageDetailVoList.addAll(result.list);
                    showResult(result.list);
                } else if (!flag) {
                    // An empty reload empties the list and shows the empty view.
                    messageDetailVoList.clear();
                    adapter.refresh(messageDetailVoList);
                    showEmptyView();
                } else {
                    // An empty load-more page keeps the earlier rows and turns load-more off.
                    pullRefreshListView.setPullLoadEnable(false);
                }
            } else {
                showErrorView();
            }

            // Both indicators are stopped on every outcome, so neither spinner is left running
            // after a failure.
            pullRefreshListView.stopRefresh();
            pullRefreshListView.stopLoadMore();
        }
    }

    private void showResult(List<MessageDetailVo> list) {
        adapter.refresh(messageDetailVoList);
        // Every non-empty page posts a RefreshMsgEvent on the default EventBus.
        EventBus.getDefault().post(new RefreshMsgEvent());
        // With pageSize 10, a page of 7 rows disables load-more and a full page of 10 keeps it
        // enabled.
        if (list.size() < pageSize) {
            pullRefreshListView.setPullLoadEnable(false);
        } else {
            pullRefreshListView.setPullLoadEnable(true);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Only the fetch task is cancelled here; delete tasks are not tracked.
        AsyncTaskUtil.cancelTask(getDataTask);
    }

    /**
     * 重新载入数据
     */
    private View.OnClickListener mErrorClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View arg0) {
            // Retry starts over from page 1 with an emptied list, so the error state is cleared
            // before the new request.
            pageNo = 1;
            messageDetailVoList.clear();
            adapter.refresh(messageDetailVoList);
            getDataFromServer(false);
        }
    };
    /**
     * Set once in findView and read by the popup's dismiss listener.
     */
    private int paddingLR;

    class DeleteOneMessageTask extends AsyncTask<String,Void, ResultModel<NullModel>> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showLoadingDialog();
        }
        @Override
        protected ResultModel<NullModel> doInBackground(String... params) {

            List<Object> param = new ArrayList<Object>();

            // For the bulk marker the whole parameter list is replaced by the adapter's selected
            // ids; otherwise the single id is the only argument.
            if ("deleAll".equals(params[0])) {
                param = adapter.findIndex();
            } else {
                param.add(params[0]);
            }

            return HttpApi.parserData2(NullModel.class,"*.jsonRequest", "hcn.notification", "deleteNotification", param);
        }

        @Override
        protected void onPostExecute(ResultModel<NullModel> result) {
            super.onPostExecute(result);

            // Selection mode is left and the list reloaded only on success; on failure everything
            // stays as it was and only the loading dialog closes.
            if (result.statue == 1) {
                Toast.makeText(MessageDetailJKHDActivity.this, "删除成功", Toast.LENGTH_SHORT).show();
                adapter.hideCheckBox();
                adapter.setIfCheckBox(false);
                btn_dele.setVisibility(View.GONE);
                tv_cancel.setVisibility(View.GONE);
                pageNo = 1;
                // The list is reloaded from page 1 rather than removing the deleted rows locally.
                getDataFromServer(false);
            }
            closeLoadingDialog();
        }
    }
}

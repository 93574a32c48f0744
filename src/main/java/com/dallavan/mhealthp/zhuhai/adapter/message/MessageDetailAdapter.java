/*
 * Backs a list of notification messages of one category: each row shows a message's text, send
 * time, the category icon and a state label. A tap either toggles the row's checkbox or, going by
 * the category's business type code and the JSON in the message's extras, opens a screen or passes
 * data to the activity or a listener. Rows are built once per position and kept in converMap, so
 * their checkboxes hold selection across scrolls. refresh, hideCheckBox2 and findIndex all walk
 * that map to drop, clear or collect checked rows. Each checkbox carries its message's
 * notificationId as its tag, and findIndex returns those tags for deletion.
 */
package com.dallavan.mhealthp.zhuhai.adapter.message;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.alibaba.fastjson.JSONObject;
import com.app.tanklib.util.StringUtil;
import com.dallavan.mhealthp.zhuhai.R;
import com.dallavan.mhealthp.zhuhai.aaa.activity.history.SignHistoryListActivity;
import com.dallavan.mhealthp.zhuhai.activity.app.appoint.AppointDetailActivity;
import com.dallavan.mhealthp.zhuhai.activity.app.payment.PMAlreadyPayRecordActivity;
import com.dallavan.mhealthp.zhuhai.activity.app.payment.PMPayTypeActivity;
import com.dallavan.mhealthp.zhuhai.activity.app.queue.QueueWebActivity;
import com.dallavan.mhealthp.zhuhai.activity.app.report.LisMicroReportActivity;
import com.dallavan.mhealthp.zhuhai.activity.app.report.LisReptorActivity;
import com.dallavan.mhealthp.zhuhai.activity.app.report.RisReptorActivity;
import com.dallavan.mhealthp.zhuhai.activity.message.DoctorNoticeAct;
import com.dallavan.mhealthp.zhuhai.activity.message.MessageDetailActivity;
import com.dallavan.mhealthp.zhuhai.activity.webview.WebActivity;
import com.dallavan.mhealthp.zhuhai.cloudconsultingroom.imagetext.view.CCRImageTextInfoActivity;
import com.dallavan.mhealthp.zhuhai.cloudconsultingroom.record.model.CCRRecordBean;
import com.dallavan.mhealthp.zhuhai.model.HosVo;
import com.dallavan.mhealthp.zhuhai.model.app.report.ReportListVo;
import com.dallavan.mhealthp.zhuhai.model.message.MessageDetailVo;
import com.dallavan.mhealthp.zhuhai.model.message.MessageVo;
import com.dallavan.mhealthp.zhuhai.model.my.FamilyVo;
import com.dallavan.mhealthp.zhuhai.util.DictionariesUtil;
import com.dallavan.mhealthp.zhuhai.util.LocalDataUtil;
import com.dallavan.mhealthp.zhuhai.util.StringUtils;
import com.dallavan.mhealthp.zhuhai.view.FlingRightView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Shared state between getView and the selection methods lives in converMap. The icon and the
 * business type code that drive display and navigation come from the single MessageVo given at
 * construction, not from each item.
 */
public class MessageDetailAdapter extends BaseAdapter {
    /**
     * Kept as the concrete MessageDetailActivity because it is used both to start activities and
     * to call getConsulationInfo for business type 520.
     */
    private MessageDetailActivity context;
    /**
     * Starts empty so getCount returns 0 before the first refresh; refresh stores the caller's
     * list itself in place of this one.
     */
    private List<MessageDetailVo> dataList = new ArrayList<>();
    /**
     * Supplies iconId and businessType for every row. Only the first test in getView's visibility
     * check reads an item's own businessType.
     */
    private MessageVo messageVo;
    private LayoutInflater mLayoutInflater;
    /**
     * 15dp converted to pixels, so at a density of 2.0 it is 30px. The long-click handler applies
     * it as top and bottom padding of the text.
     */
    private int paddingLR;
    private boolean ifCheckBox = false;      // 是否显示选中框
    /**
     * Set through setIfCheckBox and read only in the click handler: when true a tap toggles the
     * row's checkbox instead of navigating. It is set separately from ifCheckBox, which only shows
     * or hides the boxes.
     */
    private boolean isIfCheckBox = false;
    /**
     * Called directly from every row's long-click handler, so it has to be set before any row is
     * long-pressed.
     */
    private LongClick longClickListener;
    private List<FlingRightView> flingRightViewList;   // 存储itemView
    /**
     * findIndex clears and refills this same list and returns it, so a caller holding the result
     * sees it replaced by the next findIndex call.
     */
    private List<Object> deleIndex;               // 存储要删除的通知id
    /**
     * Maps a list position to the row view built for it. The row's checkbox is the only record of
     * selection, so a row is never reused for another position.
     */
    private Map<Integer, View> converMap;

    private OnClickItemAuthListener onClickItemAuthListener;

    /**
     * Builds no rows and holds no data; the list stays empty until refresh is called.
     */
    public MessageDetailAdapter(MessageVo messageVo, MessageDetailActivity context) {
        mLayoutInflater = (LayoutInflater) context.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
        this.messageVo = messageVo;
        this.context = context;
        flingRightViewList = new ArrayList<>();
        deleIndex = new ArrayList<>();
        converMap = new HashMap<>();
        // 将15dp 设置为px
        paddingLR = Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 15, context.getResources().getDisplayMetrics()));
    }

    public void refresh(List<MessageDetailVo> dataList) {
        this.dataList = dataList;
        // A cached row whose position is gone is dropped, and one that now shows another message
        // is unchecked, so only rows still showing the message that was checked stay selected.
        Iterator<Map.Entry<Integer, View>> converViewIterator = converMap.entrySet().iterator();
        while (converViewIterator.hasNext()) {
            Map.Entry<Integer, View> converViewEntry = converViewIterator.next();
            CheckBox cb_dele = converViewEntry.getValue().findViewById(R.id.cb_delete);
            // With rows cached for positions 0 to 4 and a new list of size 3, the entries for 3
            // and 4 are removed through the iterator, which is what allows removal while looping
            // over the map.
            if (converViewEntry.getKey() >= dataList.size()) {
                converViewIterator.remove();
            } else if (cb_dele.getTag() != null
                    && !cb_dele.getTag().equals(dataList.get(converViewEntry.getKey()).notificationId)) {
                // For example, if position 1's box is tagged with id A and the new list holds id B
                // there, the box is unchecked. A box whose tag is still null is left alone.
                cb_dele.setChecked(false);
            }
        }
        // Rebinds the visible rows so the kept ones show the new items' text and take their
        // notificationId tags.
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return dataList.size();
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so they change whenever refresh shifts the list.
        return position;
    }

    @Override
    public MessageDetailVo getItem(int position) {
        return dataList.get(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        FlingRightView convertVieww = (FlingRightView) convertView;
        final ViewHolder holder;
        FlingRightView flingRightView;
        // Rows are cached per position in converMap and the passed convertView is ignored, so each
        // position keeps its own FlingRightView and checkbox state. A refresh drops the rows of
        // positions that are gone and unchecks a row whose position now holds another message.
        if (converMap.get(position) == null) {
            // A new row wraps the inflated message_detail_item inside a FlingRightView. The holder
            // is stored as that row's tag, so later binds of the same position read the subviews
            // back without looking them up again.
            holder = new ViewHolder();
            View view = mLayoutInflater.inflate(R.layout.message_detail_item, null);
            flingRightView = new FlingRightView(context);

            holder.text = view.findViewById(R.id.text);
            holder.time = view.findViewById(R.id.time);
            holder.header = view.findViewById(R.id.header);
            holder.cb_delete = flingRightView.findViewById(R.id.cb_delete);
            holder.rl_holder = view.findViewById(R.id.rl_holder);
            holder.lin_public = view.findViewById(R.id.lin_public);
            holder.tv_textType = view.findViewById(R.id.tv_textType);
            holder.rel_fwjl = view.findViewById(R.id.rel_fwjl);
            flingRightView.setContentView(view);
            flingRightView.setTag(holder);
            // Cached under its position, so every later call for this position returns this same
            // row.
            converMap.put(position, flingRightView);
        } else {
            flingRightView = (FlingRightView) converMap.get(position);
            holder = (ViewHolder) flingRightView.getTag();
        }

        final MessageDetailVo itemData = dataList.get(position);     // 获取本条item的数据
        // refresh and findIndex both read this tag to tell which message a checked box belongs to,
        // so it must be reset on every bind.
        holder.cb_delete.setTag(itemData.notificationId);                     // 将通知id设置到对应的checkbox的tag上
        holder.time.setText(itemData.sendTime);
        holder.text.setText(itemData.content.replace("\n", ""));
        // The long-click handler reads the item back from this tag rather than from the list.
        holder.text.setTag(dataList.get(position));
        holder.header.setImageResource(messageVo.iconId);
        holder.tv_textType.setText(itemData.getStateText());

        // The fwjl block shows only for the listed codes, the first tested on the item and the
        // rest on the category, and only when extras are neither null nor "{}". For category 530,
        // personName must also be non-empty: extras of {"personName":""} leave it hidden.
        if ("007".equals(itemData.businessType) || "014".equals(messageVo.businessType) || "088".equals(messageVo.businessType) || "622".equals(messageVo.businessType) || "520".equals(messageVo.businessType) || "616".equals(messageVo.businessType)
                || "018".equals(messageVo.businessType) || "003".equals(messageVo.businessType) || "019".equals(messageVo.businessType) || "004".equals(messageVo.businessType) || "022".equals(messageVo.businessType) || "530".equals(messageVo.businessType)) {
            if (itemData.extras == null || "{}".equals(itemData.extras)) {
                holder.rel_fwjl.setVisibility(View.GONE);
            } else {
                holder.rel_fwjl.setVisibility(View.VISIBLE);
                if ("530".equals(messageVo.businessType)) {
                    JSONObject jsonObject = JSONObject.parseObject(itemData.extras);
                    String personName = jsonObject.getString("personName");
                    if (!StringUtils.isEmpty(personName)) {
                        holder.rel_fwjl.setVisibility(View.VISIBLE);
                    } else {
                        holder.rel_fwjl.setVisibility(View.GONE);
                    }
                }
            }
        } else {
            holder.rel_fwjl.setVisibility(View.GONE);
        }

        // Both listeners are set again on every bind, so they always refer to this binding's
        // holder and item. Returning true consumes the long press, so no click follows it.
        flingRightView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                View text = v.findViewById(R.id.text);
                View rl_holder = v.findViewById(R.id.rl_holder);
                longClickListener.longClick(text, (MessageDetailVo) holder.text.getTag(), rl_holder);
                // The listener runs first. Only if it has left rl_holder hidden does the text get
                // the gray rounded background with paddingLR above and below.
                if (rl_holder.getVisibility() == View.GONE) {
                    holder.text.setBackgroundResource(R.drawable.gray_corners_8dp);
                    holder.text.setPadding(0, paddingLR, 0, paddingLR);
                }
                return true;
            }
        });

        // Outside selection mode the branches below are tried in order on the category's
        // businessType, and the first match wins. A code not listed makes the tap do nothing.
        holder.lin_public.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isIfCheckBox) {
                    holder.cb_delete.setChecked((!holder.cb_delete.isChecked()));
                } else {
                    // For 007 and 014, extras type "1", "2" and "3" open an image, lab or
                    // microbiology report with the extras id as odsId and readFlag "0". Each
                    // clears all push notifications first, and any other type does nothing.
                    if ("007".equals(messageVo.businessType) || "014".equals(messageVo.businessType)) {
                        if (itemData.extras != null && !"{}".equals(itemData.extras)) {
                            JSONObject jsonObject = JSONObject.parseObject(itemData.extras);
                            String type = jsonObject.getString("type");
                            String id = jsonObject.getString("id");
                            if (type.equals("1")) {
                                // 影像
                                ReportListVo reportListVo = new ReportListVo();
                                reportListVo.odsId = id;
                                reportListVo.reportType = type;
                                reportListVo.readFlag = "0";
                                JPushInterface.clearAllNotifications(context);
                                Intent intent = new Intent(context, RisReptorActivity.class);
                                intent.putExtra("listVo", reportListVo);
                                context.startActivity(intent);
                            } else if (type.equals("2")) {
                                // 检验
                                ReportListVo reportListVo = new ReportListVo();
                                reportListVo.odsId = id;
                                reportListVo.reportType = type;
                                reportListVo.readFlag = "0";
                                JPushInterface.clearAllNotifications(context);
                                Intent intent = new Intent(context, LisReptorActivity.class);
                                intent.putExtra("listVo", reportListVo);
                                context.startActivity(intent);
                            } else if (type.equals("3")) {
                                // 微生物
                                ReportListVo reportListVo = new ReportListVo();
                                reportListVo.odsId = id;
                                // The microbiology report is sent with reportType "2", the same
                                // value as the lab report, not the extras type "3".
                                reportListVo.reportType = "2";
                                reportListVo.readFlag = "0";
                                JPushInterface.clearAllNotifications(context);
                                Intent intent = new Intent(context, LisMicroReportActivity.class);
                                intent.putExtra("listVo", reportListVo);
                                context.startActivity(intent);
                            }
                        }
                    } else if (messageVo.businessType.equals("088")) {
                        // 088 opens the sign history list and passes nothing from the message.
                        Intent intent = new Intent(context, SignHistoryListActivity.class);
                        context.startActivity(intent);
                    } else if (messageVo.businessType.equals("622")) {
                        //跳转图文咨询详情
                        CCRRecordBean ccrRecordBean = new CCRRecordBean();
                        // For 622, 520 and 022, extras are parsed with no "{}" check, and a tap
                        // with null extras does nothing.
                        JSONObject jsonObject = JSONObject.parseObject(itemData.extras);
                        if (jsonObject == null) {
                            return;
                        }
                        // The consult detail opens only when consultId is non-empty; otherwise the
                        // tap does nothing.
                        ccrRecordBean.consultId = jsonObject.getString("consultId");
                        if (!StringUtil.isEmpty(jsonObject.getString("consultId"))) {
                            Intent intent = new Intent(context, CCRImageTextInfoActivity.class);
                            intent.putExtra("record_data", ccrRecordBean);
                            context.startActivity(intent);
                        }
                    } else if (messageVo.businessType.equals("520")) {
                        JSONObject jsonObject = JSONObject.parseObject(itemData.extras);
                        if (jsonObject == null) {
                            return;
                        }
                        String serviceRecordId = jsonObject.getString("serviceRecordId");
                        // 520 hands off to the activity. If the key is absent, getString gives
                        // null and that null is what gets passed.
                        context.getConsulationInfo(serviceRecordId);
                    } else if (messageVo.businessType.equals("616")) {
                        //跳转至查看回复详情界面
                        Intent intent = new Intent(context, DoctorNoticeAct.class);
                        // Passes the full content, including the newlines that the row text
                        // strips.
                        intent.putExtra("content", itemData.content);
                        context.startActivity(intent);
                    } else if (messageVo.businessType.equals("018")) {
                        // 门急诊缴费
                        if (itemData.extras == null || "{}".equals(itemData.extras)) {
                            return;
                        }
                        JSONObject object = JSONObject.parseObject(itemData.extras);
                        String orgId = object.getString("orgId");
                        String orgName = object.getString("orgName");
                        String mpiId = object.getString("mpiId");
                        String personName = object.getString("personName");
                        // Both orgId and orgName are needed to open the payment screen. The person
                        // is attached only when mpiId and personName are both present, so extras
                        // with the org fields but no mpiId open it for the hospital alone.
                        if (StringUtils.isEmpty(orgId) || StringUtils.isEmpty(orgName)) {
                            return;
                        }
                        HosVo hosVo = new HosVo();
                        hosVo.orgId = orgId;
                        hosVo.fullName = orgName;
                        Intent intent = new Intent(context, PMPayTypeActivity.class);
                        intent.putExtra("hosVo", hosVo);
                        if (!StringUtils.isEmpty(mpiId) && !StringUtils.isEmpty(personName)) {
                            FamilyVo familyVo = new FamilyVo();
                            familyVo.mpiId = mpiId;
                            familyVo.personName = personName;
                            intent.putExtra("familyVo", familyVo);
                        }
                        context.startActivity(intent);
                    } else if (messageVo.businessType.equals("003") || messageVo.businessType.equals("019")) {
                        // 预约服务
                        if (itemData.extras == null || "{}".equals(itemData.extras)) {
                            return;
                        }
                        JSONObject object = JSONObject.parseObject(itemData.extras);
                        String id = object.getString("id");
                        // 003 and 019 open the appointment detail only when extras carry a
                        // non-empty id.
                        if (!StringUtils.isEmpty(id)) {
                            Intent intent = new Intent(context, AppointDetailActivity.class);
                            intent.putExtra("id", id);
                            context.startActivity(intent);
                        }
                    } else if (messageVo.businessType.equals("004")) {
                        // 门诊排队
                        if (itemData.extras == null || "{}".equals(itemData.extras)) {
                            // 004 always opens the queue page. With no usable extras, or with
                            // orgId or orgName empty, it opens with no arguments.
                            context.startActivity(new Intent(context, QueueWebActivity.class));
                            return;
                        }
                        JSONObject object = JSONObject.parseObject(itemData.extras);
                        String orgId = object.getString("orgId");
                        String orgName = object.getString("orgName");
                        String mpiId = object.getString("mpiId");
                        String personName = object.getString("personName");
                        if (StringUtils.isEmpty(orgId) || StringUtils.isEmpty(orgName)) {
                            context.startActivity(new Intent(context, QueueWebActivity.class));
                        } else {
                            Intent intent = new Intent(context, QueueWebActivity.class);
                            intent.putExtra("orgId", orgId);
                            intent.putExtra("orgName", orgName);
                            // The person is added only alongside the organisation, and only when
                            // mpiId and personName are both non-empty.
                            if (!StringUtils.isEmpty(mpiId) && !StringUtils.isEmpty(personName)) {
                                intent.putExtra("mpiId", mpiId);
                                intent.putExtra("personName", personName);
                            }
                            context.startActivity(intent);
                        }
                    } else if (messageVo.businessType.equals("530")) {

                        if (itemData.extras == null || "{}".equals(itemData.extras)) {
                            return;
                        }
                        JSONObject object = JSONObject.parseObject(itemData.extras);
                        String personName = object.getString("personName");
                        String idNo = object.getString("idNo");
                        String mpiId = object.getString("mpiId");
                        String idType = object.getString("idType");
                        // All four fields are required. If any is empty, the tap does nothing and
                        // no FamilyVo is built.
                        if (StringUtils.isEmpty(personName) || StringUtils.isEmpty(idNo) || StringUtils.isEmpty(mpiId) || StringUtils.isEmpty(idType)) {
                            return;
                        }
                        FamilyVo familyVo = new FamilyVo();
                        familyVo.personName = personName;
                        familyVo.mpiId = mpiId;
                        familyVo.certificate.certificateType = idType;
                        familyVo.certificate.certificateNo = idNo;
                        // The certificate type text is looked up from the idType code through
                        // DictionariesUtil.
                        familyVo.certificate.certificateTypeText = DictionariesUtil.getIdtype(idType);
                        // The FamilyVo goes to the registered listener; with none set, the tap has
                        // no effect.
                        if (onClickItemAuthListener != null) {
                            onClickItemAuthListener.onClick(familyVo);
                        }
                    } else if ("022".equals(messageVo.businessType)) {
                        // 022 does nothing for null extras or an empty orgId. Otherwise one
                        // specific orgId opens a web page, a second specific orgId does nothing,
                        // and every other orgId opens the payment records screen.
                        JSONObject object = JSONObject.parseObject(itemData.extras);
                        if (object == null) {
                            return;
                        }
                        String personName = object.getString("personName");
                        String orgName = object.getString("orgName");
                        String mpiId = object.getString("mpiId");
                        String orgId = object.getString("orgId");
                        if (!TextUtils.isEmpty(orgId)) {
                            if ("ebdf966f-4a9c-4992-a264-9b8c79ce0df1".equals(orgId)) {

                                String cardNo = object.getString("cardNo");
                                String cardType = object.getString("cardType");
                                String orderNo = object.getString("orderNo");
                                String invoiceNo = object.getString("invoiceNo");

                                // 跳转到H5页面
                                Intent intent = new Intent(context, WebActivity.class);

                                // The query is built by plain concatenation of the extras fields
                                // and the stored access token. A missing field therefore appears
                                // as the text null, and values are not URL-encoded.
                                String url = "https://wx.health-portal.example/wechat/wx_hcn-v2.html#/app_rm_payment_details?" +
                                        "orgid=" + orgId +
                                        "&orgName=" + orgName +
                                        "&mpiId=" + mpiId +
                                        "&cardNo=" + cardNo +
                                        "&cardType=" + cardType +
                                        "&orderNo=" + orderNo +
                                        "&invoiceNo=" + invoiceNo +
                                        "&personName=" + personName +
                                        "&token=" + LocalDataUtil.getInstance().getAccessToken();
                                intent.putExtra("url", url);
                                context.startActivity(intent);

                            } else if ("edf8cd6e-2b15-43b6-a881-ed39b4bfaba6".equals(orgId)) { // 该机构不跳转


                            } else {

                                HosVo hosVo = new HosVo();
                                hosVo.fullName = orgName;
                                hosVo.orgId = orgId;
                                FamilyVo familyVo = new FamilyVo();
                                familyVo.personName = personName;
                                familyVo.mpiId = mpiId;
                                Intent intent = new Intent(context, PMAlreadyPayRecordActivity.class);
                                // The record screen receives a fixed title label together with the
                                // hospital and the person built from the extras.
                                intent.putExtra("type", "今日支付记录");
                                intent.putExtra("vo", hosVo);
                                intent.putExtra("familyVo", familyVo);
                                context.startActivity(intent);
                            }
                        }
                    }
                }
            }
        });
        flingRightViewList.add(flingRightView);
        // The box visibility is applied on every bind from ifCheckBox, which is how showCheckBox's
        // notifyDataSetChanged reaches every visible row.
        if (ifCheckBox) {
            flingRightView.checkBoxShow();
        } else {
            flingRightView.checkBoxGone();
        }
        return flingRightView;
    }


    /**
     * Stored as the tag of each FlingRightView so that rebinding a cached row reuses these
     * subviews.
     */
    public static class ViewHolder {
        public TextView text;
        public TextView name;
        public TextView time;
        public TextView tv_textType;// 类型标签
        public RelativeLayout rl_holder;
        public LinearLayout lin_public;
        public ImageView header;
        public CheckBox cb_delete;
        public RelativeLayout rel_fwjl;
    }

    /**
     * Receives the row's text view, the bound item and rl_holder. The adapter checks rl_holder's
     * visibility after this returns, so a listener that hides it gets the gray styling applied.
     */
    public interface LongClick {
        void longClick(View view, MessageDetailVo vo, View rl_holder);
    }

    /**
     * 长按监听
     *
     * @param longClickListener LongClick
     */
    public void setLongClickListener(LongClick longClickListener) {
        this.longClickListener = longClickListener;
    }


    /**
     * 设置选中框出现
     */
    public void showCheckBox() {
        ifCheckBox = true;
        notifyDataSetChanged();
    }

    /**
     * 设置选中框消失
     */
    public void hideCheckBox() {
        // Only clears the flag without rebinding: boxes disappear when their rows are next bound,
        // and checked rows stay checked.
        ifCheckBox = false;
    }

    /**
     * 设置选中框消失并取消全部选中
     */
    public void hideCheckBox2() {
        // Unchecks every cached row, including those scrolled off screen, before the rebind hides
        // the boxes.
        ifCheckBox = false;
        Iterator<Map.Entry<Integer, View>> converViewIterator = converMap.entrySet().iterator();
        while (converViewIterator.hasNext()) {
            Map.Entry<Integer, View> converViewEntry = converViewIterator.next();
            CheckBox cb_dele = converViewEntry.getValue().findViewById(R.id.cb_delete);
            if (cb_dele.isChecked()) {
                cb_dele.setChecked(false);
            }
        }
        notifyDataSetChanged();
    }

    /**
     * @return 返回选中的通知id集合
     */
    public List<Object> findIndex() {
        // Collects the tags of checked boxes across all cached rows, including off-screen ones.
        // The order follows HashMap iteration rather than list position, and the list is empty
        // when nothing is checked.
        deleIndex.clear();
        Iterator<Map.Entry<Integer, View>> converViewIterator = converMap.entrySet().iterator();
        while (converViewIterator.hasNext()) {
            Map.Entry<Integer, View> converViewEntry = converViewIterator.next();
            CheckBox cb_dele = converViewEntry.getValue().findViewById(R.id.cb_delete);
            if (cb_dele.isChecked()) {
                deleIndex.add(cb_dele.getTag());
            }
        }
        return deleIndex;
    }

    /**
     * Controls only what a tap does; whether the boxes are visible is set by showCheckBox and the
     * hide methods.
     */
    public void setIfCheckBox(boolean isIfCheckBox) {
        this.isIfCheckBox = isIfCheckBox;
    }

    /**
     * Only category 530 taps with complete person and ID fields reach this listener.
     */
    public void setOnClickItemAuthListener(OnClickItemAuthListener onClickItemAuthListener) {
        this.onClickItemAuthListener = onClickItemAuthListener;
    }

    /**
     * Gets a FamilyVo filled with name, mpiId and certificate type, number and type text.
     */
    public interface OnClickItemAuthListener {
        void onClick(FamilyVo vo);
    }
}

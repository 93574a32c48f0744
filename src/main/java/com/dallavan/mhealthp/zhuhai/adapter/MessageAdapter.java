/*
 * Binds push-message summaries to swipeable list rows and routes taps on them. getView wraps each
 * inflated message_item in a FlingLeftView and fills in text, time and an unread badge. Before it
 * reads the label and icon, setMessageType writes them onto the MessageVo from its businessType
 * code. Tapping a row clears all push notifications and opens a web page or a detail screen,
 * chosen by the same code. Tapping the row's hidden view passes the item to the DeleClick
 * callback, which does the removal itself.
 */
package com.dallavan.mhealthp.zhuhai.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.app.tanklib.view.BadgeView;
import com.dallavan.mhealthp.zhuhai.R;
import com.dallavan.mhealthp.zhuhai.activity.message.MessageDetailActivity;
import com.dallavan.mhealthp.zhuhai.activity.message.MessageDetailJKHDActivity;
import com.dallavan.mhealthp.zhuhai.activity.webview.WebMessageFWJLActivity;
import com.dallavan.mhealthp.zhuhai.activity.webview.WebMessageJKJCActivity;
import com.dallavan.mhealthp.zhuhai.fragment.MessageFragment;
import com.dallavan.mhealthp.zhuhai.model.message.MessageVo;
import com.dallavan.mhealthp.zhuhai.util.DateUtil;
import com.dallavan.mhealthp.zhuhai.util.DeviceUtil;
import com.dallavan.mhealthp.zhuhai.util.LocalDataUtil;
import com.dallavan.mhealthp.zhuhai.view.FlingLeftView;
import com.dallavan.mhealthp.zhuhai.view.FlingWaterDropListView;

import java.util.ArrayList;
import java.util.List;

public class MessageAdapter extends BaseAdapter {
	Context baseActivity;
	private LayoutInflater mLayoutInflater;
	/**
	 * Caches the five views of one message_item so a reused row skips findViewById. It is stored
	 * as the tag of the FlingLeftView wrapper, not of the inner content view.
	 */
	public static  class ViewHolder {
		public ImageView header;
		public BadgeView count;
		public TextView text;
		public TextView name;
		public TextView time;
	}

	public MessageFragment messageFragment;
	private List<MessageVo> dataList = new ArrayList<MessageVo>();

	/**
	 * Called with the row's MessageVo when the hidden view under a row is tapped. The adapter
	 * never removes anything itself, so the receiver must update the list and call addData again.
	 */
	public interface DeleClick {
		void deleClick(MessageVo messageVo);
	}

	private DeleClick deleClick;

	public MessageAdapter(Context baseActivity, MessageFragment messageFragment, FlingWaterDropListView flingWaterDropListView) {
		this.baseActivity = baseActivity;
		this.messageFragment = messageFragment;
		this.mLayoutInflater = (LayoutInflater) baseActivity.getSystemService(baseActivity.LAYOUT_INFLATER_SERVICE);
		this.flingWaterDropListView = flingWaterDropListView;
	}

	@Override
	public int getCount() {
		return dataList.size();
	}

	@Override
	public MessageVo getItem(int position) {
		return dataList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Keeps the caller's list reference rather than a copy, so later changes to that list show on
	 * the next notify. It must not be null, because getCount calls size on it.
	 */
	public void addData(List<MessageVo> dataList) {
		this.dataList = dataList;
		notifyDataSetChanged();
	}

	@Override
	public View getView(final int position, View view, ViewGroup parent) {
		ViewHolder holder;
		// Every convertView handed back here was created below as a FlingLeftView, so this cast
		// holds for views from this adapter.
		FlingLeftView flingView = (FlingLeftView) view;
		if (flingView == null) {
			holder = new ViewHolder();
			flingView = new FlingLeftView(baseActivity);
			// Inflated without a parent and then wrapped by setContentView, so the fling row, not
			// this layout, is what the list holds.
			View contentView = mLayoutInflater.inflate(R.layout.message_item, null);

			holder.name = (TextView) contentView.findViewById(R.id.name);
			holder.text = (TextView) contentView.findViewById(R.id.text);
			holder.time = (TextView) contentView.findViewById(R.id.time);
			holder.count = (BadgeView) contentView.findViewById(R.id.count);
			holder.header = (ImageView) contentView.findViewById(R.id.header);
			flingView.setContentView(contentView);
			flingView.setTag(holder);
		} else {
			holder = (ViewHolder) flingView.getTag();
		}


		// lastNotification must be non-null, since both its content and its sendTime are read
		// unchecked.
		final MessageVo item = dataList.get(position);
		holder.text.setText(item.lastNotification.content);
		String time = item.lastNotification.sendTime;
		// The sendTime string is turned into a time by DateUtil.getTimeByString and then
		// reformatted by DateUtil.getDateTime for display.
		holder.time.setText(DateUtil.getDateTime(DateUtil.getTimeByString(time)));
		// With a count of 3 the badge shows "3". With 0 or less it is INVISIBLE rather than GONE,
		// so the badge keeps its space in the row.
		if (item.count > 0) {
			holder.count.setVisibility(View.VISIBLE);
			holder.count.setText(item.count + "");
		} else {
			holder.count.setText("1");
			holder.count.setVisibility(View.INVISIBLE);
		}
		// Must run before the next two lines, because it fills businessName and iconId on the item
		// itself. It also throws if businessType is null.
		setMessageType(item);
		holder.name.setText(item.businessName);
		holder.header.setImageResource(item.iconId);

		// The listener is reattached on every bind, so a reused row always routes the item it now
		// shows.
		flingView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(final View view) {
				// Every tap clears all of this app's notifications from the push library,
				// whichever screen opens next.
				JPushInterface.clearAllNotifications(baseActivity);
				// Code "611" opens the monitoring web page and "613" the service-history web page.
				// Each query string carries the device uuid, the current access token and the
				// type. Codes "612" and "615" open MessageDetailJKHDActivity, and any other code
				// opens MessageDetailActivity, both with the item as the "vo" extra.
				if (item.businessType.equals("611")) {
					Intent intent1 = new Intent(baseActivity, WebMessageJKJCActivity.class);
					intent1.putExtra("url", "https://wx.mhealth.example/pcn-core/h5/views/resident/residenthmonitor.html?"
							+ "devicetoken=" + DeviceUtil.getDeviceInfo(baseActivity).uuid
							+ "&token=" + LocalDataUtil.getInstance().getAccessToken() + "&type=" + item.businessType);
					intent1.putExtra("title", "健康监测");
					baseActivity.startActivity(intent1);
				} else if (item.businessType.equals("613")) {
					Intent intent1 = new Intent(baseActivity, WebMessageFWJLActivity.class);
					intent1.putExtra("url", "https://wx.mhealth.example/pcn-core/h5/views/resident/servicehistory.html?"
							+ "devicetoken=" + DeviceUtil.getDeviceInfo(baseActivity).uuid
							+ "&token=" + LocalDataUtil.getInstance().getAccessToken() + "&type=" + item.businessType);
					intent1.putExtra("title", "服务记录");
					baseActivity.startActivity(intent1);
				} else if (item.businessType.equals("612") || item.businessType.equals("615")) {
					Intent intent1 = new Intent(baseActivity, MessageDetailJKHDActivity.class);
					intent1.putExtra("vo", item);
					baseActivity.startActivity(intent1);
				} else {
					Intent intent1 = new Intent(baseActivity, MessageDetailActivity.class);
					intent1.putExtra("vo", item);
					baseActivity.startActivity(intent1);
				}
			}
		});

		// Looked up by the id holder on the whole fling row, not on the inflated content view.
		View hideView = flingView.findViewById(R.id.holder);
		hideView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Uses the position captured at bind time and reads dataList when tapped.
				// setDeleClick must have been called before the first tap.
				deleClick.deleClick(dataList.get(position));
			}
		});

		// Called on every bind, for new and reused rows alike, before the row is returned.
		flingView.shrink();
		return flingView;
	}

	public void setDeleClick(DeleClick deleClick) {
		this.deleClick = deleClick;
	}

	/**
	 * Null gives "". A string longer than 19 chars is cut to its first 20, so 25 chars become 20
	 * and exactly 20 stay whole.
	 */
	public static String text(String t) {
		if (t == null) {
			return "";
		}
		if (t.length() > 19) {
			return t.substring(0, 20);
		}
		return t;
	}

	/**
	 * Maps each known code to a label and an icon. Any unmatched code falls through to the
	 * system-notice label and icon. Codes "018" and "022" give the same label and icon, and "618"
	 * and "619" share an icon but not a label. The fields are overwritten on each bind, so earlier
	 * values on the item are lost.
	 */
	public void setMessageType(MessageVo item) {
		if (item.businessType.equals("001")) {
			item.businessName = "数据完善";
			item.iconId = R.drawable.icon_news_wssj;
		} else if (item.businessType.equals("002")) {// 家庭管理
			item.businessName = "家庭管理";
			item.iconId = R.drawable.icon_news_jtgl;
		} else if (item.businessType.equals("003")) {// 预约挂号
			item.businessName = "预约挂号";
			item.iconId = R.drawable.icon_news_yygh;
		} else if (item.businessType.equals("004")) {// 排队叫号
			item.businessName = "排队叫号";
			item.iconId = R.drawable.icon_news_pdjh;
		} else if (item.businessType.equals("007")) {// 报告提醒
			item.businessName = "报告提醒";
			item.iconId = R.drawable.icon_news_report;
		} else if (item.businessType.equals("014")) {
			item.businessName = "报告历史查询";
			item.iconId = R.drawable.icon_news_lsbg;
		} else if (item.businessType.equals("088")) {// 家医签约
			item.businessName = "家医签约";
			item.iconId = R.drawable.icon_news_jyqy;
		} else if (item.businessType.equals("520")) {
			item.businessName = "咨询互动";
			item.iconId = R.drawable.icon_news_zxhd;
		}  else if (item.businessType.equals("612")) {// 健康活动
			item.businessName = "健康活动";
			item.iconId = R.drawable.icon_news_jkhd;
		} else if (item.businessType.equals("611")) {// 健康监测
			item.businessName = "健康监测";
			item.iconId = R.drawable.icon_news_jkjc;
		} else if (item.businessType.equals("613")) {
			item.businessName = "服务记录";
			item.iconId = R.drawable.icon_news_jyff;
		} else if (item.businessType.equals("615")) {// 健康商城
			item.businessName = "健康商城";
			item.iconId = R.drawable.msg_jksc;
		} else if (item.businessType.equals("616")) {// 家医通知
			item.businessName = "家医通知";
			item.iconId = R.drawable.icon_news_jytz;
		} else if (item.businessType.equals("618")) {// 服药提醒
			item.businessName = "用药提醒";
			item.iconId = R.drawable.icon_news_medicine;
		} else if (item.businessType.equals("619")) {
			item.businessName = "计划免疫";
			item.iconId = R.drawable.icon_news_medicine;
		}
		else if (item.businessType.equals("018")){
			item.businessName = "诊间支付";
			item.iconId = R.drawable.icon_pay_today;
		} else if (item.businessType.equals("622")) {
			item.businessName = "问诊服务";
			item.iconId = R.drawable.icon_news_wzfw;
		} else if (item.businessType.equals("630")) {
			item.businessName = "计免预约";
			item.iconId = R.drawable.icon_news_jmyy;
		} else if (item.businessType.equals("019")) {
			item.businessName = "就医评价";
			item.iconId = R.drawable.icon_news_jypj;
		}else if (item.businessType.equals("530")) {
			item.businessName = "实名认证";
			item.iconId = R.drawable.icon_news_smrz;
		} else if(item.businessType.equals("011")){
			item.businessName = "会诊消息";
			item.iconId = R.drawable.icon_jytz_news;
		} else if (item.businessType.equals("010")){
			item.businessName = "转诊消息";
			item.iconId = R.drawable.icon_qytx_news;
		} else if (item.businessType.equals("022")){
			item.businessName = "诊间支付";
			item.iconId = R.drawable.icon_pay_today;
		}
		else {
			item.businessName = "系统通知";
			item.iconId = R.drawable.icon_news_xtxx;
		}
	}

	private FlingWaterDropListView flingWaterDropListView;
}

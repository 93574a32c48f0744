/*
 * Binds one message category's detail rows into swipeable FlingRightView rows: time, title,
 * content and a picture read from each message's JSON extras, with business type "615" rows
 * showing sender and remarks in place of the title. Each position's row is built once and kept in
 * converMap; hideCheckBox2 and findIndex scan that map to clear or collect the checked rows, so
 * only positions that have been displayed can be selected. Two flags drive multi-select.
 * ifCheckBox decides whether each bound row shows its checkbox, and isIfCheckBox decides whether a
 * tap toggles that checkbox or opens a screen chosen by the category's businessType. dataList
 * starts empty, so nothing is listed until refresh supplies data.
 */
package com.dallavan.mhealthp.zhuhai.adapter.message;

import android.content.Context;
import android.content.Intent;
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

import com.ralvomex.xlibs.core.bridge.IntentHelper;
import com.ralvomex.xlibs.core.bridge.intents.MallIntent;
import com.alibaba.fastjson.JSONObject;
import com.dalroro.android.common.utils.LogCat;
import com.dallavan.mhealthp.zhuhai.R;
import com.dallavan.mhealthp.zhuhai.activity.service.healthyNews.HealthyNewsDetailActivity;
import com.dallavan.mhealthp.zhuhai.model.message.MessageDetailVo;
import com.dallavan.mhealthp.zhuhai.model.message.MessageVo;
import com.dallavan.mhealthp.zhuhai.model.service.HealthyActivitiesVo;
import com.dallavan.mhealthp.zhuhai.util.BitmapUtil;
import com.dallavan.mhealthp.zhuhai.util.StringUtils;
import com.dallavan.mhealthp.zhuhai.view.FlingRightView;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

/**
 * 消息模块
 */
public class MessageDetailJKHDAdapter extends BaseAdapter {
    /**
     * Child views of one row, stored as the FlingRightView's tag so a cached row can be rebound
     * without further lookups.
     */
    public static class ViewHolder {
        public TextView time;
        public ImageView header;
        public CheckBox cb_delete;
        public RelativeLayout rel_all;
        public RelativeLayout rl_holder;
        public LinearLayout lin_public;
        public LinearLayout lin_fwjl;
        public RelativeLayout rel_fwjl;
        public TextView name;
        public TextView tv_fwjl;
        public TextView text;
        public TextView tv_jkhd_title;
        public TextView tv_jkhd_content;
        public LinearLayout lin_jkhd;
        public ImageView img_jkhd;
        public TextView tv_sendname;//推送人
        public TextView tv_remarks;//备注
        public TextView tv_look;//查看
    }
    
    /**
     * Callback taking a row layout, its message and a popup layout; an instance is kept through
     * setLongClickListener.
     */
    public interface LongClick{
    	void longClick(View methodLayout,MessageDetailVo messageL,View popLayout);
    }

    /**按位置缓存的条目视图*/
    private Map<Integer, View> converMap;
    /**
     * Starts empty, so getCount is 0 until refresh; refresh stores the caller's list itself rather
     * than a copy.
     */
    private List<MessageDetailVo> dataList = new ArrayList<MessageDetailVo>();
    private LayoutInflater mLayoutInflater;
    /**
     * The category being shown; its businessType picks where a tap navigates. The local messageVo
     * in getView shadows it, hence the qualified access in the click handler.
     */
    private MessageVo messageVo;
    private Context context;
    private LongClick longClickListener;
	/**
	 * Whether bound rows show their checkbox; getView applies it through checkBoxShow or
	 * checkBoxGone on every bind.
	 */
	private boolean ifCheckBox = false;
	/**
	 * Whether a row tap toggles the checkbox instead of navigating; only setIfCheckBox changes it.
	 */
	private boolean isIfCheckBox = false;
	/**划出视图集合*/
	private List<FlingRightView> flingRightViewList;
	//保存 checkbox 标识 集合
	private List<Object> deleIndex;
    /**
     * 15dp converted to whole pixels, e.g. 30 at a display density of 2.0.
     */
    private int paddingLR;
    
    public MessageDetailJKHDAdapter(MessageVo messageVo, Context context) {
        mLayoutInflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.messageVo = messageVo;
        this.context=context;
        flingRightViewList = new ArrayList<FlingRightView>();
        deleIndex = new ArrayList<Object>();
        converMap = new HashMap<Integer, View>();
        paddingLR = Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 15, context.getResources().getDisplayMetrics()));
    }

    
    /**
     * 刷新适配器
     */
    public void refresh(List<MessageDetailVo> messageDetailVos) {
        // Cached rows stay keyed by position, so new data at a position is rebound into the view
        // already built for it.
        this.dataList = messageDetailVos;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return dataList.size();
    }

    @Override
    public MessageDetailVo getItem(int position) {
        return dataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @SuppressWarnings("unused")
	@Override  
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        FlingRightView flingRightView = (FlingRightView) convertView;
        FlingRightView convertView2;
        if (converMap.get(position) == null) { // 存进convert的view需要判断不存在的时候再load
            // 1、加载holder的滑动容器
            holder = new ViewHolder();
            View delete = mLayoutInflater.inflate(R.layout.message_detail_jkhd_item, null);
            convertView2 = new FlingRightView(context);

            holder.time = (TextView) delete.findViewById(R.id.time);
            holder.header = (ImageView) delete.findViewById(R.id.header);
            // The checkbox is looked up on the FlingRightView wrapper, not on the inflated
            // content; hideCheckBox2 and findIndex search the same wrapper.
            holder.cb_delete = (CheckBox) convertView2.findViewById(R.id.cb_delete);
            holder.rl_holder = (RelativeLayout) delete.findViewById(R.id.rl_holder);
            holder.rel_all = (RelativeLayout) delete.findViewById(R.id.rel_all);
            holder.lin_jkhd = (LinearLayout) delete.findViewById(R.id.lin_jkhd);
            holder.tv_jkhd_title = (TextView) delete.findViewById(R.id.tv_jkhd_title);
            holder.img_jkhd = (ImageView) delete.findViewById(R.id.img_jkhd);
            holder.tv_jkhd_content = (TextView) delete.findViewById(R.id.tv_jkhd_content);
            
            holder.tv_sendname = (TextView) delete.findViewById(R.id.tv_sendname);
            holder.tv_remarks = (TextView) delete.findViewById(R.id.tv_remarks);
            holder.tv_look = (TextView) delete.findViewById(R.id.tv_look);
            

            convertView2.setContentView(delete);
            convertView2.setTag(holder);
            // Only positions that pass through here get a map entry, so rows never displayed
            // cannot be checked or reported by findIndex.
            converMap.put(position, convertView2);

        } else {
            // 2、从缓存中取出已加载的视图及其holder
            convertView2 = (FlingRightView) converMap.get(position);
            holder = (ViewHolder) convertView2.getTag();
        }
        final MessageDetailVo messageVo = dataList.get(position);
        // Extras are parsed on every bind; the same object is captured by the click listener for
        // id, flag and url.
        final JSONObject jsStr=JSONObject.parseObject(messageVo.extras);
        // Each branch sets visibility both ways, because a cached row can be rebound with a
        // message of the other type after refresh.
        if(messageVo.businessType.equals("615")) {
			holder.tv_jkhd_title.setVisibility(View.GONE);
			holder.tv_sendname.setVisibility(View.VISIBLE);
			holder.tv_remarks.setVisibility(View.VISIBLE);
			holder.tv_sendname.setText("推送人：" + jsStr.getString("sendMsgName"));
			holder.tv_remarks.setText("备注：" + jsStr.getString("remarks"));
			holder.tv_look.setText("去看看");
			// Here img is used as a complete URL; the other branch prefixes the fixed upload base
			// instead.
			BitmapUtil.showNetWorkImage(context, holder.img_jkhd, jsStr.getString("img"), R.drawable.ic_default_img);
		}else {
			holder.tv_jkhd_title.setVisibility(View.VISIBLE);
			holder.tv_sendname.setVisibility(View.GONE);
			holder.tv_remarks.setVisibility(View.GONE);
			holder.tv_look.setText("查看全部");
			BitmapUtil.showNetWorkImage(context, holder.img_jkhd, "https://files.example/hcn-web/upload/" + jsStr.getString("img"),R.drawable.ic_default_img);
		}
        // The notification id set as the checkbox tag is what findIndex returns for checked rows.
        // A cached row now showing a different message starts unchecked.
        if (holder.cb_delete.getTag() != null && !holder.cb_delete.getTag().equals(messageVo.notificationId)) {
            holder.cb_delete.setChecked(false);
        }
        holder.cb_delete.setTag(messageVo.notificationId);
		holder.time.setText(messageVo.sendTime);
		// Tags the activity container with this row's message object.
		holder.lin_jkhd.setTag(dataList.get(position));
		holder.tv_jkhd_title.setText(messageVo.title);
		holder.tv_jkhd_content.setText(messageVo.content);

        // Final copy so the anonymous listener below can reach this row's holder.
        final ViewHolder viewHolder = holder;
        
        // A new listener on every bind, so it captures the message and extras now shown at this
        // position.
        convertView2.setOnClickListener(new View.OnClickListener() {
        	@Override
        	public void onClick(View v) {
        		 // Selection mode: the checked state lives only in the view and is read back later
        		 // by findIndex.
        		 if(isIfCheckBox) {
        			 boolean isChecked = viewHolder.cb_delete.isChecked();
                     viewHolder.cb_delete.setChecked(!isChecked);
                 } else {
                	 // 按整个消息分类（而非单条消息）的业务类型跳转
                	 if (MessageDetailJKHDAdapter.this.messageVo.businessType.equals("612")) {// 健康活动
                		 HealthyActivitiesVo healthyActivitiesVo = new HealthyActivitiesVo();
                		 healthyActivitiesVo.title = messageVo.title;
                		 // Requires extras to carry a numeric id string; Long.parseLong reads it.
                		 healthyActivitiesVo.id = Long.parseLong(jsStr.getString("id"));
                		 Intent intent = new Intent(context, HealthyNewsDetailActivity.class);
                 		 // The screen receives a fixed code under key1, the activity under key2
                 		 // and the extras' flag under key3.
                 		 intent.putExtra("key1", 702);
                 		 intent.putExtra("key2", healthyActivitiesVo);
                 		 intent.putExtra("key3", jsStr.getString("flag"));
                 		 context.startActivity(intent);
					 }else if(MessageDetailJKHDAdapter.this.messageVo.businessType.equals("615")) {
						 String url =jsStr.getString("url");
						 // A message without a url makes the tap do nothing.
						 if (StringUtils.isEmpty(url)) return;

		         		 // Parses the text after the first "?"; without one, indexOf gives -1 and
		         		 // +1 makes it 0, so the whole url is parsed. Example:
		         		 // ".../detail?id=42&s=1" gives id 42.
		         		 Map<String, String> params = parseUrlParams(url.substring(url.indexOf("?") + 1));
		         		 final long id=Long.parseLong(params.get("id"));
		         		 // Carries the id under "Key1" with the action string from resources;
		         		 // IntentHelper.openClass receives it.
		         		 MallIntent mallIntent = new MallIntent() {
						 	@Override
						 	public String createUri(Context context) {
								return context.getResources().getString(R.string.action_mall_detail);
						 	}

							@Override
							public Intent createIntent() {
								return new Intent().putExtra("Key1", id);
							}
						};
						 IntentHelper.openClass(context, mallIntent);
					 }
                 }
        	}
        });
        // Appended on every bind, so the same view can be added more than once.
        flingRightViewList.add(convertView2);
        // Reapplied on every bind, which is how showCheckBox and hideCheckBox2 reach rows through
        // notifyDataSetChanged.
        if(ifCheckBox){
        	convertView2.checkBoxShow();
        	}else{
        	convertView2.checkBoxGone();
        	}
        return convertView2;
    }

    public void setLongClickListener(LongClick longClickListener) {
    	this.longClickListener=longClickListener;
	}
    
	/**
	 * 显示checkbox
	 */
	public void showCheckBox(){
		// The notify rebinds the visible rows so each one calls checkBoxShow.
		ifCheckBox = true;
		notifyDataSetChanged();
	}

	/**
	 * 隐藏划出视图
	 */
	public void hideCheckBox(){
		// Only flips the flag without notifying; rows change on their next bind. hideCheckBox2
		// also unchecks and refreshes.
		ifCheckBox = false;
	}
	
	/**
	 * 隐藏划出视图
	 */
	public void hideCheckBox2(){
		ifCheckBox = false;
		// Unchecks every cached row, then notifies so rebound rows call checkBoxGone.
		Iterator<Entry<Integer, View>> it = converMap.entrySet().iterator();  
        while(it.hasNext()){
        	Entry<Integer, View> entry = it.next();
        	View obj = entry.getValue();
         
        	CheckBox checkBox = (CheckBox) obj.findViewById(R.id.cb_delete);
        	if(checkBox.isChecked()){
        		checkBox.setChecked(false);
        	}
        }
        notifyDataSetChanged();
	}
	
	/**
	 * 找到需要删除的消息 Id
	 */
	public List<Object> findIndex(){
		deleIndex.clear();
		// HashMap order, so the returned ids are not in list position order.
		Iterator<Entry<Integer, View>> it = converMap.entrySet().iterator();  
        while(it.hasNext()){
        	Entry<Integer, View> entry = it.next();
        	View obj = entry.getValue();
         
        	CheckBox checkBox = (CheckBox) obj.findViewById(R.id.cb_delete);
        	if(checkBox.isChecked()){
        		// The tag is the notificationId that getView set for the message currently bound
        		// to that row.
        		deleIndex.add(checkBox.getTag());
        	}
        }
       return deleIndex;
	}


	public void setIfCheckBox(boolean ifCheckBox){
		// Switches row taps between toggling the checkbox and navigating.
		isIfCheckBox = ifCheckBox;
        }
    /**
     * 解析地址中的参数
     */
    public HashMap<String, String> parseUrlParams(String params) {
        // Turns "k=v&k2=v2" into a map; null gives an empty map, and a repeated key keeps its last
        // value.
        HashMap<String, String> result = new HashMap<String, String>();
        if (params == null)
            return result;

        String[] param = params.split("&");
        for (String p : param) {
            // Only the text up to the second "=" is used: "a=b=c" gives a to b. "x" and "x=" give
            // one part (split drops trailing empty strings) and are skipped.
            String[] temp = p.split("=");
            if (temp.length >= 2) {
                try {
                    String key = temp[0].trim();
                    // UTF-8 decoding turns "%20" and "+" into spaces; a pair that fails to decode
                    // is logged and left out.
                    String value = URLDecoder.decode(temp[1].trim(), "UTF-8");
                    result.put(key, value);
                } catch (Exception e) {
                    LogCat.e("WebviewActivity", "parseUrlParams", e);
                }
            }
        }
        return result;
    }
}

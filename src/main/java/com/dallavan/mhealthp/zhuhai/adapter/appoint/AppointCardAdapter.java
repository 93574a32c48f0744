/*
 * Lists the user's cards so one can be picked during appointment booking. getView inflates or
 * reuses a row through the ViewHolder and fills in the card type, source and masked number. It
 * marks the row whose type text and number both equal the card given to setCurrentIndex. Tapping a
 * row hands its card to the hosting AppointChooseCardActivity, so the adapter must be built with
 * that activity as its Context. addData, addMoreData and setCurrentIndex each trigger a redraw.
 */
package com.dallavan.mhealthp.zhuhai.adapter.appoint;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dallavan.mhealthp.zhuhai.R;
import com.dallavan.mhealthp.zhuhai.activity.app.appoint.AppointChooseCardActivity;
import com.dallavan.mhealthp.zhuhai.model.my.CardVo;
import com.dallavan.mhealthp.zhuhai.util.CommonUtil;

import java.util.ArrayList;
import java.util.List;

public class AppointCardAdapter extends BaseAdapter {
	private CardVo currentSelected;
	/**
	 * Held by reference and not copied, so addMoreData appends into the very list the caller
	 * passed to the constructor.
	 */
	private List<CardVo> dataList;
	Context context;   
	private LayoutInflater mLayoutInflater;
	public AppointCardAdapter(Context c, List<CardVo> list) {
		context = c;   
		mLayoutInflater = (LayoutInflater) c.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.dataList = list;
	}  
	
	/**
	 * The passed list is clearing the old list first, unless it is the same list, and then
	 * replacing it, so the caller's previous list is emptied too. A null list leaves the
	 * adapter with a fresh empty list.
	 */
	public void addData(List<CardVo> list) {
		if (dataList != list) {
			dataList.clear();
		}
		if (list != null) {
			dataList = list;
		} else {
			dataList = new ArrayList<>();
		}
		notifyDataSetChanged();
	}
	public CardVo getCurrentIndex() {
		return currentSelected;
	}

	public void setCurrentIndex(CardVo currentSelected) {
		this.currentSelected = currentSelected;
		notifyDataSetChanged();
	}
	/**
	 * Appends to the current list; a null list adds nothing but still redraws.
	 */
	public void addMoreData(List<CardVo> list) {
		if (list != null) {
			dataList.addAll(list);
		}
		notifyDataSetChanged();
	}
	
	public int getCount() {
		return dataList.size();
	}

	public CardVo getItem(int position) {
		return dataList.get(position);
	}

	public long getItemId(int position) {  
		return position;
	}   
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		View layout = convertView;
		if (convertView == null) {
			holder = new ViewHolder();
			layout = mLayoutInflater.inflate(R.layout.layout_appoint_card_item,null);
			 
			holder. tv_cardtype = (TextView) layout.findViewById(R.id.tv_cardtype);
			holder.tv_source = (TextView) layout.findViewById(R.id.tv_source);
			holder.tv_cardnum = (TextView) layout.findViewById(R.id.tv_cardnum);
			holder.iv_check = (ImageView) layout.findViewById(R.id.iv_check);
			layout.setTag(holder);
		} else {
			holder = (ViewHolder) layout.getTag();
		}

		final CardVo item = dataList.get(position);
		holder.tv_cardtype.setText(item.cardTypeText);
		// The first row never shows its source text and every later row does. Because rows are
		// recycled, the visibility is set in both branches.
		if (position == 0) {
			holder.tv_source.setVisibility(View.GONE);
		} else {
			holder.tv_source.setVisibility(View.VISIBLE);
		}
		// A row counts as selected only when both its cardTypeText and its cardNo equal those of
		// currentSelected. With nothing selected, every row gets btn_checked_p.
		if (currentSelected == null || !currentSelected.cardTypeText.equals(item.cardTypeText)
				|| !currentSelected.cardNo.equals(item.cardNo)) {
			holder.iv_check.setImageResource(R.drawable.btn_checked_p);
		} else {
			holder.iv_check.setImageResource(R.drawable.btn_checked_n);
		}
		holder.tv_source.setText(item.sourceText);
		// The number is shown only after passing through CommonUtil.getCardStrToHide, never as
		// stored.
		holder.tv_cardnum.setText(CommonUtil.getCardStrToHide(item.cardNo));
		// The listener is replaced on every bind, so a recycled row reports the card it now shows,
		// not the one it first held.
		layout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				((AppointChooseCardActivity)context).setResult(item);
			}
		});
		return layout;
	}

	public static class ViewHolder {
		public TextView tv_cardtype;
		public TextView  tv_source;
		public TextView tv_cardnum;
		public ImageView iv_check;
	}
}

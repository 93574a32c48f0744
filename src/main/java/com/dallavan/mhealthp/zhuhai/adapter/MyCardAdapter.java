/*
 * Shows a user's cards as list rows, each with a type label, source, holder name, card number and
 * a delete icon. The card number is decrypted with SM4 in ECB mode; type "03" numbers are also
 * masked and have no delete icon. Delete taps go to the hosting MyCardsActivity, and row taps go
 * to an optional OnItemClickListener. The add, change and remove methods edit the one backing list
 * and then refresh the view.
 */
package com.dallavan.mhealthp.zhuhai.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dallavan.mhealthp.zhuhai.R;
import com.dallavan.mhealthp.zhuhai.activity.my.card.MyCardsActivity;
import com.dallavan.mhealthp.zhuhai.cache.ModelCache;
import com.dallavan.mhealthp.zhuhai.model.my.NewCardVo;
import com.dallavan.mhealthp.zhuhai.util.CommonUtil;
import com.dallavan.mhealthp.zhuhai.util.sm4.SM4Utils;

import java.util.ArrayList;
import java.util.List;

public class MyCardAdapter extends BaseAdapter   {
	private Context context;

	private LayoutInflater mLayoutInflater;

	@Override
	public int getCount() {
		return dataList.size();
	}

	@Override
	public NewCardVo getItem(int position) {
		return dataList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * A null list becomes a new empty list. Otherwise the caller's reference is kept, so later
	 * add, remove and addMoreData calls also change that caller's list.
	 */
	public void addData(List<NewCardVo> dataList) {
		if (dataList != null) {
			this.dataList = dataList;
		} else {
			this.dataList = new ArrayList<NewCardVo>();
		}
		notifyDataSetChanged();
	}

	/**
	 * Appends to whatever list is current. A null argument adds nothing but still notifies.
	 */
	public void addMoreData(List<NewCardVo> datas) {
		if (datas != null)
			dataList.addAll(datas);
		notifyDataSetChanged();
	}


	public void addData(NewCardVo item) {
		dataList.add(item);
		notifyDataSetChanged();
	}

	/**
	 * i must be between 0 and the list size, or add throws IndexOutOfBoundsException.
	 */
	public void addData(NewCardVo item, int i) {
		dataList.add(i, item);
		notifyDataSetChanged();
	}

	/**
	 * Finds the entry through NewCardVo.equals and replaces the first match. If there is no match,
	 * nothing changes and no refresh happens.
	 */
	public void changeData(NewCardVo item) {
		int i = dataList.indexOf(item);
		if (-1 != i) {
			dataList.set(i, item);
			notifyDataSetChanged();
		}
	}

	public void remove(int i) {
		dataList.remove(i);
		notifyDataSetChanged();
	}

	@Override
	public View getView(final int position, View view, ViewGroup parent) {
		ViewHolder holder;
		if (view == null) {
			holder = new ViewHolder();
			view = mLayoutInflater.inflate(R.layout.layout_mycard_item, null);
			holder.cardtext = (TextView) view.findViewById(R.id.cardtext);
			holder.address = (TextView) view.findViewById(R.id.address);
			holder.cardnum = (TextView) view.findViewById(R.id.cardnum);
			holder.tv_name = (TextView) view.findViewById(R.id.tv_name);
			holder.mainView = (RelativeLayout) view.findViewById(R.id.mainView);
			holder.iv_delete = (ImageView) view.findViewById(R.id.iv_delete);
			holder.ll_all = (LinearLayout) view.findViewById(R.id.ll_all);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}

		final NewCardVo item = dataList.get(position);

		// ModelCache turns the card-type code into its display label. The card must be non-null,
		// since its cardType is also compared below.
		holder.cardtext.setText(ModelCache.getInstance().getCardTypeStr(item.getCard().cardType));
		holder.address.setText(item.getCard().sourceText);
		String str = item.getMpiDemographicinfo().getPersonName();
		holder.tv_name.setText(str);

		// Types "01", "02" and "06" each get their own background. Every other type, "03"
		// included, falls back to the "01" background.
		if (item.getCard().cardType.equals("01")) {
			holder.mainView.setBackgroundResource(R.drawable.bg_sbk_kgl);
		} else if (item.getCard().cardType.equals("02")) {
			holder.mainView.setBackgroundResource(R.drawable.bg_zlk_kgl);
		} else if (item.getCard().cardType.equals("06")){
			holder.mainView.setBackgroundResource(R.drawable.bg_zyh_kgl);
		} else {
			holder.mainView.setBackgroundResource(R.drawable.bg_sbk_kgl);
		}

		// Type "03" cards cannot be deleted and show a masked number
		if ("03".equals(item.getCard().cardType)) {
			holder.iv_delete.setVisibility(View.GONE);
			// The number is decrypted first and then masked by CommonUtil.getCardStrToHide. The
			// else branch shows the fully decrypted number, and both carry the "NO " prefix.
			String cardNo = CommonUtil.getCardStrToHide(sm4Utils.decryptData_ECB(item.getCard().cardNo));
			holder.cardnum.setText("NO " + cardNo);
		} else {
			holder.iv_delete.setVisibility(View.VISIBLE);
			holder.cardnum.setText("NO " + sm4Utils.decryptData_ECB(item.getCard().cardNo));
		}

		holder.iv_delete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// The context must be a MyCardsActivity, or this cast throws. performDelete gets
				// the item and its bind-time position.
				MyCardsActivity mca = (MyCardsActivity) context;
				mca.performDelete(item, position);
			}
		});

		holder.ll_all.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// The listener is optional. Without one, row taps are ignored.
				if (onItemClickListener != null) {
					onItemClickListener.onClickItem(position);
				}
			}
		});

		return view;
	}

	/**
	 * One SM4Utils is created here and reused for every row's decryption.
	 */
	public MyCardAdapter(Context context) {
		this.context = context;
		this.sm4Utils = new SM4Utils();
		this.mLayoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	private List<NewCardVo> dataList = new ArrayList<NewCardVo>();

	public static class ViewHolder {
		public TextView cardtext;
		public TextView address;
		public TextView cardnum;
		public TextView tv_name;
		public RelativeLayout mainView;
		public ImageView iv_delete;
		public LinearLayout ll_all;
	}

	/**
	 * Same rule as MessageAdapter.text: null gives "", and a string longer than 19 chars is cut to
	 * its first 20.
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

	private OnItemClickListener onItemClickListener;
	private SM4Utils sm4Utils;

	public interface OnItemClickListener {
		void onClickItem(int position);
	}

	public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
		this.onItemClickListener = onItemClickListener;
	}

}

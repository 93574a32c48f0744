/*
 * Shows a list of cancellation reasons in which rows with leaf "0" are bold headings and all other
 * rows are choosable with a check icon. The selection lives in each bean's isSelected flag, not in
 * the adapter. A click clears every flag, sets the clicked bean's flag and redraws. getSelectedStr
 * reads the flags back.
 */
package com.dallavan.mhealthp.zhuhai.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dallavan.mhealthp.zhuhai.R;
import com.dallavan.mhealthp.zhuhai.model.UnSignReasonBean;

import java.util.ArrayList;
import java.util.List;

/**
 * The reasons for cancelling a signing (dictionary pcn.core.dictionary.signCancelReason): a parent
 * (leaf "0") is a heading, a child (leaf "1") can be chosen; one reason at a time.
 */
public class ChooseUnsignReasonAdapter extends BaseAdapter {
    private final Context context;
    /**
     * Starts empty, so getSelectedStr returns "" before setData.
     */
    private List<UnSignReasonBean> list = new ArrayList<>();

    public ChooseUnsignReasonAdapter(Context context) {
        this.context = context;
    }

    public void setData(List<UnSignReasonBean> list) {
        this.list = list == null ? new ArrayList<UnSignReasonBean>() : list;
        notifyDataSetChanged();
    }

    /** The text of the chosen reason, or "" when none is chosen. */
    public String getSelectedStr() {
        // Returns the first selected bean in list order. Flags already set on beans passed to
        // setData count too.
        for (UnSignReasonBean bean : list) {
            if (bean.isSelected) {
                return bean.text;
            }
        }
        return "";
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public UnSignReasonBean getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_unsign_reason, parent, false);
        }
        final UnSignReasonBean bean = list.get(position);
        TextView text = (TextView) convertView.findViewById(R.id.tv_text);
        ImageView check = (ImageView) convertView.findViewById(R.id.iv_check);
        text.setText(bean.text);
        // Only the exact string "0" makes a heading. Any other leaf value, including null, gives a
        // choosable row.
        if ("0".equals(bean.leaf)) {
            // Rows are recycled, so each branch resets the bold flag, the icon visibility and the
            // click listener. Otherwise a heading could inherit a reason row's listener.
            text.getPaint().setFakeBoldText(true);
            check.setVisibility(View.GONE);
            convertView.setOnClickListener(null);
            convertView.setClickable(false);
        } else {
            text.getPaint().setFakeBoldText(false);
            check.setVisibility(View.VISIBLE);
            // The icon follows the bean's flag on every bind.
            check.setImageResource(bean.isSelected ? R.drawable.btn_checked_n : R.drawable.btn_checked_p);
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Clears the flags on every bean, headings included, so at most one reason
                    // stays selected through clicks.
                    for (UnSignReasonBean other : list) {
                        other.isSelected = false;
                    }
                    bean.isSelected = true;
                    // Redraws every row so the previous check mark disappears.
                    notifyDataSetChanged();
                }
            });
        }
        return convertView;
    }
}

/*
 * Builds a list of checkable payment groups, each row holding a group checkbox and three checkable
 * child lines, and keeps the latest view built for each position so that select-all can reach it.
 * getView always inflates a fresh row, wires its clickable parts to MyOnClickListener instances
 * and, while the status flag is set, checks every kept row. Clicks pass a group's checked state
 * down to its children, report child unchecks to the OnClickChildItemListener, and open the
 * payment detail screen from a child's text or middle area.
 */
package com.dallavan.mhealthp.zhuhai.adapter.payment;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dallavan.mhealthp.zhuhai.R;
import com.dallavan.mhealthp.zhuhai.activity.app.payment.PMPayDetailActivity;
import com.dallavan.mhealthp.zhuhai.util.LogUtil;

import java.util.ArrayList;
import java.util.List;

public class PMStayPayAdapter extends BaseAdapter {
    private Context mContext;
    private int count = 3;
    /**
     * Row views currently built, one per position, each tagged with its position;
     * setSelectOrCancle walks this list.
     */
    private List<View> listViewHolder;
    private OnClickChildItemListener mOnClickChildItemListener;
    /**
     * Select-all flag: while it is true, each getView call checks every kept row, including the
     * new one.
     */
    private boolean mStatus;

    public PMStayPayAdapter(Context mContext, int count) {
        this.mContext = mContext;
        listViewHolder = new ArrayList<>();
    }

    @Override
    public int getCount() {
        return count;
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // convertView is not reused, so each call inflates a new row and three new children, and a
        // row never carries checked state over from another position.
        convertView = LayoutInflater.from(mContext).inflate(R.layout.item_pm_staypay, null);
        LinearLayout ll_item = (LinearLayout) convertView.findViewById(R.id.ll_item);
        CheckBox cb_checkbox = (CheckBox) convertView.findViewById(R.id.cb_checkbox);
        TextView tv_department_name = (TextView) convertView.findViewById(R.id.tv_department_name);
        TextView tv_take_or_not = (TextView) convertView.findViewById(R.id.tv_take_or_not);
        for (int i = 0; i < 3; i++) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.item_pm_childstaypay, null);
            ll_item.addView(view);

            CheckBox cb_checkbox_child = (CheckBox) view.findViewById(R.id.cb_checkbox_child);

            TextView tv_text = (TextView) view.findViewById(R.id.tv_text);
            tv_text.setOnClickListener(new MyOnClickListener());

            view.findViewById(R.id.v_middle).setOnClickListener(new MyOnClickListener());



            TextView tv_money = (TextView) view.findViewById(R.id.tv_money);
            tv_money.setOnClickListener(new MyOnClickListener(cb_checkbox_child));
            cb_checkbox_child.setOnClickListener(new MyOnClickListener(cb_checkbox_child));
            // The tag joins the child index and the row position with an "a"; child 1 of row 2
            // gives "1a2". It is logged when the middle area is clicked.
            view.findViewById(R.id.v_middle).setTag(i + "a" + position);

            // Only the last of the three children hides its bottom view.
            if (i == 2) {
                view.findViewById(R.id.v_bottom).setVisibility(View.INVISIBLE);
            }
        }

        tv_take_or_not.setOnClickListener(new MyOnClickListener(cb_checkbox, ll_item));
        cb_checkbox.setOnClickListener(new MyOnClickListener(cb_checkbox, ll_item));
        // One row is kept per position; a row kept by an earlier getView for the same position
        // is replaced.
        convertView.setTag(position);
        // Walks backward so that removing an element does not shift indices that are still to be
        // checked.
        for (int i = listViewHolder.size() - 1; i >= 0; i--) {
            if (Integer.valueOf(position).equals(listViewHolder.get(i).getTag())) {
                listViewHolder.remove(i);
            }
        }
        listViewHolder.add(convertView);
        if (mStatus) {
            setSelectOrCancle(mStatus);
        }
        return convertView;
    }

    public class MyOnClickListener implements View.OnClickListener {
        private CheckBox mCB;
        private LinearLayout mLL;

        public MyOnClickListener(CheckBox cb_checkbox, LinearLayout ll_item) {
            mCB = cb_checkbox;
            mLL = ll_item;
        }

        public MyOnClickListener(CheckBox cb_checkbox) {
            mCB = cb_checkbox;
        }

        public MyOnClickListener() {
        }

        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                // The checkbox has already toggled by the time onClick runs, so only a change to
                // unchecked is reported, passing false; the group checkbox is left as it is.
                case R.id.cb_checkbox_child:
                    if (!mCB.isChecked()) {
                        mOnClickChildItemListener.showOrHide(mCB.isChecked());
                    }
                    break;
                case R.id.tv_money:
                    // Toggles this checkbox from its current state.
                    mCB.setChecked(!mCB.isChecked());
                    if (!mCB.isChecked()) {
                        mOnClickChildItemListener.showOrHide(mCB.isChecked());
                    }
                    break;
                case R.id.tv_take_or_not:
                    // Toggles this row's checkbox from its current state.
                    mCB.setChecked(!mCB.isChecked());
                // Reached by a direct click on the group checkbox and by falling through from
                // tv_take_or_not; either way every child checkbox in the row takes the group's new
                // state.
                case R.id.cb_checkbox:
                    for (int i = 0; i < mLL.getChildCount(); i++) {
                        ((CheckBox) mLL.getChildAt(i).findViewById(R.id.cb_checkbox_child)).setChecked(mCB.isChecked());
                    }
                    break;
                case R.id.tv_text:
                case R.id.v_middle:
                    // The text and the middle area of a child both open the payment detail screen
                    // with no extras.
                    Intent intent = new Intent(mContext, PMPayDetailActivity.class);
                    mContext.startActivity(intent);
                    LogUtil.d("ASDF", (String) view.getTag());
                    break;
            }
        }
    }


    /**
     * Only stores the flag; rows already built change on the next getView call or through
     * setSelectOrCancle.
     */
    public void setStatus(boolean status) {
        mStatus = status;
    }

    /**
     * 全选或者全取消
     */
    public void setSelectOrCancle(boolean status) {
        // Sets the group and child checkboxes of each kept row; rows built later get the state
        // only if the status flag is set when getView runs.
        for (int i = 0; i < listViewHolder.size(); i++) {
            ((CheckBox) listViewHolder.get(i).findViewById(R.id.cb_checkbox)).setChecked(status);
            for (int j = 0; j < ((LinearLayout) listViewHolder.get(i).findViewById(R.id.ll_item)).getChildCount(); j++) {
                ((CheckBox) ((LinearLayout) listViewHolder.get(i).findViewById(R.id.ll_item)).getChildAt(j).findViewById(R.id.cb_checkbox_child)).setChecked(status);
            }
        }
    }

    /**
     * 点击单个item的回调
     */
    public void setOnClickChildItemListener(OnClickChildItemListener listener) {
        mOnClickChildItemListener = listener;
    }

    /**
     * Implemented by the caller to learn when a child is unchecked; this adapter always passes
     * false to showOrHide.
     */
    public interface OnClickChildItemListener {
        void showOrHide(boolean flag);
    }
}

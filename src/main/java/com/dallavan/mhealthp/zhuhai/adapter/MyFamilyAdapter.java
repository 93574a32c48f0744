/*
 * Shows the user's family members in a list, one inflated row per FamilyVo. Each row has an
 * avatar, a masked ID number, a relation tag, child-only tools and a real-name status badge. The
 * owning MyFamilyActivity supplies the inflater and receives delete requests through its del
 * method. Other taps start the detail, growth curve, vaccine or authentication flows. addData,
 * addMoreData, addData(FamilyVo) and remove always call notifyDataSetChanged so the list redraws
 * from dataList; updateData calls it only when it finds the item.
 */
package com.dallavan.mhealthp.zhuhai.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.tanklib.bitmap.view.RoundImageView;
import com.app.tanklib.util.StringUtil;
import com.dallavan.mhealthp.zhuhai.R;
import com.dallavan.mhealthp.zhuhai.activity.my.family.GrowthCurveActivity;
import com.dallavan.mhealthp.zhuhai.activity.my.family.MyFamilyActivity;
import com.dallavan.mhealthp.zhuhai.activity.my.family.MyFamilyDetailActivity1;
import com.dallavan.mhealthp.zhuhai.activity.my.family.VaccineActivity;
import com.dallavan.mhealthp.zhuhai.cache.ModelCache;
import com.dallavan.mhealthp.zhuhai.model.my.FamilyVo;
import com.dallavan.mhealthp.zhuhai.util.AuthUtis;
import com.dallavan.mhealthp.zhuhai.util.BitmapUtil;
import com.dallavan.mhealthp.zhuhai.util.CommonUtil;
import com.dallavan.mhealthp.zhuhai.util.DateUtil;
import com.dallavan.mhealthp.zhuhai.util.LogUtil;
import com.dallavan.mhealthp.zhuhai.util.StringUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的家庭Adapter
 *
 */
public class MyFamilyAdapter extends BaseAdapter {

    /**
     * Starts empty, so getCount returns 0 until data is supplied.
     */
    private List<FamilyVo> dataList = new ArrayList<FamilyVo>();

    private LayoutInflater mLayoutInflater;
    /**
     * The activity provides the context, resources and screen launches, and handles deletes
     * through del.
     */
    MyFamilyActivity baseActivity;

    public MyFamilyAdapter(MyFamilyActivity baseActivity) {
        super();
        this.baseActivity = baseActivity;
        mLayoutInflater = (LayoutInflater) baseActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * Keeps the caller's list object itself rather than a copy, so later addMoreData, add and
     * remove calls change that same list. A null argument becomes a fresh empty list.
     */
    public void addData(List<FamilyVo> list) {
        if (list != null)
            this.dataList = list;
        else
            this.dataList = new ArrayList<FamilyVo>();
        notifyDataSetChanged();
    }

    /**
     * Appends to the current list; a null argument adds nothing but still triggers a redraw.
     */
    public void addMoreData(List<FamilyVo> list) {
        if (list != null)
            dataList.addAll(list);
        notifyDataSetChanged();
    }

    public void addData(FamilyVo familydataVo) {
        dataList.add(familydataVo);
        notifyDataSetChanged();
    }

    /**
     * indexOf finds the first element that FamilyVo's equals treats as matching, and that slot is
     * replaced. If nothing matches, the list is unchanged and no redraw happens.
     */
    public void updateData(FamilyVo familydataVo) {
        int index = dataList.indexOf(familydataVo);
        if (-1 != index) {
            LogUtil.e("index" + index);
            dataList.set(index, familydataVo);
            notifyDataSetChanged();
        }

    }

    /**
     * position must be a valid index; otherwise List.remove throws IndexOutOfBoundsException
     * before the redraw.
     */
    public void remove(int position) {
        dataList.remove(position);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return dataList.size();
    }

    @Override
    public FamilyVo getItem(int arg0) {
        return dataList.get(arg0);
    }

    /**
     * The row id is simply the position, so ids are not stable across inserts or removals.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        View v = convertView;
        // A row is inflated only when no recycled view is given. Its child views are looked up
        // once and cached in a ViewHolder stored as the view's tag, so later binds skip
        // findViewById.
        if (v == null) {
            viewHolder = new ViewHolder();
            v = mLayoutInflater.inflate(R.layout.layout_myfamily_item, null);

            viewHolder.tv_auth = (TextView) v.findViewById(R.id.tv_auth);
            viewHolder.tv_name = (TextView) v.findViewById(R.id.tv_name);
            viewHolder.tv_idcard = (TextView) v.findViewById(R.id.tv_idcard);
            viewHolder.tv_relation = (TextView) v.findViewById(R.id.tv_relation);
            viewHolder.iv_delete = (ImageView) v.findViewById(R.id.iv_delete);
            viewHolder.iv_header = (RoundImageView) v.findViewById(R.id.iv_header);
            viewHolder.iv_auth = (ImageView) v.findViewById(R.id.iv_auth);
            viewHolder.tv_curve = (TextView) v.findViewById(R.id.tv_curve);
            viewHolder.tv_vaccine = (TextView) v.findViewById(R.id.tv_vaccine);
            viewHolder.ll_bottom = (LinearLayout) v.findViewById(R.id.ll_bottom);
            viewHolder.ll_all = (LinearLayout) v.findViewById(R.id.ll_all);
            viewHolder.ll_auth = (LinearLayout) v.findViewById(R.id.ll_auth);
            viewHolder.tv_bottomLine = (TextView) v.findViewById(R.id.tv_bottomLine);

            v.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) v.getTag();
        }

        final FamilyVo item = dataList.get(position);
        viewHolder.iv_header.resertStates();
        // An empty avatar path sets the placeholder directly instead of requesting a network
        // image.
        if (!StringUtil.isEmpty(item.avatar)) {
            BitmapUtil.showNetWorkImage(baseActivity, viewHolder.iv_header, "https://wx.clinic-portal.example/hcn-web/upload/" + item.avatar, R.drawable.avatar_none);
        } else {
            viewHolder.iv_header.setImageResource(R.drawable.avatar_none);
        }

        viewHolder.tv_name.setText(item.personName);
        // CommonUtil.getCardStrToHide masks the certificate number before display.
        if (item.certificate != null)
            viewHolder.tv_idcard.setText(CommonUtil.getCardStrToHide(item.certificate.certificateNo));
        // An empty relation hides the tag with INVISIBLE, which keeps its space in the row.
        // Otherwise the relation code is translated through ModelCache, with "0" on a green
        // background and any other code on orange.
        if (StringUtil.isEmpty(item.relation)) {
            viewHolder.tv_relation.setVisibility(View.INVISIBLE);
        } else {
            viewHolder.tv_relation.setVisibility(View.VISIBLE);
            viewHolder.tv_relation.setText(ModelCache.getInstance().getRelationName(item.relation));
            if ("0".equals(item.relation)) {
                viewHolder.tv_relation.setBackgroundResource(R.drawable.myfamily_green_corners);
            } else {
                viewHolder.tv_relation.setBackgroundResource(R.drawable.myfamily_orange_corners);
            }
        }


        //当家庭关系为 0，代表是本 人，不能删除
        if ("0".equals(item.relation)) {
            // For other relations, the delete icon hands the item, its position and its mpiId to
            // the activity's del.
            viewHolder.iv_delete.setVisibility(View.GONE);
        } else {
            viewHolder.iv_delete.setVisibility(View.VISIBLE);
            viewHolder.iv_delete.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    baseActivity.del(item, position, item.mpiId);
                }
            });
        }
        // Children under 7 get the bottom bar with growth-curve and vaccine buttons. For example,
        // age 6 shows both, while age 7 or more hides them together with the bar and its bottom
        // line.
        if (DateUtil.getAge(item.dob) < 7) {
            viewHolder.ll_bottom.setVisibility(View.VISIBLE);
            viewHolder.tv_curve.setVisibility(View.VISIBLE);
            viewHolder.tv_curve.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(baseActivity, GrowthCurveActivity.class);
                    intent.putExtra("id", item.mpiId);
                    // sex is stored as a string and parsed to an int for the growth-curve screen.
                    intent.putExtra("sex", Integer.parseInt(item.sex));
                    baseActivity.startActivity(intent);
                }
            });
            viewHolder.tv_vaccine.setVisibility(View.VISIBLE);
            viewHolder.tv_vaccine.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(baseActivity, VaccineActivity.class);
                    intent.putExtra("realname", item.personName);
                    intent.putExtra("birthdate", item.dob);
                    baseActivity.startActivity(intent);
                }
            });
        } else {
            viewHolder.tv_curve.setVisibility(View.GONE);
            viewHolder.tv_vaccine.setVisibility(View.GONE);
            viewHolder.tv_bottomLine.setVisibility(View.GONE);
            viewHolder.ll_bottom.setVisibility(View.GONE);
        }
        // Tapping anywhere on the row logs the famMemberDetail analytics event, then opens the
        // detail screen with the whole FamilyVo and its position.
        viewHolder.ll_all.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                MobclickAgent.onEvent(baseActivity,"famMemberDetail");
                Intent intent1 = new Intent(baseActivity, MyFamilyDetailActivity1.class);
                intent1.putExtra("vo", item);
                intent1.putExtra("position", position);
                baseActivity.startActivity(intent1);
            }
        });
        //实名认证：
        if (StringUtils.isEmpty(item.certified)) {
            // An empty value and "0" look the same: an orange "去实名认证" prompt with the arrow icon.
            // "2" (in progress) and "1" (done) use gray with no arrow. "3" (failed) is orange with
            // the arrow.
            viewHolder.iv_auth.setVisibility(View.VISIBLE);
            viewHolder.tv_auth.setText("去实名认证");
            viewHolder.tv_auth.setTextColor(baseActivity.getResources().getColor(R.color.orange_text));
            viewHolder.ll_auth.setBackgroundResource(R.drawable.orange_stroke_wihite_solid_corners_shape10dp);
        } else if ("0".equals(item.certified)) {
            viewHolder.tv_auth.setText("去实名认证");
            viewHolder.iv_auth.setVisibility(View.VISIBLE);
            viewHolder.tv_auth.setTextColor(baseActivity.getResources().getColor(R.color.orange_text));
            viewHolder.ll_auth.setBackgroundResource(R.drawable.orange_stroke_wihite_solid_corners_shape10dp);
        } else if ("2".equals(item.certified)) {
            viewHolder.tv_auth.setText("实名认证中");
            viewHolder.iv_auth.setVisibility(View.GONE);
            viewHolder.tv_auth.setTextColor(baseActivity.getResources().getColor(R.color.gray_text));
            viewHolder.ll_auth.setBackgroundResource(R.drawable.gray_strolke_wihite_solid_corners_shape10dp);
        } else if ("3".equals(item.certified)) {
            viewHolder.tv_auth.setText("实名认证失败");
            viewHolder.iv_auth.setVisibility(View.VISIBLE);
            viewHolder.tv_auth.setTextColor(baseActivity.getResources().getColor(R.color.orange_text));
            viewHolder.ll_auth.setBackgroundResource(R.drawable.orange_stroke_wihite_solid_corners_shape10dp);
        } else if ("1".equals(item.certified)) {
            viewHolder.tv_auth.setText("已实名认证");
            viewHolder.iv_auth.setVisibility(View.GONE);
            viewHolder.tv_auth.setTextColor(baseActivity.getResources().getColor(R.color.gray_text));
            viewHolder.ll_auth.setBackgroundResource(R.drawable.gray_strolke_wihite_solid_corners_shape10dp);
        }
        // Authentication starts only for an empty value, "0" or "3", using the name and
        // certificate number. For "1" and "2" the tap is ignored.
        viewHolder.ll_auth.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (StringUtils.isEmpty(item.certified)||"0".equals(item.certified) || "3".equals(item.certified)) {
                    AuthUtis.auth(baseActivity, item.personName, item.certificate.certificateNo);
                }
            }
        });

        return v;
    }

    /**
     * Approximates whole months since a millisecond timestamp, counting whole days and treating a
     * month as 30 days. For example, 95 days ago gives 95 / 30 = 3.
     */
    public int getMonthCount(long time) {
        long t = System.currentTimeMillis() - time;
        int day = (int) (t / (1000 * 60 * 60 * 24));
        return day / 30;
    }

    /**
     * Caches the row's child views so a recycled row can be rebound without looking them up again.
     */
    public static class ViewHolder {
        public TextView tv_name;
        public ImageView iv_auth;
        public TextView tv_idcard;
        public TextView tv_relation;
        public ImageView iv_delete;
        public RoundImageView iv_header;
        public LinearLayout ll_auth;
        public LinearLayout ll_bottom;
        public LinearLayout ll_all;
        public TextView tv_curve;
        public TextView tv_vaccine;
        public TextView tv_auth;
        public TextView tv_bottomLine;
    }
}

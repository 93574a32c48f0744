/*
 * Shows feedback entries: suggestion text and time, up to three pictures named in a
 * comma-separated avatar field, and a reply block when statusType is "1". Each position's view is
 * built once and cached in map, and convertView is ignored. Picture taps pass the item's name list
 * and slot index to the PicClick callback.
 */
package com.dallavan.mhealthp.zhuhai.adapter.my;

import android.app.Activity;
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
import com.dallavan.mhealthp.zhuhai.model.my.MyFeedbacksVo;
import com.dallavan.mhealthp.zhuhai.util.BitmapUtil;

import java.net.URLDecoder;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MyFeedbacksAdapter extends BaseAdapter {
    private ViewHold hold;
    private List<MyFeedbacksVo> list;
    /**
     * Row views cached by position; later getView calls for that position rebind this same view.
     */
    private Map<Integer, View> map;
    private LayoutInflater mLayoutInflater;
    private Context context;
    /**
     * Picture listeners call it directly, so setPicClick must run before any picture is tapped.
     */
    private PicClick picClick;

    public void setPicClick(PicClick picClick) {
        this.picClick = picClick;
    }

    public MyFeedbacksAdapter(Activity context, List<MyFeedbacksVo> list) {
        // Kept by reference; the adapter never changes it.
        this.list = list;
        map = new HashMap<Integer, View>();
        this.context = context;
        mLayoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View v;
        if (map.get(position) == null) {
            hold = new ViewHold();
            v = mLayoutInflater.inflate(R.layout.my_feedbacks_item, null);
            hold.iv_pic1 = (ImageView) v.findViewById(R.id.iv_pic1);
            hold.iv_pic2 = (ImageView) v.findViewById(R.id.iv_pic2);
            hold.iv_pic3 = (ImageView) v.findViewById(R.id.iv_pic3);
            hold.tv_answer_content = (TextView) v.findViewById(R.id.tv_answer_content);
            hold.tv_answer_time = (TextView) v.findViewById(R.id.tv_answer_time);
            hold.tv_suggest_content = (TextView) v.findViewById(R.id.tv_suggest_content);
            hold.tv_suggest_time = (TextView) v.findViewById(R.id.tv_suggest_time);
            hold.ll_pics = (LinearLayout) v.findViewById(R.id.ll_pics);
            hold.rl_responce_statue = (RelativeLayout) v.findViewById(R.id.rl_responce_statue);
            hold.v_divider = v.findViewById(R.id.v_divider);
            hold.v_bg =  v.findViewById(R.id.v_bg);
            v.setTag(hold);
            map.put(position, v);
        } else {
            v = map.get(position);
            hold = (ViewHold) v.getTag();
        }
        // Comma-separated relative picture names.
        String avatar = list.get(position).avatar;
        // 图片显示
        if (avatar != null && !"".equals(avatar)) {
            hold.ll_pics.setVisibility(View.VISIBLE);
            // "a.jpg,b.jpg" yields two names: slots 1 and 2 are shown and slot 3 hidden. A
            // trailing comma adds no name, and counts other than 1 to 3 match no branch, leaving
            // the slots as they were.
            final List<String> stringList = Arrays.asList(avatar.split(","));
            if (stringList.size() == 1) {
                // Each name gets the fixed upload base prefix; add_picture is the placeholder
                // while loading.
                String picUrl = "https://files.example/hcn-web/upload/" + stringList.get(0);
                BitmapUtil.showNetWorkImage(context, hold.iv_pic1, picUrl, R.drawable.add_picture);
                hold.iv_pic1.setVisibility(View.VISIBLE);
                hold.iv_pic2.setVisibility(View.GONE);
                hold.iv_pic3.setVisibility(View.GONE);
            } else if (stringList.size() == 2) {
                String picUrl1 = "https://files.example/hcn-web/upload/" + stringList.get(0);
                String picUrl2 = "https://files.example/hcn-web/upload/" + stringList.get(1);
                BitmapUtil.showNetWorkImage(context, hold.iv_pic1, picUrl1, R.drawable.add_picture);
                BitmapUtil.showNetWorkImage(context, hold.iv_pic2, picUrl2, R.drawable.add_picture);
                hold.iv_pic1.setVisibility(View.VISIBLE);
                hold.iv_pic2.setVisibility(View.VISIBLE);
                hold.iv_pic3.setVisibility(View.GONE);
            } else if (stringList.size() == 3) {
                String picUrl1 = "https://files.example/hcn-web/upload/" + stringList.get(0);
                String picUrl2 = "https://files.example/hcn-web/upload/" + stringList.get(1);
                String picUrl3 = "https://files.example/hcn-web/upload/" + stringList.get(2);
                BitmapUtil.showNetWorkImage(context, hold.iv_pic1, picUrl1, R.drawable.add_picture);
                BitmapUtil.showNetWorkImage(context, hold.iv_pic2, picUrl2, R.drawable.add_picture);
                BitmapUtil.showNetWorkImage(context, hold.iv_pic3, picUrl3, R.drawable.add_picture);
                hold.iv_pic1.setVisibility(View.VISIBLE);
                hold.iv_pic2.setVisibility(View.VISIBLE);
                hold.iv_pic3.setVisibility(View.VISIBLE);
            }
            // Listeners pass the bare names, not the prefixed URLs, plus the slot index; they are
            // set even on hidden slots.
            hold.iv_pic1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    picClick.picClic(stringList,0);
                }
            });
            hold.iv_pic2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    picClick.picClic(stringList,1);
                }
            });
            hold.iv_pic3.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    picClick.picClic(stringList,2);
                }
            });
        } else {
            // Only the container is hidden; the slots inside keep their earlier visibility.
            hold.ll_pics.setVisibility(View.GONE);
        }
        hold.tv_suggest_time.setText(list.get(position).createDt);
        // Content is stored URL-encoded; the one-argument decode uses the platform default
        // charset.
        hold.tv_suggest_content.setText(URLDecoder.decode(list.get(position).content));
        // A reply block is shown only for status "1"; the divider and background view switch in
        // opposite directions.
        if (list.get(position).statusType != null && "1".equals(list.get(position).statusType)) {
            // 回复内容显示
            hold.rl_responce_statue.setVisibility(View.VISIBLE);
            hold.v_divider.setVisibility(View.VISIBLE);
            hold.v_bg.setVisibility(View.GONE);
            // Reply text is URL-decoded the same way as the suggestion.
            hold.tv_answer_content.setText(URLDecoder.decode(list.get(position).replyContent));
            hold.tv_answer_time.setText(list.get(position).replyDt);
        } else {
            // 无回复
            hold.rl_responce_statue.setVisibility(View.GONE);
            hold.v_divider.setVisibility(View.GONE);
            hold.v_bg.setVisibility(View.VISIBLE);
        }
        // Returns the cached view for this position rather than the recycled one passed in.
        return v;
    }

    private class ViewHold {
        public ImageView iv_pic1;
        public ImageView iv_pic2;
        public ImageView iv_pic3;
        public TextView tv_answer_content;
        public TextView tv_answer_time;
        public TextView tv_suggest_content;
        public TextView tv_suggest_time;
        public LinearLayout ll_pics;
        public RelativeLayout rl_responce_statue;
        public View v_divider;
        public View v_bg;
    }

    public interface PicClick{
        /**
         * Receives the full list of picture names and the index of the tapped slot, 0 to 2.
         */
        void picClic(List<String> picUrlList,Integer index);
    }
}

/*
 * Binds each consultation row: it loads the avatar from the upload base URL plus `avatarId`, with
 * `consultation_head` as the default image, and fills the name, content and time text. It turns
 * the status code into a colored badge and switches the divider lines so only the last row shows
 * the bottom line. It then hands the row to the base adapter's `setOnClick` with the item and its
 * position.
 */
package com.dallavan.mhealthp.zhuhai.cloudconsultingroom.imagetext.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralvomex.ylibs.core.recycler.BaseAdapter;
import com.ralvomex.ylibs.utils.ViewHolder;
import com.dallavan.mhealthp.zhuhai.R;
import com.dallavan.mhealthp.zhuhai.cloudconsultingroom.imagetext.model.CCRImageTextBean;
import com.dallavan.mhealthp.zhuhai.util.BitmapUtil;

public class CCRImageTextAdapter extends BaseAdapter<CCRImageTextBean> {

    /**
     * Defaults to true; only the two-argument constructor changes it.
     */
    private boolean showTips=true;

    public CCRImageTextAdapter(Context context) {
        super(context);
    }

    public CCRImageTextAdapter(Context context,boolean showTips) {
        super(context);
        this.showTips=showTips;
    }

    @Override
    public int getLayoutId() {
        return R.layout.adapter_imagetext;
    }

    @Override
    public void bindView(final View view, int position, final CCRImageTextBean item) {
        final ImageView imageView = (ImageView) ViewHolder.get(view, R.id.head);
        // The URL is the upload base with the numeric `avatarId` appended. For example, id 57
        // gives ".../upload/57".
        BitmapUtil.showNetWorkImage(mContext, imageView, "https://wx.health.example/hcn-web/upload/" + item.avatarId, R.drawable.consultation_head);
        setText(view,R.id.name,item.displayName);
        setText(view,R.id.content,item.displayText);

        TextView tvStatus= (TextView) ViewHolder.get(view, R.id.status);

        // Only statuses "01", "02" and "08" get a label and background; any other code clears the
        // badge text and background. A null status throws here.
        if(item.status.equals("01")){
            tvStatus.setText("待回复");
            tvStatus.setBackgroundResource(R.drawable.consultation_wait);
        }else if(item.status.equals("02")){
            tvStatus.setText("已回复");
            tvStatus.setBackgroundResource(R.drawable.consultation_replay);
        }else if(item.status.equals("08")){
            tvStatus.setText("已结束");
            tvStatus.setBackgroundResource(R.drawable.consultation_finished);
        }else{
            tvStatus.setText("");
            tvStatus.setBackgroundResource(0);
        }

        // Only the last position (size - 1) shows `line_bottom` and hides `line`. With 3 items,
        // only position 2 does. Both branches set both views, so a reused row view never keeps the
        // previous row's dividers.
        if(position==getList().size()-1){
            ViewHolder.get(view,R.id.line_bottom).setVisibility(View.VISIBLE);
            ViewHolder.get(view,R.id.line).setVisibility(View.GONE);
        }else{
            ViewHolder.get(view,R.id.line_bottom).setVisibility(View.GONE);
            ViewHolder.get(view,R.id.line).setVisibility(View.VISIBLE);
        }

        setText(view,R.id.time,item.dispayTime);

        setOnClick(view, item, position);
    }
}

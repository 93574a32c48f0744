/*
 * Binds health news items into the same row layout as the older list adapter, built on a recycler
 * base adapter that supplies setText, mContext and setOnClick. Unlike the older adapter, it shows
 * issuanceTime as the date and loads the thumbnail with Glide. A default background is shown while
 * the image loads or when loading fails.
 */
package com.dallavan.mhealthp.zhuhai.adapter;

import android.content.Context;
import android.view.View;

import com.ralvomex.xlibs.core.recycler.BaseAdapter;
import com.ralvomex.xlibs.utils.ViewHolder;
import com.ralvomex.xlibs.widget.NetImageView;
import com.dallavan.mhealthp.zhuhai.R;
import com.dallavan.mhealthp.zhuhai.model.service.HealthyNewsVo;
import com.dallavan.mhealthp.zhuhai.util.DateFormatUtils;
import com.dallavan.mhealthp.zhuhai.util.GlideRoundTransform;
import com.bumptech.glide.Glide;

/**
 * 首页 健康新闻的Adapter的升级版
 *
 */
public class HealthyNewsAdapterV2 extends BaseAdapter<HealthyNewsVo> {

    public HealthyNewsAdapterV2(Context context) {
        super(context);
    }

    @Override
    public void bindView(View view, int position, HealthyNewsVo vo) {
        setText(view, R.id.title, vo.title);
        setText(view, R.id.views, "阅读量 " + vo.readCount + "");
        setText(view, R.id.date, DateFormatUtils.formatDateStr(vo.issuanceTime, "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd"));
        setText(view, R.id.author, vo.source);
        NetImageView img = (NetImageView) ViewHolder.get(view, R.id.img);
        // dontAnimate makes a recycled view switch straight to the new picture, and the value 4
        // goes to GlideRoundTransform.
        Glide.with(mContext).load("https://wx.mhealth.example/hcn-web/upload/" + vo.listpic)
                .dontAnimate().placeholder(R.drawable.default_bg).error(R.drawable.default_bg)
                .transform(new GlideRoundTransform(mContext, 4)).into(img);
        setOnClick(view, vo, position);
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_healthy_news_home;
    }

}

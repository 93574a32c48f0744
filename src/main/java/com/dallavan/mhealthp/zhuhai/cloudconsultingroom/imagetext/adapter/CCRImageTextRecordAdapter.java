/*
 * Renders the message history of one image-text consultation as a chat list. Each message's
 * `replyType` and `replyContentType` are joined and mapped to one of ten view types. `getView`
 * inflates that type's layout only when no view is passed in, fills name, avatar and time through
 * `MessageCommons`, and then binds the type-specific parts. Voice rows share the `isPlayingVoice`
 * flags on the list items: a tap marks one row, downloads its .amr file into the voice directory
 * if needed on a background thread, and plays it through `CCRVoiceUtils`, whose callbacks flip the
 * flag and redraw. Thumbnail clicks read the URLs that `setImage` last stored. A main-thread
 * `Handler` queues refresh, select-last and seek-to requests in the order they are sent.
 */
package com.dallavan.mhealthp.zhuhai.cloudconsultingroom.imagetext.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ralvomex.ylibs.utils.ViewHolder;
import com.dalroro.android.common.ALDBaseAdapter;
import com.dalroro.android.common.utils.LogCat;
import com.app.tanklib.bitmap.view.RoundImageView;
import com.app.tanklib.pulltorefresh.PullToRefreshListView;
import com.app.tanklib.util.StringUtil;
import com.dallavan.mhealthp.zhuhai.R;
import com.dallavan.mhealthp.zhuhai.cloudconsultingroom.CCRVoiceUtils;
import com.dallavan.mhealthp.zhuhai.cloudconsultingroom.imagetext.model.CCRImageTextListVo;
import com.dallavan.mhealthp.zhuhai.cloudconsultingroom.imagetext.view.CCRImageTextInfoActivity;
import com.dallavan.mhealthp.zhuhai.cloudconsultingroom.record.model.CCRRecordBean;
import com.dallavan.mhealthp.zhuhai.util.BitmapUtil;
import com.dallavan.mhealthp.zhuhai.util.LocalDataUtil;
import com.hyphenate.util.PathUtil;
import com.jkjc.healthy.view.base.ImageActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Also acts as the click listener for the six question-thumbnail views that `setImage` wires up.
 */
public class CCRImageTextRecordAdapter extends ALDBaseAdapter<CCRImageTextListVo> implements View.OnClickListener{

    private static final String TAG = "VoiceDownload";

    /**
     * The constructor's context, cast; it is used for `runOnUiThread` and to reach the hosting
     * list view.
     */
    private Activity activity;

    /**
     * View type ids 0 to 9. Every value must stay below `getViewTypeCount()` (10), because
     * `ListView` requires `getItemViewType` to return values in that range.
     */
    public static final int TYPE_TXT_SEND = 0;
    public static final int TYPE_TXT_RECE = 1;
    public static final int TYPE_IMAGE_SEND = 2;
    public static final int TYPE_IMAGE_RECE = 3;
    public static final int TYPE_VOICE_SEND = 4;
    public static final int TYPE_VOICE_RECT = 5;
    public static final int TYPE_TXT_SEND2 = 6;
    public static final int TYPE_VIDEO_SEND = 7;
    public static final int TYPE_VIDEO_RECT = 8;
    public static final int TYPE_TIP = 9;

    /**
     * The `what` codes posted to `handler`; refresh is sent before select or seek, so the list is
     * redrawn first.
     */
    private static final int HANDLER_MESSAGE_REFRESH_LIST = 0;
    private static final int HANDLER_MESSAGE_SELECT_LAST = 1;
    private static final int HANDLER_MESSAGE_SEEK_TO = 2;

    /**
     * Null until `setVoiceUtils` is called; `downloadFile` dereferences it on every voice tap.
     */
    private CCRVoiceUtils mVoiceUtils;
    /**
     * Supplies `sex` and `age` for the info line of the question row.
     */
    private CCRRecordBean mRecordBean;

    /**
     * Built lazily on the first `getMessageType` call and then shared by every adapter instance,
     * since it is static.
     */
    private static HashMap<String, Integer> typeMap;

    /**
     * Starts at 210 and is replaced in the constructor by a third of the screen width.
     */
    private int MaxWidth=210;


    /**
     * Rebuilt by each `setImage` call, so it holds only the thumbnails of the question row bound
     * most recently; `onClick` reads it.
     */
    private List<String> imageUrls=new ArrayList<>();

    public CCRImageTextRecordAdapter(Context context, List<CCRImageTextListVo> list,CCRRecordBean mRecordBean) {
        super(context, list);
        // Throws `ClassCastException` when the context is not an `Activity`.
        this.activity = (Activity) context;
        this.mRecordBean=mRecordBean;
        getMaxWidth(activity);
    }


    public void setVoiceUtils(CCRVoiceUtils mVoiceUtils) {
        this.mVoiceUtils = mVoiceUtils;
    }

    private void getMaxWidth(Activity activity) {
        // Integer division: a 1080 px wide screen gives 360, and 1081 also gives 360.
        MaxWidth=getScreenWidth(activity)/3;
    }

    /**
     * The context must be an `Activity`, because the cast is needed to reach its window manager.
     */
    public static int getScreenWidth(Context context) {
        DisplayMetrics dm = new DisplayMetrics();
        ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(dm);
        return dm.widthPixels;
    }

    /**
     * The key is sender plus content type with no separator. For example, "doctor" + "image" gives
     * "doctorimage", which maps to `TYPE_IMAGE_RECE` (3), and "userquestion" gives
     * `TYPE_TXT_SEND2` (6).
     */
    public static int getMessageType(String directSeClient) {
        if (typeMap == null) {
            typeMap = new HashMap<>();
            typeMap.put("user" + "question", TYPE_TXT_SEND2);
            typeMap.put("user" + "text", TYPE_TXT_SEND);
            typeMap.put("user" + "image", TYPE_IMAGE_SEND);
            typeMap.put("user" + "voice", TYPE_VOICE_SEND);
            typeMap.put("user" + "video", TYPE_VIDEO_SEND);
            typeMap.put("user" + "tips", TYPE_TIP);
            typeMap.put("doctor" + "text", TYPE_TXT_RECE);
            typeMap.put("doctor" + "image", TYPE_IMAGE_RECE);
            typeMap.put("doctor" + "voice", TYPE_VOICE_RECT);
            typeMap.put("doctor" + "video", TYPE_VIDEO_RECT);
        }

        Integer code = typeMap.get(directSeClient);
        // Any unmatched key, including "userunknown", falls back to `TYPE_TIP`, so unknown
        // messages render as the tips layout.
        return null == code ? TYPE_TIP : code;
    }

    @Override
    public int getViewTypeCount() {
        // Ten types cover the constants 0 through 9; adding a type means raising this count.
        return 10;
    }

    @Override
    public int getItemViewType(int position) {
        CCRImageTextListVo bean = getItem(position);
        // A null `replyType` or `replyContentType` becomes the text "null" in the concatenation,
        // for example "nulltext", which matches no key and so yields `TYPE_TIP`.
        String directSeClient=bean.replyType+bean.replyContentType;
        int type = getMessageType(directSeClient);
        return type;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup viewGroup) {
        CCRImageTextListVo bean = getItem(position);
        // Because the view type comes from the same bean, a recycled `convertView` already has
        // this type's layout, which is why each branch inflates only when `convertView` is null.
        int type = getItemViewType(position);

        if(type==TYPE_TXT_SEND2){
            if(convertView == null){
                convertView = mInflater.inflate(R.layout.item_ccr_question, viewGroup, false);
            }

            ((TextView)ViewHolder.get(convertView, R.id.tv_chatcontent)).setText(bean.getReplyContent());
            TextView tvInfo=(TextView) ViewHolder.get(convertView, R.id.tv_info);

            // If both values are empty, the line is hidden. If only age is empty, it shows the sex
            // text alone. Otherwise it shows the sex text, two spaces, the age and "岁"; an age of
            // "35" ends the line with "35岁".
            if(StringUtil.isEmpty(mRecordBean.sex)&&StringUtil.isEmpty(mRecordBean.age)){
                tvInfo.setVisibility(View.GONE);
            }else{
                tvInfo.setVisibility(View.VISIBLE);
                if(StringUtil.isEmpty(mRecordBean.age)){
                    tvInfo.setText(mRecordBean.getSex());
                }else{
                    tvInfo.setText(mRecordBean.getSex()+"  "+mRecordBean.age+"岁");
                }

            }

            // Lays out the question's attachment thumbnails and refills `imageUrls` for this row.
            setImage(convertView, bean);

            MessageCommons(position, convertView, bean, R.drawable.avatar_none);
        }else if(type == TYPE_TXT_SEND){

            if(convertView == null){
                convertView = mInflater.inflate(R.layout.layout_sent_message, viewGroup, false);
            }

            ProgressBar progressBar=(ProgressBar) ViewHolder.get(convertView, R.id.progressBar);
            ImageView mMsgStatus=(ImageView) ViewHolder.get(convertView, R.id.msg_status);

            //设置发送状态
            int state = bean.state;
            // State 0 hides both indicators, 1 shows the spinner, and 2 shows the status icon. Any
            // other value leaves both views as the reused row last set them.
            switch (state) {
                case 0:
                    progressBar.setVisibility(View.GONE);
                    mMsgStatus.setVisibility(View.GONE);
                    break;
                case 1:
                    progressBar.setVisibility(View.VISIBLE);
                    mMsgStatus.setVisibility(View.GONE);
                    break;
                case 2:
                    progressBar.setVisibility(View.GONE);
                    mMsgStatus.setVisibility(View.VISIBLE);
                    break;
            }

            ((TextView)ViewHolder.get(convertView, R.id.tv_chatcontent)).setText(bean.getReplyContent());

            MessageCommons(position, convertView, bean, R.drawable.avatar_none);
            setOnClick(mMsgStatus, bean, position);
        } else if(type == TYPE_TXT_RECE){
            if(convertView == null){
                convertView = mInflater.inflate(R.layout.layout_received_message, viewGroup, false);
            }

            ((TextView)ViewHolder.get(convertView, R.id.tv_chatcontent)).setText(bean.getReplyContent());

            MessageCommons(position, convertView, bean, R.drawable.avatar_none_doctor);
        } else if(type == TYPE_IMAGE_SEND){

            if(convertView == null){
                convertView = mInflater.inflate(R.layout.layout_sent_picture, viewGroup, false);
            }

            ProgressBar progressBar=(ProgressBar) ViewHolder.get(convertView, R.id.progressBar);
            //加载进度比
            View mPercentageTv=ViewHolder.get(convertView, R.id.percentage);
            // The percentage label is hidden for every sent picture.
            mPercentageTv.setVisibility(View.GONE);

            ImageView mMsgStatus=(ImageView) ViewHolder.get(convertView, R.id.msg_status);

            int state = bean.state;
            switch (state) {
                case 0:
                    progressBar.setVisibility(View.GONE);
                    mMsgStatus.setVisibility(View.GONE);
                    break;
                case 1:
                    progressBar.setVisibility(View.VISIBLE);
                    mMsgStatus.setVisibility(View.GONE);
                    break;
                case 2:
                    progressBar.setVisibility(View.GONE);
                    mMsgStatus.setVisibility(View.VISIBLE);
                    break;
            }

            ImageView mIv= (ImageView) ViewHolder.get(convertView, R.id.iv_image);
            // For image messages, `replyContent` is used directly as the image URL.
            BitmapUtil.showNetWorkImage(mContext,mIv,bean.getReplyContent(),R.drawable.ic_default_img);
            MessageCommons(position, convertView, bean, R.drawable.avatar_none);
            setOnClick(mMsgStatus, bean, position);
            setOnClick(mIv, bean, position);

        } else if(type == TYPE_IMAGE_RECE){
            if(convertView == null){
                convertView = mInflater.inflate(R.layout.layout_received_picture, viewGroup, false);
            }
            // The loading overlay of received pictures is always hidden.
            ViewHolder.get(convertView, R.id.ll_loading).setVisibility(View.GONE);

            ImageView mIv= (ImageView) ViewHolder.get(convertView, R.id.iv_image);
            BitmapUtil.showNetWorkImage(mContext,mIv, bean.getReplyContent(),R.drawable.ic_default_img);

            MessageCommons(position, convertView, bean, R.drawable.avatar_none_doctor);
            setOnClick(mIv, bean, position);
        } else if(type == TYPE_VOICE_SEND){
            if(convertView == null){
                convertView = mInflater.inflate(R.layout.layout_sent_voice, viewGroup, false);
            }

            ProgressBar progressBar=(ProgressBar) ViewHolder.get(convertView, R.id.progressBar);
            ImageView mMsgStatus=(ImageView) ViewHolder.get(convertView, R.id.msg_status);

            int state = bean.state;
            switch (state) {
                case 0:
                    progressBar.setVisibility(View.GONE);
                    mMsgStatus.setVisibility(View.GONE);
                    break;
                case 1:
                    progressBar.setVisibility(View.VISIBLE);
                    mMsgStatus.setVisibility(View.GONE);
                    break;
                case 2:
                    progressBar.setVisibility(View.GONE);
                    mMsgStatus.setVisibility(View.VISIBLE);
                    break;
            }

            MessageCommons(position, convertView, bean, R.drawable.avatar_none);
            // Sets up the tap-to-play listener and the icon of the voice bubble for the outgoing
            // side.
            handleVoiceMessage(convertView,TYPE_VOICE_SEND,bean);
            setOnClick(mMsgStatus, bean, position);
        } else if(type == TYPE_VOICE_RECT){
            if(convertView == null){
                convertView = mInflater.inflate(R.layout.layout_received_voice, viewGroup, false);
            }

            MessageCommons(position, convertView, bean, R.drawable.avatar_none_doctor);
            handleVoiceMessage(convertView,TYPE_VOICE_RECT,bean);

            View unreadVoice = ViewHolder.get(convertView, R.id.iv_unread_voice);
            // The unread marker is hidden for every received voice message.
            unreadVoice.setVisibility(View.GONE);
        }else if(type==TYPE_VIDEO_SEND){
            if(convertView == null){
                convertView = mInflater.inflate(R.layout.layout_sent_video, viewGroup, false);
            }

            ProgressBar progressBar=(ProgressBar) ViewHolder.get(convertView, R.id.progressBar);
            ImageView mMsgStatus=(ImageView) ViewHolder.get(convertView, R.id.msg_status);

            int state = bean.state;
            switch (state) {
                case 0:
                    progressBar.setVisibility(View.GONE);
                    mMsgStatus.setVisibility(View.GONE);
                    break;
                case 1:
                    progressBar.setVisibility(View.VISIBLE);
                    mMsgStatus.setVisibility(View.GONE);
                    break;
                case 2:
                    progressBar.setVisibility(View.GONE);
                    mMsgStatus.setVisibility(View.VISIBLE);
                    break;
            }

            MessageCommons(position, convertView, bean, R.drawable.avatar_none);
            setOnClick((TextView)convertView.findViewById(R.id.iv_video), bean, position);
            setOnClick(mMsgStatus, bean, position);
        }else if(type==TYPE_VIDEO_RECT){
            if(convertView == null){
                convertView = mInflater.inflate(R.layout.layout_received_video, viewGroup, false);
            }

            // Received video rows pass `avatar_none` as the default avatar, like the sent rows.
            MessageCommons(position, convertView, bean, R.drawable.avatar_none);
            setOnClick((TextView)convertView.findViewById(R.id.iv_video), bean, position);
        }else if(type==TYPE_TIP){
            // The tips layout is only inflated; no message data is bound to it.
            if(convertView == null){
                convertView = mInflater.inflate(R.layout.layout_ccr_im_tips, viewGroup, false);
            }
        }

        return convertView;
    }

    /**
     * A tap clears `isPlayingVoice` on every message, sets it on this one and redraws, then
     * fetches or plays the audio. On each bind the flag decides the icon: the animated drawable
     * when playing, the static one otherwise.
     */
    private void handleVoiceMessage(View convertView, final int type, final CCRImageTextListVo bean) {
        final TextView voiceText = (TextView) ViewHolder.get(convertView, R.id.iv_voice);
        voiceText.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Clearing every flag first means only the tapped row shows the playing animation.
                for (CCRImageTextListVo message : getAllList()) {
                    message.isPlayingVoice=false;
                }

                // 更新播放状态
                bean.isPlayingVoice=true;
                notifyDataSetChanged();

                // 下载
                String url = "https://wx.health.example/pcn-core/service/chat/voice/" + bean.replyContent + ".amr?accessToken=" + LocalDataUtil.getInstance().getAccessToken();
                // The voice id is `replyContent`; the URL carries the current access token from
                // `LocalDataUtil`.
                downloadFile(bean, bean.replyContent, url);

            }
        });

        // 更新语音播放状态
        if (bean.isPlayingVoice) {
            voiceText.setCompoundDrawablesWithIntrinsicBounds(0, 0, type == TYPE_VOICE_SEND ? R.drawable.voice_to_icon : R.drawable.voice_from_icon, 0);
            // Index 2 of `getCompoundDrawables()` is the right drawable, which was just set. The
            // cast needs `voice_to_icon` and `voice_from_icon` to be animation-list drawables.
            AnimationDrawable voiceAnimation = (AnimationDrawable) voiceText.getCompoundDrawables()[2];
            voiceAnimation.start();
        } else {
            voiceText.setCompoundDrawablesWithIntrinsicBounds(0, 0, type == TYPE_VOICE_SEND ? R.drawable.chatto_voice_playing : R.drawable.chatfrom_voice_playing, 0);
        }
    }

    /**
     * Fills the sender name, the avatar (with `default_avatar` as the fallback) and the timestamp
     * shared by every message layout except the tips row.
     */
    private void MessageCommons(final int position, View convertView, final CCRImageTextListVo bean, int default_avatar){
        ((TextView)ViewHolder.get(convertView, R.id.tv_userid)).setText(bean.replyUname);

        RoundImageView iv = (RoundImageView) ViewHolder.get(convertView, R.id.iv_userhead);
        BitmapUtil.showNetWorkImage(mContext,iv,bean.getAvatar(),default_avatar);

        TextView timeView = (TextView) ViewHolder.get(convertView, R.id.timestamp);

        if (!StringUtil.isEmpty(bean.getReplyTime())) {
            // Times longer than 15 characters keep their first 16. A 19-character value loses its
            // last 3 characters, and a 16-character one is unchanged. When the time is empty,
            // neither the text nor the visibility is touched.
            if(bean.getReplyTime().length()>15){
                timeView.setText(bean.getReplyTime().substring(0,16));
            }else{
                timeView.setText(bean.getReplyTime());
            }
            timeView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Shows one thumbnail per attachment id, up to six slots; ids past the sixth are ignored and
     * unused slots are hidden. A null id list is treated as empty, which hides all six.
     */
    private void setImage(View view, CCRImageTextListVo vo) {
        ImageView[] mImageView=new ImageView[6];
        mImageView[0]= (ImageView) ViewHolder.get(view, R.id.drawee1);
        mImageView[1]= (ImageView) ViewHolder.get(view, R.id.drawee2);
        mImageView[2]= (ImageView) ViewHolder.get(view, R.id.drawee3);
        mImageView[3]= (ImageView) ViewHolder.get(view, R.id.drawee4);
        mImageView[4]= (ImageView) ViewHolder.get(view, R.id.drawee5);
        mImageView[5]= (ImageView) ViewHolder.get(view, R.id.drawee6);

        List<Integer> images=vo.consultImageIds;
        if(images==null){
            images=new ArrayList<>();
        }

        int length=images.size();

        // Cleared before refilling, so the indexes in `imageUrls` line up with the slot numbers of
        // this row.
        imageUrls.clear();
        for (int i = 0; i < mImageView.length; i++) {
            ImageView imageView = mImageView[i];
            if (i < length) {
                imageView.setOnClickListener(this);
                imageView.setVisibility(View.VISIBLE);

                String url = "https://wx.health.example/hcn-web/upload/" + images.get(i);
                imageUrls.add(url);

                BitmapUtil.showNetWorkImage(mContext, imageView, url, R.drawable.ic_default_img);
            } else {
                imageView.setVisibility(View.GONE);
            }
        }

    }

    public List<String> getImageUrls() {
        return imageUrls;
    }

    /**
     * Maps `drawee1` through `drawee6` to start indexes 0 to 5 and opens `ImageActivity` with
     * every URL. Tapping `drawee3` sends "key3" = 2, with "key1" holding the full array.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.drawee1:
            case R.id.drawee2:
            case R.id.drawee3:
            case R.id.drawee4:
            case R.id.drawee5:
            case R.id.drawee6:
                Intent intent = new Intent(mContext, ImageActivity.class);
                String[] urls = getImageUrls().toArray(new String[getImageUrls().size()]);
                intent.putExtra("key1", urls);
                if (v.getId() == R.id.drawee1) {
                    intent.putExtra("key3", 0);
                } else if (v.getId() == R.id.drawee2) {
                    intent.putExtra("key3", 1);
                } else if (v.getId() == R.id.drawee3) {
                    intent.putExtra("key3", 2);
                } else if (v.getId() == R.id.drawee4) {
                    intent.putExtra("key3", 3);
                } else if (v.getId() == R.id.drawee5) {
                    intent.putExtra("key3", 4);
                } else if (v.getId() == R.id.drawee6) {
                    intent.putExtra("key3", 5);
                }
                mContext.startActivity(intent);
                break;
        }
    }

    /**
     * Skips the send when a refresh is already queued, so a burst of calls costs one
     * `notifyDataSetChanged`.
     */
    public void refresh() {
        if (handler.hasMessages(HANDLER_MESSAGE_REFRESH_LIST)) {
            return;
        }
        Message msg = handler.obtainMessage(HANDLER_MESSAGE_REFRESH_LIST);
        handler.sendMessage(msg);
    }

    /**
     * The refresh is queued before the seek, and the handler runs them in that order, so the
     * selection applies to the redrawn data.
     */
    public void refreshSeekTo(int position) {
        handler.sendMessage(handler.obtainMessage(HANDLER_MESSAGE_REFRESH_LIST));
        Message msg = handler.obtainMessage(HANDLER_MESSAGE_SEEK_TO);
        msg.arg1 = position;
        handler.sendMessage(msg);
    }

    /**
     * As with `refreshSeekTo`, the refresh runs before the jump to the last row.
     */
    public void refreshSelectLast() {
        handler.sendMessage(handler.obtainMessage(HANDLER_MESSAGE_REFRESH_LIST));
        handler.sendMessage(handler.obtainMessage(HANDLER_MESSAGE_SELECT_LAST));
    }

    /**
     * Created with no `Looper` argument, so it binds to the looper of the thread that builds the
     * adapter; that thread must have one, normally the main thread.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message message) {
            int whatId = message.what;
            switch (whatId) {
                case HANDLER_MESSAGE_REFRESH_LIST:
                    notifyDataSetChanged();
                    break;
                case HANDLER_MESSAGE_SELECT_LAST:
                    // Scrolling is done only when the host is `CCRImageTextInfoActivity`; other
                    // hosts just get the refresh.
                    if (activity instanceof CCRImageTextInfoActivity) {
                        PullToRefreshListView mListView = ((CCRImageTextInfoActivity) activity).getListView();
                        // Guards against `setSelection(-1)` when the list is empty.
                        if (getCount() > 0) {
                            mListView.getRefreshableView().setSelection(getCount() - 1);
                        }
                    }
                    break;
                case HANDLER_MESSAGE_SEEK_TO:
                    int position = message.arg1;
                    if (activity instanceof CCRImageTextInfoActivity) {
                        ((CCRImageTextInfoActivity) activity).getListView().getRefreshableView().setSelection(position);
                    }
                    break;
            }
        }
    };

    /**
     * Builds "<voice dir>/<id>.amr", creating only the last directory level with `mkdir`. An
     * existing file is played at once; otherwise the file is fetched on a new thread and played
     * when complete.
     */
    private void downloadFile(final CCRImageTextListVo bean, String id, final String remoteUrl) {
        String path = "" + PathUtil.getInstance().getVoicePath();
        File dir = new File(path);
        if (!dir.exists()) {
            dir.mkdir();
        }
        final String aPath = path + "/" + id + ".amr";

        // 检查文件是否已经下载
        File file = new File(aPath);
        // Rejects ids whose path resolves outside the voice directory, for example one containing
        // "../"; nothing is downloaded or played then.
        if (!isInsideDir(dir, file)) {
            return;
        }
        // When a cached file exists it is played right away and no download is started.
        if (file.exists())      // 本地存在
        {
            // Passes the id and remote URL to `CCRVoiceUtils`; the callbacks set and clear this
            // message's flag and redraw the list.
            mVoiceUtils.playAudio(bean.replyContent,"https://wx.health.example/pcn-core/service/chat/voice/" + bean.replyContent + ".amr?accessToken=" + LocalDataUtil.getInstance().getAccessToken(), new CCRVoiceUtils.OnPlayStateListener() {
                @Override
                public void OnPlayStart() {
                    //开始播放
                    bean.isPlayingVoice=true;
                    notifyDataSetChanged();
                }

                @Override
                public void OnPlayEnd() {
                    //结束播放
                    bean.isPlayingVoice=false;
                    notifyDataSetChanged();
                }
            });
            return;
        }

        // The download runs off the main thread because Android forbids network I/O on it.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    URL url = new URL(remoteUrl);
                    //得到连接
                    URLConnection connection = url.openConnection();
                    //得到输入流
                    InputStream is = connection.getInputStream();
                    //得到当前下载资源的大小
                    LogCat.i(TAG, "contentLength:" + connection.getContentLength());

                    //边下载边读
                    byte[] bs = new byte[1024];

                    int len;
                    //保存到文件当中
                    OutputStream os = new FileOutputStream(aPath);

                    while ((len = is.read(bs)) != -1) {
                        //边读才边写
                        os.write(bs, 0, len);
                    }
                    // The streams are closed only on success. An exception leaves them open and
                    // removes the partial file, so a later tap downloads it again.
                    os.close();
                    is.close();
                    LogCat.i(TAG, "download-finish:" + id);

                    // Playback and any list redraw go back to the UI thread, since views may be
                    // touched only there.
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            mVoiceUtils.playAudio(id, remoteUrl, new CCRVoiceUtils.OnPlayStateListener() {
                                @Override
                                public void OnPlayStart() {
                                    bean.isPlayingVoice=true;
                                    notifyDataSetChanged();
                                }

                                @Override
                                public void OnPlayEnd() {
                                    bean.isPlayingVoice=false;
                                    notifyDataSetChanged();
                                }
                            });
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                    new File(aPath).delete();
                    // On failure the flag is cleared on the UI thread, so the row drops back to
                    // the static voice icon.
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            bean.isPlayingVoice=false;
                            notifyDataSetChanged();
                        }
                    });
                }
            }
        }).start();

    }

    /**
     * Canonical paths resolve ".." and symlinks before comparing. Adding a trailing separator
     * stops a sibling such as "/x/voice2/a.amr" from matching the base "/x/voice". An
     * `IOException` returns false, so the file is refused.
     */
    private static boolean isInsideDir(File dir, File file) {
        try {
            String base = dir.getCanonicalPath();
            String target = file.getCanonicalPath();
            return target.startsWith(base.endsWith(File.separator) ? base : base + File.separator);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Clears every playing flag and redraws, returning all voice bubbles to their static icons.
     */
    public void stopAnmin() {
        for (int i = 0; i < getAllList().size(); i++) {
            CCRImageTextListVo vo = getAllList().get(i);
            vo.isPlayingVoice = false;
        }
        notifyDataSetChanged();
    }

}

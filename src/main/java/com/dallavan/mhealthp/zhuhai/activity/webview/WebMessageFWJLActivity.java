package com.dallavan.mhealthp.zhuhai.activity.webview;

import com.dallavan.mhealthp.zhuhai.model.event.RefreshMsgEvent;

import org.greenrobot.eventbus.EventBus;

/**
 * The service-record messages (type 613) as their web page ("url", "title" extras). Reading them
 * there marks them read, so the message list reloads its counts when this page closes.
 */
public class WebMessageFWJLActivity extends WebActivity {

    @Override
    public void onDestroy() {
        // Posted on every destroy, recreation included, so the message list reloads its counts.
        super.onDestroy();
        EventBus.getDefault().post(new RefreshMsgEvent());
    }
}

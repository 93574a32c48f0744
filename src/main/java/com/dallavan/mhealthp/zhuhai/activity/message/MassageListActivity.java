package com.dallavan.mhealthp.zhuhai.activity.message;

import android.os.Bundle;
import android.view.View;

import com.app.tanklib.view.BsoftActionBar;
import com.dallavan.mhealthp.zhuhai.R;
import com.dallavan.mhealthp.zhuhai.activity.base.BaseActivity;
import com.dallavan.mhealthp.zhuhai.fragment.MessageFragment;

/**
 * "我的消息" opened from the home screen: the message list of the messages tab (MessageFragment,
 * embedded without its own title bar) under this screen's title bar with a back button.
 */
public class MassageListActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tabs_message_list);
        findView();
        // This runs only on first creation. After recreation the fragment manager restores the
        // fragment itself, and adding it again would put a second list on top.
        if (savedInstanceState == null) {
            MessageFragment fragment = new MessageFragment();
            Bundle args = new Bundle();
            // Arguments are set before the add, so the fragment sees "key1" = true from its first
            // lifecycle call.
            args.putBoolean("key1", true);
            fragment.setArguments(args);
            getSupportFragmentManager().beginTransaction().add(R.id.fl_message_list, fragment).commit();
        }
    }

    @Override
    public void findView() {
        findActionBar();
        actionBar.setTitle("我的消息");
        actionBar.setBackAction(new BsoftActionBar.Action() {
            @Override
            public void performAction(View view) {
                back();
            }

            @Override
            public int getDrawable() {
                return R.drawable.btn_back;
            }
        });
    }
}

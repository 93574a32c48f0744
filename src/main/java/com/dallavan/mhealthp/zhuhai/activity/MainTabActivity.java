package com.dallavan.mhealthp.zhuhai.activity;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.RadioGroup;

import com.app.tanklib.TPreferences;
import com.dallavan.mhealthp.zhuhai.R;
import com.dallavan.mhealthp.zhuhai.activity.accout.LoginActivity;
import com.dallavan.mhealthp.zhuhai.activity.base.BaseActivity;
import com.dallavan.mhealthp.zhuhai.activity.my.info.MyInfoActivity;
import com.dallavan.mhealthp.zhuhai.activity.service.cyclopedia.drug.CaptureActivity;
import com.dallavan.mhealthp.zhuhai.fragment.FragmentMallMain;
import com.dallavan.mhealthp.zhuhai.fragment.HomeFragmentHC;
import com.dallavan.mhealthp.zhuhai.fragment.MessageFragment;
import com.dallavan.mhealthp.zhuhai.fragment.MyFragmentV2;
import com.dallavan.mhealthp.zhuhai.fragment.ServiceFragment1;
import com.dallavan.mhealthp.zhuhai.model.event.LoginSuccessEvent;
import com.dallavan.mhealthp.zhuhai.model.event.RefreshAvaterEvent;
import com.dallavan.mhealthp.zhuhai.update.UpdateVersionTask;
import com.dallavan.mhealthp.zhuhai.util.PhotoPicker;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The main screen: a bottom bar of five tabs (home, service, messages, mall, my), each showing its
 * fragment; switching hides the others and tells each fragment whether it is in view. Once created
 * it asks for a newer version (downloaded into the folder file_paths.xml allows) and shows the home
 * tab's message tip unless the user chose not to see it again.
 */
public class MainTabActivity extends BaseActivity {
    /**
     * A tab's position here is its index everywhere: createTab's cases, the fragment tag "tab" +
     * index, and fragments[0] being the home tab.
     */
    private static final int[] TAB_IDS = {R.id.rb_home, R.id.rb_service, R.id.rb_message, R.id.rb_mall, R.id.rb_my};
    private final Fragment[] fragments = new Fragment[TAB_IDS.length];
    /**
     * -1 means no tab is shown yet, so the first showTab has nothing to hide.
     */
    private int current = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_tab);
        // After recreation the fragment manager brings back the tabs it had. They are found by tag
        // and hidden so that only the tab checked in findView appears, and showTab reuses them
        // rather than adding a second copy.
        if (savedInstanceState != null) {
            FragmentTransaction restored = getSupportFragmentManager().beginTransaction();
            for (int i = 0; i < TAB_IDS.length; i++) {
                fragments[i] = getSupportFragmentManager().findFragmentByTag("tab" + i);
                if (fragments[i] != null) {
                    restored.hide(fragments[i]);
                    fragments[i].setUserVisibleHint(false);
                }
            }
            // commitNow is used because findView, right after, shows a tab in its own transaction.
            restored.commitNow();
        }
        findView();
        new UpdateVersionTask(this, Environment.getExternalStorageDirectory().getPath() + "/dalroro/").execute();
        // Any value but "true" shows the tip. fragments[0] is set by now: findView's check of the
        // first tab created or showed it.
        if (!"true".equals(TPreferences.getInstance().getStringData("isNoShowMsgTip"))) {
            ((HomeFragmentHC) fragments[0]).showMsgDialog();
        }
    }

    @Override
    public void findView() {
        RadioGroup tabs = (RadioGroup) findViewById(R.id.rg_tabs);
        tabs.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // A checkedId matching no tab, such as -1 when the group is cleared, shows
                // nothing.
                for (int i = 0; i < TAB_IDS.length; i++) {
                    if (TAB_IDS[i] == checkedId) {
                        showTab(i);
                    }
                }
            }
        });
        // Runs the listener at once, so the home tab exists before onCreate goes on.
        tabs.check(TAB_IDS[0]);
    }

    /** The fragment of a tab. */
    private Fragment createTab(int index) {
        switch (index) {
            case 0:
                return new HomeFragmentHC();
            case 1:
                return new ServiceFragment1();
            case 2:
                return new MessageFragment();
            case 3:
                return new FragmentMallMain();
            case 4:
                return new MyFragmentV2();
            default:
                return null;
        }
    }

    private void showTab(int index) {
        if (index == current) {
            return;
        }
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        if (current >= 0 && fragments[current] != null) {
            ft.hide(fragments[current]);
            fragments[current].setUserVisibleHint(false);
        }
        // Built on first use and added under the tag that onCreate looks up after recreation.
        if (fragments[index] == null) {
            fragments[index] = createTab(index);
            if (fragments[index] != null) {
                ft.add(R.id.fl_content, fragments[index], "tab" + index);
            }
        } else {
            ft.show(fragments[index]);
        }
        // Committed at once, so the fragment is attached before it is told it is in view.
        ft.commitNow();
        // createTab gives null for an index outside 0..4; current still moves to it.
        if (fragments[index] != null) {
            fragments[index].setUserVisibleHint(true);
        }
        current = index;
    }

    /** The my tab asks for the camera (request 7) before its avatar is changed. */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the first result is checked; an empty array, as when the request is interrupted,
        // opens nothing.
        if (requestCode == 7 && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            PhotoPicker.chooseAlertDialog(this);
        }
    }

    /** The photo picked for the avatar goes to the my tab. */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK && (requestCode == PhotoPicker.REQUEST_ALBUM || requestCode == PhotoPicker.REQUEST_CAMERA)) {
            String path = PhotoPicker.getPickerImagePath(this, requestCode, data);
            if (path != null) {
                EventBus.getDefault().post(new RefreshAvaterEvent(path));
            }
        }
    }

    @Override
    public boolean isInitEventBus() {
        return true;
    }

    /**
     * A login started here (LoginActivity posts this before it answers): each tab takes the new
     * user as it takes a login result 99 (its loginUserVo and handleUserData; the my tab its name
     * and real-name state).
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void loginSuccess(LoginSuccessEvent event) {
        // Tabs not built yet get no call; they are created after the login.
        for (Fragment fragment : fragments) {
            if (fragment != null) {
                fragment.onActivityResult(0, LoginActivity.RESULT_LOGIN, null);
            }
        }
    }

    /** The home tab's scan, once the camera may be used. */
    public void scanLogin() {
        Intent intent = new Intent(this, CaptureActivity.class);
        intent.putExtra("title", "扫一扫");
        startActivity(intent);
    }

    /** Asks the user to complete the identity information before a service that needs it. */
    public void showPerfectInfoDialog() {
        showDialog("提示", "请先完善证件信息", "完善信息", "取消", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(baseContext, MyInfoActivity.class));
            }
        }, null);
    }

    /**
     * Takes a View so it can serve as a click handler; the view is not used.
     */
    public void showPerfectInfoDialog(View clickView) {
        showPerfectInfoDialog();
    }
}

package com.dallavan.mhealthp.zhuhai.activity.accout;

import android.os.Bundle;

import com.dallavan.mhealthp.zhuhai.activity.my.PrivacyAgreementActivity;

/**
 * 用户服务协议: the agreement screen of PrivacyAgreementActivity, always type 2 (the user service
 * agreement fetched from the server).
 */
public class ProtocolActivity extends PrivacyAgreementActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate, so the extra is already in place for anything the parent
        // reads while it is created.
        getIntent().putExtra("type", 2);
        super.onCreate(savedInstanceState);
    }
}

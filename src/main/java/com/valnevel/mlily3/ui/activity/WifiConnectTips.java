package com.valnevel.mlily3.ui.activity;

import com.valnevel.mlily3.R;
import com.valnevel.mlily3.ui.base.BaseActivity;

/**
 * Tips for when the device does not join the Wi-Fi network, opened from the Wi-Fi set-up screen.
 */
public class WifiConnectTips extends BaseActivity {

    @Override
    protected int getLayoutId() {
        return R.layout.activity_wifi_connect_tips;
    }

    @Override
    protected String getTitleName() {
        return getString(R.string.title_wifi_connect_tips);
    }

    @Override
    protected void initActivity() {
    }

    @Override
    protected void initView() {
        findViewById(R.id.tv_got_it).setOnClickListener(v -> finish());
    }
}

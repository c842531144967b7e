/*
 * Screen that shows the app's version name, read through MUtil.getVersionName and filled into the
 * text_version format string.
 */
package com.valnevel.mlily3.ui.activity;

import android.widget.TextView;

import com.valnevel.mlily3.R;
import com.valnevel.mlily3.ui.base.BaseActivity;
import com.valnevel.mlily3.util.MUtil;

/**
 * About the app: its name and version.
 */
public class AboutActivity extends BaseActivity {

    @Override
    protected int getLayoutId() {
        return R.layout.activity_about;
    }

    @Override
    protected String getTitleName() {
        return getString(R.string.title_about);
    }

    /**
     * There is no state to prepare; the screen only reads the version in initView.
     */
    @Override
    protected void initActivity() {
    }

    @Override
    protected void initView() {
        TextView tvVersion = findViewById(R.id.tv_version);
        tvVersion.setText(getString(R.string.text_version, MUtil.getVersionName(context)));
    }
}

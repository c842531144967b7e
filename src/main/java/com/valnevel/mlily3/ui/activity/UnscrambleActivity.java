package com.valnevel.mlily3.ui.activity;

import com.valnevel.mlily3.R;
import com.valnevel.mlily3.ui.base.BaseActivity;

/**
 * Explains one report chart. EXTRA_DATA names the layout that holds the explanation, e.g.
 * "layout_unscramble_heart_day".
 */
public class UnscrambleActivity extends BaseActivity {

    @Override
    protected int getLayoutId() {
        return getResources().getIdentifier(getIntent().getStringExtra("EXTRA_DATA"), "layout", getPackageName());
    }

    @Override
    protected String getTitleName() {
        return getString(R.string.title_unscramble);
    }

    @Override
    protected void initActivity() {
    }

    @Override
    protected void initView() {
    }
}

package com.valnevel.mlily3.ui.activity;

import com.valnevel.mlily3.R;
import com.valnevel.mlily3.ui.base.BaseActivity;

/**
 * The user statement and privacy text the login and register screens link to. It slides in from
 * the bottom and slides out again.
 */
public class StatementActivity extends BaseActivity {

    @Override
    protected int getLayoutId() {
        return R.layout.activity_statement;
    }

    @Override
    protected String getTitleName() {
        return getString(R.string.title_statement);
    }

    @Override
    protected void initActivity() {
    }

    @Override
    protected void initView() {
    }

    @Override
    protected void onBackClick() {
        super.onBackClick();
        overridePendingTransition(R.anim.anim_blank, R.anim.push_bottom_out);
    }
}

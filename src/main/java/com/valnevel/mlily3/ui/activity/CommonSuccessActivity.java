package com.valnevel.mlily3.ui.activity;

import android.content.Intent;
import android.widget.TextView;

import com.valnevel.mlily3.R;
import com.valnevel.mlily3.ui.base.BaseActivity;
import com.valnevel.mlily3.util.ActManager;

/**
 * Success step shown for a moment after a login (entrance 1, then the home screen) or after a
 * password reset (entrance 3, then the login screen).
 */
public class CommonSuccessActivity extends BaseActivity {
    private int entrance;

    private final Runnable goNext = this::goNext;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_common_success;
    }

    @Override
    protected String getTitleName() {
        return null;
    }

    @Override
    protected void initActivity() {
        entrance = getIntent().getIntExtra("entrance", 1);
    }

    @Override
    protected void initView() {
        TextView tvSuccess = findViewById(R.id.tv_success);
        tvSuccess.setText(entrance == 3 ? R.string.text_reset_password_success : R.string.text_login_success);
        findViewById(R.id.tv_next).setOnClickListener(v -> goNext());
        tvSuccess.postDelayed(goNext, 1000L);
    }

    private void goNext() {
        if (isFinishing()) {
            return;
        }
        if (entrance == 3) {
            // Back to the login screen the reset started from, or a new one.
            if (ActManager.get().existActivity(LoginActivity.class)) {
                ActManager.get().finishAbove(LoginActivity.class);
            } else {
                startActivity(new Intent(context, LoginActivity.class));
            }
        } else {
            startActivity(new Intent(context, MainActivity.class));
        }
        finish();
    }

    @Override
    protected void onBackClick() {
        goNext();
    }

    @Override
    protected void onDestroy() {
        findViewById(R.id.tv_success).removeCallbacks(goNext);
        super.onDestroy();
    }
}

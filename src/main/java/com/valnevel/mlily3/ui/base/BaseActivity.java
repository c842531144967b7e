package com.valnevel.mlily3.ui.base;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.valnevel.mlily3.R;
import com.valnevel.mlily3.util.ActManager;
import com.valnevel.mlily3.widget.AppImageView;
import com.valnevel.mlily3.widget.dialog.CommonDialog;

import butterknife.ButterKnife;
import butterknife.Unbinder;

/**
 * Base of every screen: sets the layout, the title bar (back icon aiv_activity_back and title
 * tv_act_title, when the layout has them and getTitleName() is not null), binds the views and
 * then runs initActivity() and initView() in that order.
 */
public abstract class BaseActivity extends AppCompatActivity {

    protected BaseActivity context;
    protected AppImageView aivActivityBack;

    private Unbinder unbinder;
    private Dialog loadingDialog;
    private Dialog connectingDialog;
    private CommonDialog wireDisconnectDialog;

    protected abstract int getLayoutId();

    protected abstract String getTitleName();

    protected abstract void initActivity();

    protected abstract void initView();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // context is set first: some screens read it inside getLayoutId().
        context = this;
        ActManager.get().addActivity(this);
        setContentView(getLayoutId());
        // The title bar is set up before binding, so a binding that also listens on the back icon
        // replaces the default listener.
        initTitleBar();
        unbinder = ButterKnife.bind(this);
        initActivity();
        initView();
    }

    private void initTitleBar() {
        View back = findViewById(R.id.aiv_activity_back);
        if (back instanceof AppImageView) {
            aivActivityBack = (AppImageView) back;
        }
        String title = getTitleName();
        if (title == null) {
            return;
        }
        TextView tvTitle = findViewById(R.id.tv_act_title);
        if (tvTitle != null) {
            tvTitle.setText(title);
            tvTitle.setTextColor(getTextColor());
        }
        if (aivActivityBack != null) {
            Drawable drawable = getImageDrawable();
            if (drawable != null) {
                aivActivityBack.setImageDrawable(drawable);
            }
            aivActivityBack.setOnClickListener(v -> onBackClick());
        }
    }

    /**
     * Image of the title back icon; null keeps the one in the layout.
     */
    protected Drawable getImageDrawable() {
        return null;
    }

    /**
     * Colour of the title text; by default the one the layout gives it.
     */
    public int getTextColor() {
        TextView tvTitle = findViewById(R.id.tv_act_title);
        return tvTitle != null ? tvTitle.getCurrentTextColor() : getResources().getColor(R.color.white);
    }

    protected void onBackClick() {
        finish();
    }

    @Override
    public void onBackPressed() {
        onBackClick();
    }

    public void showToast(int resId) {
        showToast(getString(resId));
    }

    public void showToast(String msg) {
        Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
    }

    public void showLoadingDialog() {
        runOnUiThread(() -> {
            if (isFinishing()) {
                return;
            }
            if (loadingDialog == null) {
                loadingDialog = createProgressDialog(R.layout.dialog_loading);
            }
            if (!loadingDialog.isShowing()) {
                loadingDialog.show();
            }
        });
    }

    /**
     * May be called from any thread.
     */
    public void hideLoadingDialog() {
        runOnUiThread(() -> {
            if (loadingDialog != null && loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
        });
    }

    /**
     * Dialog shown while the phone connects to the device over Bluetooth.
     */
    public void showConnectingDialog() {
        runOnUiThread(() -> {
            if (isFinishing()) {
                return;
            }
            if (connectingDialog == null) {
                connectingDialog = createProgressDialog(R.layout.dialog_connecting);
            }
            if (!connectingDialog.isShowing()) {
                connectingDialog.show();
            }
        });
    }

    public void cancelConnectingDialog() {
        runOnUiThread(() -> {
            if (connectingDialog != null && connectingDialog.isShowing()) {
                connectingDialog.dismiss();
            }
        });
    }

    /**
     * Tells the user that the device is online but its vibration wire is not plugged in.
     */
    public void showWireDisconnectDialog() {
        if (wireDisconnectDialog != null && wireDisconnectDialog.isShowing()) {
            return;
        }
        wireDisconnectDialog = new CommonDialog.Builder(context, 6)
                .setTitle(getString(R.string.text_wire_disconnect_title))
                .setContent(getString(R.string.text_wire_disconnect_content))
                .setLeftRightText(getString(R.string.text_got_it), null)
                .create();
        wireDisconnectDialog.show();
    }

    /**
     * Sets a top-to-bottom gradient of the given colours as the view's background.
     */
    public void setShapeColor(View view, int[] colors) {
        GradientDrawable drawable = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, colors);
        view.setBackground(drawable);
    }

    private Dialog createProgressDialog(int layoutId) {
        Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(android.view.Window.FEATURE_NO_TITLE);
        dialog.setContentView(layoutId);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        if (dialog.getWindow() != null) {
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        return dialog;
    }

    @Override
    protected void onDestroy() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        if (connectingDialog != null && connectingDialog.isShowing()) {
            connectingDialog.dismiss();
        }
        if (unbinder != null) {
            unbinder.unbind();
            unbinder = null;
        }
        ActManager.get().removeActivity(this);
        super.onDestroy();
    }
}

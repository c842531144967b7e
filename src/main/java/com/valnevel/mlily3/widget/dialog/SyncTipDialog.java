package com.valnevel.mlily3.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

import com.valnevel.mlily3.R;

/**
 * Tip asking the user to sync the night's report, with a sync button (bt_sync). On closing, the
 * tip shrinks into the target view (the sync icon on the report card), so the user sees where
 * to sync later; dismissFaster() does the same quickly.
 */
public class SyncTipDialog extends Dialog {

    private static final long DISMISS_DURATION = 400L;
    private static final long DISMISS_FASTER_DURATION = 150L;

    private View targetView;
    private boolean dismissing = false;

    public SyncTipDialog(Context context) {
        super(context, R.style.CommonDialogStyle);
        setContentView(R.layout.dialog_sync_tip);
        setCanceledOnTouchOutside(true);
    }

    public void setAnimationTargetView(View targetView) {
        this.targetView = targetView;
    }

    @Override
    public void dismiss() {
        dismissTo(DISMISS_DURATION);
    }

    public void dismissFaster() {
        dismissTo(DISMISS_FASTER_DURATION);
    }

    private void dismissTo(long duration) {
        if (dismissing) {
            return;
        }
        dismissing = true;
        View content = findViewById(R.id.ll_sync_tip);
        if (targetView == null || content == null || !isShowing() || !targetView.isShown()) {
            SyncTipDialog.super.dismiss();
            return;
        }
        int[] from = new int[2];
        int[] to = new int[2];
        content.getLocationOnScreen(from);
        targetView.getLocationOnScreen(to);
        float dx = to[0] + targetView.getWidth() / 2f - (from[0] + content.getWidth() / 2f);
        float dy = to[1] + targetView.getHeight() / 2f - (from[1] + content.getHeight() / 2f);
        content.animate()
                .translationX(dx)
                .translationY(dy)
                .scaleX(0f)
                .scaleY(0f)
                .alpha(0f)
                .setDuration(duration)
                .withEndAction(SyncTipDialog.super::dismiss)
                .start();
    }
}

package com.valnevel.mlily3.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.valnevel.mlily3.R;

import java.util.Locale;

/**
 * Progress of a report sync (pull from the device, upload, processing on the server). The caller
 * sets the percent while pulling; during upload startAutoMode() moves the bar on by itself, more
 * slowly the more files remain, never past 99; complete() fills it, closes the dialog and tells
 * the listener.
 */
public class UploadDialog extends Dialog {

    private static final int AUTO_MAX = 99;
    private static final long AUTO_STEP_MS = 200L;
    private static final long COMPLETE_DELAY_MS = 300L;

    private ProgressBar progressBar;
    private TextView tvPercent;
    private int percent;
    private long autoInterval;
    private OnCompleteListener onCompleteListener;
    private final Handler handler = new Handler(Looper.getMainLooper());

    public interface OnCompleteListener {
        void onComplete();
    }

    private final Runnable autoStep = new Runnable() {
        @Override
        public void run() {
            if (percent < AUTO_MAX) {
                setPercent(percent + 1);
                handler.postDelayed(this, autoInterval);
            }
        }
    };

    public UploadDialog(Context context) {
        super(context, R.style.CommonDialogStyle);
        setContentView(R.layout.dialog_upload);
        progressBar = findViewById(R.id.pb_upload);
        tvPercent = findViewById(R.id.tv_upload_percent);
        setPercent(0);
    }

    public void setOnCompleteListener(OnCompleteListener onCompleteListener) {
        this.onCompleteListener = onCompleteListener;
    }

    /**
     * Shows 0..100; values out of range are clamped.
     */
    public void setPercent(int value) {
        percent = Math.max(0, Math.min(100, value));
        progressBar.setProgress(percent);
        tvPercent.setText(String.format(Locale.getDefault(), "%d%%", percent));
    }

    /**
     * Moves the bar on by itself until complete(); each remaining file slows it down.
     */
    public void startAutoMode(int remainingFiles) {
        handler.removeCallbacks(autoStep);
        autoInterval = AUTO_STEP_MS * Math.max(1, remainingFiles);
        handler.postDelayed(autoStep, autoInterval);
    }

    /**
     * Fills the bar, then closes the dialog and calls the listener. Does nothing once the dialog
     * is closed (skipped or failed).
     */
    public void complete() {
        if (!isShowing()) {
            return;
        }
        handler.removeCallbacks(autoStep);
        setPercent(100);
        handler.postDelayed(() -> {
            if (!isShowing()) {
                return;
            }
            dismiss();
            if (onCompleteListener != null) {
                onCompleteListener.onComplete();
            }
        }, COMPLETE_DELAY_MS);
    }

    @Override
    public void show() {
        setPercent(0);
        super.show();
    }

    @Override
    public void dismiss() {
        handler.removeCallbacksAndMessages(null);
        super.dismiss();
    }
}

/*
 * Builds a message dialog whose builder type picks the default texts and decides whether the
 * dialog can be cancelled. The constructor fills defaults for the type, the setters override them,
 * and create() inflates the layout, shows or hides views by whether their text is empty, wires the
 * two buttons and sets cancelability. The builder keeps the created dialog, its progress bar and
 * its button row. After create(), the caller can use getDialog(), getProgressBar() and
 * setDownloadingStatus() to replace the buttons with a progress bar while an update downloads. The
 * order of calls is therefore: constructor, setters, create(), then the download methods.
 */
package com.valnevel.mlily3.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.valnevel.mlily3.R;
import com.valnevel.mlily3.widget.TextProgressBarView;

/**
 * The app's message dialog. Builder types: 1 two buttons (left, right); 6 a notice with one
 * "got it" button; 7 the forced app update (one button, then a download progress bar); 9 the
 * notice that the account signed in elsewhere.
 */
public class CommonDialog extends Dialog {

    public CommonDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    public static class Builder {
        private Context context;
        /**
         * Set by the caller: 1, 7 and 9 have their own defaults and cancel rules, and any other
         * value, such as 6, falls to the one-button default.
         */
        private int type;
        private String title;
        private String content;
        private String leftText;
        private String rightText;
        private DialogInterface.OnClickListener leftClick;
        private DialogInterface.OnClickListener rightClick;
        /**
         * Null until create(); each call to create() replaces it, along with progressBar and
         * llButtons.
         */
        private CommonDialog dialog;
        private TextProgressBarView progressBar;
        private View llButtons;

        public Builder(Context context, int type) {
            this.context = context;
            this.type = type;
            // These are only defaults, and setters called afterwards overwrite them. Type 1 sets
            // no title or content, so both stay hidden unless the caller sets them.
            switch (type) {
                // Only type 1 sets a right text. Every other type leaves it null, so create()
                // hides the right button unless setLeftRightText supplies one.
                case 1:
                    leftText = context.getString(R.string.text_confirm);
                    rightText = context.getString(R.string.tv_cancel);
                    break;
                case 7:
                    title = context.getString(R.string.text_update_title);
                    content = context.getString(R.string.text_update_content);
                    leftText = context.getString(R.string.text_update_now);
                    break;
                case 9:
                    title = context.getString(R.string.text_kicked_out_title);
                    leftText = context.getString(R.string.text_ok);
                    break;
                default:
                    leftText = context.getString(R.string.text_got_it);
                    break;
            }
        }

        public Builder setTitleContent(String title, String content) {
            this.title = title;
            this.content = content;
            return this;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setContent(String content) {
            this.content = content;
            return this;
        }

        /**
         * A null right text leaves a single button.
         */
        public Builder setLeftRightText(String left, String right) {
            this.leftText = left;
            this.rightText = right;
            return this;
        }

        /**
         * Without a listener the left button closes the dialog.
         */
        public Builder setLeftClick(DialogInterface.OnClickListener leftClick) {
            this.leftClick = leftClick;
            return this;
        }

        /**
         * Without a listener the right button closes the dialog.
         */
        public Builder setRightClick(DialogInterface.OnClickListener rightClick) {
            this.rightClick = rightClick;
            return this;
        }

        public CommonDialog create() {
            // A second call builds a fresh dialog and fresh views and points the builder's fields
            // at them.
            dialog = new CommonDialog(context, R.style.CommonDialogStyle);
            View view = LayoutInflater.from(context).inflate(R.layout.dialog_common, null);
            TextView tvTitle = view.findViewById(R.id.tv_common_dialog_title);
            TextView tvContent = view.findViewById(R.id.tv_common_dialog_content);
            TextView tvLeft = view.findViewById(R.id.tv_common_dialog_left);
            TextView tvRight = view.findViewById(R.id.tv_common_dialog_right);
            progressBar = view.findViewById(R.id.tpb_common_dialog);
            llButtons = view.findViewById(R.id.ll_common_dialog_buttons);

            tvTitle.setText(title);
            tvTitle.setVisibility(TextUtils.isEmpty(title) ? View.GONE : View.VISIBLE);
            tvContent.setText(content);
            tvContent.setVisibility(TextUtils.isEmpty(content) ? View.GONE : View.VISIBLE);
            tvLeft.setText(leftText);
            tvRight.setText(rightText);
            // A null or empty right text hides the right button; the left button is shown in every
            // case.
            tvRight.setVisibility(TextUtils.isEmpty(rightText) ? View.GONE : View.VISIBLE);
            // The progress bar starts hidden for every type; only setDownloadingStatus() shows it.
            progressBar.setVisibility(View.GONE);

            // The click listeners read the builder's leftClick, rightClick and dialog fields when
            // clicked, so they act on the most recently created dialog. The left button reports
            // BUTTON_POSITIVE and the right one BUTTON_NEGATIVE, which matches the type 1 defaults
            // (confirm on the left, cancel on the right).
            tvLeft.setOnClickListener(v -> {
                if (leftClick != null) {
                    leftClick.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
                } else {
                    dialog.dismiss();
                }
            });
            tvRight.setOnClickListener(v -> {
                if (rightClick != null) {
                    rightClick.onClick(dialog, DialogInterface.BUTTON_NEGATIVE);
                } else {
                    dialog.dismiss();
                }
            });
            dialog.setContentView(view);
            // The update and the signed-out notice must be answered with the button.
            boolean cancelable = type != 7 && type != 9;
            dialog.setCancelable(cancelable);
            dialog.setCanceledOnTouchOutside(cancelable);
            return dialog;
        }

        /**
         * Returns null before create().
         */
        public CommonDialog getDialog() {
            return dialog;
        }

        /**
         * Download progress bar of the update dialog (0..100).
         */
        public TextProgressBarView getProgressBar() {
            return progressBar;
        }

        /**
         * Update dialog: the download started, so the button gives way to the progress bar.
         */
        public void setDownloadingStatus() {
            // Before create() the views do not exist, so the call does nothing.
            if (dialog == null) {
                return;
            }
            // Hides the whole button row, not just the left button, and resets the bar to 0 before
            // showing it, so a restarted download starts from empty.
            llButtons.setVisibility(View.GONE);
            progressBar.setValue(0);
            progressBar.setVisibility(View.VISIBLE);
        }
    }
}

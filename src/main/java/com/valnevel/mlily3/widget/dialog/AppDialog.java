/*
 * Builds and represents a dialog that ranks itself by when it was created and reports its own
 * dismissal. Each new AppDialog takes the next value of a shared static counter, so compareTo puts
 * older dialogs first, whatever order they are shown in. Builder.create() inflates the layout,
 * fills the text views and hides those whose text is empty, moves the buttons into a stack for the
 * vertical style, and sends both buttons through onButton. dismiss() closes the window and then
 * calls the DismissCall, if one is set.
 */
package com.valnevel.mlily3.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valnevel.mlily3.R;

/**
 * Dialog that AppDialogController can queue: it tells the queue when it is dismissed, and
 * queued dialogs keep the order in which they were created. Builder makes a titled message
 * with a positive and a negative button.
 */
public class AppDialog extends Dialog implements Comparable<AppDialog> {

    /**
     * Shared by every AppDialog instance; each constructor call reads it and then increments it.
     */
    private static int createCount = 0;

    /**
     * Creation rank, fixed at construction: the first dialog gets 0, the next 1, and so on.
     * compareTo uses only this value.
     */
    private final int order;
    /**
     * Set only by Builder.create() from the title, so a dialog built without a title, or made
     * directly through the constructor, has a null tag.
     */
    private String tag;
    private DismissCall dismissCall;

    public enum Style {
        /**
         * Negative and positive button side by side.
         */
        NORMAL_DOUBLE_HORIZONTAL,
        /**
         * Positive button above the negative one.
         */
        NORMAL_DOUBLE_VERTICAL
    }

    public interface DismissCall {
        void onDismiss(AppDialog dialog);
    }

    /**
     * which is 1 for the positive button and 0 for the negative one.
     */
    public interface OnButtonClickListener {
        void onClick(AppDialog dialog, int which);
    }

    public AppDialog(Context context, int themeResId) {
        super(context, themeResId);
        order = createCount++;
    }

    public String getTag() {
        return tag;
    }

    public void setDismissCall(DismissCall dismissCall) {
        this.dismissCall = dismissCall;
    }

    @Override
    public void dismiss() {
        // The callback runs only after super.dismiss(), and only when a DismissCall has been set;
        // with none, the window just closes.
        super.dismiss();
        if (dismissCall != null) {
            dismissCall.onDismiss(this);
        }
    }

    @Override
    public int compareTo(AppDialog other) {
        // Integer.compare gives a negative result when this dialog was created first (orders 3 and
        // 5 give a negative value) and cannot overflow the way a plain subtraction could.
        return Integer.compare(order, other.order);
    }

    public static class Builder {
        private Context context;
        private Style style;
        private String title;
        private String content;
        private String positiveText;
        private String negativeText;
        private OnButtonClickListener listener;

        public Builder(Context context, Style style) {
            this.context = context;
            this.style = style;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setContent(String content) {
            this.content = content;
            return this;
        }

        public Builder setPositiveText(String positiveText) {
            this.positiveText = positiveText;
            return this;
        }

        public Builder setNegativeText(String negativeText) {
            this.negativeText = negativeText;
            return this;
        }

        public Builder setOnButtonClickListener(OnButtonClickListener listener) {
            this.listener = listener;
            return this;
        }

        public AppDialog create() {
            // Each call makes a new dialog, so each call takes a new creation rank.
            final AppDialog dialog = new AppDialog(context, R.style.CommonDialogStyle);
            // The title names the dialog in the queue.
            dialog.tag = title;
            View view = LayoutInflater.from(context).inflate(R.layout.dialog_app, null);
            TextView tvTitle = view.findViewById(R.id.tv_app_dialog_title);
            TextView tvContent = view.findViewById(R.id.tv_app_dialog_content);
            LinearLayout llButtons = view.findViewById(R.id.ll_app_dialog_buttons);
            TextView tvPositive = view.findViewById(R.id.tv_app_dialog_positive);
            TextView tvNegative = view.findViewById(R.id.tv_app_dialog_negative);

            tvTitle.setText(title);
            // A null or empty title hides the title view, and the same rule applies to the content
            // and the negative button. The positive button stays visible whatever its text.
            tvTitle.setVisibility(TextUtils.isEmpty(title) ? View.GONE : View.VISIBLE);
            tvContent.setText(content);
            tvContent.setVisibility(TextUtils.isEmpty(content) ? View.GONE : View.VISIBLE);
            tvPositive.setText(positiveText);
            tvNegative.setText(negativeText);
            tvNegative.setVisibility(TextUtils.isEmpty(negativeText) ? View.GONE : View.VISIBLE);
            if (style == Style.NORMAL_DOUBLE_VERTICAL) {
                // Positive on top, negative below.
                llButtons.setOrientation(LinearLayout.VERTICAL);
                // Removing the positive button and adding it back at index 0 puts it first in the
                // now vertical LinearLayout. Both buttons get full width, so they stack as rows.
                llButtons.removeView(tvPositive);
                llButtons.addView(tvPositive, 0, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                tvNegative.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            }

            // The lambdas call onButton on this builder, which reads listener at click time, so a
            // listener set after create() still takes effect.
            tvPositive.setOnClickListener(v -> onButton(dialog, 1));
            tvNegative.setOnClickListener(v -> onButton(dialog, 0));
            dialog.setContentView(view);
            return dialog;
        }

        /**
         * With a listener, the listener decides whether the dialog closes; without one, any
         * button closes it.
         */
        private void onButton(AppDialog dialog, int which) {
            if (listener != null) {
                listener.onClick(dialog, which);
            } else {
                dialog.dismiss();
            }
        }
    }
}

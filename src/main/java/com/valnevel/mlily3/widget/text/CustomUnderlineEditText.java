package com.valnevel.mlily3.widget.text;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v7.widget.AppCompatEditText;
import android.util.AttributeSet;

import com.valnevel.mlily3.util.MUtil;

/**
 * Edit text without the system background that draws its own underline: thin in the hint
 * colour when idle, thicker in the text colour while focused.
 */
public class CustomUnderlineEditText extends AppCompatEditText {

    private Paint linePaint;
    private int normalWidth;
    private int focusWidth;

    public CustomUnderlineEditText(Context context) {
        this(context, null);
    }

    public CustomUnderlineEditText(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.editTextStyle);
    }

    public CustomUnderlineEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setBackground(null);
        normalWidth = MUtil.dp2px(context, 0.5f);
        focusWidth = MUtil.dp2px(context, 1);
        linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        linePaint.setStyle(Paint.Style.FILL);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        boolean focused = isFocused();
        int lineWidth = Math.max(1, focused ? focusWidth : normalWidth);
        // The line takes the text colour while focused and the hint colour otherwise.
        linePaint.setColor(focused ? getCurrentTextColor() : getCurrentHintTextColor());
        // The canvas is translated by the horizontal scroll, so the line is drawn from scrollX.
        int left = getScrollX();
        int bottom = getScrollY() + getHeight();
        canvas.drawRect(left, bottom - lineWidth, left + getWidth(), bottom, linePaint);
    }
}

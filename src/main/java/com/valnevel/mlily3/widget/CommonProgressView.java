/*
 * Draws a horizontal progress bar: a rounded background across the full view, with a rounded bar
 * on top whose width is the given percentage of the view width. The size cached in onSizeChanged
 * is used for each draw.
 */
package com.valnevel.mlily3.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.valnevel.mlily3.R;
import com.valnevel.mlily3.util.MUtil;

public class CommonProgressView extends View {
    private int progressValue = 0;

    private int bgNormalColor = getResources().getColor(R.color.white_bg_color);
    private int selectColor = getResources().getColor(R.color.orige);

    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private int width;
    private int height;

    public CommonProgressView(Context context) {
        this(context,null);
    }

    public CommonProgressView(Context context, AttributeSet attrs) {
        this(context, attrs,0);
    }

    public CommonProgressView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        paint.setStyle(Paint.Style.FILL);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setColor(bgNormalColor);
        paint.setTextSize(MUtil.dp2px(getContext(),12.0F));
    }

    @SuppressLint("DrawAllocation")
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        paint.setColor(bgNormalColor);
        RectF rectFBG = new RectF(0, 0, width, height);
        canvas.drawRoundRect(rectFBG,10,10,paint);

        paint.setColor(selectColor);
        // The integer math runs before the float conversion, so width 250 and progress 33 give
        // 8250 / 100 = 82, dropping the fraction.
        float progressWidth = width * (progressValue) / 100;
        RectF rectF = new RectF(0, 0, progressWidth, height);

        canvas.drawRoundRect(rectF,10,10,paint);

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // With a minimum of 0, the view takes the parent's size for exact and at-most specs, and 0
        // for an unspecified spec.
        setMeasuredDimension(getDefaultSize(0, widthMeasureSpec), getDefaultSize(0, heightMeasureSpec));
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Both values stay 0 until the first layout, so any earlier draw paints empty rectangles.
        width = w;
        height = h;
    }

    public void setProgressValue(int value) {
        progressValue = value;
        // The first call replaces the initial orige color: 20 gives red and 21 gives color_6d.
        selectColor = (progressValue <= 20) ? getResources().getColor(R.color.red) : getResources().getColor(R.color.color_6d);  //低于20%显示红色
        // postInvalidate lets this setter be called from a thread other than the UI thread.
        postInvalidate();
    }
}

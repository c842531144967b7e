/*
 * A LinearLayout that paints concentric translucent rings around one of its child views in its own
 * onDraw. The constructor reads the ring color, the id of the center child and the ring width from
 * XML attributes. On each draw the child is looked up again and its center is computed relative to
 * this layout from both views' screen positions. Eight circles are then stroked, each larger,
 * thinner and more transparent than the one before.
 */
package com.valnevel.mlily3.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.valnevel.mlily3.R;
import com.valnevel.mlily3.util.ResourceUtil;

public class RingLinearLayout extends LinearLayout {

    private Paint mPaint;

    /**
     * These stay -1 until a draw finds the center child and computes its position.
     */
    private int centerX = -1;
    private int centerY = -1;
    private int[] locations = new int[2];
    private int[] ownLocations = new int[2];
    private int mCenterId;
    private View mCenterView;
    private int mWidth;
    int red;
    int green;
    int blue;
    /**
     * 255 * 0.3 is 76.5, truncated to 76, so the innermost ring starts at about 30% opacity.
     */
    int startAlpha = (int) (255 * 0.3f);
    int endAlpha = 0;

    public RingLinearLayout(Context context) {
        this(context, null);
    }

    public RingLinearLayout(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public RingLinearLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray typedArray = context.obtainStyledAttributes(attrs,
                R.styleable.RingLinearLayout, defStyleAttr, 0);
        // The default -1 is opaque white, so without the attribute red, green and blue are each
        // 255.
        int ringColor = typedArray.getColor(R.styleable.RingLinearLayout_ringColor, -1);
        mCenterId = typedArray.getResourceId(R.styleable.RingLinearLayout_ringCenterView, 0);
        mWidth = typedArray.getDimensionPixelSize(R.styleable.RingLinearLayout_ringWidth, ResourceUtil.getDimens(R.dimen.sw_px_45));
        red = Color.red(ringColor);
        green = Color.green(ringColor);
        blue = Color.blue(ringColor);
        typedArray.recycle();

        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaint.setStyle(Paint.Style.STROKE);

        // Each circle in onDraw sets its own color with Color.argb, which replaces this initial
        // color.
        mPaint.setColor(ringColor & 0xb4ffffff);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // The child is looked up on every draw, so the rings follow it if it moves or changes
        // size, and nothing is drawn while it is missing or hidden.
        this.mCenterView = findViewById(mCenterId);
        if (this.mCenterView == null || !this.mCenterView.isShown()) {
            return;
        }
        getLocationOnScreen(this.ownLocations);
        this.mCenterView.getLocationOnScreen(this.locations);
        // The difference in screen x between the child and this layout, plus half the child's
        // width, gives the center in this layout's own coordinates.
        this.centerX = this.locations[0] - this.ownLocations[0] + this.mCenterView.getWidth() / 2;
        this.centerY = this.locations[1] - this.ownLocations[1] + this.mCenterView.getHeight() / 2;

        if (this.centerY < 0 || this.centerX < 0) {
            return;
        }
        // With startAlpha 76 the step is 76 / 7 = 10, so the eight rings get alpha 76, 66, 56 and
        // so on down to 6.
        int del = (startAlpha - endAlpha) / 7;
        // 每次绘制都从起始透明度开始，逐圈递减
        int alpha = startAlpha;
        // i takes the values 14, 12, ..., 0, which gives eight rings. The stroke shrinks from 1.7
        // * mWidth to 1.0 * mWidth. The radius grows from half the child width + 30 - 0.5 * mWidth
        // to half the width + 30 + 13.5 * mWidth.
        for (int i = 14; i >= 0; i -= 2) {
            mPaint.setStrokeWidth((i * 0.05f + 1) * mWidth);
            mPaint.setColor(Color.argb(alpha, red, green, blue));
            canvas.drawCircle(this.centerX, this.centerY, mCenterView.getWidth()/2+(14-i - .5f) * this.mWidth + 30, mPaint);
            alpha -= del;
            if (alpha <= 0) {
                alpha = 0;
            }
        }
    }
}

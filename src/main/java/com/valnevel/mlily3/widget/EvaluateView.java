/*
 * Draws a pill-shaped status badge: a rounded rectangle inset by one padding, with the status text
 * centered inside. setShowText and setShowTextOther map a status key to a localized string and a
 * text or border color. The second also stores a type that makes onDraw fill the pill with bgColor
 * instead of stroking its outline. Both setters invalidate, and an empty statusText makes onDraw
 * draw nothing. Without an exact size, the view measures to a small default plus its padding.
 */
package com.valnevel.mlily3.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import com.valnevel.mlily3.R;
import com.valnevel.mlily3.util.MUtil;

/**
 * 已经记录了差宽度 然后将距离左边的距离 和 上边的距离添加在了其中 后期加在 marginLeft 或者所在布局设置添加竖直方向的marginTop 即可 不要在这里添加
 */
public class EvaluateView extends View {
    /**
     * Shared by both draw modes; onDraw resets its color and style on every frame because the type
     * decides fill or stroke.
     */
    private Paint rectPaint;
    private TextPaint textPaint;
    private int score;
    /**
     * Empty means hidden: onDraw returns before drawing anything.
     */
    private String statusText = "";
    /**
     * Color of the text, and of the outline when the pill is stroked.
     */
    private int commonColor = 0xff79D9C8;
    /**
     * Used only as the fill when type is 1 or 2; other types ignore it.
     */
    private int bgColor = 0xff79D9C8;
    private RectF rectF = new RectF();

    /**
     * Inset of the pill from the view edges; it equals the stroke width, so the stroke, which
     * straddles the rectangle edge, stays inside the view.
     */
    private int padding;
    private int defaultWidth;
    private int defaultHeight;

    private int colorGreen;
    private int colorOrange;
    private int colorWhite;

    public EvaluateView(Context context) {
        this(context, null);
    }

    public EvaluateView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public EvaluateView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        padding = MUtil.dp2px(context, 1);
        // Default content size, 45 by 17 dp, plus the inset on both sides; for AT_MOST,
        // getMeasuredLength adds the view's own padding on top of this.
        defaultWidth = MUtil.dp2px(context, 45) + padding * 2;
        defaultHeight = MUtil.dp2px(context, 17) + padding * 2;
        colorGreen = getResources().getColor(R.color.color_06);
        colorOrange = getResources().getColor(R.color.color_f9);
        colorWhite = getResources().getColor(R.color.white_bg_color);
        rectPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        rectPaint.setStyle(Paint.Style.STROKE);
        rectPaint.setStrokeWidth(MUtil.dp2px(context, 1));
        textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(MUtil.sp2px(context, 12));
    }

    private int getMeasuredLength(int length, boolean isWidth) {
        int specMode = MeasureSpec.getMode(length);
        int specSize = MeasureSpec.getSize(length);
        int padding = isWidth ? getPaddingLeft() + getPaddingRight() : getPaddingTop() + getPaddingBottom();
        if (specMode == MeasureSpec.EXACTLY) {
            return specSize;
        } else if (specMode == MeasureSpec.UNSPECIFIED) {
            // UNSPECIFIED returns the default without the view's padding, unlike the AT_MOST
            // branch.
            return isWidth ? defaultWidth : defaultHeight;
        } else {
            int size = padding + (isWidth ? defaultWidth : defaultHeight);
            return specMode == MeasureSpec.AT_MOST ? Math.min(size, specSize) : size;
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int measuredWidth = getMeasuredLength(widthMeasureSpec, true);
        int measuredHeight = getMeasuredLength(heightMeasureSpec, false);
        setMeasuredDimension(measuredWidth, measuredHeight);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (TextUtils.isEmpty(statusText)) {
            return;
        }
        //当type为1或者2的时候 不为中空状态
        if (type==1 || type == 2) {
            rectPaint.setColor(bgColor);
            rectPaint.setStyle(Paint.Style.FILL);
        } else {
            rectPaint.setColor(commonColor);
            rectPaint.setStyle(Paint.Style.STROKE);
        }
        rectF.set(padding, padding, getWidth() - padding, getHeight() - padding);
        // A corner radius of half the view height turns both ends into semicircles.
        canvas.drawRoundRect(rectF, getHeight() / 2, getHeight() / 2, rectPaint);
        textPaint.setColor(commonColor);
        // With center alignment, an x of half the width centers the text horizontally;
        // MUtil.getBaseLine supplies the baseline.
        canvas.drawText(statusText, getWidth() / 2, MUtil.getBaseLine(textPaint, getHeight(), getHeight()), textPaint);
    }

    public void setShowText(String status) {
        // Switching on a String dereferences it, so a null status throws NullPointerException.
        // type keeps the value from the last setShowTextOther call, so a fill chosen there still
        // applies here.
        switch (status) {
            case "low":
                statusText = getResources().getString(R.string.tv_low);
                commonColor = colorOrange;
                break;
            case "high":
                statusText = getResources().getString(R.string.tv_high);
                commonColor = colorOrange;
                break;
            case "normal":

                statusText = getResources().getString(R.string.tv_normal);
                commonColor = colorGreen;
                break;
            case "much":
                statusText = getResources().getString(R.string.tv_much);
                commonColor = colorOrange;
                break;
            case "good":
                statusText = getResources().getString(R.string.tv_good);
                commonColor = colorGreen;
                // Only good, not_good and great change bgColor; other keys keep the previous one,
                // which shows only when type is 1 or 2.
                bgColor = getResources().getColor(R.color.white);
                break;
            case "not_good":
                statusText = getResources().getString(R.string.tv_not_good);
                commonColor = colorOrange;
                bgColor = getResources().getColor(R.color.white);
                break;
            case "great":
                statusText = getResources().getString(R.string.tv_great);
                commonColor = colorGreen;
                bgColor = getResources().getColor(R.color.white);
                break;
            case "":
                statusText = "";
                break;
            default:
                // Unrecognized keys are shown verbatim with the previous color.
                statusText = status;
        }
        invalidate();
    }

    /**
     * 1 or 2 selects the filled pill in onDraw; any other value draws an outline. Package-private
     * and starts at 0.
     */
    int type = 0;
    public void setShowTextOther(String status,int type) {
        this.type = type;
        // Unlike setShowText there is no default case, so an unknown key keeps the previous text
        // and colors while type still changes.
        switch (status) {
            case "low":
                statusText = getResources().getString(R.string.tv_low);
                commonColor = colorOrange;
                break;
            case "high":
                statusText = getResources().getString(R.string.tv_high);
                commonColor = colorOrange;
                break;
            case "normal":

                statusText = getResources().getString(R.string.tv_normal);
                commonColor = colorGreen;
                break;
            case "much":
                statusText = getResources().getString(R.string.tv_much);
                commonColor = colorOrange;
                break;
            case "good":
                statusText = getResources().getString(R.string.tv_good);
                // Filled variants invert the colors: white text on a green pill.
                commonColor = getResources().getColor(R.color.white);
                bgColor = colorGreen;
                break;
            case "not_good":
                statusText = getResources().getString(R.string.tv_not_good);
                // Only type 1 gets white text on a color_f9 fill; any other type uses
                // yellow_alpha30 text over colorBg.
                if (type==1){
                    commonColor = getResources().getColor(R.color.white);
                    bgColor = getResources().getColor(R.color.color_f9);
                }else {
                    commonColor = getResources().getColor(R.color.yellow_alpha30);
                    bgColor = getResources().getColor(R.color.colorBg);
                }
                break;
            case "great":
                statusText = getResources().getString(R.string.tv_great);
                commonColor = getResources().getColor(R.color.white);
                bgColor = colorGreen;
                break;
            case "":
                statusText = "";
                break;
        }
        invalidate();
    }
}

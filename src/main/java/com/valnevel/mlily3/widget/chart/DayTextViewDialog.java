/*
 * Draws one calendar cell: the day number in the upper half and, when the score is positive, a
 * filled circle at three quarters of the height with an optional star bitmap and the score text on
 * top. A bean passed to setDayAndScore sets the day, score, best flag and day text colour
 * together, picks the circle colour from the score band and attaches a click that reports the
 * bean's date. onSizeChanged caches the width and height that onDraw reads. onMeasure falls back
 * to a 48 × 67 dp default when the parent does not fix the size.
 */
package com.valnevel.mlily3.widget.chart;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.View;

import com.valnevel.mlily3.R;
import com.valnevel.mlily3.service.entity.DayScoreBean;
import com.valnevel.mlily3.ui.other.OnScoreBallClickListener;
import com.valnevel.mlily3.util.ImageUtil;
import com.valnevel.mlily3.util.MUtil;

/**
 * 日历中日期和分数的文本
 * 分数显示的时候,还需要显示背景
 */
public class DayTextViewDialog extends View {

    /**
     * Cell size in pixels, copied in onSizeChanged; onDraw centres horizontally on width / 2 and
     * places the day and the circle by fractions of height.
     */
    private int width;

    private int height;

    private int day;

    /**
     * A score of zero or below means no score: onDraw then draws only the day number, and
     * setDayAndScore removes the click listener.
     */
    private int score = -1;

    private boolean isBestScore = false;

    /**
     * dayTextColor starts white and is recomputed by setText from the current-month and weekend
     * flags.
     */
    private int dayTextColor = getResources().getColor(R.color.white), scoreTextColor = getResources().getColor(R.color.white);

    private Paint layerPaint; // 圆形背景画笔

    private TextPaint textPaint;

    private int dayTextSize; //日字体大小

    private int scoreTextSize; //分数字体的大小

    /**
     * Circle fill colours for the three score bands chosen by getLayerColor; the score text uses
     * the matching text_color_* value.
     */
    private int color_hig;

    private int color_mid;

    private int color_low;

    private int layerColor;

    private int layerRadius; // 圆圈半径

    private int work_day_color, text_color_hig, text_color_mid, text_color_low; // 当月的工作日字体颜色/分数字体颜色
    private int weekend_color; // 当月的周末字体颜色

    private int other_month_color; // 其他月份的日字体颜色

    /**
     * Fallback cell size in pixels, used by onMeasure for any dimension the parent leaves loose.
     */
    private int defaultWidth, defaultHeight;

    /**
     * Drawn with its top-left at the corner of the circle's bounding square, so a bitmap of 2 ×
     * layerRadius pixels covers the circle exactly.
     */
    private Bitmap bestStar;

    public DayTextViewDialog(Context context) {
        this(context, null);
    }

    public DayTextViewDialog(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DayTextViewDialog(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        dayTextSize = MUtil.sp2px(context, 12);
        scoreTextSize = MUtil.sp2px(context, 13);

        color_hig = getResources().getColor(R.color.white);
        color_mid = getResources().getColor(R.color.white_4d);
        color_low = getResources().getColor(R.color.white_59);

        layerRadius = MUtil.dp2px(context, 13); // 圆圈半径

        // 当月的信息
        work_day_color = getResources().getColor(R.color.white);
        text_color_hig = getResources().getColor(R.color.purple_5);
        text_color_mid = getResources().getColor(R.color.blue_color);
        text_color_low = getResources().getColor(R.color.blue_color);
        weekend_color = getResources().getColor(R.color.purple_3);
        // 其他月份
        other_month_color = getResources().getColor(R.color.white);

        // Starts as the other-month colour; setText and setScore replace it with the score band
        // colour.
        layerColor = other_month_color;

        defaultWidth = MUtil.dp2px(context, 48);
        defaultHeight = MUtil.dp2px(context, 67);

        bestStar = ImageUtil.getBitmapFromDrawable(context, R.drawable.ic_best_star_month);

        textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        // Centre alignment makes the x passed to drawText the middle of the text, so width / 2
        // centres both the day and the score.
        textPaint.setTextAlign(Paint.Align.CENTER);

        layerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        layerPaint.setStyle(Paint.Style.FILL);
    }

    /**
     * The score is stored before getLayerColor runs because that method reads the field. For the
     * day colour, other month wins over weekend, so a Saturday from the previous month still gets
     * other_month_color.
     */
    private void setText(int day, int score, boolean isWeekend, boolean isCurrMonth, boolean isBestScore) {
        this.day = day;
        this.score = score;
        this.isBestScore = isBestScore;
        this.dayTextColor = !isCurrMonth ? other_month_color : isWeekend ? weekend_color : work_day_color;
        this.layerColor = getLayerColor();
        invalidate();
    }

    /**
     * Bands: above 85 is high, 75 to 85 is mid, anything lower, including zero or negative, is
     * low; for example 85 gives color_mid and 86 gives color_hig.
     */
    public int getLayerColor() {
        if (score > 85) {
            return color_hig;
        }
        else if (score >= 75) {
            return color_mid;
        }
        return color_low;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        textPaint.setColor(dayTextColor);
        textPaint.setTextSize(dayTextSize);
        // The day number is drawn for every cell, with its baseline placed by MUtil.getBaseLine
        // from the paint and half the height.
        canvas.drawText(String.valueOf(day), width / 2, MUtil.getBaseLine(textPaint, height / 2, height / 2), textPaint);
        // Cells without a score stop here, so the circle, star and score text appear only for
        // scores of 1 and up.
        if (score <= 0) {
            return;
        }

        // 绘制背景
        layerPaint.setColor(layerColor);
        // The circle centre sits at three quarters of the height; with a 67 dp cell and a 13 dp
        // radius it spans about 37 to 63 dp from the top.
        canvas.drawCircle(width / 2, (float) height * 3 / 4, layerRadius, layerPaint);

        // 绘制最佳分数背景
        if (isBestScore) {
            canvas.drawBitmap(bestStar, width / 2 - layerRadius, (float) height * 3 / 4 - layerRadius, null);
        }

        // 绘制分数
        textPaint.setColor(scoreTextColor);
        textPaint.setTextSize(scoreTextSize);
        if (score > 0) {
            // These thresholds match getLayerColor, so the text colour changes band at the same
            // scores as the circle.
            if (score > 85) {
                textPaint.setColor(text_color_hig);
            }
            else if (score >= 75) {
                textPaint.setColor(text_color_mid);
            }
            else {
                textPaint.setColor(text_color_low);
            }

            // MUtil.getBaseLine is given height and height / 2 here, where the day number used
            // height / 2 for both.
            canvas.drawText(String.valueOf(score), width / 2, MUtil.getBaseLine(textPaint, height, height / 2), textPaint);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);

        // When both dimensions are loose in the same way, both get the default; otherwise only the
        // first loose one, width checked first, falls back. For example, width AT_MOST with height
        // UNSPECIFIED sets only the width to 48 dp and keeps the height spec size.
        if ((widthMode == MeasureSpec.AT_MOST && heightMode == MeasureSpec.AT_MOST) ||
                (widthMode == MeasureSpec.UNSPECIFIED && heightMode == MeasureSpec.UNSPECIFIED)) {
            widthSize = defaultWidth;
            heightSize = defaultHeight;
        }
        else if (widthMode == MeasureSpec.AT_MOST || widthMode == MeasureSpec.UNSPECIFIED) {
            widthSize = defaultWidth;
        }
        else if (heightMode == MeasureSpec.AT_MOST || heightMode == MeasureSpec.UNSPECIFIED) {
            heightSize = defaultHeight;
        }

        setMeasuredDimension(widthSize, heightSize);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        // onDraw reads these cached values instead of querying the view size.
        width = w;
        height = h;
    }

    public void setBestScore(boolean bestScore) {
        isBestScore = bestScore;
        invalidate();
    }

    public void setBestStar(Bitmap bestStar) {
        this.bestStar = bestStar;
        invalidate();
    }

    public void setDay(int day) {
        this.day = day;
        invalidate();
    }

    /**
     * A null bean is ignored and the previous content stays shown. A click listener is attached
     * only when the score is positive and a listener is already set, so
     * setOnScoreBallClickListener has to come first. It reports the bean's date string; a cell
     * given a bean without a score loses the listener of an earlier bean.
     */
    public void setDayAndScore(final DayScoreBean dayScoreBean) {
        if (dayScoreBean == null) {
            return;
        }
        this.setText(dayScoreBean.getDay(), dayScoreBean.getScore(), dayScoreBean.isWeekend(), dayScoreBean.isCurrMonth(), dayScoreBean.isBestScore());
        if (dayScoreBean.getScore() > 0 && mOnScoreBallClickListener != null) {
            this.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    mOnScoreBallClickListener.onClick(dayScoreBean.getDate());
                }
            });
        } else {
            // View.setOnClickListener marks the view clickable even for a null listener, so
            // clickability is cleared afterwards so the cell does not react to taps.
            this.setOnClickListener(null);
            this.setClickable(false);
        }
    }

    public void setDayColors(int workDayColor, int weekendColor, int otherMonthColor) {
        work_day_color = workDayColor;
        weekend_color = weekendColor;
        other_month_color = otherMonthColor;
        invalidate();
    }

    public void setDayTextColor(int dayTextColor) {
        this.dayTextColor = dayTextColor;
        invalidate();
    }

    public void setDayTextSize(int dayTextSize) {
        this.dayTextSize = dayTextSize;
    }

    public void setLayerColor(int layerColor) {
        this.layerColor = layerColor;
        invalidate();
    }

    public void setLayerRadius(int layerRadius) {
        this.layerRadius = layerRadius;
        invalidate();
    }

    /**
     * Read only inside setDayAndScore; setting it later does not change a cell that already has
     * its bean.
     */
    private OnScoreBallClickListener mOnScoreBallClickListener;

    public void setOnScoreBallClickListener(OnScoreBallClickListener onScoreBallClickListener) {
        this.mOnScoreBallClickListener = onScoreBallClickListener;
    }

    /**
     * Recomputes the circle colour from the new score, whereas setLayerColor sets it directly and
     * is overwritten by the next setScore or setDayAndScore.
     */
    public void setScore(int score) {
        this.score = score;
        this.layerColor = getLayerColor();
        invalidate();
    }

    public void setScoreTextColor(int scoreTextColor) {
        this.scoreTextColor = scoreTextColor;
        invalidate();
    }

    public void setScoreTextSize(int scoreTextSize) {
        this.scoreTextSize = scoreTextSize;
    }

    public void setTextColors(int dayTextColor, int scoreTextColor) {
        this.dayTextColor = dayTextColor;
        this.scoreTextColor = scoreTextColor;
        invalidate();
    }

    public void setTextSizes(int dayTextSize, int scoreTextSize) {
        this.dayTextSize = dayTextSize;
        this.scoreTextSize = scoreTextSize;
        invalidate();
    }

}

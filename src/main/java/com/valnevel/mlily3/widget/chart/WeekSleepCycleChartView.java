/*
 * Draws a week of sleep as horizontal stacked bars, one row per day, with deep, light, REM and
 * awake minutes laid end to end on an hour scale. setChartData copies the caller's list, writes
 * each day string into the left labels and picks an 18- or 24-hour axis from the largest daily
 * total, while onSizeChanged supplies the size the draw helpers read. onDraw either shows the
 * no-data bitmap or derives per-hour and per-row spacing, then draws the x axis, y axis and bars
 * in that order through shared fields.
 */
package com.valnevel.mlily3.widget.chart;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.View;

import com.valnevel.mlily3.R;
import com.valnevel.mlily3.service.entity.SleepCycleChartBean;
import com.valnevel.mlily3.service.entity.SleepDurationBean;
import com.valnevel.mlily3.util.ImageUtil;
import com.valnevel.mlily3.util.MUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 睡眠周期页控件
 */
public class WeekSleepCycleChartView extends View {

    /**
     * Reset for every bar segment in drawColumn instead of allocating one per rectangle.
     */
    private RectF rectF = new RectF();

    /**
     * Pixel size copied in onSizeChanged; 0 until the first layout.
     */
    private int width;
    private int height;

    private int columnHeight;
    private int yAxisWidth;
    private int yAxisTextHeight;
    private int xAxisTextHeight;
    private int xAxisHeight;
    private int axisPadding;

    private int defaultWidth;
    private int defaultHeight;

    private int drawHeight;

    private Bitmap mNodataBitmap;

    private Paint coordinatePaint;
    private Paint columnPaint;

    private int yAxisTextSize;
    private int xAxisTextSize;

    private int workDayColor;
    private int weekendColor;
    private int deepColor;
    private int lightColor;
    private int remColor;
    private int awakeColor;

    /**
     * Left labels are placeholders overwritten in place by setChartData; right labels come from
     * resources and share the row index, so both need seven entries.
     */
    private String[] yAxisLeft;
    private String[] yAxisRight;

    private float xItemWidth;
    private float yItemHeight;

    /**
     * Hours spanned by the x axis: 18, or 24 once a day's total exceeds 18 hours; it sets both the
     * tick spacing and the minute scale for bars.
     */
    private int hourNum = 18;

    private TextPaint textPaint;

    private List<SleepCycleChartBean> beanList;

    public WeekSleepCycleChartView(Context context) {
        this(context, null);
    }

    public WeekSleepCycleChartView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WeekSleepCycleChartView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        columnHeight = MUtil.dp2px(context, 20);
        yAxisWidth = MUtil.dp2px(context, 30);
        yAxisTextHeight = MUtil.dp2px(context, 20);
        xAxisTextHeight = MUtil.dp2px(context, 30);
        xAxisHeight = MUtil.dp2px(context, 3);

        axisPadding = MUtil.dp2px(context, 10);

        drawHeight = MUtil.dp2px(context, 170);

        defaultWidth = MUtil.dp2px(context, 340);
        // Plot rows plus padding, tick and hour-label band: 170 + 10 + 3 + 30 = 213 dp.
        defaultHeight = drawHeight + axisPadding + xAxisHeight + xAxisTextHeight;

        mNodataBitmap = ImageUtil.getBitmapFromDrawable(context, R.drawable.img_no_chart_data);

        workDayColor = getResources().getColor(R.color.white_half);
        weekendColor = getResources().getColor(R.color.purple_3);
        deepColor = getResources().getColor(R.color.purple_5);
        lightColor = getResources().getColor(R.color.purple_4);
        remColor = getResources().getColor(R.color.purple_3);
        awakeColor = getResources().getColor(R.color.purple_2);

        yAxisTextSize = MUtil.sp2px(context, 10);
        xAxisTextSize = MUtil.sp2px(context, 10);

        yAxisLeft = new String[]{"20", "21", "22", "23", "24", "25", "26"};
        yAxisRight = getResources().getStringArray(R.array.chinaWeekDayArray);

        textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        coordinatePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        coordinatePaint.setStyle(Paint.Style.FILL);
        coordinatePaint.setColor(workDayColor);

        columnPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        columnPaint.setStyle(Paint.Style.FILL);
    }

    /**
     * Each usable row gets four rectangles centred at yItemHeight * (i + 0.5) and columnHeight
     * tall; each segment starts where the previous one ended, so the bar length is the day's
     * summed minutes on the hourNum scale.
     */
    private void drawColumn(Canvas canvas) {
        // Plot width minus a label column and a padding gap on each side; e.g. width 800,
        // yAxisWidth 90, axisPadding 30 gives 560 px for hourNum * 60 minutes.
        int totalWidth = width - yAxisWidth * 2 - axisPadding * 2;
        int totalMinutes = hourNum * 60;
        for (int i = 0; i < beanList.size(); i++) {
            SleepCycleChartBean bean = beanList.get(i);
            if (bean == null || bean.getLine() == null || bean.getLine().isNull()) { // 没有开始结束时间
                continue;
            }

            // deep
            SleepDurationBean item = bean.getLine();
            // With 560 px and hourNum 18 (1080 minutes), 120 deep minutes reach about 62 px right
            // of the plot's left edge.
            float deepRight = yAxisWidth + axisPadding + totalWidth * item.getDeep_duration_minute() / totalMinutes;
            rectF.set(yAxisWidth + axisPadding, yItemHeight * i + yItemHeight / 2 - columnHeight / 2,
                    deepRight, yItemHeight * i + yItemHeight / 2 + columnHeight / 2);
            columnPaint.setColor(deepColor);
            canvas.drawRect(rectF, columnPaint);

            // light
            float lightRight = deepRight + totalWidth * item.getLight_duration_minute() / totalMinutes;
            rectF.set(deepRight, yItemHeight * i + yItemHeight / 2 - columnHeight / 2,
                    lightRight, yItemHeight * i + yItemHeight / 2 + columnHeight / 2);
            columnPaint.setColor(lightColor);
            canvas.drawRect(rectF, columnPaint);

            // rem
            float remRight = lightRight + totalWidth * item.getRem_duration_minute() / totalMinutes;
            rectF.set(lightRight, yItemHeight * i + yItemHeight / 2 - columnHeight / 2,
                    remRight, yItemHeight * i + yItemHeight / 2 + columnHeight / 2);
            columnPaint.setColor(remColor);
            canvas.drawRect(rectF, columnPaint);

            // awake
            float awakeRight = remRight + totalWidth * item.getAwake_duration_minute() / totalMinutes;
            // Only the last segment is clamped, keeping an over-long day inside the plot instead
            // of under the right-hand labels.
            if (awakeRight > yAxisWidth + axisPadding + totalWidth) {
                awakeRight = yAxisWidth + axisPadding + totalWidth;
            }
            rectF.set(remRight, yItemHeight * i + yItemHeight / 2 - columnHeight / 2,
                    awakeRight, yItemHeight * i + yItemHeight / 2 + columnHeight / 2);
            columnPaint.setColor(awakeColor);
            canvas.drawRect(rectF, columnPaint);
        }
    }

    private void drawXAxis(Canvas canvas) {
        textPaint.setTextSize(xAxisTextSize);
        textPaint.setTextAlign(Paint.Align.CENTER);
        for (int i = 0; i <= hourNum; i++) {
            // Odd hours are skipped, so ticks read 0h, 2h, ... up to hourNum; 18 and 24 are both
            // even, so the end tick is drawn.
            if (i % 2 != 0) {
                continue;
            }
            float left = yAxisWidth + axisPadding + xItemWidth * i;
            canvas.drawLine(left, height - xAxisTextHeight - xAxisHeight,
                    left, height - xAxisTextHeight,
                    coordinatePaint);
            textPaint.setColor(workDayColor);
            canvas.drawText(i + "h", left, MUtil.getBaseLine(textPaint, height, xAxisTextHeight), textPaint);
        }
    }

    /**
     * Per row: left label centred in the left column, a dot on that column's edge, and the right
     * label starting at width - yAxisWidth, all on the row's vertical middle.
     */
    private void drawYAxis(Canvas canvas) {
        textPaint.setTextSize(yAxisTextSize);
        for (int i = 0; i < yAxisLeft.length; i++) {
            float top = yItemHeight * i + yItemHeight / 2;
            // The colour set here also applies to the right label, so both labels of the last two
            // rows use the weekend colour.
            if (i == 5 || i == 6) {
                textPaint.setColor(weekendColor);
            } else {
                textPaint.setColor(workDayColor);
            }
            textPaint.setTextAlign(Paint.Align.CENTER);
            canvas.drawText(yAxisLeft[i], yAxisWidth / 2,
                    MUtil.getBaseLine(textPaint, top + yAxisTextHeight / 2, yAxisTextHeight), textPaint);
            canvas.drawCircle(yAxisWidth, top, 5, coordinatePaint);

            textPaint.setTextAlign(Paint.Align.LEFT);
            canvas.drawText(yAxisRight[i], width - yAxisWidth,
                    MUtil.getBaseLine(textPaint, top + yAxisTextHeight / 2, yAxisTextHeight),
                    textPaint);
        }
    }

    /**
     * EXACTLY returns the given size, UNSPECIFIED the bare default, and AT_MOST the default plus
     * this axis's padding capped at the limit, e.g. 1020 px against AT_MOST 900 gives 900.
     */
    private int getMeasuredLength(int measureSpec, boolean isWidth) {
        int mode = MeasureSpec.getMode(measureSpec);
        int size = MeasureSpec.getSize(measureSpec);

        int padding;
        if (isWidth) {
            padding = getPaddingLeft() + getPaddingRight();
        } else {
            padding = getPaddingTop() + getPaddingBottom();
        }

        int result;
        if (mode == MeasureSpec.EXACTLY) {
            result = size;
        } else if (mode == MeasureSpec.UNSPECIFIED) {
            if (isWidth) {
                result = defaultWidth;
            } else {
                result = defaultHeight;
            }
        } else {
            if (isWidth) {
                result = padding + defaultWidth;
            } else {
                result = padding + defaultHeight;
            }

            if (mode == MeasureSpec.AT_MOST) {
                result = Math.min(result, size);
            }
        }
        return result;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Null before any data and empty after showNoData or an empty list; only the placeholder
        // image is drawn, centred horizontally at the top.
        if (beanList == null || beanList.isEmpty()) {
            canvas.drawBitmap(mNodataBitmap, (width - mNodataBitmap.getWidth()) / 2, 0, columnPaint);
            return;
        }

        // Set before the helpers, which all read them; recomputed each pass so size and hourNum
        // changes take effect.
        xItemWidth = (float) (width - yAxisWidth * 2 - axisPadding * 2) / hourNum;
        yItemHeight = (float) drawHeight / yAxisLeft.length;

        drawXAxis(canvas);
        drawYAxis(canvas);

        // Bars come last so they cover any axis marks they overlap.
        drawColumn(canvas);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        setMeasuredDimension(getMeasuredLength(widthMeasureSpec, true),
                getMeasuredLength(heightMeasureSpec, false));
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        width = w;
        height = h;
    }

    /**
     * Replaces the shown week with a copy of list's items; null or empty leaves beanList empty and
     * onDraw shows the no-data image.
     */
    public void setChartData(List<SleepCycleChartBean> list) {
        if (beanList == null) {
            beanList = new ArrayList<>();
        }
        beanList.clear();

        int maxMinute = 0;
        if (list != null && !list.isEmpty()) {
            beanList.addAll(list);

            // 检查下list中的 deep、awake、light、rem 的时间总和有没有超过显示范围，如果超过，扩大默认显示的范围
            for (int i = 0; i < beanList.size(); i++) {
                SleepCycleChartBean item = beanList.get(i);
                SleepDurationBean bean = item.getLine();
                if (bean != null) {
                    maxMinute = Math.max(
                            maxMinute, bean.getDeep_duration_minute() + bean.getAwake_duration_minute() +
                                    bean.getLight_duration_minute() + bean.getRem_duration_minute()
                    );
                }

                // Labels are written by index into a seven-slot array, so the list should hold at
                // most seven days.
                yAxisLeft[i] = item.getDay();

                // Once the maximum passes 18 hours the scan stops, as the 24-hour axis is already
                // settled.
                if (maxMinute > 18 * 60) { // 大于默认的18 h
                    break;
                }
            }
        }
        // Totals of 600, 1150 and 700 minutes: 1150 > 1080 picks 24 hours; if every total is at
        // most 1080 the axis stays at 18.
        hourNum = maxMinute > 18 * 60 ? 24 : 18;

        defaultHeight = drawHeight + axisPadding + xAxisHeight + xAxisTextHeight;

        invalidate();
    }

    /**
     * Clears the data and asks for a new layout and redraw, after which onDraw shows the no-data
     * bitmap.
     */
    public void showNoData() {
        if (beanList == null) {
            beanList = new ArrayList<>();
        }
        beanList.clear();

        requestLayout();
        invalidate();
    }
}

/*
 * Draws a week of sleep periods as vertical rounded columns, one per day, on a 24-hour scale
 * rising from 18:00 at the bottom to 18:00 at the top. setChartData copies the caller's list and
 * writes each day string into the bottom labels, and onSizeChanged supplies the view size. onDraw
 * shows the no-data bitmap when there is nothing to plot; otherwise it derives day and hour
 * spacing and the plot's bottom edge, then draws labels, a shaded night band, the hour axis and
 * finally the columns over them.
 */
package com.valnevel.mlily3.widget.chart;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.View;

import com.valnevel.mlily3.R;
import com.valnevel.mlily3.service.entity.SleepTimeChartBean;
import com.valnevel.mlily3.service.entity.StartEndBean;
import com.valnevel.mlily3.util.ImageUtil;
import com.valnevel.mlily3.util.MUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * 入睡时间页控件
 */
public class WeekSleepTimeChartView extends View {

    private RectF rectF = new RectF();

    private int width;
    private int height;

    private int columnWidth;
    private int xAxisTextHeight;
    private int yAxisTextHeight;
    private int drawHeight;
    private int xAxisHeight;
    private int yAxisWidth;

    private int defaultWidth;
    private int defaultHeight;

    private Bitmap mNodataBitmap;

    /**
     * Rebuilt per day in drawColumn, so each day's gradient spans its own night.
     */
    private LinearGradient shader;

    private Paint coverPaint;
    private Paint coordinatePaint;
    private Paint linePaint;
    private Paint columnPaint;

    private int xTextSize;
    private int yTextSize;

    private int workDayColor;
    private int weekendColor;
    private int columnGraTopColor;
    private int columnGraBottomColor;
    private int coverColor;
    private int coverLineColor;

    /**
     * Bottom labels are placeholders overwritten by setChartData; top labels come from resources,
     * and indexes 5 and 6 are shown in the weekend colour.
     */
    private String[] xAxisBottom;
    private String[] xAxisTop;

    private float xItemWidth;
    private float yItemHeight;

    private TextPaint textPaint;

    private List<SleepTimeChartBean> beanList;

    private int bottomY; // 底部的y坐标

    public WeekSleepTimeChartView(Context context) {
        this(context, null);
    }

    public WeekSleepTimeChartView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WeekSleepTimeChartView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        columnWidth = MUtil.dp2px(context, 5);
        xAxisTextHeight = MUtil.dp2px(context, 30);
        yAxisTextHeight = MUtil.dp2px(context, 20);
        drawHeight = MUtil.dp2px(context, 150);
        xAxisHeight = MUtil.dp2px(context, 3);
        yAxisWidth = MUtil.dp2px(context, 30);

        xTextSize = MUtil.sp2px(context, 10);
        yTextSize = MUtil.sp2px(context, 10);

        defaultWidth = MUtil.dp2px(context, 340);
        // Top and bottom label bands plus plot and tick height: 30 + 150 + 3 + 30 = 213 dp.
        defaultHeight = xAxisTextHeight + drawHeight + xAxisHeight + xAxisTextHeight;

        mNodataBitmap = ImageUtil.getBitmapFromDrawable(context, R.drawable.img_no_chart_data);

        workDayColor = getResources().getColor(R.color.white_half);
        weekendColor = getResources().getColor(R.color.purple_3);
        columnGraTopColor = getResources().getColor(R.color.purple_3);
        columnGraBottomColor = getResources().getColor(R.color.purple_5);
        // The AND keeps the RGB and, for an opaque resource colour, leaves alpha 0x4C (about 30%);
        // the line colour below likewise gets 0x19 (about 10%).
        coverColor = getResources().getColor(R.color.purple_2) & 0x4CFFFFFF;
        coverLineColor = getResources().getColor(R.color.white) & 0x19FFFFFF;

        xAxisBottom = new String[]{"20", "21", "22", "23", "24", "25", "26"};
        xAxisTop = getResources().getStringArray(R.array.chinaWeekDayArray);

        textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setTextAlign(Paint.Align.CENTER);

        coverPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        coverPaint.setStyle(Paint.Style.FILL);
        coverPaint.setColor(coverColor);

        coordinatePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        coordinatePaint.setStyle(Paint.Style.FILL);
        coordinatePaint.setColor(workDayColor);

        columnPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        columnPaint.setStyle(Paint.Style.FILL);

        linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        linePaint.setColor(coverLineColor);
        linePaint.setStrokeWidth(2);
    }

    /**
     * All of a day's start/end segments share one column centred at xItemWidth * (i + 0.5); days
     * without segments leave a gap.
     */
    private void drawColumn(Canvas canvas) {
        for (int i = 0; i < beanList.size(); i++) {
            SleepTimeChartBean bean = beanList.get(i);
            List<StartEndBean> list = bean.getLine();
            if (list == null || list.isEmpty()) { // 没有开始结束时间
                continue;
            }
            // 一天之内会有入睡时间和清醒时间
            float columnItemCenter = xItemWidth * i + (xItemWidth / 2);

            // 柱状图渐变
            float gradientStartY = bottomY - list.get(0).getStart() * drawHeight / (24 * 3600);
            float gradientEndY = bottomY - list.get(list.size() - 1).getEnd() * drawHeight / (24 * 3600);
            // One shader runs from the first segment's start to the last segment's end, so colour
            // tracks position within the whole night, not within each segment.
            shader = new LinearGradient(
                    0, gradientStartY, 0,
                    gradientEndY, columnGraBottomColor, columnGraTopColor, Shader.TileMode.CLAMP);
            columnPaint.setShader(shader);

            for (int j = 0; j < list.size(); j++) { // 一天的所有柱状
                StartEndBean item = list.get(j);
                if (item.isNull()) { // 时间不合法
                    continue;
                }

                // Values act as seconds above bottomY over 24 hours: start 7200 with drawHeight
                // 450 px lands about 37 px up, level with the 20:00 label.
                float startY = bottomY - item.getStart() * drawHeight / (24 * 3600);
                float endY = bottomY - item.getEnd() * drawHeight / (24 * 3600);

                // A later time maps higher, so endY is the top and startY the bottom; a radius of
                // half the width rounds both ends.
                rectF.set(columnItemCenter - columnWidth / 2, endY,
                        columnItemCenter + columnWidth / 2, startY);
                canvas.drawRoundRect(rectF, columnWidth / 2, columnWidth / 2, columnPaint);
            }
        }
    }

    /**
     * Rows are one hour each; at the default height, rows 11 and 20 from the top sit 13 and 4
     * hours above the 18:00 bottom, so the band shades 22:00 to 07:00 between two faint lines.
     */
    private void drawCover(Canvas canvas) {
        // 蒙板：从顶部往下第 11 到第 20 格
        canvas.drawLine(0, xAxisTextHeight + yItemHeight * 11, width, xAxisTextHeight + yItemHeight * 11, linePaint);
        canvas.drawRect(0, xAxisTextHeight + yItemHeight * 11, width, xAxisTextHeight + yItemHeight * 20, coverPaint);
        canvas.drawLine(0, xAxisTextHeight + yItemHeight * 20, width, xAxisTextHeight + yItemHeight * 20, linePaint);
    }

    /**
     * Per day, at the column centre: weekday in the top band, a tick just below bottomY and the
     * day string in the bottom band; centre alignment is set once in the constructor.
     */
    private void drawXAxis(Canvas canvas) {
        textPaint.setTextSize(xTextSize);
        for (int i = 0; i < xAxisTop.length; i++) {
            float left = i * xItemWidth + xItemWidth / 2;
            // Applies to both labels, so the last two days show in the weekend colour.
            if (i == 5 || i == 6) {
                textPaint.setColor(weekendColor);
            } else {
                textPaint.setColor(workDayColor);
            }
            canvas.drawText(xAxisTop[i], left, MUtil.getBaseLine(textPaint, xAxisTextHeight, xAxisTextHeight), textPaint);
            canvas.drawLine(left, bottomY, left, bottomY + xAxisHeight,
                    coordinatePaint);
            canvas.drawText(xAxisBottom[i], left, MUtil.getBaseLine(textPaint, height, xAxisTextHeight), textPaint);
        }
    }

    private void drawYAxis(Canvas canvas) {
        textPaint.setColor(workDayColor);
        textPaint.setTextSize(yTextSize);
        // Dots mark every hour from bottomY to the top, both ends included; labels at i = 0, 3,
        // ..., 24 read (i + 18) % 24, i.e. 18:00, 21:00, 00:00 ... 15:00, 18:00.
        for (int i = 0; i < 25; i++) { // 24 + 1
            canvas.drawCircle(width - yAxisWidth, bottomY - i * yItemHeight,
                    3, coordinatePaint);
            if (i % 3 != 0) { // 每 3 小时显示一个刻度文字
                continue;
            }
            float top = bottomY - i * yItemHeight + yAxisTextHeight / 2;
            canvas.drawText(String.format(Locale.getDefault(), "%02d:00", (i + 18) % 24), width - yAxisWidth / 2,
                    MUtil.getBaseLine(textPaint, top, yAxisTextHeight), textPaint);
        }
    }

    /**
     * EXACTLY keeps the given size, UNSPECIFIED the bare default, and AT_MOST the padded default
     * capped at the limit.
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

        if (beanList == null || beanList.isEmpty()) {
            canvas.drawBitmap(mNodataBitmap, (width - mNodataBitmap.getWidth()) / 2, 0, columnPaint);
            return;
        }

        // The right yAxisWidth strip holds the hour axis; the rest splits into seven day slots,
        // and each hour row is drawHeight / 24.
        xItemWidth = (float) (width - yAxisWidth) / xAxisTop.length;
        yItemHeight = (float) drawHeight / 24;

        // Top of the tick and bottom label band; at the default height this equals xAxisTextHeight
        // + drawHeight, so the 24 rows end exactly at the top label band.
        bottomY = height - xAxisHeight - xAxisTextHeight;

        drawXAxis(canvas); // 上下 x轴
        drawCover(canvas); // 蒙板
        drawYAxis(canvas); // 右侧竖轴

        // Columns come last so they paint over the band and axis dots.
        drawColumn(canvas); // 柱状图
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
     * Replaces the shown week with a copy of list's items; null or empty leaves nothing to plot.
     * Day labels go by index into seven slots, so at most seven items are expected.
     */
    public void setChartData(List<SleepTimeChartBean> list) {
        if (beanList == null) {
            beanList = new ArrayList<>();
        }
        beanList.clear();

        if (list != null && !list.isEmpty()) {
            beanList.addAll(list);

            for (int i = 0; i < beanList.size(); i++) {
                SleepTimeChartBean bean = beanList.get(i);

                xAxisBottom[i] = bean.getDay();
            }
        }

        defaultHeight = xAxisTextHeight + drawHeight + xAxisHeight + xAxisTextHeight;

        invalidate();
    }

    /**
     * Clears the data and requests layout and redraw; onDraw then shows the no-data bitmap.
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

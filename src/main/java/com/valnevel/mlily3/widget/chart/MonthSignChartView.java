/*
 * Draws a month of daily values as a chart, either as one gradient bar per day spanning a min to a
 * max (ROUND_RECT) or as two solid bars per day rising from the baseline (TWO_COLUMN). A data
 * setter copies the caller's entries, rescales the y step so the largest value fits, and pads the
 * list with placeholder days so it starts and ends on a Sunday. onDraw then derives the day
 * spacing, row height and top value from the current list and size. It draws x labels every
 * seventh day, y labels in a right-hand strip, alternating week bands with grid lines, and finally
 * the bars. An empty list draws a no-data image instead.
 */
package com.valnevel.mlily3.widget.chart;

import android.content.Context;
import android.content.res.TypedArray;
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
import com.valnevel.mlily3.service.entity.MinMaxBean;
import com.valnevel.mlily3.service.entity.MinMaxChartBean;
import com.valnevel.mlily3.service.entity.TwoValueChartBean;
import com.valnevel.mlily3.util.ImageUtil;
import com.valnevel.mlily3.util.MUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class MonthSignChartView extends View {
    /**
     * Values of chartType, also read from the chartType attribute; onDraw and the drawing helpers
     * branch on it.
     */
    public static final int ROUND_RECT = 0;
    public static final int TWO_COLUMN = 1;
    private int chartType;
    private TextPaint textPaint;
    private Paint coordinatePaint;
    private Paint columnPaint;
    private Paint linePaint;
    private Paint bgPaint;
    private LinearGradient shader;
    /**
     * Only the list matching chartType is drawn; setters refill it with the caller's items plus
     * placeholder days.
     */
    private List<MinMaxChartBean> roundRectList;
    private List<TwoValueChartBean> twoColumnList;
    private int lineColor;
    private int xAxisTextSize;
    private int yAxisTextSize;
    private int commonColor;
    private int sundayColor;
    private int xAxisHeight;
    private int xAxisTextHeight;
    private int yAxisWidth;
    private int yAxisTextHeight;
    private int drawHeight;
    private int paddingTop;
    private int xAxisPadding;
    /**
     * Entry count of the active list, reset at the start of each onDraw and used as the loop bound
     * by the axis and background helpers.
     */
    private int xCoordinateNum;
    private int yCoordinateNum;
    /**
     * Value at the baseline; it gets no label, since y labels start one step above it.
     */
    private int yStartCoordinate;
    /**
     * yIntervalLocal keeps the attribute step as the base for rescaling, while yInterval is the
     * step actually drawn; each setter recomputes yInterval from the base, so repeated calls do
     * not compound.
     */
    private int yIntervalLocal;
    private int yInterval;
    private int bottomY;
    /**
     * Top value, set in onDraw to yStartCoordinate + yCoordinateNum * yInterval; bars are clamped
     * to it and scaled between the baseline and it.
     */
    private int yMaxCoordinate;

    private int columnGraTopColor;
    private int columnGraBottomColor;
    private int bgGraTopColor;
    private int bgGraBottomColor;

    private int leftColumnColor;
    private int rightColumnColor;

    /**
     * Horizontal distance between day centers, set in onDraw so the first day sits at xAxisPadding
     * and the last sits at the left edge of the y label strip.
     */
    private float xItemWidth;
    private float yItemHeight;
    private int defaultWidth;
    private int defaultHeight;
    private int width;
    private int height;
    /**
     * Reused by every bar draw, so a frame allocates no rectangles.
     */
    private RectF rectF = new RectF();
    private Bitmap mNodataBitmap;
    private int columnWidth;
    private int twoColumnGap;

    public MonthSignChartView(Context context) {
        this(context, null);
    }

    public MonthSignChartView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Attributes default to a start of 0, a step of 5, eight y steps and ROUND_RECT.
     */
    public MonthSignChartView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.ChartModuleAttribute, defStyleAttr, 0);
        yStartCoordinate = typedArray.getInt(R.styleable.ChartModuleAttribute_yAxisStart, 0);
        yIntervalLocal = typedArray.getInt(R.styleable.ChartModuleAttribute_yAxisInterval, 5);
        yCoordinateNum = typedArray.getInt(R.styleable.ChartModuleAttribute_yAxisNum, 8);
        chartType = typedArray.getInt(R.styleable.ChartModuleAttribute_chartType, ROUND_RECT);
        yInterval = yIntervalLocal;
        typedArray.recycle();
        initView(context);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (chartType == ROUND_RECT) {
            // A null or empty list returns right after the no-data image, which is centered
            // horizontally at the top.
            if (roundRectList == null || roundRectList.isEmpty()) {
                canvas.drawBitmap(mNodataBitmap, (width - mNodataBitmap.getWidth()) / 2, 0, columnPaint);
                return;
            }
            xCoordinateNum = roundRectList.size();
        } else {
            if (twoColumnList == null || twoColumnList.isEmpty()) {
                canvas.drawBitmap(mNodataBitmap, (width - mNodataBitmap.getWidth()) / 2, 0, columnPaint);
                return;
            }
            xCoordinateNum = twoColumnList.size();
        }
        // Example: width 1020, padding 30, label strip 90 and 36 days give (1020 - 60 - 90) / 35 ≈
        // 24.86 px per day.
        xItemWidth = (float) (width - xAxisPadding * 2 - yAxisWidth) / (xCoordinateNum - 1);
        yItemHeight = (float) drawHeight / yCoordinateNum;
        bottomY = paddingTop + drawHeight;
        yMaxCoordinate = yStartCoordinate + yCoordinateNum * yInterval;

        // Bars are drawn last so they sit on top of the bands and grid lines.
        drawXAxis(canvas);
        drawYAxis(canvas);
        drawBackGround(canvas);
        if (chartType == ROUND_RECT) {
            drawRoundRect(canvas);
        } else {
            drawTwoColumn(canvas);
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
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // onDraw lays everything out against these stored sizes.
        width = w;
        height = h;
    }

    public void setRoundRectData(List<MinMaxChartBean> data) {
        chartType = ROUND_RECT;
        if (roundRectList == null) {
            roundRectList = new ArrayList<>();
        }
        roundRectList.clear();
        if (data != null && !data.isEmpty()) {
            roundRectList.addAll(data);
            // Example with the defaults: realYMax = 0 + 5 * 8 = 40, and a largest max of 95 gives
            // ceil(95 / 40) = 3, so yInterval = 40 * 3 / 8 = 15 and the top becomes 120. Any
            // largest value up to 40 keeps the step at 5.
            int realYMax = yStartCoordinate + yIntervalLocal * yCoordinateNum;
            int yValueMax = 0;
            for (int i = 0; i < roundRectList.size(); i++) {
                yValueMax = Math.max(roundRectList.get(i).getLine().getMax(), yValueMax);
            }
            yInterval = (int) (realYMax * Math.ceil((float) Math.max(yValueMax, realYMax) / realYMax) / yCoordinateNum);
            // Must follow addAll, because it reads the first entry's date; the maximum above is
            // taken before padding, so only the caller's entries count.
            completeMonthData();
        }
        defaultHeight = paddingTop + drawHeight + xAxisHeight + xAxisTextHeight;
        // Only invalidate is called here, so no new measure pass is requested; showNoData calls
        // requestLayout.
        invalidate();
    }

    public void setTwoColumnData(List<TwoValueChartBean> data) {
        chartType = TWO_COLUMN;
        if (twoColumnList == null) {
            twoColumnList = new ArrayList<>();
        }
        twoColumnList.clear();
        if (data != null && !data.isEmpty()) {
            twoColumnList.addAll(data);
            int realYMax = yStartCoordinate + yIntervalLocal * yCoordinateNum;
            int yValueMax = 0;
            for (int i = 0; i < twoColumnList.size(); i++) {
                yValueMax = Math.max(yValueMax, Math.max(twoColumnList.get(i).getLeftValue(), twoColumnList.get(i).getRightValue()));
            }
            yInterval = (int) (realYMax * Math.ceil((float) Math.max(yValueMax, realYMax) / realYMax) / yCoordinateNum);
            completeMonthData();
        }
        defaultHeight = paddingTop + drawHeight + xAxisHeight + xAxisTextHeight;
        invalidate();
    }

    /**
     * chartType is left as is; whichever mode is active, the next onDraw finds an empty list and
     * draws the no-data image.
     */
    public void showNoData() {
        if (twoColumnList == null) {
            twoColumnList = new ArrayList<>();
        }
        twoColumnList.clear();
        if (roundRectList == null) {
            roundRectList = new ArrayList<>();
        }
        roundRectList.clear();
        requestLayout();
        invalidate();
    }

    private void initView(Context context) {
        xAxisHeight = MUtil.dp2px(context, 3);
        xAxisTextHeight = MUtil.dp2px(context, 30);
        yAxisWidth = MUtil.dp2px(context, 30);
        yAxisTextHeight = MUtil.dp2px(context, 20);
        drawHeight = MUtil.dp2px(context, 130);
        paddingTop = MUtil.dp2px(context, 10);
        xAxisPadding = MUtil.dp2px(context, 10);
        columnWidth = MUtil.dp2px(context, 2);
        twoColumnGap = MUtil.dp2px(context, 1);
        defaultWidth = MUtil.dp2px(context, 340);
        mNodataBitmap = ImageUtil.getBitmapFromDrawable(context, R.drawable.img_no_chart_data);

        // Default height stacks top padding, plot area, tick length and label strip: 10 + 130 + 3
        // + 30 = 173 dp.
        defaultHeight = paddingTop + drawHeight + xAxisHeight + xAxisTextHeight;
        commonColor = getResources().getColor(R.color.white_half);
        sundayColor = getResources().getColor(R.color.purple_3);
        // ANDing with 0x19ffffff keeps the RGB and masks the alpha, so an opaque color ends up
        // with alpha 0x19 of 0xff, a faint tint.
        lineColor = getResources().getColor(R.color.grey_2) & 0x19ffffff;
        columnGraTopColor = getResources().getColor(R.color.purple_3);
        columnGraBottomColor = getResources().getColor(R.color.purple_4);
        // Masking with 0xffffff zeroes the alpha, so the band gradient starts fully transparent at
        // the top.
        bgGraTopColor = getResources().getColor(R.color.white) & 0xffffff;
        bgGraBottomColor = getResources().getColor(R.color.purple_3) & 0x19ffffff;
        leftColumnColor = getResources().getColor(R.color.purple_3);
        rightColumnColor = getResources().getColor(R.color.purple_5);

        xAxisTextSize = MUtil.sp2px(context, 10);
        yAxisTextSize = MUtil.sp2px(context, 10);
        textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        // Center alignment makes every drawText x the label's midpoint, which lines x labels up
        // with their ticks and centers y labels in their strip.
        textPaint.setTextAlign(Paint.Align.CENTER);
        coordinatePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        coordinatePaint.setStyle(Paint.Style.FILL);
        coordinatePaint.setColor(commonColor);

        columnPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        columnPaint.setStyle(Paint.Style.FILL);

        linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        linePaint.setColor(lineColor);
        linePaint.setStrokeWidth(2);

        bgPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        bgPaint.setStyle(Paint.Style.FILL);
    }

    /**
     * Example: a 30-day month starting on a Wednesday gains Sun, Mon and Tue in front and Fri, Sat
     * and Sun behind, giving 36 entries from Sunday to Sunday.
     */
    private void completeMonthData() {
        int yearMonthDay[];
        if (chartType == ROUND_RECT) {
            yearMonthDay = MUtil.getYearMonthDay(roundRectList.get(0).getDate());
        } else {
            yearMonthDay = MUtil.getYearMonthDay(twoColumnList.get(0).getDate());
        }
        Calendar calendar = Calendar.getInstance();
        // Calendar months are 0-based, so subtracting 1 treats yearMonthDay[1] as 1-based.
        calendar.set(yearMonthDay[0], yearMonthDay[1] - 1, yearMonthDay[2]);
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        // Walks back one day at a time, inserting each day at the head, until a Sunday has been
        // inserted; a first date that is already a Sunday adds nothing.
        while (calendar.get(Calendar.DAY_OF_WEEK) != Calendar.SUNDAY) {
            calendar.add(Calendar.DAY_OF_MONTH, -1);
            addBeanList(dateFormat.format(new Date(calendar.getTimeInMillis())), true);
        }

        // Without the -1 this points to the same day number one month later, so the tail starts
        // there and appends days until it reaches the next Sunday.
        calendar.set(yearMonthDay[0], yearMonthDay[1], yearMonthDay[2]);
        while (calendar.get(Calendar.DAY_OF_WEEK) != Calendar.SUNDAY) {
            addBeanList(dateFormat.format(new Date(calendar.getTimeInMillis())), false);
            calendar.add(Calendar.DAY_OF_MONTH, 1);
        }
        // Appends the Sunday that ended the loop, so the list also ends on a Sunday.
        addBeanList(dateFormat.format(new Date(calendar.getTimeInMillis())), false);
    }

    /**
     * Placeholders carry only a date and currMonth false; head inserts at index 0 keep the
     * backward walk in ascending order.
     */
    private void addBeanList(String date, boolean isHead) {
        if (chartType == ROUND_RECT) {
            MinMaxChartBean roundRectBean = new MinMaxChartBean();
            roundRectBean.setDate(date);
            roundRectBean.setCurrMonth(false);
            if (isHead) {
                roundRectList.add(0, roundRectBean);
            } else {
                roundRectList.add(roundRectBean);
            }
        } else {
            TwoValueChartBean twoValueChartBean = new TwoValueChartBean();
            twoValueChartBean.setDate(date);
            twoValueChartBean.setCurrMonth(false);
            if (isHead) {
                twoColumnList.add(0, twoValueChartBean);
            } else {
                twoColumnList.add(twoValueChartBean);
            }
        }
    }

    /**
     * EXACTLY uses the spec size and UNSPECIFIED uses the default alone; AT_MOST adds the view's
     * padding to the default and caps it at the spec size.
     */
    private int getMeasuredLength(int length, boolean isWidth) {
        int specMode = MeasureSpec.getMode(length);
        int specSize = MeasureSpec.getSize(length);
        int padding = isWidth ? getPaddingLeft() + getPaddingRight() : getPaddingTop() + getPaddingBottom();
        int size;
        if (specMode == MeasureSpec.EXACTLY) {
            size = specSize;
        } else if (specMode == MeasureSpec.UNSPECIFIED) {
            size = isWidth ? defaultWidth : defaultHeight;
        } else {
            size = isWidth ? defaultWidth : defaultHeight;
            size += padding;
            if (specMode == MeasureSpec.AT_MOST) {
                size = Math.min(size, specSize);
            }
        }
        return size;
    }

    private void drawXAxis(Canvas canvas) {
        textPaint.setTextSize(xAxisTextSize);
        for (int i = 0; i < xCoordinateNum; i++) {
            // Labels and ticks go on every seventh index, which falls on the Sundays of the padded
            // list.
            if (i % 7 == 0) {
                String day;
                if (chartType == ROUND_RECT) {
                    day = roundRectList.get(i).getDay();
                    // Placeholders have currMonth false and so always get commonColor; only
                    // entries flagged true get sundayColor.
                    textPaint.setColor(roundRectList.get(i).isCurrMonth() ? sundayColor : commonColor);
                } else {
                    day = twoColumnList.get(i).getDay();
                    textPaint.setColor(twoColumnList.get(i).isCurrMonth() ? sundayColor : commonColor);
                }
                canvas.drawLine(xAxisPadding + xItemWidth * i, bottomY, xAxisPadding + xItemWidth * i, bottomY + xAxisHeight, coordinatePaint);
                canvas.drawText(day, xAxisPadding + xItemWidth * i, MUtil.getBaseLine(textPaint, height, xAxisTextHeight), textPaint);
            }
        }
    }

    private void drawYAxis(Canvas canvas) {
        textPaint.setColor(commonColor);
        textPaint.setTextSize(yAxisTextSize);
        // Labels run from one step above the baseline up to the top value, each centered on its
        // grid line in the right-hand strip.
        for (int i = 1; i <= yCoordinateNum; i++) {
            canvas.drawText(String.valueOf(yStartCoordinate + (yInterval * i)), width - yAxisWidth / 2, MUtil.getBaseLine(textPaint, bottomY - yItemHeight * i + yAxisTextHeight / 2, yAxisTextHeight), textPaint);
        }
    }

    private void drawBackGround(Canvas canvas) {
        shader = new LinearGradient(0, paddingTop, 0, bottomY, bgGraTopColor, bgGraBottomColor, Shader.TileMode.CLAMP);
        // Example: 36 entries give (36 - 1) / 7 = 5 weeks, and bands are drawn for weeks 0, 2 and
        // 4.
        int weekCount = (xCoordinateNum - 1) / 7;
        bgPaint.setShader(shader);
        float left, right;
        for (int i = 0; i < weekCount; i++) {
            if (i % 2 == 0) {
                left = xAxisPadding + xItemWidth * 7 * i;
                right = left + xItemWidth * 7;
                canvas.drawRect(left, paddingTop, right, bottomY, bgPaint);
            }
        }
        // yCoordinateNum + 1 lines run from the baseline up to paddingTop and stop at the label
        // strip.
        for (int i = 0; i <= yCoordinateNum; i++) {
            canvas.drawLine(0, bottomY - yItemHeight * i, width - yAxisWidth, bottomY - yItemHeight * i, linePaint);
        }
    }

    private void drawRoundRect(Canvas canvas) {
        for (int i = 0; i < roundRectList.size(); i++) {
            MinMaxChartBean bean = roundRectList.get(i);
            if (bean == null || bean.getLine() == null || bean.getLine().isNull()) {
                continue;
            }
            MinMaxBean point = bean.getLine();
            // Skips zero-height ranges and ranges lying wholly below the baseline or above the
            // top.
            if (point.getMax() == point.getMin() || point.getMax() <= yStartCoordinate || point.getMin() >= yMaxCoordinate) {
                continue;
            }
            // Clamping writes back into the bean, so the list keeps the clamped values after this
            // frame.
            if (point.getMin() < yStartCoordinate) {
                point.setMin(yStartCoordinate);
            }
            if (point.getMax() > yMaxCoordinate) {
                point.setMax(yMaxCoordinate);
            }
            float left = xAxisPadding + xItemWidth * i - columnWidth / 2;
            // Example: drawHeight 390, range 0 to 40 and max 30 give a top of paddingTop + 390 *
            // 10 / 40, about paddingTop + 97.
            float top = paddingTop + drawHeight * (yMaxCoordinate - point.getMax()) / (yMaxCoordinate - yStartCoordinate);
            float right = xAxisPadding + xItemWidth * i + columnWidth / 2;
            float bottom = paddingTop + drawHeight * (yMaxCoordinate - point.getMin()) / (yMaxCoordinate - yStartCoordinate);
            // Each bar gets a gradient spanning only its own height, so every bar shows the full
            // color range however short it is.
            shader = new LinearGradient(0, top, 0, bottom, columnGraTopColor, columnGraBottomColor, Shader.TileMode.CLAMP);
            columnPaint.setShader(shader);
            rectF.set(left, top, right, bottom);
            // A corner radius of half the width rounds both ends of the thin bar fully.
            canvas.drawRoundRect(rectF, columnWidth / 2, columnWidth / 2, columnPaint);
        }
    }

    private void drawTwoColumn(Canvas canvas) {
        // columnPaint is shared with the round-rect mode, which leaves a gradient shader on it
        // that would override the solid colors set below.
        columnPaint.setShader(null);
        for (int i = 0; i < twoColumnList.size(); i++) {
            TwoValueChartBean bean = twoColumnList.get(i);
            // If either value is at or below the baseline, both bars for that day are skipped.
            if (bean == null || bean.isNull() || bean.getLeftValue() <= yStartCoordinate || bean.getRightValue() <= yStartCoordinate) {
                continue;
            }
            if (bean.getLeftValue() > yMaxCoordinate) {
                bean.setLeftValue(yMaxCoordinate);
            }
            if (bean.getRightValue() > yMaxCoordinate) {
                bean.setRightValue(yMaxCoordinate);
            }
            // The two bars flank the day center, separated by twice twoColumnGap / 2; at 3 px per
            // dp the gap is 3, which halves to 1 in integer math and leaves 2 px between the bars.
            float leftLeft = xAxisPadding + xItemWidth * i - twoColumnGap / 2 - columnWidth;
            float leftTop = paddingTop + drawHeight * (yMaxCoordinate - bean.getLeftValue()) / (yMaxCoordinate - yStartCoordinate);
            float leftRight = xAxisPadding + xItemWidth * i - twoColumnGap / 2;
            rectF.set(leftLeft, leftTop, leftRight, bottomY);
            columnPaint.setColor(leftColumnColor);
            canvas.drawRect(rectF, columnPaint);
            float rightLeft = xAxisPadding + xItemWidth * i + twoColumnGap / 2;
            float rightTop = paddingTop + drawHeight * (yMaxCoordinate - bean.getRightValue()) / (yMaxCoordinate - yStartCoordinate);
            float rightRight = xAxisPadding + xItemWidth * i + twoColumnGap / 2 + columnWidth;
            rectF.set(rightLeft, rightTop, rightRight, bottomY);
            columnPaint.setColor(rightColumnColor);
            canvas.drawRect(rectF, columnPaint);
        }
    }
}

/*
 * Draws a seven-column week chart with weekday names along the top, day labels along the bottom,
 * and a value grid whose labels sit on the right. XML attributes fix the scale start, the base
 * step and the number of grid steps. setRoundRectData and setTwoColumnData each switch the chart
 * type, fill their own list and the day labels, and widen the step with getInterval to fit the
 * week's largest value. onDraw recomputes the column width, grid spacing, bottom line and scale
 * top on every pass, then draws the axes and the bars of the current type. Only the list of the
 * current type decides whether the no-data image is shown.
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

import java.util.ArrayList;
import java.util.List;

/**
 * Draws one week of daily values, one column per weekday (Monday first), either as min-max round
 * bars (ROUND_RECT) or as paired left/right columns (TWO_COLUMN). The week's twin of
 * MonthSignChartView; scale values are in the same units as the bean values.
 */
public class WeekSignChartView extends View {
    /**
     * Chart type values, also read from the chartType XML attribute; onDraw draws any value other
     * than ROUND_RECT as TWO_COLUMN.
     */
    public static final int ROUND_RECT = 0;
    public static final int TWO_COLUMN = 1;
    private static final int DAYS_IN_WEEK = 7;
    private int chartType;
    private TextPaint textPaint;
    private Paint coordinatePaint;
    private Paint columnPaint;
    private Paint linePaint;
    private LinearGradient shader;
    private List<MinMaxChartBean> roundRectList;
    private List<TwoValueChartBean> twoColumnList;
    private String[] xAxisTop;
    private String[] xAxisBottom;
    private int xAxisTextSize;
    private int yAxisTextSize;
    private int workDayColor;
    private int weekendColor;
    private int xAxisHeight;
    private int xAxisTextHeight;
    private int yAxisWidth;
    private int yAxisTextHeight;
    private int drawHeight;
    private int yCoordinateNum;
    /**
     * yStartCoordinate, yIntervalLocal and yCoordinateNum come from XML and never change.
     * yInterval is the step in use, recomputed from the data, and onDraw sets yMaxCoordinate =
     * start + count * step.
     */
    private int yStartCoordinate;
    private int yIntervalLocal;
    private int yInterval;
    private float bottomY;
    private int yMaxCoordinate;

    private int columnGraTopColor;
    private int columnGraBottomColor;
    private int leftColumnColor;
    private int rightColumnColor;

    private float xItemWidth;
    private float yItemHeight;
    private int defaultWidth;
    private int defaultHeight;
    private int width;
    private int height;
    private RectF rectF = new RectF();
    private Bitmap mNodataBitmap;
    private int columnWidth;
    private int twoColumnWidth;
    private int twoColumnGap;

    public WeekSignChartView(Context context) {
        this(context, null);
    }

    public WeekSignChartView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WeekSignChartView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.ChartModuleAttribute, defStyleAttr, 0);
        // When an attribute is absent, the scale runs from 0 in 8 steps of 5, so 0..40, drawn as
        // round rects.
        yStartCoordinate = typedArray.getInt(R.styleable.ChartModuleAttribute_yAxisStart, 0);
        yIntervalLocal = typedArray.getInt(R.styleable.ChartModuleAttribute_yAxisInterval, 5);
        yCoordinateNum = typedArray.getInt(R.styleable.ChartModuleAttribute_yAxisNum, 8);
        chartType = typedArray.getInt(R.styleable.ChartModuleAttribute_chartType, ROUND_RECT);
        // Until data arrives, the step in use is the configured one.
        yInterval = yIntervalLocal;
        typedArray.recycle();
        initView(context);
    }

    private void initView(Context context) {
        xAxisHeight = MUtil.dp2px(context, 3);
        xAxisTextHeight = MUtil.dp2px(context, 30);
        yAxisWidth = MUtil.dp2px(context, 30);
        yAxisTextHeight = MUtil.dp2px(context, 20);
        drawHeight = MUtil.dp2px(context, 130);
        columnWidth = MUtil.dp2px(context, 8);
        twoColumnWidth = MUtil.dp2px(context, 6);
        twoColumnGap = MUtil.dp2px(context, 2);
        defaultWidth = MUtil.dp2px(context, 340);
        // The default height reserves one text band above the grid for weekday names and one below
        // it for day labels, around the drawHeight grid and the tick marks.
        defaultHeight = xAxisTextHeight + drawHeight + xAxisHeight + xAxisTextHeight;
        mNodataBitmap = ImageUtil.getBitmapFromDrawable(context, R.drawable.img_no_chart_data);

        workDayColor = getResources().getColor(R.color.white_half);
        weekendColor = getResources().getColor(R.color.purple_3);
        columnGraTopColor = getResources().getColor(R.color.purple_3);
        columnGraBottomColor = getResources().getColor(R.color.purple_4);
        leftColumnColor = getResources().getColor(R.color.purple_3);
        rightColumnColor = getResources().getColor(R.color.purple_5);

        // Weekday names for the top row, read from a resource array; drawXAxis uses at most seven
        // of them, or fewer if the array is shorter.
        xAxisTop = getResources().getStringArray(R.array.chinaWeekDayArray);
        // Day labels for the bottom row, filled by the data setters. Slots past the current list
        // keep older text, but drawXAxis does not draw them.
        xAxisBottom = new String[DAYS_IN_WEEK];

        xAxisTextSize = MUtil.sp2px(context, 10);
        yAxisTextSize = MUtil.sp2px(context, 10);
        textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setTextAlign(Paint.Align.CENTER);
        coordinatePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        coordinatePaint.setStyle(Paint.Style.FILL);
        coordinatePaint.setColor(workDayColor);

        columnPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        columnPaint.setStyle(Paint.Style.FILL);

        linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // ANDs the alpha byte with 0x19 and keeps the RGB, giving faint grid lines.
        linePaint.setColor(getResources().getColor(R.color.grey_2) & 0x19ffffff);
        linePaint.setStrokeWidth(2);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Only the list of the current chartType counts; data set for the other type is ignored
        // here.
        boolean empty = chartType == ROUND_RECT
                ? roundRectList == null || roundRectList.isEmpty()
                : twoColumnList == null || twoColumnList.isEmpty();
        if (empty) {
            canvas.drawBitmap(mNodataBitmap, (width - mNodataBitmap.getWidth()) / 2, 0, columnPaint);
            return;
        }
        // Seven equal columns share the width left of the yAxisWidth label column: a 360px view
        // with a 30px label column gives 330 / 7 ≈ 47.1px per day.
        xItemWidth = (float) (width - yAxisWidth) / DAYS_IN_WEEK;
        yItemHeight = (float) drawHeight / yCoordinateNum;
        // The grid's bottom line sits above the tick marks and the bottom text band and is
        // measured from the actual height, so any extra height ends up above the grid.
        bottomY = height - xAxisHeight - xAxisTextHeight;
        // Top of the scale: with start 0 and a step of 15 over 8 steps, it is 120.
        yMaxCoordinate = yStartCoordinate + yCoordinateNum * yInterval;

        // The axes are drawn first so the bars land over the grid lines.
        drawXAxis(canvas);
        drawYAxis(canvas);
        if (chartType == ROUND_RECT) {
            drawRoundRect(canvas);
        } else {
            drawTwoColumn(canvas);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        setMeasuredDimension(getMeasuredLength(widthMeasureSpec, true), getMeasuredLength(heightMeasureSpec, false));
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        width = w;
        height = h;
    }

    /**
     * Up to seven days, Monday first; the day of bean i labels column i.
     */
    public void setRoundRectData(List<MinMaxChartBean> data) {
        // Switching chartType here makes onDraw test and draw this list.
        chartType = ROUND_RECT;
        if (roundRectList == null) {
            roundRectList = new ArrayList<>();
        }
        roundRectList.clear();
        if (data != null && !data.isEmpty()) {
            int yValueMax = 0;
            // Entries past the seventh are dropped.
            for (int i = 0; i < data.size() && i < DAYS_IN_WEEK; i++) {
                MinMaxChartBean bean = data.get(i);
                roundRectList.add(bean);
                xAxisBottom[i] = bean.getDay();
                // Only days whose line is present and not null count toward the scale;
                // drawRoundRect skips the same days.
                if (bean.getLine() != null && !bean.getLine().isNull()) {
                    yValueMax = Math.max(bean.getLine().getMax(), yValueMax);
                }
            }
            // The step grows to fit the week's highest max. With no usable day, yValueMax stays 0
            // and the configured step results.
            yInterval = getInterval(yValueMax);
        }
        invalidate();
    }

    /**
     * Up to seven days, Monday first; null or empty shows the no-data image.
     */
    public void setTwoColumnData(List<TwoValueChartBean> data) {
        chartType = TWO_COLUMN;
        if (twoColumnList == null) {
            twoColumnList = new ArrayList<>();
        }
        twoColumnList.clear();
        if (data != null && !data.isEmpty()) {
            int yValueMax = 0;
            for (int i = 0; i < data.size() && i < DAYS_IN_WEEK; i++) {
                TwoValueChartBean bean = data.get(i);
                twoColumnList.add(bean);
                xAxisBottom[i] = bean.getDay();
                // Either column's value can set the scale, so both bars of the tallest day fit.
                yValueMax = Math.max(yValueMax, Math.max(bean.getLeftValue(), bean.getRightValue()));
            }
            yInterval = getInterval(yValueMax);
        }
        invalidate();
    }

    /**
     * Empties both lists rather than nulling them, so the setters reuse them later. Either chart
     * type then shows the no-data image.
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

    /**
     * Grows the step in whole multiples of the configured span, as MonthSignChartView does.
     */
    private int getInterval(int yValueMax) {
        int realYMax = yStartCoordinate + yIntervalLocal * yCoordinateNum;
        // The span covered at the base step is multiplied by the smallest whole factor that
        // reaches yValueMax, then split into yCoordinateNum steps. With start 0, step 5 and 8
        // steps, the span is 40, so a max of 95 gives ceil(95 / 40) = 3, a span of 120 and a step
        // of 15. Any max up to 40 keeps the step at 5.
        return (int) (realYMax * Math.ceil((float) Math.max(yValueMax, realYMax) / realYMax) / yCoordinateNum);
    }

    private int getMeasuredLength(int length, boolean isWidth) {
        int specMode = MeasureSpec.getMode(length);
        int specSize = MeasureSpec.getSize(length);
        int padding = isWidth ? getPaddingLeft() + getPaddingRight() : getPaddingTop() + getPaddingBottom();
        int size;
        // EXACTLY uses the parent's size. Otherwise the size is the default plus padding, capped
        // at the offered size under AT_MOST.
        if (specMode == MeasureSpec.EXACTLY) {
            size = specSize;
        } else {
            size = (isWidth ? defaultWidth : defaultHeight) + padding;
            if (specMode == MeasureSpec.AT_MOST) {
                size = Math.min(size, specSize);
            }
        }
        return size;
    }

    private void drawXAxis(Canvas canvas) {
        textPaint.setTextSize(xAxisTextSize);
        int count = chartType == ROUND_RECT ? roundRectList.size() : twoColumnList.size();
        // Weekday names and ticks go on all seven columns, while day labels appear only for
        // columns that have data.
        for (int i = 0; i < DAYS_IN_WEEK && i < xAxisTop.length; i++) {
            float center = xItemWidth * i + xItemWidth / 2;
            // Saturday and Sunday (columns 5 and 6) take the weekend colour.
            textPaint.setColor(i == 5 || i == 6 ? weekendColor : workDayColor);
            canvas.drawText(xAxisTop[i], center, MUtil.getBaseLine(textPaint, xAxisTextHeight, xAxisTextHeight), textPaint);
            // coordinatePaint, set to the workday colour, draws the tick under each column's
            // centre.
            canvas.drawLine(center, bottomY, center, bottomY + xAxisHeight, coordinatePaint);
            if (i < count && xAxisBottom[i] != null) {
                canvas.drawText(xAxisBottom[i], center, MUtil.getBaseLine(textPaint, height, xAxisTextHeight), textPaint);
            }
        }
    }

    private void drawYAxis(Canvas canvas) {
        textPaint.setColor(workDayColor);
        textPaint.setTextSize(yAxisTextSize);
        // Draws yCoordinateNum + 1 lines from bottomY upward, each spanning the grid width left of
        // the label column.
        for (int i = 0; i <= yCoordinateNum; i++) {
            float y = bottomY - yItemHeight * i;
            canvas.drawLine(0, y, width - yAxisWidth, y, linePaint);
            // The bottom line gets no label, so the lowest label shown is start + step.
            if (i > 0) {
                canvas.drawText(String.valueOf(yStartCoordinate + (yInterval * i)), width - yAxisWidth / 2,
                        MUtil.getBaseLine(textPaint, y + yAxisTextHeight / 2, yAxisTextHeight), textPaint);
            }
        }
    }

    private float valueToY(int value) {
        // Linear map of a value onto the grid: with start 0, top 120 and a 130dp grid, a value of
        // 60 lands 65dp above bottomY.
        return bottomY - drawHeight * (float) (value - yStartCoordinate) / (yMaxCoordinate - yStartCoordinate);
    }

    private void drawRoundRect(Canvas canvas) {
        for (int i = 0; i < roundRectList.size(); i++) {
            MinMaxChartBean bean = roundRectList.get(i);
            if (bean == null || bean.getLine() == null || bean.getLine().isNull()) {
                continue;
            }
            MinMaxBean point = bean.getLine();
            // Bars lying wholly at or below the start, or wholly at or above the top, are skipped.
            // Partly visible bars are clipped to the scale by the min and max calls below.
            if (point.getMax() <= yStartCoordinate || point.getMin() >= yMaxCoordinate) {
                continue;
            }
            float center = xItemWidth * i + xItemWidth / 2;
            float top = valueToY(Math.min(point.getMax(), yMaxCoordinate));
            float bottom = valueToY(Math.max(point.getMin(), yStartCoordinate));
            // A day with equal min and max still shows as a dot.
            if (bottom - top < columnWidth) {
                float middle = (top + bottom) / 2;
                top = middle - columnWidth / 2f;
                bottom = middle + columnWidth / 2f;
            }
            // A new gradient is built for each bar, spanning that bar's own top to bottom, so
            // every bar runs the full colour range whatever its height.
            shader = new LinearGradient(0, top, 0, bottom, columnGraTopColor, columnGraBottomColor, Shader.TileMode.CLAMP);
            columnPaint.setShader(shader);
            rectF.set(center - columnWidth / 2f, top, center + columnWidth / 2f, bottom);
            canvas.drawRoundRect(rectF, columnWidth / 2f, columnWidth / 2f, columnPaint);
        }
        // Clearing the shader lets later fills with columnPaint use a plain colour.
        columnPaint.setShader(null);
    }

    private void drawTwoColumn(Canvas canvas) {
        // Clears any shader left on the shared paint, so the columns are flat colours.
        columnPaint.setShader(null);
        for (int i = 0; i < twoColumnList.size(); i++) {
            TwoValueChartBean bean = twoColumnList.get(i);
            if (bean == null || bean.isNull()) {
                continue;
            }
            float center = xItemWidth * i + xItemWidth / 2;
            // A value at or below the start has no height and is skipped; values above the top are
            // clipped to the top.
            if (bean.getLeftValue() > yStartCoordinate) {
                // The left column ends gap / 2 left of the centre and is twoColumnWidth wide; the
                // right column mirrors it. With 6dp columns and a 2dp gap, the pair spans 14dp.
                rectF.set(center - twoColumnGap / 2f - twoColumnWidth, valueToY(Math.min(bean.getLeftValue(), yMaxCoordinate)),
                        center - twoColumnGap / 2f, bottomY);
                columnPaint.setColor(leftColumnColor);
                canvas.drawRect(rectF, columnPaint);
            }
            if (bean.getRightValue() > yStartCoordinate) {
                rectF.set(center + twoColumnGap / 2f, valueToY(Math.min(bean.getRightValue(), yMaxCoordinate)),
                        center + twoColumnGap / 2f + twoColumnWidth, bottomY);
                columnPaint.setColor(rightColumnColor);
                canvas.drawRect(rectF, columnPaint);
            }
        }
    }
}

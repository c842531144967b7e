/*
 * Draws one night's rate samples as a line with dots over a four-step grid, with a coloured stage
 * strip and three time labels below it. setChartData filters the stage segments and the samples,
 * takes the time line from the earliest segment start to the latest segment end, and derives the
 * scale start and step. onDraw then maps seconds to x through that span and values to y through
 * that scale. showNoData nulls both lists, so onDraw paints the no-data image instead.
 */
package com.valnevel.mlily3.widget.chart;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.View;

import com.valnevel.mlily3.R;
import com.valnevel.mlily3.service.entity.SleepFragmentBean;
import com.valnevel.mlily3.service.entity.TimeValueBean;
import com.valnevel.mlily3.util.ImageUtil;
import com.valnevel.mlily3.util.MUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * 体征曲线 (heart or breath rate): the night's values as a curve over the sleep time line, with
 * the sleep stages as a strip under it. The value scale follows the data in steps of ten. Times
 * are unix seconds.
 */
public class SignEnvironmentChartView extends View {

    /**
     * Number of grid steps: the grid has Y_NUM + 1 lines, and the value scale spans Y_NUM *
     * yInterval.
     */
    private static final int Y_NUM = 4;

    private int width;
    private int height;
    private int defaultWidth;
    private int defaultHeight;
    private int drawHeight;
    private int paddingTop;
    private int xAxisPadding;
    private int yAxisWidth;
    private int yAxisTextHeight;
    private int xAxisHeight;
    private int xAxisTextHeight;
    private int stageHeight;
    private int pointRadius;

    private int commonColor;
    private int[] stageColors;

    private Bitmap mNodataBitmap;
    private TextPaint textPaint;
    private Paint curvePaint;
    private Paint pointPaint;
    private Paint linePaint;
    private Paint stagePaint;
    private Path path = new Path();

    private List<SleepFragmentBean> sleepList;
    private List<TimeValueBean> valueList;
    private long startTime;
    private long endTime;
    private int yStart;
    private int yInterval;

    public SignEnvironmentChartView(Context context) {
        this(context, null);
    }

    public SignEnvironmentChartView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SignEnvironmentChartView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        drawHeight = MUtil.dp2px(context, 140);
        paddingTop = MUtil.dp2px(context, 10);
        xAxisPadding = MUtil.dp2px(context, 10);
        yAxisWidth = MUtil.dp2px(context, 30);
        yAxisTextHeight = MUtil.dp2px(context, 20);
        xAxisHeight = MUtil.dp2px(context, 3);
        xAxisTextHeight = MUtil.dp2px(context, 30);
        stageHeight = MUtil.dp2px(context, 6);
        pointRadius = MUtil.dp2px(context, 2);
        defaultWidth = MUtil.dp2px(context, 340);
        // The default height stacks the bands onDraw uses, from top to bottom: top padding, the
        // curve area, the stage strip, the tick marks and the time labels.
        defaultHeight = paddingTop + drawHeight + stageHeight + xAxisHeight + xAxisTextHeight;

        mNodataBitmap = ImageUtil.getBitmapFromDrawable(context, R.drawable.img_no_chart_data);

        commonColor = getResources().getColor(R.color.white_half);
        // Indexed by the fragment type, which onDraw clamps into 0..3, so types below 0 take the
        // first colour and types above 3 take the last.
        stageColors = new int[]{
                getResources().getColor(R.color.purple_5),
                getResources().getColor(R.color.purple_4),
                getResources().getColor(R.color.purple_3),
                getResources().getColor(R.color.purple_2)};

        textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(MUtil.sp2px(context, 10));
        textPaint.setColor(commonColor);

        curvePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        curvePaint.setStyle(Paint.Style.STROKE);
        curvePaint.setStrokeWidth(MUtil.dp2px(context, 1.5f));
        curvePaint.setColor(getResources().getColor(R.color.purple_3));

        pointPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        pointPaint.setStyle(Paint.Style.FILL);
        pointPaint.setColor(getResources().getColor(R.color.purple_3));

        linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // ANDs the alpha byte with 0x19 and keeps the RGB, so an opaque grey draws the grid and
        // ticks at alpha 0x19.
        linePaint.setColor(getResources().getColor(R.color.grey_2) & 0x19ffffff);
        linePaint.setStrokeWidth(2);

        stagePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        stagePaint.setStyle(Paint.Style.FILL);
    }

    /**
     * sleepFragments: the stage segments that give the time line; valueFragments: the samples.
     */
    public void setChartData(List<SleepFragmentBean> sleepFragments, List<TimeValueBean> valueFragments) {
        // Each call builds fresh lists, so data from an earlier call never mixes in. startTime and
        // endTime start at opposite extremes so that the first kept segment sets both.
        sleepList = new ArrayList<>();
        valueList = new ArrayList<>();
        startTime = Long.MAX_VALUE;
        endTime = Long.MIN_VALUE;
        if (sleepFragments != null) {
            for (SleepFragmentBean bean : sleepFragments) {
                // Segments whose end is not after their start are dropped. This guarantees endTime
                // > startTime whenever sleepList is not empty, so the division in onDraw has a
                // positive span.
                if (bean == null || bean.getEnd() <= bean.getStart()) {
                    continue;
                }
                sleepList.add(bean);
                startTime = Math.min(startTime, bean.getStart());
                endTime = Math.max(endTime, bean.getEnd());
            }
        }
        int max = 0;
        int min = Integer.MAX_VALUE;
        if (valueFragments != null) {
            for (TimeValueBean bean : valueFragments) {
                // A value of 0 or less is a missing reading.
                if (bean == null || bean.getValue() <= 0) {
                    continue;
                }
                valueList.add(bean);
                // max and min cover every positive sample, including those outside the time line
                // that onDraw later skips, so those samples still widen the scale.
                max = Math.max(max, bean.getValue());
                min = Math.min(min, bean.getValue());
            }
        }
        // Without a time line there is nowhere to place samples, so they are dropped too.
        if (sleepList.isEmpty()) {
            valueList.clear();
        }
        if (!valueList.isEmpty()) {
            // Scale in steps of ten: for values 52..88 the axis runs 50..90 in four steps of 10.
            yStart = min / 10 * 10;
            // The step is the span above yStart split into Y_NUM parts, rounded up to a multiple
            // of ten, and never less than ten. Values 45..130 give yStart 40 and ceil(90 / 40) =
            // 3, so the step is 30 and the axis runs 40..160. If every value is 60, ceil(0) = 0 is
            // lifted to 1 and the step is 10.
            yInterval = Math.max(1, (int) Math.ceil((max - yStart) / (Y_NUM * 10f))) * 10;
        }
        invalidate();
    }

    public void showNoData() {
        // The lists become null rather than empty; setChartData builds new ones, so a later call
        // brings the chart back.
        sleepList = null;
        valueList = null;
        requestLayout();
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Only the time line decides the no-data case. With segments but no samples, the grid and
        // the stage strip are still drawn, without value labels or curve.
        if (sleepList == null || sleepList.isEmpty()) {
            canvas.drawBitmap(mNodataBitmap, (width - mNodataBitmap.getWidth()) / 2, 0, pointPaint);
            return;
        }
        float bottomY = paddingTop + drawHeight;
        float drawWidth = width - xAxisPadding * 2 - yAxisWidth;
        // Pixels per second of the time line: a 300px wide plot over an 8 hour night (28800 s)
        // gives about 0.0104px per second.
        float secondWidth = drawWidth / (endTime - startTime);
        float yItemHeight = (float) drawHeight / Y_NUM;

        // Grid lines and the value labels on the right.
        for (int i = 0; i <= Y_NUM; i++) {
            float y = bottomY - yItemHeight * i;
            canvas.drawLine(xAxisPadding, y, xAxisPadding + drawWidth, y, linePaint);
            if (!valueList.isEmpty()) {
                // The labels sit in the right-hand yAxisWidth column, one per grid line, from
                // yStart up to yStart + Y_NUM * yInterval.
                canvas.drawText(String.valueOf(yStart + yInterval * i), width - yAxisWidth / 2f,
                        MUtil.getBaseLine(textPaint, y + yAxisTextHeight / 2f, yAxisTextHeight), textPaint);
            }
        }

        // Stage strip under the grid.
        for (SleepFragmentBean bean : sleepList) {
            int type = Math.max(0, Math.min(stageColors.length - 1, bean.getType()));
            stagePaint.setColor(stageColors[type]);
            // Each segment fills from its start to its end on the same second-to-pixel mapping as
            // the curve, in a band of stageHeight just below the bottom grid line.
            canvas.drawRect(xAxisPadding + (bean.getStart() - startTime) * secondWidth, bottomY,
                    xAxisPadding + (bean.getEnd() - startTime) * secondWidth, bottomY + stageHeight, stagePaint);
        }

        // The curve, only through samples inside the sleep time line.
        path.reset();
        boolean first = true;
        float yRange = yInterval * Y_NUM;
        for (TimeValueBean bean : valueList) {
            // A sample outside startTime..endTime would land left of or beyond the plot, so it
            // gets neither a dot nor a path vertex. The first kept sample starts the path with
            // moveTo.
            if (bean.getTime() < startTime || bean.getTime() > endTime) {
                continue;
            }
            float x = xAxisPadding + (bean.getTime() - startTime) * secondWidth;
            // Linear map of the value onto the grid: with yStart 50 and yRange 40, a value of 70
            // sits halfway up drawHeight.
            float y = bottomY - (bean.getValue() - yStart) * drawHeight / yRange;
            if (first) {
                path.moveTo(x, y);
                first = false;
            } else {
                path.lineTo(x, y);
            }
            canvas.drawCircle(x, y, pointRadius, pointPaint);
        }
        // The path is stroked after every dot is drawn, so the line lies over the dots.
        canvas.drawPath(path, curvePaint);

        // Start, middle and end times.
        SimpleDateFormat format = new SimpleDateFormat("HH:mm", Locale.getDefault());
        float axisY = bottomY + stageHeight;
        float baseLine = MUtil.getBaseLine(textPaint, height, xAxisTextHeight);
        // The start, midpoint and end of the time line go at the left edge, centre and right edge
        // of the plot, matching the linear x mapping. Seconds are multiplied by 1000 because Date
        // takes milliseconds, and SimpleDateFormat formats them in the device's default time zone.
        long[] times = {startTime, (startTime + endTime) / 2, endTime};
        for (int i = 0; i < times.length; i++) {
            float x = xAxisPadding + drawWidth * i / 2;
            canvas.drawLine(x, axisY, x, axisY + xAxisHeight, linePaint);
            canvas.drawText(format.format(new Date(times[i] * 1000L)), x, baseLine, textPaint);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Width and height each go through getMeasuredLength, which replaces the size
        // super.onMeasure set.
        setMeasuredDimension(getMeasuredLength(widthMeasureSpec, true), getMeasuredLength(heightMeasureSpec, false));
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // onDraw reads these cached sizes; they stay 0 until the first size change.
        width = w;
        height = h;
    }

    private int getMeasuredLength(int length, boolean isWidth) {
        int specMode = MeasureSpec.getMode(length);
        int specSize = MeasureSpec.getSize(length);
        int padding = isWidth ? getPaddingLeft() + getPaddingRight() : getPaddingTop() + getPaddingBottom();
        int size;
        // EXACTLY takes the parent's size. AT_MOST takes the default plus padding, capped at the
        // offered size, so a 400px default with 300px offered gives 300px. UNSPECIFIED takes the
        // default plus padding.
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
}

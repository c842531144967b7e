/*
 * Plots snoring counts as thin bars and the device's interventions as dots on one night's time
 * line, with three time labels underneath. setChartData keeps only the earliest start and the
 * latest end of the valid stage segments. addValues then copies the entries that fall inside that
 * span and supplies the largest snore count, which scales the bars. onDraw places everything with
 * a single seconds-to-pixels factor over the span. showNoData nulls only snoreList, which is
 * enough for onDraw to paint the no-data image.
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
 * 打鼾干预图: snoring as bars on the sleep time line (scaled to the largest count), and the
 * device's interventions as dots under the bars, one colour for those that stopped the snoring
 * and another for those that failed. Times are unix seconds.
 */
public class SignSnoreChartView extends View {

    private RectF rectF = new RectF();
    private int width;
    private int height;
    private int defaultWidth;
    private int defaultHeight;
    private int drawHeight;
    private int paddingTop;
    private int xAxisPadding;
    private int xAxisHeight;
    private int xAxisTextHeight;
    private int markHeight;
    private int columnWidth;
    private int pointRadius;

    private int snoreColor;
    private int interventionColor;
    private int interventionFailColor;

    private Bitmap mNodataBitmap;
    private TextPaint textPaint;
    private Paint columnPaint;
    private Paint linePaint;

    private List<TimeValueBean> snoreList;
    private List<TimeValueBean> interventionList;
    private List<TimeValueBean> interventionFailList;
    private long startTime;
    private long endTime;
    private int maxSnore;

    public SignSnoreChartView(Context context) {
        this(context, null);
    }

    public SignSnoreChartView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SignSnoreChartView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        drawHeight = MUtil.dp2px(context, 120);
        paddingTop = MUtil.dp2px(context, 10);
        xAxisPadding = MUtil.dp2px(context, 10);
        xAxisHeight = MUtil.dp2px(context, 3);
        xAxisTextHeight = MUtil.dp2px(context, 30);
        markHeight = MUtil.dp2px(context, 14);
        columnWidth = MUtil.dp2px(context, 2);
        pointRadius = MUtil.dp2px(context, 3);
        defaultWidth = MUtil.dp2px(context, 340);
        // The default height stacks top padding, the bar area, the intervention strip, the tick
        // marks and the time label band, in the order onDraw draws them.
        defaultHeight = paddingTop + drawHeight + markHeight + xAxisHeight + xAxisTextHeight;

        mNodataBitmap = ImageUtil.getBitmapFromDrawable(context, R.drawable.img_no_chart_data);

        snoreColor = getResources().getColor(R.color.purple_3);
        interventionColor = getResources().getColor(R.color.green_light);
        interventionFailColor = getResources().getColor(R.color.red);

        textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(MUtil.sp2px(context, 10));
        textPaint.setColor(getResources().getColor(R.color.white_half));

        columnPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        columnPaint.setStyle(Paint.Style.FILL);

        linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // ANDs the alpha byte with 0x19 and keeps the RGB, giving faint frame lines and ticks.
        linePaint.setColor(getResources().getColor(R.color.grey_2) & 0x19ffffff);
        linePaint.setStrokeWidth(2);
    }

    /**
     * sleep: stage segments giving the time line; snore: snore counts per moment; intervention
     * and interventionFail: the moments the device intervened, with and without success.
     */
    public void setChartData(List<SleepFragmentBean> sleep, List<TimeValueBean> snore, List<TimeValueBean> intervention, List<TimeValueBean> interventionFail) {
        // Only the span of the segments is kept, not the segments themselves. Segments whose end
        // is not after their start do not count, and if none remain, endTime stays below
        // startTime.
        startTime = Long.MAX_VALUE;
        endTime = Long.MIN_VALUE;
        if (sleep != null) {
            for (SleepFragmentBean bean : sleep) {
                if (bean == null || bean.getEnd() <= bean.getStart()) {
                    continue;
                }
                startTime = Math.min(startTime, bean.getStart());
                endTime = Math.max(endTime, bean.getEnd());
            }
        }
        // New lists are built on each call. When there is no valid span they stay empty, and
        // onDraw shows the no-data image through its endTime <= startTime test.
        snoreList = new ArrayList<>();
        interventionList = new ArrayList<>();
        interventionFailList = new ArrayList<>();
        if (endTime > startTime) {
            // Only the snore maximum is kept. The intervention lists use addValues just for
            // filtering, because their values are never drawn.
            maxSnore = addValues(snore, snoreList, true);
            addValues(intervention, interventionList, false);
            addValues(interventionFail, interventionFailList, false);
        }
        invalidate();
    }

    public void showNoData() {
        snoreList = null;
        // Nulling this one list is enough, since onDraw tests snoreList alone before drawing
        // anything; setChartData builds fresh lists again.
        requestLayout();
        invalidate();
    }

    /**
     * Copies the entries inside the time line (for counts, only those above 0) and returns the
     * largest value.
     */
    private int addValues(List<TimeValueBean> source, List<TimeValueBean> target, boolean countsOnly) {
        int max = 0;
        if (source == null) {
            return max;
        }
        for (TimeValueBean bean : source) {
            // Drops nulls and entries outside startTime..endTime. Counts of zero or less are
            // dropped only for snore data, so an intervention with value 0 still gets a dot.
            if (bean == null || (countsOnly && bean.getValue() <= 0)
                    || bean.getTime() < startTime || bean.getTime() > endTime) {
                continue;
            }
            target.add(bean);
            // max starts at 0, so a null or empty source returns 0.
            max = Math.max(max, bean.getValue());
        }
        return max;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // With no valid segment, endTime is still Long.MIN_VALUE and startTime is Long.MAX_VALUE,
        // so this test catches it. Passing the test also keeps the span used for secondWidth
        // positive.
        if (snoreList == null || endTime <= startTime) {
            canvas.drawBitmap(mNodataBitmap, (width - mNodataBitmap.getWidth()) / 2, 0, columnPaint);
            return;
        }
        float drawWidth = width - xAxisPadding * 2;
        float secondWidth = drawWidth / (endTime - startTime);
        float bottomY = paddingTop + drawHeight;

        // Frame lines mark the top and bottom of the bar area; the bars grow up from the lower
        // line.
        canvas.drawLine(xAxisPadding, paddingTop, width - xAxisPadding, paddingTop, linePaint);
        canvas.drawLine(xAxisPadding, bottomY, width - xAxisPadding, bottomY, linePaint);

        columnPaint.setColor(snoreColor);
        for (TimeValueBean bean : snoreList) {
            float x = xAxisPadding + (bean.getTime() - startTime) * secondWidth;
            // Bars scale to the largest count: with maxSnore 12, a count of 3 reaches a quarter of
            // drawHeight. Math.max(1, ...) keeps the divisor above zero.
            float top = bottomY - (float) drawHeight * bean.getValue() / Math.max(1, maxSnore);
            // Each bar is columnWidth wide and centred on its moment.
            rectF.set(x - columnWidth / 2f, top, x + columnWidth / 2f, bottomY);
            canvas.drawRect(rectF, columnPaint);
        }

        // Intervention marks in the strip under the bars.
        float markY = bottomY + markHeight / 2f;
        columnPaint.setColor(interventionColor);
        for (TimeValueBean bean : interventionList) {
            canvas.drawCircle(xAxisPadding + (bean.getTime() - startTime) * secondWidth, markY, pointRadius, columnPaint);
        }
        // Failed interventions are drawn second, so at the same moment the fail-colour dot covers
        // the success dot.
        columnPaint.setColor(interventionFailColor);
        for (TimeValueBean bean : interventionFailList) {
            canvas.drawCircle(xAxisPadding + (bean.getTime() - startTime) * secondWidth, markY, pointRadius, columnPaint);
        }

        SimpleDateFormat format = new SimpleDateFormat("HH:mm", Locale.getDefault());
        // The ticks hang below the intervention strip rather than directly under the bars.
        float axisY = bottomY + markHeight;
        float baseLine = MUtil.getBaseLine(textPaint, height, xAxisTextHeight);
        // The start, midpoint and end of the span go at the plot's left, centre and right. Seconds
        // are multiplied by 1000 for Date.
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
        // Both sides go through getMeasuredLength, overriding what super.onMeasure set.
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
}

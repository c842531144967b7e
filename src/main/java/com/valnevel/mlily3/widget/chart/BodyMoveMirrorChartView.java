/*
 * setChartData spans the time line from the earliest start to the latest end of the valid sleep
 * segments. It then keeps only the move and turn-over samples inside that span and records each
 * list's largest value. onDraw maps seconds to x across the width minus the side padding, draws
 * moves upward from the middle line and turn-overs downward, and labels the start, middle and end
 * times. With no data, or with an empty span, it draws the no-data image instead. width and height
 * come from onSizeChanged, so drawing depends on the view having been laid out.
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
 * 体动翻身镜像图: body moves as bars above a middle line and turn-overs as bars below it, placed
 * on the sleep time line. Each half is scaled to its own largest count. Times are unix seconds.
 */
public class BodyMoveMirrorChartView extends View {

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
    private int columnWidth;

    private int moveColor;
    private int revolveColor;

    private Bitmap mNodataBitmap;
    private TextPaint textPaint;
    private Paint columnPaint;
    private Paint linePaint;

    private List<TimeValueBean> moveList;
    private List<TimeValueBean> revolveList;
    private long startTime;
    private long endTime;
    private int maxMove;
    private int maxRevolve;

    public BodyMoveMirrorChartView(Context context) {
        this(context, null);
    }

    public BodyMoveMirrorChartView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BodyMoveMirrorChartView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        drawHeight = MUtil.dp2px(context, 140);
        paddingTop = MUtil.dp2px(context, 10);
        xAxisPadding = MUtil.dp2px(context, 10);
        xAxisHeight = MUtil.dp2px(context, 3);
        xAxisTextHeight = MUtil.dp2px(context, 30);
        columnWidth = MUtil.dp2px(context, 2);
        defaultWidth = MUtil.dp2px(context, 340);
        // The default height adds the top padding, the chart area, the tick marks and the label
        // row, so wrap_content fits all of them.
        defaultHeight = paddingTop + drawHeight + xAxisHeight + xAxisTextHeight;

        mNodataBitmap = ImageUtil.getBitmapFromDrawable(context, R.drawable.img_no_chart_data);

        moveColor = getResources().getColor(R.color.purple_3);
        revolveColor = getResources().getColor(R.color.purple_5);

        textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(MUtil.sp2px(context, 10));
        textPaint.setColor(getResources().getColor(R.color.white_half));

        columnPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        columnPaint.setStyle(Paint.Style.FILL);

        linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        linePaint.setColor(getResources().getColor(R.color.grey_2) & 0x19ffffff);
        linePaint.setStrokeWidth(2);
    }

    /**
     * sleep: stage segments giving the time line; move and revolve: counts per moment.
     */
    public void setChartData(List<SleepFragmentBean> sleep, List<TimeValueBean> move, List<TimeValueBean> revolve) {
        // Starting at the extremes lets the first valid segment set both ends. If no segment is
        // valid, endTime stays below startTime and onDraw shows the no-data image.
        startTime = Long.MAX_VALUE;
        endTime = Long.MIN_VALUE;
        if (sleep != null) {
            for (SleepFragmentBean bean : sleep) {
                // Segments of zero or negative length are skipped and do not widen the time line.
                if (bean == null || bean.getEnd() <= bean.getStart()) {
                    continue;
                }
                startTime = Math.min(startTime, bean.getStart());
                endTime = Math.max(endTime, bean.getEnd());
            }
        }
        moveList = new ArrayList<>();
        revolveList = new ArrayList<>();
        // Samples are filtered only when there is a time line to place them on. Otherwise both
        // lists stay empty.
        if (endTime > startTime) {
            maxMove = addValues(move, moveList);
            maxRevolve = addValues(revolve, revolveList);
        }
        invalidate();
    }

    public void showNoData() {
        // A null moveList is what onDraw checks to switch to the no-data image.
        moveList = null;
        revolveList = null;
        requestLayout();
        invalidate();
    }

    /**
     * Copies the samples inside the time line and returns their largest value.
     */
    private int addValues(List<TimeValueBean> source, List<TimeValueBean> target) {
        int max = 0;
        if (source == null) {
            return max;
        }
        for (TimeValueBean bean : source) {
            // Counts of zero or less are dropped. So are samples outside [startTime, endTime],
            // which would fall off the axis; both ends of that range are kept.
            if (bean == null || bean.getValue() <= 0 || bean.getTime() < startTime || bean.getTime() > endTime) {
                continue;
            }
            // The bean itself is added, not a copy, so the target holds the caller's objects.
            target.add(bean);
            max = Math.max(max, bean.getValue());
        }
        return max;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (moveList == null || endTime <= startTime) {
            // The image is centred horizontally at the top of the view, and integer division can
            // shift it by half a pixel.
            canvas.drawBitmap(mNodataBitmap, (width - mNodataBitmap.getWidth()) / 2, 0, columnPaint);
            return;
        }
        float drawWidth = width - xAxisPadding * 2;
        // Pixels per second. For example, 320px over an 8-hour line (28800 s) gives about 0.011 px
        // per second, so with 10px side padding a sample 4 hours in lands at x = 10 + 160.
        float secondWidth = drawWidth / (endTime - startTime);
        float middleY = paddingTop + drawHeight / 2f;
        float halfHeight = drawHeight / 2f;
        float bottomY = paddingTop + drawHeight;

        canvas.drawLine(xAxisPadding, paddingTop, width - xAxisPadding, paddingTop, linePaint);
        canvas.drawLine(xAxisPadding, middleY, width - xAxisPadding, middleY, linePaint);
        canvas.drawLine(xAxisPadding, bottomY, width - xAxisPadding, bottomY, linePaint);

        columnPaint.setColor(moveColor);
        for (TimeValueBean bean : moveList) {
            float x = xAxisPadding + (bean.getTime() - startTime) * secondWidth;
            // Each bar is scaled to maxMove, so with maxMove 6 a value of 3 reaches halfway up the
            // upper half. Math.max keeps the divisor at least 1.
            float top = middleY - halfHeight * bean.getValue() / Math.max(1, maxMove);
            rectF.set(x - columnWidth / 2f, top, x + columnWidth / 2f, middleY);
            canvas.drawRect(rectF, columnPaint);
        }
        columnPaint.setColor(revolveColor);
        for (TimeValueBean bean : revolveList) {
            float x = xAxisPadding + (bean.getTime() - startTime) * secondWidth;
            // Turn-overs mirror the moves below the middle line but are scaled to their own
            // maximum, so bars in the two halves cannot be compared by absolute height.
            float bottom = middleY + halfHeight * bean.getValue() / Math.max(1, maxRevolve);
            rectF.set(x - columnWidth / 2f, middleY, x + columnWidth / 2f, bottom);
            canvas.drawRect(rectF, columnPaint);
        }

        // Labels use the default locale and time zone in 24-hour form. Seconds are multiplied by
        // 1000 because Date takes milliseconds.
        SimpleDateFormat format = new SimpleDateFormat("HH:mm", Locale.getDefault());
        float baseLine = MUtil.getBaseLine(textPaint, height, xAxisTextHeight);
        long[] times = {startTime, (startTime + endTime) / 2, endTime};
        for (int i = 0; i < times.length; i++) {
            // Ticks at 0, ½ and 1 of drawWidth line up with the start, midpoint and end times.
            float x = xAxisPadding + drawWidth * i / 2;
            canvas.drawLine(x, bottomY, x, bottomY + xAxisHeight, linePaint);
            canvas.drawText(format.format(new Date(times[i] * 1000L)), x, baseLine, textPaint);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Replaces the size that super measured with the spec-based sizes below.
        setMeasuredDimension(getMeasuredLength(widthMeasureSpec, true), getMeasuredLength(heightMeasureSpec, false));
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        width = w;
        // Kept for onDraw, which measures its layout from the full view width and height.
        height = h;
    }

    private int getMeasuredLength(int length, boolean isWidth) {
        int specMode = MeasureSpec.getMode(length);
        int specSize = MeasureSpec.getSize(length);
        int padding = isWidth ? getPaddingLeft() + getPaddingRight() : getPaddingTop() + getPaddingBottom();
        int size;
        // EXACTLY uses the parent's size as it is. AT_MOST takes the default plus padding, capped
        // at the spec, and UNSPECIFIED takes the default plus padding. For example, wrap_content
        // with 300px available and a 340px default gives 300px.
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

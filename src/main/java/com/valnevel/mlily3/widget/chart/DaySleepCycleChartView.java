/*
 * setChartData collects the valid stage segments into beanList and spans the time line from their
 * earliest start to their latest end. onDraw then draws the row lines, one block per segment in
 * its stage's row and colour, and the start, middle and end time labels. An empty beanList
 * switches onDraw to the no-data image, whether it comes from showNoData or from having no valid
 * segment. Sizes come from onSizeChanged, and measuring falls back to the default size set in the
 * constructor.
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
import com.valnevel.mlily3.util.ImageUtil;
import com.valnevel.mlily3.util.MUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * 单日睡眠周期图: the night's sleep stages as blocks on a time line, one row per stage (awake at
 * the top, then rem, light and deep at the bottom). Times are unix seconds.
 */
public class DaySleepCycleChartView extends View {

    /**
     * One row per stage type. The same number also limits the clamping of types in onDraw.
     */
    private static final int ROW_NUM = 4;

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
    /**
     * Space left above and below each block inside its row, so blocks in neighbouring rows do not
     * touch.
     */
    private int rowGap;
    private int xAxisTextSize;

    private int commonColor;
    private int lineColor;
    /**
     * Stage colours indexed by the stage type: 0 deep, 1 light, 2 rem, 3 awake.
     */
    private int[] stageColors;

    private Bitmap mNodataBitmap;
    private TextPaint textPaint;
    private Paint columnPaint;
    private Paint linePaint;

    private List<SleepFragmentBean> beanList;
    private long startTime;
    private long endTime;

    public DaySleepCycleChartView(Context context) {
        this(context, null);
    }

    public DaySleepCycleChartView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DaySleepCycleChartView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        drawHeight = MUtil.dp2px(context, 160);
        paddingTop = MUtil.dp2px(context, 10);
        xAxisPadding = MUtil.dp2px(context, 10);
        xAxisHeight = MUtil.dp2px(context, 3);
        xAxisTextHeight = MUtil.dp2px(context, 30);
        rowGap = MUtil.dp2px(context, 4);
        defaultWidth = MUtil.dp2px(context, 340);
        defaultHeight = paddingTop + drawHeight + xAxisHeight + xAxisTextHeight;
        xAxisTextSize = MUtil.sp2px(context, 10);

        mNodataBitmap = ImageUtil.getBitmapFromDrawable(context, R.drawable.img_no_chart_data);

        commonColor = getResources().getColor(R.color.white_half);
        lineColor = getResources().getColor(R.color.grey_2) & 0x19ffffff;
        // The order must follow the stage types in the field comment, because onDraw picks the
        // colour by the clamped type.
        stageColors = new int[]{
                getResources().getColor(R.color.purple_5),
                getResources().getColor(R.color.purple_4),
                getResources().getColor(R.color.purple_3),
                getResources().getColor(R.color.purple_2)};

        textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(xAxisTextSize);
        textPaint.setColor(commonColor);

        columnPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        columnPaint.setStyle(Paint.Style.FILL);

        linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        linePaint.setColor(lineColor);
        linePaint.setStrokeWidth(2);
    }

    /**
     * The segments of the night, in any order; an empty list shows the no-data image.
     */
    public void setChartData(List<SleepFragmentBean> fragments) {
        // The list is created once and reused. Clearing it drops the previous night's segments.
        if (beanList == null) {
            beanList = new ArrayList<>();
        }
        beanList.clear();
        // Reset to the extremes so the first valid segment sets both ends of the time line.
        startTime = Long.MAX_VALUE;
        endTime = Long.MIN_VALUE;
        if (fragments != null) {
            for (SleepFragmentBean bean : fragments) {
                // Segments of zero or negative length are skipped, so they neither draw nor widen
                // the time line.
                if (bean == null || bean.getEnd() <= bean.getStart()) {
                    continue;
                }
                beanList.add(bean);
                startTime = Math.min(startTime, bean.getStart());
                endTime = Math.max(endTime, bean.getEnd());
            }
        }
        invalidate();
    }

    public void showNoData() {
        // Emptying the list is enough for onDraw to show the no-data image.
        if (beanList == null) {
            beanList = new ArrayList<>();
        }
        beanList.clear();
        requestLayout();
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (beanList == null || beanList.isEmpty()) {
            canvas.drawBitmap(mNodataBitmap, (width - mNodataBitmap.getWidth()) / 2, 0, columnPaint);
            return;
        }
        float bottomY = paddingTop + drawHeight;
        float drawWidth = width - xAxisPadding * 2;
        float rowHeight = (float) drawHeight / ROW_NUM;
        // Pixels per second. A non-empty list means at least one segment ended after it started,
        // so endTime > startTime here and the divisor is never zero.
        float secondWidth = drawWidth / (endTime - startTime);

        // Row lines, from the top of the awake row to the bottom of the deep row.
        for (int i = 0; i <= ROW_NUM; i++) {
            canvas.drawLine(xAxisPadding, paddingTop + rowHeight * i, width - xAxisPadding, paddingTop + rowHeight * i, linePaint);
        }

        for (SleepFragmentBean bean : beanList) {
            // Types outside 0..3 are clamped, so −1 draws as deep and 7 as awake, and stageColors
            // is never indexed out of range.
            int type = Math.max(0, Math.min(ROW_NUM - 1, bean.getType()));
            // Deep (0) is the bottom row and awake (3) the top one.
            float top = bottomY - rowHeight * (type + 1) + rowGap;
            // Example with 1px per dp: drawHeight 160 gives rowHeight 40 and bottomY 170, so light
            // (1) spans from 170 − 80 + 4 = 94 down to 170 − 40 − 4 = 126.
            float bottom = bottomY - rowHeight * type - rowGap;
            // Segment ends use the same seconds-to-x mapping, so a segment covering the whole
            // night spans the full drawing width.
            float left = xAxisPadding + (bean.getStart() - startTime) * secondWidth;
            float right = xAxisPadding + (bean.getEnd() - startTime) * secondWidth;
            columnPaint.setColor(stageColors[type]);
            rectF.set(left, top, right, bottom);
            canvas.drawRect(rectF, columnPaint);
        }

        // Start, middle and end times under the axis.
        SimpleDateFormat format = new SimpleDateFormat("HH:mm", Locale.getDefault());
        float baseLine = MUtil.getBaseLine(textPaint, height, xAxisTextHeight);
        // The midpoint uses integer division of seconds, so an odd span rounds down by half a
        // second.
        long[] times = {startTime, (startTime + endTime) / 2, endTime};
        for (int i = 0; i < times.length; i++) {
            float x = xAxisPadding + drawWidth * i / 2;
            canvas.drawLine(x, bottomY, x, bottomY + xAxisHeight, linePaint);
            // Seconds become milliseconds for Date, and the labels follow the default time zone.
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
        height = h;
    }

    private int getMeasuredLength(int length, boolean isWidth) {
        int specMode = MeasureSpec.getMode(length);
        int specSize = MeasureSpec.getSize(length);
        int padding = isWidth ? getPaddingLeft() + getPaddingRight() : getPaddingTop() + getPaddingBottom();
        int size;
        // EXACTLY keeps the parent's size. Otherwise the default plus padding is used, capped by
        // the spec under AT_MOST.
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

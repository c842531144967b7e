/*
 * Draws a month of nightly sleep as horizontal stacked bars against an hour axis of 18 or 24
 * hours, with one row per day. setChartData takes the caller's beans, picks the hour span from the
 * longest night, and pads the list with extra days so it runs from a Sunday to a Sunday.
 * onSizeChanged records the view size. onDraw derives the tick spacings from the size and list
 * length, then draws the hour axis, the weekly day labels, alternating week bands and the bars, in
 * that order. An empty or never-set list shows a placeholder image instead.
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
import com.valnevel.mlily3.service.entity.SleepCycleChartBean;
import com.valnevel.mlily3.service.entity.SleepDurationBean;
import com.valnevel.mlily3.util.ImageUtil;
import com.valnevel.mlily3.util.MUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class MonthSleepCycleChartView extends View {

    private Paint coordinatePaint;
    private TextPaint textPaint;
    private Paint columnPaint;
    private Paint bgPaint;

    private Bitmap mNodataBitmap;
    private int xAxisTextSize;
    private int yAxisTextSize;
    private int lightColor;
    private int deepColor;
    private int remColor;
    private int awakeColor;
    private int commonColor;
    private int sundayColor;
    private int bgGraLeftColor;
    private int bgGraRightColor;

    private int xAxisHeight;
    private int xAxisTextHeight;
    private int yAxisWidth;
    private int yAxisTextHeight;
    private int drawHeight;
    private int defaultWidth;
    private int defaultHeight;
    private int axisPadding;
    private int columnHeight;

    private int width;
    private int height;

    /**
     * Pixels per hour on the x axis and per day row on the y axis, recomputed on every onDraw from
     * the current size and list length.
     */
    private float xItemWidth;
    private float yItemHeight;
    /**
     * The view's own padded list of day rows; it stays null until setChartData or showNoData is
     * first called, and onDraw treats null as no data.
     */
    private List<SleepCycleChartBean> beanList;
    private LinearGradient shader;

    /**
     * Reused for every bar segment, so drawing allocates no rectangles.
     */
    private RectF rectF = new RectF();
    /**
     * Hours spanned by the x axis: 24 when some night exceeds 18 hours, otherwise 18. It keeps its
     * previous value when setChartData receives an empty list.
     */
    private int hourNum = 18;

    public MonthSleepCycleChartView(Context context) {
        this(context, null);
    }

    public MonthSleepCycleChartView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MonthSleepCycleChartView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        xAxisHeight = MUtil.dp2px(context, 3);
        xAxisTextHeight = MUtil.dp2px(context, 30);
        yAxisWidth = MUtil.dp2px(context, 30);
        yAxisTextHeight = MUtil.dp2px(context, 20);
        drawHeight = MUtil.dp2px(context, 250);
        axisPadding = MUtil.dp2px(context, 10);
        columnHeight = MUtil.dp2px(context, 3);
        //默认宽度340dp，高度由绘制区高度、上下边距和X轴高度决定
        defaultWidth = MUtil.dp2px(context, 340);
        defaultHeight = axisPadding + drawHeight + axisPadding + xAxisHeight + xAxisTextHeight;

        mNodataBitmap = ImageUtil.getBitmapFromDrawable(context, R.drawable.img_no_chart_data);
        commonColor = getResources().getColor(R.color.white_half);
        sundayColor = getResources().getColor(R.color.purple_3);
        deepColor = getResources().getColor(R.color.purple_5);
        lightColor = getResources().getColor(R.color.purple_4);
        remColor = getResources().getColor(R.color.purple_3);
        awakeColor = getResources().getColor(R.color.purple_2);
        // The mask keeps the RGB and zeroes the alpha, so the band gradient fades to fully
        // transparent on the right.
        bgGraRightColor = getResources().getColor(R.color.white) & 0x00ffffff;
        // ANDing the alpha byte with 0x19 caps it at 25 of 255, so an opaque colour becomes
        // roughly a 10 percent tint at the left of each band.
        bgGraLeftColor = getResources().getColor(R.color.purple_3) & 0x19ffffff;

        xAxisTextSize = MUtil.sp2px(context, 10);
        yAxisTextSize = MUtil.sp2px(context, 10);
        textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setColor(commonColor);
        coordinatePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        coordinatePaint.setStyle(Paint.Style.FILL);
        coordinatePaint.setColor(commonColor);
        columnPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        columnPaint.setStyle(Paint.Style.FILL);
        bgPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        bgPaint.setStyle(Paint.Style.FILL);
    }


    /**
     * 绘制X轴
     *
     * @param canvas
     */
    private void drawXAxis(Canvas canvas) {
        textPaint.setTextSize(xAxisTextSize);
        // Ticks and labels appear every second hour, from 0h to hourNum h, so a 24-hour axis has
        // 13 labelled ticks; tick i sits xItemWidth * i right of the plot's left edge.
        for (int i = 0; i <= hourNum; i++) {
            if (i % 2 == 0) {
                canvas.drawLine(yAxisWidth + axisPadding + xItemWidth * i, height - xAxisTextHeight - xAxisHeight, yAxisWidth + axisPadding + xItemWidth * i, height - xAxisTextHeight, coordinatePaint);
                canvas.drawText(i + "h", yAxisWidth + axisPadding + xItemWidth * i, MUtil.getBaseLine(textPaint, height, xAxisTextHeight), textPaint);
            }
        }
    }

    /**
     * 绘制Y轴
     *
     * @param canvas
     */
    private void drawYAxis(Canvas canvas) {
        textPaint.setTextSize(yAxisTextSize);
        // One label per week, on rows 0, 7, 14 and so on up to the last multiple of 7, which after
        // padding is the closing Sunday.
        for (int i = 0; i <= (beanList.size() - 1) / 7; i++) {
            SleepCycleChartBean chartBean = beanList.get(i * 7);
            // Padded days are created with currMonth false, so they always use the plain colour.
            textPaint.setColor(chartBean.isCurrMonth() ? sundayColor : commonColor);
            String day = chartBean.getDay();
            canvas.drawText(day, yAxisWidth / 2, MUtil.getBaseLine(textPaint, axisPadding + yItemHeight * 7 * i + yAxisTextHeight / 2, yAxisTextHeight), textPaint);
            // The dot marks that label's row on the y axis line.
            canvas.drawCircle(yAxisWidth, axisPadding + yItemHeight * 7 * i, 5, coordinatePaint);
        }
    }

    /**
     * 绘制背景
     *
     * @param canvas
     */
    private void drawBackGround(Canvas canvas) {
        // Only weeks 0, 2, 4 and so on get a band, each 7 rows tall from the week's first row. The
        // loop stops before the closing Sunday row, which starts no week.
        for (int i = 0; i < (beanList.size() - 1) / 7; i++) {
            if (i % 2 == 0) {
                float left = yAxisWidth + axisPadding;
                float top = axisPadding + yItemHeight * 7 * i;
                float right = width - axisPadding;
                float bottom = top + yItemHeight * 7;
                shader = new LinearGradient(left, 0, right, 0, bgGraLeftColor, bgGraRightColor, Shader.TileMode.CLAMP);
                bgPaint.setShader(shader);
                canvas.drawRect(left, top, right, bottom, bgPaint);
            }
        }
    }

    /**
     * 绘制睡眠柱
     */
    private void drawColumn(Canvas canvas) {
        // Plot width in pixels and the minutes it represents. A segment's length is minutes *
        // totalWidth / totalMinutes in integer arithmetic: 120 deep minutes with totalWidth 900 on
        // an 18-hour axis (1080 minutes) gives 100 px.
        int totalWidth = width - yAxisWidth - axisPadding * 2;
        int totalMinutes = 60 * hourNum;
        for (int i = 0; i < beanList.size(); i++) {
            SleepCycleChartBean bean = beanList.get(i);
            // Days with no line, or whose line reports isNull(), are skipped, leaving their row
            // empty.
            if (bean == null || bean.getLine() == null || bean.getLine().isNull()) {
                continue;
            }
            SleepDurationBean line = bean.getLine();
            // Segments are laid end to end from the plot's left edge in the order deep, light,
            // REM, awake, each starting where the previous one ended.
            float endDeepX = yAxisWidth + axisPadding + line.getDeep_duration_minute() * totalWidth / totalMinutes;
            // Each segment is columnHeight tall and centred on the row's y position, axisPadding +
            // yItemHeight * i.
            rectF.set(yAxisWidth + axisPadding, axisPadding + yItemHeight * i - columnHeight / 2, endDeepX, axisPadding + yItemHeight * i + columnHeight / 2);
            columnPaint.setColor(deepColor);
            canvas.drawRect(rectF, columnPaint);

            float endLightX = endDeepX + line.getLight_duration_minute() * totalWidth / totalMinutes;
            rectF.set(endDeepX, axisPadding + yItemHeight * i - columnHeight / 2, endLightX, axisPadding + yItemHeight * i + columnHeight / 2);
            columnPaint.setColor(lightColor);
            canvas.drawRect(rectF, columnPaint);

            float endREMX = endLightX + line.getRem_duration_minute() * totalWidth / totalMinutes;
            rectF.set(endLightX, axisPadding + yItemHeight * i - columnHeight / 2, endREMX, axisPadding + yItemHeight * i + columnHeight / 2);
            columnPaint.setColor(remColor);
            canvas.drawRect(rectF, columnPaint);

            float endAwakeX = endREMX + line.getAwake_duration_minute() * totalWidth / totalMinutes;
            // Only the awake end is clamped to the plot's right edge.
            if (endAwakeX > yAxisWidth + axisPadding + totalWidth) {
                endAwakeX = yAxisWidth + axisPadding + totalWidth;
            }
            rectF.set(endREMX, axisPadding + yItemHeight * i - columnHeight / 2, endAwakeX, axisPadding + yItemHeight * i + columnHeight / 2);
            columnPaint.setColor(awakeColor);
            canvas.drawRect(rectF, columnPaint);
        }
    }


    /**
     * @param measureSpec
     * @return 宽或高的结果值
     */
    private int getMeasuredLength(int measureSpec, boolean isWidth) {
        int mode = MeasureSpec.getMode(measureSpec);
        int result = MeasureSpec.getSize(measureSpec);
        int padding = isWidth ? (getPaddingLeft() + getPaddingRight()) : (getPaddingTop() + getPaddingBottom());
        // An exact size from the parent is used as given, padding included.
        if (mode == MeasureSpec.EXACTLY) {
            return result;
        }
        // With no constraint, the default is returned without padding.
        if (mode == MeasureSpec.UNSPECIFIED) {
            return isWidth ? defaultWidth : defaultHeight;
        }
        // Otherwise the result is the default plus padding, capped by the parent's limit under
        // AT_MOST. With no padding and 300dp available, the 340dp default width measures 300dp.
        result = isWidth ? (defaultWidth + padding) : (defaultHeight + padding);
        if (mode == MeasureSpec.AT_MOST) {
            return Math.min(result, MeasureSpec.getSize(measureSpec));
        }
        return result;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The placeholder is centred horizontally at the top. This branch also covers beanList
        // still being null before any data call.
        if (beanList == null || beanList.isEmpty()) {
            canvas.drawBitmap(mNodataBitmap, (width - mNodataBitmap.getWidth()) / 2, 0, columnPaint);
            return;
        }
        //x轴刻度间距
        xItemWidth = (width - yAxisWidth - axisPadding * 2f) / hourNum;
        //y轴刻度间距
        yItemHeight = drawHeight / (beanList.size() - 1f);

        drawXAxis(canvas);
        drawYAxis(canvas);
        drawBackGround(canvas);
        // Bars are drawn last so they sit above the week bands.
        drawColumn(canvas);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // This replaces whatever size super.onMeasure set.
        setMeasuredDimension(getMeasuredLength(widthMeasureSpec, true),
                getMeasuredLength(heightMeasureSpec, false));
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The stored size drives every coordinate in onDraw.
        this.width = w;
        this.height = h;
    }


    /**
     * Creates a day with only its date set and currMonth false. backward inserts it at the front,
     * so dates stay ascending while walking back.
     */
    private void addBeanList(String date, boolean backward) {
        SleepCycleChartBean bean = new SleepCycleChartBean();
        bean.setDate(date);
        bean.setCurrMonth(false);
        if (backward) {
            beanList.add(0, bean);
        } else {
            beanList.add(bean);
        }
    }

    /**
     * 补齐整月数据
     */
    private void completeMonthData() {
        // Padding is anchored on the first entry's date, split into year, 1-based month (hence the
        // -1 below) and day.
        int[] yearMonthDay = MUtil.getYearMonthDay(beanList.get(0).getDate());
        Calendar backwardCalendar = Calendar.getInstance();
        backwardCalendar.set(yearMonthDay[0], yearMonthDay[1] - 1, yearMonthDay[2]);
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        // Steps back one day at a time, prepending each, until a Sunday is reached. If the first
        // date is already a Sunday, nothing is added.
        while (backwardCalendar.get(Calendar.DAY_OF_WEEK) != Calendar.SUNDAY) {
            backwardCalendar.add(Calendar.DATE, -1);
            addBeanList(sdf.format(new Date(backwardCalendar.getTimeInMillis())), true);
        }

        Calendar forwardCalendar = Calendar.getInstance();
        // Passing the 1-based month into Calendar's zero-based month field lands on the same day
        // of the following month, and the lenient Calendar rolls past the year end. From there,
        // days are appended up to the next Sunday; a list starting on the 1st is padded from the
        // 1st of the next month.
        forwardCalendar.set(yearMonthDay[0], yearMonthDay[1], yearMonthDay[2]);
        while (forwardCalendar.get(Calendar.DAY_OF_WEEK) != Calendar.SUNDAY) {
            addBeanList(sdf.format(new Date(forwardCalendar.getTimeInMillis())), false);
            forwardCalendar.add(Calendar.DATE, 1);
        }
        // The closing Sunday is appended too. When the caller's days run without gaps up to the
        // padding start, the length is 7 * weeks + 1, so every label row 7 * i exists.
        addBeanList(sdf.format(new Date(forwardCalendar.getTimeInMillis())), false);
    }

    public void setChartData(List<SleepCycleChartBean> list) {
        // Only the caller's list object is not kept; the bean objects inside it are shared.
        if (beanList == null) beanList = new ArrayList<>();
        beanList.clear();
        if (list != null && !list.isEmpty()) {
            beanList.addAll(list);
            int dataMax = 0;
            // Finds the longest night as the sum of its four stage minutes. The loop stops early
            // once a night exceeds 18 hours, because that already selects the 24-hour axis.
            for (int i = 0; i < beanList.size(); i++) {
                SleepDurationBean line = beanList.get(i).getLine();
                if (line == null) continue;
                dataMax = Math.max(dataMax, line.getDeep_duration_minute() + line.getAwake_duration_minute()
                        + line.getLight_duration_minute() + line.getRem_duration_minute());
                if (dataMax > 18 * 60) break;
            }
            hourNum = dataMax > 18 * 60 ? 24 : 18;
            completeMonthData();
        }
        defaultHeight = axisPadding + drawHeight + axisPadding + xAxisHeight + xAxisTextHeight;
        invalidate();
    }

    public void showNoData() {
        if (beanList == null) beanList = new ArrayList<>();
        beanList.clear();
        // Clearing the rows makes onDraw show the placeholder; requestLayout re-runs measurement.
        requestLayout();
        invalidate();
    }
}

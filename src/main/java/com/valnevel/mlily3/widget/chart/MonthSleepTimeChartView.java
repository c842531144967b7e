/*
 * Plots one day per x position as thin vertical bars of time segments against a 24-hour axis that
 * reads 18:00 at the bottom and 18:00 again at the top. setChartData copies the beans and pads
 * them with out-of-month days so the list runs from a Sunday to a Sunday. onMeasure and
 * onSizeChanged supply the size. onDraw derives column spacing and hour height from that size and
 * the list length, then paints ticks and labels, the night band with week stripes, the hour axis
 * and the bars, in that order.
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

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * 月视图
 */
public class MonthSleepTimeChartView extends View {
    /**
     * Null until setChartData or showNoData first runs; once padded it holds 7k+1 entries, whole
     * weeks from a Sunday through a Sunday.
     */
    private List<SleepTimeChartBean> beanList;

    private int xAxisHeight;//x轴坐标高度
    private int xAxisTextHeight;//X轴月份坐标高度
    private int yAxisWidth;//y轴24区域的宽度
    private int yAxisTextHeight;//y轴时间坐标高度
    private int drawHeight;//图表高度（除去padding和坐标）
    private int paddingTop;//顶部padding高度

    private int xLeftPadding;//左侧padding
    private int xRightPadding;//右侧padding

    private int width, height;//图表宽度
    /**
     * xCoordinateNum, bottomY, xItemWidth and yItemHeight are recomputed at the start of every
     * onDraw before any draw helper reads them.
     */
    private int xCoordinateNum;//x坐标个数
    private int bottomY;//底部Y轴坐标

    private float xItemWidth, yItemHeight;//x坐标素态、y轴时间占用高度

    private int columnWidth;//柱状图宽度
    /**
     * Scratch holder reassigned by drawCover and once per bar in drawSegmentColumn; nothing relies
     * on its value between those calls.
     */
    private LinearGradient shader;

    private Bitmap mNodataBitmap;
    private RectF rectF = new RectF();
    /**
     * Used only by getMeasuredLength when the parent does not impose an exact size.
     */
    private int defaultWidth, defaultHeight;

    private int xAxisTextSize, yAxisTextSize;


    private Paint coordinatePaint, columnPaint, linePaint,bgPaint;
    private TextPaint textPaint;
    
    private int commonColor;//x轴日期文字及坐标点颜色
    private int sundayColor;//周日文字颜色
    private int  lineColor;//y轴坐标线颜色
    private int bgColor;//背景色
    private int coverColor;//夜间空白区域背景色
    private int columnGraTopColor;
    private int columnGraBottomColor;
    private int bgGraTopColor;
    private int bgGraBottomColor;

    public MonthSleepTimeChartView(Context context) {
        this(context, null);

    }

    public MonthSleepTimeChartView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MonthSleepTimeChartView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        //初始化相关数据
        xAxisHeight = MUtil.dp2px(context, 3);//x轴日期坐标点高度
        xAxisTextHeight = MUtil.dp2px(context, 30);//x轴日期坐标高度
        yAxisWidth = MUtil.dp2px(context, 30);//y轴24小时占用宽度
        yAxisTextHeight = MUtil.dp2px(context, 20);//y轴占用高度
        drawHeight = MUtil.dp2px(context, 140);//图表区域高度(除去坐标和padding区域)
        paddingTop = MUtil.dp2px(context, 10);//顶部padding高度
        xLeftPadding = MUtil.dp2px(context, 30);//左侧padding
        xRightPadding = MUtil.dp2px(context, 10);//右侧padding
        columnWidth = MUtil.dp2px(context, 2);//柱状图宽度
        defaultWidth = MUtil.dp2px(context, 340);
        mNodataBitmap = ImageUtil.getBitmapFromDrawable(context, R.drawable.img_no_chart_data);

        // Chart area plus tick and label band: 10 + 140 + 3 + 30 = 183 dp.
        defaultHeight = paddingTop + drawHeight + xAxisHeight + xAxisTextHeight;

        xAxisTextSize = MUtil.sp2px(context, 10);//x轴日期文字字号
        yAxisTextSize = MUtil.sp2px(context, 10);//y轴时间字号

        commonColor=getResources().getColor(R.color.white_half);
        sundayColor=getResources().getColor(R.color.purple_3);
        // ANDing keeps the RGB bytes and caps alpha at 0x19 (25 of 255, about 10%); an opaque
        // resource color ends up at exactly that alpha.
        lineColor=getResources().getColor(R.color.white)&0x19ffffff;
        bgColor=getResources().getColor(R.color.grey_5)&0x4cffffff;
        coverColor=getResources().getColor(R.color.white_bg_color);
        columnGraTopColor=getResources().getColor(R.color.purple_3);
        columnGraBottomColor=getResources().getColor(R.color.purple_4);
        // An alpha byte of 0x00 gives fully transparent white, so the week stripes fade from
        // nothing at the band's top to about 30% purple at its bottom.
        bgGraTopColor=getResources().getColor(R.color.white)&0x00ffffff;
        bgGraBottomColor=getResources().getColor(R.color.purple_3)&0x4cffffff;

        textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setTextAlign(Paint.Align.CENTER);

        coordinatePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        coordinatePaint.setStyle(Paint.Style.FILL);
        coordinatePaint.setColor(commonColor);
        columnPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        columnPaint.setStyle(Paint.Style.FILL);

        linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        linePaint.setColor(lineColor);
        linePaint.setStrokeWidth(2);

        bgPaint=new Paint(Paint.ANTI_ALIAS_FLAG);
        bgPaint.setStyle(Paint.Style.FILL);
        bgPaint.setColor(bgColor);

    }

    private void addBeanList(String date, boolean front) {
        SleepTimeChartBean bean = new SleepTimeChartBean();
        bean.setDate(date);
        bean.setCurrMonth(false);
        if (front) {
            beanList.add(0, bean);
        } else {
            beanList.add(bean);
        }
    }

    private void drawCover(Canvas canvas) {
        // With the axis starting at 18:00 at bottomY, 11 hours down from the top is hour index 13,
        // i.e. 07:00, and 20 hours down is index 4, i.e. 22:00, so the band covers 22:00 to 07:00.
        float topY=paddingTop+yItemHeight*11;
       float bottomY=paddingTop+yItemHeight*20;
        //绘制颜色遮盖区域
        canvas.drawLine(0,topY,width,topY,linePaint);
        // The previous frame left the stripe gradient on bgPaint, so it is cleared before the
        // solid cover fill.
        bgPaint.setShader(null);
        bgPaint.setColor(coverColor);
        canvas.drawRect(0,topY,width,bottomY,bgPaint);
        canvas.drawLine(0,bottomY,width,bottomY,linePaint);

        shader=new LinearGradient(0,topY,0,bottomY,bgGraTopColor,bgGraBottomColor, Shader.TileMode.CLAMP);
        bgPaint.setShader(shader);
        // The list holds 7k+1 days, so (n-1)/7 is exactly the week count; 36 entries give 5 weeks.
        int weekCount=(xCoordinateNum-1)/7;
        for(int i=0;i<weekCount;i++){
            // Only even weeks get a stripe, so with 5 weeks weeks 0, 2 and 4 are shaded.
            if(i%2==0){
                canvas.drawRect(xLeftPadding+ xItemWidth*7*i,topY,xLeftPadding+ xItemWidth*7*i+xItemWidth*7,bottomY,bgPaint);
            }
        }

    }

    /**
     * 绘制柱状区域
     *
     * @param canvas
     */
    private void drawSegmentColumn(Canvas canvas) {
        for (int i = 0; i < beanList.size(); i++) {
            List<StartEndBean> segmentList = beanList.get(i).getLine();
            if (segmentList == null || segmentList.isEmpty()) {
                continue;
            }
            float startY,endY;
            // Segment values are seconds counted upward from bottomY over a 24-hour span: with
            // drawHeight at 420 px, 7200 s sits 420*7200/86400 = 35 px above the bottom. The
            // gradient spans the day's first start to last end, so all of that day's segments
            // share one gradient.
            startY=bottomY-segmentList.get(0).getStart() * drawHeight / (60 * 60 * 24);
            endY=bottomY-segmentList.get(segmentList.size() - 1).getEnd() * drawHeight / (60 * 60 * 24);
            shader=new LinearGradient(0,startY,0,endY,columnGraBottomColor,columnGraTopColor, Shader.TileMode.CLAMP);
            columnPaint.setShader(shader);
            for (int j = 0; j < segmentList.size(); j++) {
                // A null segment is skipped but still counted if it is first or last, since the
                // gradient bounds come from the list ends.
                if(segmentList.get(j).isNull()){
                    continue;
                }
                // The bar is centered on the day's x position, columnWidth wide, with its top at
                // the segment end and its bottom at its start.
                rectF.set(xLeftPadding + xItemWidth * i - columnWidth / 2, bottomY - segmentList.get(j).getEnd() * drawHeight / (60 * 60 * 24),
                        xLeftPadding + xItemWidth * i + columnWidth / 2, bottomY - segmentList.get(j).getStart() * drawHeight / (60 * 60 * 24));
                // A corner radius of half the width makes both bar ends fully rounded.
                canvas.drawRoundRect(rectF, columnWidth / 2, columnWidth / 2, columnPaint);
            }
        }

    }

    /**
     * 绘制x轴坐标
     *
     * @param canvas
     */
    private void drawXAxis(Canvas canvas) {

        //绘制横坐标和坐标轴上的数字
        textPaint.setTextSize(xAxisTextSize);
        for (int i = 0; i < xCoordinateNum; i++) {
            SleepTimeChartBean bean = beanList.get(i);
            // Padding makes index 0 a Sunday, so every seventh index is a Sunday and only those
            // get a tick and a label.
            if(i%7==0){
                //绘制横坐标
                canvas.drawLine(xLeftPadding+ xItemWidth*i, bottomY, xLeftPadding+ xItemWidth*i, bottomY+xAxisHeight, coordinatePaint);

                //绘制文字
                textPaint.setColor(bean.isCurrMonth()?sundayColor:commonColor);
                canvas.drawText(bean.getDay(), xLeftPadding+ xItemWidth*i, MUtil.getBaseLine(textPaint, height, xAxisTextHeight), textPaint);
            }

        }



    }

    /**
     * 绘制y轴坐标
     *
     * @param canvas
     */
    private void drawYAxis(Canvas canvas) {
        textPaint.setColor(commonColor);
        textPaint.setTextSize(yAxisTextSize);
        // 25 dots mark hours 0 through 24, each yItemHeight apart, in the column left of the
        // labels.
        for (int i = 0; i < 25; i++) {
            canvas.drawCircle(width - yAxisWidth, bottomY - yItemHeight * i, 3, coordinatePaint);
            if(i%3==0){
                //只每3个时间标记一次
                float startY=bottomY-yItemHeight*i+yAxisTextHeight/2;
                // Index i is shown as hour (i+18) mod 24: 0 gives 18:00, 6 gives 00:00, 24 gives
                // 18:00 again; labels appear every 3 hours and are centered in the yAxisWidth
                // strip.
                canvas.drawText(String.format(Locale.getDefault(),"%02d:00",((i+18)%24)), width - yAxisWidth/2, MUtil.getBaseLine(textPaint, startY, yAxisTextHeight), textPaint);

            }

        }

    }

    /**
     * 使得一个月份占满一周
     */
    private void completeMonthData() {

        // Needs a non-empty list. The array holds year, a 1-based month (hence the -1 on the next
        // line) and day of the first bean.
        int[] yearMonthDay = MUtil.getYearMonthDay(beanList.get(0).getDate());

        Calendar calendar = Calendar.getInstance();
        calendar.set(yearMonthDay[0], yearMonthDay[1] - 1, yearMonthDay[2]);

        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        //补全之前的数据
        while (calendar.get(Calendar.DAY_OF_WEEK) != Calendar.SUNDAY) {
            calendar.add(Calendar.DAY_OF_MONTH, -1);
            addBeanList(simpleDateFormat.format(new Date(calendar.getTimeInMillis())), true);
        }
        // Without the -1, Calendar's zero-based month makes this the same day number one month
        // after the first bean's date.
        calendar.set(yearMonthDay[0], yearMonthDay[1], yearMonthDay[2]);
        //补全之后的数据
        while (calendar.get(Calendar.DAY_OF_WEEK) != Calendar.SUNDAY) {
            addBeanList(simpleDateFormat.format(new Date(calendar.getTimeInMillis())), false);
            calendar.add(Calendar.DAY_OF_MONTH, 1);
        }
        addBeanList(simpleDateFormat.format(new Date(calendar.getTimeInMillis())), false);

    }

    private int getMeasuredLength(int length, boolean isWidth) {
        int specMode = MeasureSpec.getMode(length);
        int specSize = MeasureSpec.getSize(length);
        int padding = isWidth ? getPaddingLeft() + getPaddingRight() : getPaddingTop() + getPaddingBottom();
        int resultSize;
        // EXACTLY takes the parent's size as is; UNSPECIFIED takes the default without padding;
        // AT_MOST takes padding plus default, clipped to the parent's limit.
        if (specMode == MeasureSpec.EXACTLY) {//match_parent , accurate
            resultSize = specSize;
        } else {
            if (specMode == MeasureSpec.UNSPECIFIED) {//表示子布局想要多大就多大
                resultSize = isWidth ? defaultWidth : defaultHeight;
            } else {
                resultSize = padding + (isWidth ? defaultWidth : defaultHeight);
                if (specMode == MeasureSpec.AT_MOST) {//子布局最多为spec大小
                    resultSize = Math.min(resultSize, specSize);
                }
            }
        }
        return resultSize;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // An empty or never-set list shows the no-data image centered horizontally at the top.
        if (beanList == null || beanList.isEmpty()) {
            canvas.drawBitmap(mNodataBitmap, (width - mNodataBitmap.getWidth()) / 2, 0, columnPaint);
        } else {
            xCoordinateNum = beanList.size();
            // The list always has at least two entries here, so the divisor is never zero; the
            // last column lands at width - xRightPadding - yAxisWidth, just left of the hour axis.
            xItemWidth = (float) (width - xLeftPadding - xRightPadding - yAxisWidth) / (xCoordinateNum - 1);
            yItemHeight = drawHeight / 24f;
            bottomY = paddingTop + drawHeight;
            // Bars are drawn last so they sit on top of the night band and its stripes.
            drawXAxis(canvas);
            drawCover(canvas);
            drawYAxis(canvas);
            drawSegmentColumn(canvas);
        }

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Replaces the size set by super with the default-based size from getMeasuredLength.
        setMeasuredDimension(getMeasuredLength(widthMeasureSpec, true), getMeasuredLength(heightMeasureSpec, false));
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // onDraw reads these; they stay 0 until the first layout pass.
        width = w;
        height = h;


    }

    public void setChartData(List<SleepTimeChartBean> chartData) {
        if (beanList == null) {
            beanList = new ArrayList<>();
        }
        beanList.clear();
        // Null or empty input leaves the list empty, so the next onDraw shows the no-data image.
        if (chartData != null && !chartData.isEmpty()) {
            beanList.addAll(chartData);
            completeMonthData();
        }
        // Same value as the constructor sets; with only invalidate and no requestLayout, the
        // measured size does not change here.
        defaultHeight = paddingTop + drawHeight + xAxisHeight + xAxisTextHeight;
        invalidate();
    }

    public void showNoData() {
        if (beanList == null) {
            beanList = new ArrayList<>();
        }
        beanList.clear();
        // Unlike setChartData, this also asks for a new measure and layout.
        requestLayout();
        invalidate();
    }
}

/*
 * Draws a radar chart: guide rings, spokes, a label and colored dot per axis, and a filled polygon
 * for the values. Axis 0 points straight up and later axes go clockwise. init loads a six-axis
 * default; setValues replaces the values and, when the count changes, the labels and colors.
 * onSizeChanged fixes the center and the diameter that onDraw scales every radius from. All shapes
 * share mPaint, so onDraw sets its style and color before each stage and the stages keep their
 * order.
 */
package com.valnevel.mlily3.widget.chart;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.View;

import com.valnevel.mlily3.R;
import com.valnevel.mlily3.util.MUtil;

public class RadarChartView extends View {
    private Paint mPaint = null;
    private TextPaint mTextPaint = null;
    /**
     * Null until onSizeChanged runs; onDraw depends on it.
     */
    private Point mCenterPoint;//中心点

    private String[] mTexts = null;//各个坐标项名称
    private int[] mPointColors = null;//各个坐标点颜色
    private float[] mValues = null;//各坐标点的值
    /**
     * Recomputed each frame as 2π divided by the value count; 6 values give 60° between axes.
     */
    private float mAngle = 0;//每个点之间间隔的弧度
    private int mLineColor;
    private static final int RADAR_LINE_COUNT = 5;//背景部分雷达图个数
    private int mTextOffSet;
    /**
     * The shorter view side, used as the chart's available diameter.
     */
    private int mHeight;
    private int mValuePathColor;


    public RadarChartView(Context context) {
        this(context, null);
    }

    public RadarChartView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RadarChartView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * 绘制背景环状雷达图
     *
     * @param canvas
     */
    private void drawCircleRadar(Canvas canvas, float levelStep) {
        // Draws rings at 1 to 4 steps; the space out to 5.5 steps is left for spokes, dots and
        // labels.
        for (int i = 1; i <RADAR_LINE_COUNT; i++) {
            canvas.drawCircle(mCenterPoint.x, mCenterPoint.y, levelStep * i, mPaint);
        }
    }

    /**
     * 绘制顶点小圆点
     *
     * @param canvas
     * @param radius
     */
    private void drawPoints(Canvas canvas, float radius) {
        for (int i = 0; i < mValues.length; i++) {
            // Screen y grows downward, so sin for x and minus cos for y put index 0 straight up
            // and move clockwise.
            float x = (float) (mCenterPoint.x + radius * Math.sin(mAngle * i));
            float y = (float) (mCenterPoint.y - radius * Math.cos(mAngle * i));
            mPaint.setColor(mPointColors[i]);
            canvas.drawCircle(x, y, MUtil.dp2px(getContext(), 3), mPaint);
        }
    }

    /**
     * 绘制背景连接线
     *
     * @param canvas
     */
    private void drawRadarLine(Canvas canvas, float radius) {
        // One Path is reused; reset before each spoke makes every drawPath draw a single
        // center-to-tip line.
        Path path = new Path();
        for (int i = 0; i < mValues.length; i++) {
            path.reset();
            path.moveTo(mCenterPoint.x, mCenterPoint.y);
            float x = (float) (mCenterPoint.x + radius * Math.sin(mAngle * i));
            float y = (float) (mCenterPoint.y - radius * Math.cos(mAngle * i));
            path.lineTo(x, y);
            canvas.drawPath(path, mPaint);
        }
    }

    /**
     * 绘制文本：注意判断文本对齐方式
     *
     * @param canvas
     * @param radius
     */
    private void drawText(Canvas canvas, float radius) {
        float offsetX,offsetY;
        for (int i = 0; i < mValues.length; i++) {
            String text = mTexts[i];
            offsetX=0;
            offsetY=0;
            float x = (float) (mCenterPoint.x + radius * Math.sin(mAngle * i));
            float y = (float) (mCenterPoint.y - radius * Math.cos(mAngle * i));
            // The top label is centered and raised by the offset.
            if(i==0){
                offsetY=-mTextOffSet;
                mTextPaint.setTextAlign(Paint.Align.CENTER);
            }else{
                // The index as a fraction of the axis count picks the side: with 6 axes, 1 and 2
                // are right (left-aligned, pushed right), 3 is bottom (centered, pushed down a
                // text height), 4 and 5 are left (right-aligned, pushed left). With 5 axes no
                // index hits 0.5.
                float rate=i*1.0f/mValues.length;
                if(rate<0.5){
                    offsetX=mTextOffSet;
                    mTextPaint.setTextAlign(Paint.Align.LEFT);
                }else if(rate==0.5f){
                    offsetY=mTextPaint.getTextSize();
                    mTextPaint.setTextAlign(Paint.Align.CENTER);
                }else{
                    offsetX=-mTextOffSet;
                    mTextPaint.setTextAlign(Paint.Align.RIGHT);

                }
                // Labels below center get an extra downward push so they clear their dots.
                if(y>mCenterPoint.y){
                    offsetY+=mTextOffSet;
                }

            }
            //为了使文本与点保持一定距离便需要进行调整
            canvas.drawText(text, x+offsetX, getBaseLine(mTextPaint,y+offsetY), mTextPaint);
        }
    }


    /**
     * 绘制表示数值的部分
     *
     * @param canvas
     * @param factor 比例因子
     */
    private void drawValuePart(Canvas canvas, float factor) {
        Path path = new Path();
        for (int i = 0; i < mValues.length; i++) {
            // A value is scaled by the outer ring radius, so 1.0 lands on the fourth ring and 0.5
            // halfway to it.
            float yFactor = mValues[i] * factor;
            float x = (float) (mCenterPoint.x + yFactor * Math.sin(mAngle * i));
            float y = (float) (mCenterPoint.y - yFactor * Math.cos(mAngle * i));
            if (i == 0) {
                path.moveTo(x, y);
            } else {
                path.lineTo(x, y);
            }
        }
        // Closing joins the last axis back to axis 0; the polygon is filled because the style is
        // still FILL from the dot stage.
        path.close();
        canvas.drawPath(path, mPaint);
    }

    private void init() {
        mTexts = getResources().getStringArray(R.array.RadarArray_6);
        mPointColors = new int[]{getResources().getColor(R.color.purple_5),
                getResources().getColor(R.color.purple_3),
                getResources().getColor(R.color.yellow_alpha30),
                getResources().getColor(R.color.color_dc),
                getResources().getColor(R.color.color_06),
                getResources().getColor(R.color.green_start)};

        mLineColor = getResources().getColor(R.color.grey_3);
        // Caps alpha at 0xb4 (180 of 255, about 70%) so rings and spokes show through the value
        // polygon.
        mValuePathColor = getResources().getColor(R.color.purple_4)&0xb4ffffff;
        mTextOffSet = MUtil.dp2px(getContext(), 5);
        // All zeros collapse the polygon onto the center until setValues is called.
        mValues = new float[]{0, 0, 0, 0, 0, 0};

        mPaint = new Paint();
        mPaint.setFlags(Paint.ANTI_ALIAS_FLAG);
        mTextPaint = new TextPaint();
        mTextPaint.setTextSize(MUtil.sp2px(getContext(), 12));
        mTextPaint.setColor(mLineColor);
    }

    /**
     * Subtracts half of (text size minus metric height) and fontMetrics.bottom from startY; when
     * the two heights match, this is startY - bottom, placing the lowest glyph extent on startY.
     */
    public float getBaseLine(TextPaint paint, float startY) {
        Paint.FontMetrics fontMetrics = paint.getFontMetrics();
        // 获取文本的高度
        float textHeight = fontMetrics.bottom - fontMetrics.top;
        // 通过文本高度和你设置的文本框的高度，求出文本baseLine线
        return startY - (paint.getTextSize() - textHeight) / 2 - fontMetrics.bottom;
    }


    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        //计算得到最大的雷达图
        float textSpace = 2 * mTextPaint.getTextSize();
        // Removes two text heights and six offsets from the diameter. At 600 px, text 36 and
        // offset 15: 600 - 72 - 90 = 438, so a step is 219 / 5.5 ≈ 39.8 px and labels sit at 219
        // px, half of 438.
        float maxSpace = mHeight - textSpace - mTextOffSet * 6;
        float circleStep = (maxSpace) * 0.5f / (RADAR_LINE_COUNT+0.5f);

        //过中心点画出多边形
        mAngle = (float) (Math.PI * 2 / mValues.length);
        // The previous frame left mPaint on the value color, so the line color is restored first.
        mPaint.setColor(mLineColor);
        mPaint.setStyle(Paint.Style.STROKE);
        //先画最大的雷达图形
        drawCircleRadar(canvas, circleStep);

        //画大圆外记的连接线,写的麻烦，其实就是在中心点乘于（RADAR_LINE_COUNT-1+0.5)
        drawRadarLine(canvas, (RADAR_LINE_COUNT-0.5f)*circleStep);

        //绘制文本
        float textRadius = circleStep * (RADAR_LINE_COUNT+0.5f);
        drawText(canvas, textRadius);

        //绘制点
        mPaint.setStyle(Paint.Style.FILL);
        // Dots sit one offset inside the label radius, between the spoke tips and the text.
        drawPoints(canvas, textRadius - mTextOffSet);

        //绘制值范围
        mPaint.setColor(mValuePathColor);
        float radarFactor = circleStep * (RADAR_LINE_COUNT-1);
        drawValuePart(canvas, radarFactor);


    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Taking the shorter side keeps the whole chart inside a non-square view.
        mHeight = Math.min(w, h);
        mCenterPoint = new Point(w / 2, h / 2);
    }

    public void setValues(float... values) {
        // Labels and colors are reloaded only when the count changes: 5 values get the five-item
        // set, any other count the six-item set. A first call with 6 values keeps init's colors,
        // which differ from this six-color set.
        if (mValues != null && mValues.length != values.length) {
            if (values.length == 5) {
                mTexts = getResources().getStringArray(R.array.RadarArray_5);
                mPointColors = new int[]{getResources().getColor(R.color.purple_5),
                        getResources().getColor(R.color.purple_2),
                        getResources().getColor(R.color.purple_3),
                        getResources().getColor(R.color.grey_3),
                        getResources().getColor(R.color.green_light)};
            } else {
                mTexts = getResources().getStringArray(R.array.RadarArray_6);
                mPointColors = new int[]{getResources().getColor(R.color.purple_5),
                        getResources().getColor(R.color.purple_2),
                        getResources().getColor(R.color.yellow_start),
                        getResources().getColor(R.color.purple_3),
                        getResources().getColor(R.color.grey_3),
                        getResources().getColor(R.color.green_light)};
            }

        }
        // Copying keeps later changes to the caller's array from reaching the drawn chart.
        mValues = values.clone();
        invalidate();
    }
}

/*
 * Draws a seven-slot score chart: weekday and day labels along the bottom, a value scale on the
 * right, and for each scored entry a column topped by a coloured ball showing the score, with a
 * star on the highest. setChartData or showNoData replace the entry list, onSizeChanged stores the
 * size, and onDraw derives the slot width, row height and column baseline before calling
 * drawXAxis, drawYAxis and drawColumn in that order. drawColumn rebuilds rectEntryMap from the
 * balls it draws, and onTouchEvent hit-tests against that map. A tap that starts and ends on the
 * same ball within 200 ms passes that entry's date to the registered listener.
 */
package com.valnevel.mlily3.widget.chart;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Shader;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.valnevel.mlily3.R;
import com.valnevel.mlily3.service.entity.EvaluateBean;
import com.valnevel.mlily3.ui.other.OnScoreBallClickListener;
import com.valnevel.mlily3.util.ImageUtil;
import com.valnevel.mlily3.util.MUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 只显示七天的评分图
 */
public class EvaluateChatView extends View {

    private Paint coordinatePaint;//坐标线画笔
    private Paint columnPaint;//柱形图画笔
    private Paint layerPaint;//评分圆球画笔
    private TextPaint textPaint;//文字画笔
    private int xAxisHeight;//x轴刻度线的高度
    private LinearGradient shader;//渲染
    private int workDayColor, weekendColor, columnGraTopColor, columnGraBottomColor, ballInnerTextColor, midScoreColor, highScoreColor, lowScoreColor;//工作日与周末的星期文字使用不同颜色
    private int bottomY, yAxisWidth;
    private Bitmap bestStar, mNodataBitmap;
    private int drawHeight;//画柱形图的最大高度
    private int width, height;
    private float xItemWidth, yItemHeight;
    /**
     * Also used as the ball radius, so each ball's bounding square is twice this value on each
     * side.
     */
    private int layerBallRadius;//层高度的一半
    private int defaultWidth, defaultHeight;
    private int xAxisTextHeight, yAxisTextHeight;
    private int xAxisTextSize, yAxisTextSize, defaultSize;
    private List<EvaluateBean> beanList;
    private String[] weekText;
    /**
     * Maps each drawn ball's bounding square to its entry; it is rebuilt on every draw, so touches
     * only match the balls currently on screen.
     */
    private Map<Rect, EvaluateBean> rectEntryMap = new HashMap<>();
    private OnScoreBallClickListener mOnScoreBallClickListener;
    /**
     * Tap state carried from ACTION_DOWN to ACTION_UP: the press time, whether the press landed on
     * a ball, and which ball square it landed on.
     */
    private long pressTime = 0;
    private boolean isDownOnBall = false;
    private Rect downRect = null;


    private int columnWidth;


    /**
     * Y scale settings: the first value, the step between marks and the number of steps;
     * yMaxCoordinate is derived from them in onDraw.
     */
    private int yStartCoordinate;
    private int yMaxCoordinate;
    private int yInterval;
    private int yCoordinateNum;

    public EvaluateChatView(Context context) {
        this(context, null);
    }

    public EvaluateChatView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public EvaluateChatView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Reads the scale from XML, falling back to a start of 0, a step of 20 and 5 steps, which
        // gives a 0 to 100 scale.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.ChartModuleAttribute, defStyleAttr, 0);
        this.yStartCoordinate = typedArray.getInt(R.styleable.ChartModuleAttribute_yAxisStart, 0);
        this.yInterval = typedArray.getInt(R.styleable.ChartModuleAttribute_yAxisInterval, 20);
        this.yCoordinateNum = typedArray.getInt(R.styleable.ChartModuleAttribute_yAxisNum, 5);
        typedArray.recycle();
        initView(context);
    }

    private void initView(Context context) {


        yAxisWidth = MUtil.dp2px(context, 40);
        xAxisTextHeight = MUtil.dp2px(context, 40);
        yAxisTextHeight = MUtil.dp2px(context, 20);
        columnWidth = MUtil.dp2px(context, 2);
        xAxisHeight = MUtil.dp2px(context, 3);
        drawHeight = MUtil.dp2px(context, 150);
        layerBallRadius = MUtil.dp2px(context, 15);
        defaultWidth = MUtil.dp2px(context, 340);
        mNodataBitmap = ImageUtil.getBitmapFromDrawable(context, R.drawable.img_no_chart_data);
        // Preferred height is two text bands plus the plot and the tick marks: 40 + 150 + 3 + 40 =
        // 233 dp.
        defaultHeight = xAxisTextHeight + drawHeight + xAxisHeight + xAxisTextHeight;
        weekText = getResources().getStringArray(R.array.chinaWeekDayArray);
        workDayColor = getResources().getColor(R.color.white_half);
        weekendColor = getResources().getColor(R.color.purple_3);
        columnGraTopColor = getResources().getColor(R.color.purple_3);
        // Keeping the RGB bits and clearing the alpha byte gives the same hue at zero opacity, so
        // the column gradient fades out towards the baseline.
        columnGraBottomColor = columnGraTopColor & 0x00FFFFFF;//百分百透明
        ballInnerTextColor = getResources().getColor(R.color.white);
        highScoreColor = getResources().getColor(R.color.purple_5);
        midScoreColor = getResources().getColor(R.color.purple_3);
        lowScoreColor = getResources().getColor(R.color.purple_2);
        bestStar = ImageUtil.getBitmapFromDrawable(context, R.drawable.ic_best_star);
        xAxisTextSize = MUtil.sp2px(context, 10);
        yAxisTextSize = MUtil.sp2px(context, 10);
        defaultSize = MUtil.sp2px(context, 14);
        coordinatePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        coordinatePaint.setStyle(Paint.Style.FILL);
        coordinatePaint.setColor(workDayColor);
        columnPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        columnPaint.setStyle(Paint.Style.FILL);
        layerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        layerPaint.setStyle(Paint.Style.FILL);
        textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setTextAlign(Paint.Align.CENTER);
    }

    /**
     * 获取层的颜色
     */
    public int getLayerColor(int score) {
        // Bands are checked from the top: 86 and up is high, 70 to 85 is mid, below 70 is low; for
        // example 85 gives midScoreColor.
        if (score > 85) {
            return highScoreColor;
        } else if (score >= 70) {
            return midScoreColor;
        } else {
            return lowScoreColor;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (beanList == null || beanList.isEmpty()) {
            // With no data, only the placeholder image is drawn, centred horizontally at the top,
            // and the hit areas of the balls drawn before are dropped.
            rectEntryMap.clear();
            canvas.drawBitmap(mNodataBitmap, (width - mNodataBitmap.getWidth()) / 2, 0, layerPaint);
            return;
        }
        // With the defaults this is 0 + 20 * 5 = 100, the value drawn at the top of the plot.
        yMaxCoordinate = yStartCoordinate + yInterval * yCoordinateNum;
        // The width left of the right-hand scale strip is split into seven equal slots; for a 340
        // dp view that is (340 - 40) / 7 ≈ 42.9 dp per slot.
        xItemWidth = (width - yAxisWidth) / 7f;
        // With the defaults each step of the scale is 150 / 5 = 30 dp tall.
        yItemHeight = (float) drawHeight / yCoordinateNum;
        // The baseline columns stand on, above the bottom text band and the tick marks; it relies
        // on width and height having been set by onSizeChanged.
        bottomY = height - xAxisTextHeight - xAxisHeight;
        drawXAxis(canvas);
        drawYAxis(canvas);
        drawColumn(canvas);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int measuredWidth = getMeasuredLength(widthMeasureSpec, true);
        int measuredHeight = getMeasuredLength(heightMeasureSpec, false);
        setMeasuredDimension(measuredWidth, measuredHeight);
    }

    private int getMeasuredLength(int spec, boolean isMeasuredWidth) {
        int specMode = MeasureSpec.getMode(spec);
        int specSize = MeasureSpec.getSize(spec);

        int paddingLength;
        if (isMeasuredWidth) {
            paddingLength = getPaddingLeft() + getPaddingRight();
        } else {
            paddingLength = getPaddingTop() + getPaddingBottom();
        }

        // An exact size from the parent is used as is, padding included.
        if (specMode == MeasureSpec.EXACTLY) {
            return specSize;
        }

        // With no constraint the default size is returned without adding padding.
        if (specMode == MeasureSpec.UNSPECIFIED) {
            if (isMeasuredWidth) {
                return defaultWidth;
            } else {
                return defaultHeight;
            }

        }

        // For AT_MOST (and any other mode) padding is added to the default, and AT_MOST then caps
        // it at the parent's limit.
        int resultSize = paddingLength + (isMeasuredWidth ? defaultWidth : defaultHeight);
        if (specMode == MeasureSpec.AT_MOST) {

            return Math.min(resultSize, specSize);
        }

        return resultSize;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        this.width = w;
        this.height = h;
    }

    /**
     * 画x轴坐标线以及内容，x轴只包含星期数和日期，不带单位
     */
    private void drawXAxis(Canvas canvas) {
        textPaint.setTextSize(xAxisTextSize);
        for (int i = 0; i < beanList.size(); i++) {
            // The entries at indexes 5 and 6 get the weekend colour, the rest the workday colour.
            if (i == 5 || i == 6) {
                textPaint.setColor(weekendColor);
            } else {
                textPaint.setColor(workDayColor);
            }
            textPaint.setTextSize(defaultSize);
            // Each slot's centre is xItemWidth * i + xItemWidth / 2; the weekday label, taken from
            // weekText by the same index, is drawn at the larger default size before the size is
            // reset for the day text.
            canvas.drawText(weekText[i], xItemWidth * i + xItemWidth / 2, MUtil.getBaseLine(textPaint, xAxisTextHeight, xAxisTextHeight), textPaint);
            canvas.drawLine(xItemWidth * i + xItemWidth / 2, bottomY, xItemWidth * i + xItemWidth / 2, bottomY + xAxisHeight, coordinatePaint);
            textPaint.setTextSize(xAxisTextSize);
            canvas.drawText(beanList.get(i).getDay(), xItemWidth * i + xItemWidth / 2, MUtil.getBaseLine(textPaint, height, xAxisTextHeight), textPaint);
        }
    }

    /**
     * 画y轴刻度点以及内容（0的数值不画出来），y轴位于右侧
     */
    private void drawYAxis(Canvas canvas) {
        textPaint.setColor(workDayColor);
        textPaint.setTextSize(yAxisTextSize);
        // The loop is inclusive, so yCoordinateNum + 1 dots are drawn, from the baseline up to the
        // top of the plot.
        for (int i = 0; i <= yCoordinateNum; i++) {
            canvas.drawCircle(width - yAxisWidth, bottomY - yItemHeight * i, 5, coordinatePaint);
            if (i != 0) {
                // The bottom value is skipped; with the defaults the labels 20, 40, 60, 80 and 100
                // sit 30 dp apart, centred in the right strip.
                canvas.drawText(String.valueOf(yStartCoordinate + yInterval * i), width - yAxisWidth / 2, MUtil.getBaseLine(textPaint, bottomY - yItemHeight * i + yAxisTextHeight / 2, yAxisTextHeight), textPaint);
            }
        }
    }


    private void drawColumn(Canvas canvas) {
        rectEntryMap.clear();
        for (int i = 0; i < beanList.size(); i++) {
            float startX = xItemWidth * i + xItemWidth / 2;
            EvaluateBean bean = beanList.get(i);
            // Entries that are null, flagged by isNull, or scored 0 or below leave their slot
            // empty and get no hit area.
            if (bean != null && !bean.isNull() && bean.getScore() > 0) {
                // The ball's centre sits at the score's height and the column ends at the ball's
                // lower edge; with the defaults a score of 80 puts the centre 80 * 150 / 100 = 120
                // dp above the baseline.
                float startY = bottomY - getScoreHeight(bean.getScore()) + layerBallRadius;
                System.out.println("--bottomY--------"+(startY - layerBallRadius)+"----"+bottomY+"----"+yItemHeight+"----"+drawHeight);
                // When the score is below the scale start its height is negative; the column then
                // collapses and the ball rests on the baseline.
                if (startY - layerBallRadius > bottomY) {
                    startY = bottomY;
                }
                // A new gradient is built for each column because its end point depends on that
                // column's top.
                shader = new LinearGradient(0, bottomY, 0, startY, columnGraBottomColor, columnGraTopColor, Shader.TileMode.CLAMP);
                columnPaint.setShader(shader);
                canvas.drawRect(startX - columnWidth / 2, startY, startX + columnWidth / 2, bottomY, columnPaint);
                layerPaint.setColor(getLayerColor(bean.getScore()));
                System.out.println("---layerPaint--------"+(startY - layerBallRadius)+"---------"+bottomY+"----"+startY);
                canvas.drawCircle(startX, startY - layerBallRadius, layerBallRadius, layerPaint);
                // The hit area is the ball's bounding square, from startY - 2r to startY
                // vertically.
                Rect rect = new Rect((int) (startX - layerBallRadius), (int) (startY - layerBallRadius * 2), (int) (startX + layerBallRadius), (int) (startY));
                rectEntryMap.put(rect, bean);
                textPaint.setColor(ballInnerTextColor);
                canvas.drawText(String.valueOf(bean.getScore()), startX, MUtil.getBaseLine(textPaint, startY, layerBallRadius * 2), textPaint);
                // Any entry equal to the maximum gets the star, so tied top scores all show one;
                // the star is drawn from the top-left corner of the ball's square.
                if (getBestScore() == bean.getScore()) {
                    canvas.drawBitmap(bestStar, startX - layerBallRadius, startY - layerBallRadius * 2, null);
                }
            }
        }
    }

    /**
     * 获取7天之内评分最高的分值
     */
    private int getBestScore() {
        // Scores start from 0, so the result is 0 when no entry has a positive score.
        if (beanList == null || beanList.isEmpty()) {
            return -1;
        }
        int score = 0;
        for (EvaluateBean b : beanList) {
            if (b.getScore() > score) {
                score = b.getScore();
            }
        }
        return score;
    }

    private float getScoreHeight(int score) {
        System.out.println("-----getScoreHeight--------"+yStartCoordinate+"----"+yMaxCoordinate+"-------"+drawHeight);
        // The multiplication and division are done in integers before the result becomes a float,
        // so the height is truncated to whole pixels.
        return (score - yStartCoordinate) * drawHeight / (yMaxCoordinate - yStartCoordinate);
    }

    /**
     * The caller's entries are copied into the view's own list; a null or empty list leaves it
     * empty, which makes onDraw show the placeholder.
     */
    public void setChartData(List<EvaluateBean> list) {
        if (beanList == null) {
            beanList = new ArrayList<>();
        }
        beanList.clear();
        if (list != null && !list.isEmpty()) {
            beanList.addAll(list);
        }
        // This recomputes the same preferred height as initView; only a redraw is requested, not a
        // new layout.
        defaultHeight = xAxisTextHeight + drawHeight + xAxisHeight + xAxisTextHeight;
        invalidate();
    }

    /**
     * Clears the entries and asks for both a new layout and a redraw, so the next draw shows only
     * the placeholder.
     */
    public void showNoData() {
        if (beanList == null) {
            beanList = new ArrayList<>();
        }
        beanList.clear();
        requestLayout();
        invalidate();
    }


    /**
     * 点击事件
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Touches are only handled here once a listener is set and at least one ball has been
        // drawn.
        if (mOnScoreBallClickListener == null || rectEntryMap.isEmpty()) {
            return super.onTouchEvent(event);
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                //计时起始
                pressTime = System.currentTimeMillis();
                // The press time is stored on every down, whether or not it lands on a ball.
                int downX = (int) event.getX();
                int downY = (int) event.getY();
                for (Rect rect : rectEntryMap.keySet()) {
                    // The bounds are strict, so a touch exactly on a square's edge does not count
                    // as a hit.
                    if (downX > rect.left && downX < rect.right && downY < rect.bottom && downY > rect.top) {
                        isDownOnBall = true;
                        downRect = rect;
                        // Returning true keeps the gesture with this view, so the matching
                        // ACTION_UP arrives here.
                        return true;
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
                int upX = (int) event.getX();
                int upY = (int) event.getY();
                // A click needs the press to have started on a ball, to last under 200 ms and to
                // end inside the same square.
                if (isDownOnBall && System.currentTimeMillis() - pressTime < 200 && upX > downRect.left && upX < downRect.right && upY < downRect.bottom && upY > downRect.top) {
                    EvaluateBean bean = rectEntryMap.get(downRect);
                    if (bean != null) {
                        // The listener receives only the entry's date, not the entry itself.
                        mOnScoreBallClickListener.onClick(bean.getDate());
                    }
                }
                break;
        }
        return super.onTouchEvent(event);
    }

    public void setOnScoreBallClickListener(OnScoreBallClickListener listener) {
        this.mOnScoreBallClickListener = listener;
    }
}

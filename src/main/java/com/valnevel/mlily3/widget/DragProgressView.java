/*
 * Draws a vertical slider: a translucent rounded track with a center line, a filled bar from the
 * ball down to the track bottom, and a draggable ball marked with two triangles. The value in
 * progress is clamped to tempMin..tempMax and mapped linearly to the ball's y, with tempMin at the
 * bottom and tempMax at the top. onSizeChanged turns the stored value into leftBallY, and touch
 * moves turn y back into a value through computeTemp. A drag begins only when ACTION_DOWN lands
 * inside the ball's bounding square, and the listener hears each move and the release.
 */
package com.valnevel.mlily3.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.valnevel.mlily3.R;
import com.valnevel.mlily3.util.MUtil;
import com.valnevel.mlily3.util.ResourceUtil;

public class DragProgressView extends View {
    /**
     * Reused by drawView on every frame, so drawing allocates no rectangles or paths.
     */
    private RectF rectF = new RectF();
    private Path path = new Path();
    private Paint paint;
    private int height;
    private int width;
    /**
     * Set by isDropOnBall on ACTION_DOWN and cleared on ACTION_UP or ACTION_CANCEL; move events
     * change the value only while it is true.
     */
    private boolean dragBall = false;
    /**
     * Y of the ball's center in view coordinates; derived from progress in
     * setCurrLeftTempNotInvalidate and taken straight from the touch y during drags.
     */
    private float leftBallY;
    private boolean isDragAble = true;
    /**
     * Value range of the slider; both bounds feed the y mapping as a divisor term, so tempMax must
     * differ from tempMin.
     */
    private int tempMax = 100, tempMin = 10;
    private int progress = 30;

    private int defaultWidth, defaultHeight;
    private int columnWidth = ResourceUtil.getDimens(R.dimen.sw_px_90);//流速条粗细
    /**
     * This starting value only feeds defaultHeight; onSizeChanged replaces it with the height left
     * after vertical padding.
     */
    private int columnHeight = ResourceUtil.getDimens(R.dimen.sw_px_600);//流速条高度
    private int innerColumnWidth = ResourceUtil.getDimens(R.dimen.sw_px_30);//流速条内部粗
    private float ballRadius = ResourceUtil.getDimens(R.dimen.sw_px_135);
    private int ballInnerWidth = ResourceUtil.getDimens(R.dimen.sw_px_60);
    private int ballInnerGap = ResourceUtil.getDimens(R.dimen.sw_px_12);

    private int ballColor;
    private int ballUnableColor;
    private int lineColor;
    private int columnColor;
    private int ballInnerColor;
    private int innerColumnColor;

    public DragProgressView(Context context) {
        this(context, null);
    }

    public DragProgressView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DragProgressView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        defaultWidth = MUtil.dp2px(context, 320);
        // Uses the resource column height because onSizeChanged has not run yet.
        defaultHeight = getPaddingTop() + columnHeight + getPaddingBottom();
        ballColor = getResources().getColor(R.color.white);
        ballUnableColor = getResources().getColor(R.color.color_d8);
        ballInnerColor = getResources().getColor(R.color.orige);
        innerColumnColor = getResources().getColor(R.color.white);
        // The mask limits the alpha byte to the bits of 0x50 and keeps the RGB, so an opaque color
        // becomes translucent at alpha 0x50.
        columnColor = getResources().getColor(R.color.black) & 0x50ffffff;
        lineColor = getResources().getColor(R.color.white);
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.FILL);
        paint.setStrokeWidth(MUtil.dp2px(getContext(), 1));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawView(canvas, width, leftBallY);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        width = w;
        height = h;
        // The track fills the laid-out height between the paddings, and leftBallY is recomputed
        // from progress because its mapping depends on height and columnHeight.
        columnHeight = this.height - (getPaddingTop() + getPaddingBottom());
        setCurrLeftTempNotInvalidate(progress);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                isDropOnBall(event.getX(), event.getY());
                break;
            case MotionEvent.ACTION_MOVE:
                // Moves whose y falls beyond the track's end points are dropped, so the ball stays
                // at its last in-range position instead of following the finger past the ends.
                if (!isCanKeepDrag(event.getY())) {
                    break;
                }
                if (dragBall && isDragAble) {
                    leftBallY = event.getY();
                    progress = computeTemp(leftBallY);
                    if (listener != null && isDragAble) {
                        listener.onDrag(progress);
                    }
                    invalidate();
                }
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                // dragBall is cleared on every release or cancel, but onRelease fires only while
                // dragging is enabled.
                if (dragBall) {
                    if (listener != null && isDragAble) {
                        listener.onRelease();
                    }
                    dragBall = false;
                }
                break;
        }
        // Consuming every event, including those that miss the ball, is what keeps MOVE and UP
        // events arriving after ACTION_DOWN.
        return true;
    }

    private void drawView(Canvas canvas, float leftRootWidth, float ballY) {
        float top = getPaddingTop();
        // Track rectangle is centered horizontally; a corner radius of half its width rounds both
        // ends into semicircles. columnWidth / 2 is integer division.
        rectF.set(leftRootWidth / 2 - columnWidth / 2, top, leftRootWidth / 2 + columnWidth / 2, top + columnHeight);
        paint.setColor(columnColor);
        canvas.drawRoundRect(rectF, columnWidth / 2, columnWidth / 2, paint);
        paint.setColor(lineColor);
        // The line stops half a column width short of each end, where the ball center's range
        // ends.
        canvas.drawLine(leftRootWidth / 2, rectF.top + columnWidth / 2, leftRootWidth / 2, rectF.bottom - columnWidth / 2, paint);
        // Filled bar runs from the ball's center down to the track bottom, so its length grows
        // with progress.
        rectF.set(leftRootWidth / 2 - innerColumnWidth / 2, ballY, leftRootWidth / 2 + innerColumnWidth / 2, height - getPaddingBottom() - columnWidth / 2);
        paint.setColor(innerColumnColor);
        canvas.drawRoundRect(rectF, innerColumnWidth / 2, innerColumnWidth / 2, paint);
        paint.setColor(isDragAble ? ballColor : ballUnableColor);

        canvas.drawCircle(leftRootWidth / 2, ballY, ballRadius, paint);
        // Triangle color is re-read from resources on each draw, so a setDragAble change shows on
        // the next frame.
        ballInnerColor = isDragAble ? getResources().getColor(R.color.orige) : getResources().getColor(R.color.white);
        paint.setColor(ballInnerColor);
        path.reset();
        // Upward-pointing triangle: apex ballInnerWidth/2 above its base, base ballInnerGap/2
        // above the ball center.
        path.moveTo(leftRootWidth / 2, ballY - ballInnerGap / 2 - ballInnerWidth / 2);
        path.lineTo(leftRootWidth / 2 - ballInnerWidth / 2, ballY - ballInnerGap / 2);
        path.lineTo(leftRootWidth / 2 + ballInnerWidth / 2, ballY - ballInnerGap / 2);
        path.lineTo(leftRootWidth / 2, ballY - ballInnerGap / 2 - ballInnerWidth / 2);
        canvas.drawPath(path, paint);

        path.reset();
        // Mirror of the first triangle below the center, pointing down, leaving a gap of
        // ballInnerGap between the two bases.
        path.moveTo(leftRootWidth / 2, ballY + ballInnerGap / 2 + ballInnerWidth / 2);
        path.lineTo(leftRootWidth / 2 - ballInnerWidth / 2, ballY + ballInnerGap / 2);
        path.lineTo(leftRootWidth / 2 + ballInnerWidth / 2, ballY + ballInnerGap / 2);
        path.lineTo(leftRootWidth / 2, ballY + ballInnerGap / 2 + ballInnerWidth / 2);
        canvas.drawPath(path, paint);
    }


    //根据控件距离计算温度
    private int computeTemp(float y) {
        // Inverse of setCurrLeftTempNotInvalidate: the distance above the track's bottom end is
        // scaled over the usable length, columnHeight minus columnWidth. Example with tempMin 10,
        // tempMax 100 and usable length 510: y 255 px above the bottom gives 10 + 255*90/510 = 55.
        float trackBottom = height - getPaddingBottom() - columnWidth / 2;
        float h = trackBottom - y;
        // No clamp here; onTouchEvent calls it only for y values accepted by isCanKeepDrag.
        return Math.round(tempMin + (h * (tempMax - tempMin)) / (columnHeight - columnWidth));
    }

    private int getMeasuredLength(int length, boolean isWidth) {
        int specMode = MeasureSpec.getMode(length);
        int specSize = MeasureSpec.getSize(length);
        int padding = isWidth ? getPaddingLeft() + getPaddingRight() : getPaddingTop() + getPaddingBottom();
        if (specMode == MeasureSpec.EXACTLY) {
            return specSize;
        } else if (specMode == MeasureSpec.UNSPECIFIED) {
            return isWidth ? defaultWidth : defaultHeight;
        } else {
            // For AT_MOST, the default plus padding is capped at the spec size; defaultHeight
            // already holds the vertical padding. EXACTLY returns the spec size as given.
            int size = isWidth ? padding + defaultWidth : defaultHeight;
            return specMode == MeasureSpec.AT_MOST ? Math.min(size, specSize) : size;
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int measuredWidth = getMeasuredLength(widthMeasureSpec, true);
        int measuredHeight = getMeasuredLength(heightMeasureSpec, false);
        setMeasuredDimension(measuredWidth, measuredHeight);
    }

    /**
     * 保持在轨道中匹配滑动拖运
     */
    private boolean isCanKeepDrag(float curY) {
        // Accepts y between the points half a column width in from each track end, the same range
        // the ball center can take.
        return curY >= (height - getPaddingBottom() - columnHeight + columnWidth / 2) &&
                curY <= (height - getPaddingBottom() - columnWidth / 2);
    }

    private void setCurrLeftTempNotInvalidate(int temp) {
        // Clamps to tempMin..tempMax, then places the ball center on the track: tempMin sits half
        // a column width above the bottom padding and each unit rises (columnHeight -
        // columnWidth)/(tempMax - tempMin). Example with usable length 510: progress 30 sits
        // 20*510/90 ≈ 113.3 px above that point.
        progress = temp > tempMax ? tempMax : (temp < tempMin ? tempMin : temp);
        leftBallY = height - getPaddingBottom() - columnWidth / 2 - ((progress - tempMin) * (columnHeight - columnWidth)) / (float) (tempMax - tempMin);
    }


    /**
     * 判断是否打在ball上
     *
     * @param x 接触面的x
     * @param y 接触面的y
     */
    private void isDropOnBall(float x, float y) {
        // Hit test uses the ball's bounding square, not the circle, so touches near its corners
        // also start a drag.
        if (x >= width / 2 - ballRadius && x <= width / 2 + ballRadius && y <= leftBallY + ballRadius && y >= leftBallY - ballRadius) {
            dragBall = true;
        }
    }

    private OnViewDragListener listener;

    public void setOnViewDragListener(OnViewDragListener listener) {
        this.listener = listener;
    }

    public interface OnViewDragListener {
        void onDrag(int temp);

        void onRelease();
    }

    public void setDragAble(boolean dragAble) {
        // Repeated calls with the same value skip the redraw.
        if (isDragAble == dragAble) {
            return;
        }
        isDragAble = dragAble;
        invalidate();

    }

    public void setProgress(int temp) {
        // Compares the raw argument before clamping, so an out-of-range value still reaches
        // setCurrLeftTempNotInvalidate and is clamped there.
        if (this.progress == temp) {
            return;
        }
        setCurrLeftTempNotInvalidate(temp);
        invalidate();
    }

    public int getProgress() {
        return progress;
    }

    //获取进度为20时圆球右侧的位置
    public int[] getLocation(){
        int[] location = new int[2];

        // (width - 2r)/2 + 2r reduces to width/2 + ballRadius, the ball's right edge.
        location[0]= (int) ((width-ballRadius*2)/2+ballRadius*2);

        // Same mapping as setCurrLeftTempNotInvalidate with a fixed value of 20, so the result
        // depends on the current size and means something only after onSizeChanged.
        location[1]= (int) (height - getPaddingBottom() - columnWidth / 2 - ((20 - tempMin) * (columnHeight - columnWidth)) / (float) (tempMax - tempMin));

        return location;
    }
}

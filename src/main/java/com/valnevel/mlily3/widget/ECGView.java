package com.valnevel.mlily3.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import com.valnevel.mlily3.R;
import com.valnevel.mlily3.util.MUtil;

import java.util.LinkedList;

/**
 * Scrolling live curve of a vital sign (heart or breath rate). New points enter on the right;
 * once maxPointAmount points are held, the oldest removedPointNum points are dropped. A faint
 * grid has a vertical line every everyNPoint points. Points may be added from any thread.
 */
public class ECGView extends View {

    private final LinkedList<Integer> points = new LinkedList<>();
    private int maxPointAmount = 100;
    private int removedPointNum = 1;
    private int everyNPoint = 5;
    private int everyNPointRefresh = 1;
    private int effectiveValue = Integer.MAX_VALUE;
    private float maxYNumber = 100;
    private int newPointCount = 0;

    private Paint linePaint;
    private Paint gridPaint;
    private Path path = new Path();

    public ECGView(Context context) {
        this(context, null);
    }

    public ECGView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ECGView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeWidth(MUtil.dp2px(context, 1.5f));
        linePaint.setColor(getResources().getColor(R.color.purple_3));
        gridPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        gridPaint.setStyle(Paint.Style.STROKE);
        gridPaint.setStrokeWidth(1);
        gridPaint.setColor(getResources().getColor(R.color.grey_2) & 0x33ffffff);
    }

    /**
     * Number of points across the full width.
     */
    public void setMaxPointAmount(int maxPointAmount) {
        this.maxPointAmount = Math.max(2, maxPointAmount);
    }

    /**
     * Number of oldest points dropped at once when the view is full.
     */
    public void setRemovedPointNum(int removedPointNum) {
        this.removedPointNum = Math.max(1, removedPointNum);
    }

    /**
     * A vertical grid line every this many points.
     */
    public void setEveryNPoint(int everyNPoint) {
        this.everyNPoint = Math.max(1, everyNPoint);
    }

    /**
     * The view redraws after this many new points.
     */
    public void setEveryNPointRefresh(int everyNPointRefresh) {
        this.everyNPointRefresh = Math.max(1, everyNPointRefresh);
    }

    /**
     * Highest valid reading; points above it, or below 0, are ignored.
     */
    public void setEffectiveValue(int effectiveValue) {
        this.effectiveValue = effectiveValue;
    }

    /**
     * Value at the top edge of the view.
     */
    public void setMaxYNumber(float maxYNumber) {
        this.maxYNumber = maxYNumber;
    }

    public void setLinePoint(int value) {
        if (value < 0 || value > effectiveValue) {
            return;
        }
        synchronized (points) {
            if (points.size() >= maxPointAmount) {
                for (int i = 0; i < removedPointNum && !points.isEmpty(); i++) {
                    points.removeFirst();
                }
            }
            points.add(value);
            newPointCount++;
            if (newPointCount < everyNPointRefresh) {
                return;
            }
            newPointCount = 0;
        }
        postInvalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int width = getWidth() - getPaddingLeft() - getPaddingRight();
        int height = getHeight() - getPaddingTop() - getPaddingBottom();
        if (width <= 0 || height <= 0) {
            return;
        }
        float stepX = (float) width / (maxPointAmount - 1);
        float left = getPaddingLeft();
        float top = getPaddingTop();
        for (int i = 0; i < maxPointAmount; i += everyNPoint) {
            canvas.drawLine(left + stepX * i, top, left + stepX * i, top + height, gridPaint);
        }
        float stepY = stepX * everyNPoint;
        for (float y = top + height; y >= top; y -= stepY) {
            canvas.drawLine(left, y, left + width, y, gridPaint);
        }
        path.reset();
        synchronized (points) {
            // The newest point sits on the right edge.
            int offset = maxPointAmount - points.size();
            int i = 0;
            for (Integer value : points) {
                float x = left + stepX * (offset + i);
                float y = top + height - Math.min(value, maxYNumber) * height / maxYNumber;
                if (i == 0) {
                    path.moveTo(x, y);
                } else {
                    path.lineTo(x, y);
                }
                i++;
            }
        }
        canvas.drawPath(path, linePaint);
    }
}

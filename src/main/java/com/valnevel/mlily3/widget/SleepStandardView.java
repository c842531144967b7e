/*
 * Draws one sleep stage as a horizontal gauge scaled so the full inner width equals 480 minutes.
 * The gauge has a faint baseline, a filled rounded column whose length is proportional to the
 * minutes slept, and an outlined rounded band marking the stage's standard range.
 * setSleepTimeAndType sets the minutes, the band and the column color, then calls invalidate.
 * onSizeChanged stores the width and height that onDraw uses. onMeasure falls back to a default of
 * 150dp by 15dp plus a 1dp inset on each side.
 */
package com.valnevel.mlily3.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.valnevel.mlily3.R;
import com.valnevel.mlily3.util.MUtil;

public class SleepStandardView extends View {

    /**
     * Stage codes accepted by setSleepTimeAndType.
     */
    public static final int DEEP_SLEEP=0; // 深睡
    public static final int LIGHT_SLEEP=1; //浅睡
    public static final int REM=2;
    public static final int AWAKE=3; // 清醒

    private RectF rectF=new RectF();
    private int width;
    private int height;
    private int columnHeight;
    private boolean isDrawStandard=true;
    /**
     * Bounds of the standard band, in minutes on the 0 to 480 scale. The defaults match
     * DEEP_SLEEP.
     */
    private int standardLeft=60;
    private int standardRight=180;
    private int standardColor;
    private int columnColor;
    private int lineColor;
    private int deepColor;
    private int lightColor;
    private int remColor;
    private int awakeColor;
    private int standardHeight;
    /**
     * A fixed 1dp inset used when drawing. It is separate from the view's own padding, which only
     * getMeasuredLength reads.
     */
    private int padding;
    private int defaultHeight;
    private int defaultWidth;
    private int sleepMinute;

    private Paint linePaint;
    private Paint columnPaint;
    private Paint standardPaint;

    public SleepStandardView(Context context) {
        this(context,null);
    }

    public SleepStandardView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SleepStandardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        columnHeight= MUtil.dp2px(context,5f);
        standardHeight= MUtil.dp2px(context,15f);
        padding= MUtil.dp2px(context,1f);

        deepColor=getResources().getColor(R.color.purple_5);
        lightColor=getResources().getColor(R.color.purple_4);
        remColor=getResources().getColor(R.color.purple_3);
        awakeColor=getResources().getColor(R.color.purple_2);
        columnColor=deepColor;

        standardColor=getResources().getColor(R.color.color_06);
        // The mask limits the grey's alpha to at most 0x4c, which makes the baseline faint.
        lineColor=getResources().getColor(R.color.grey_4)&0x4cffffff;

        defaultWidth=MUtil.dp2px(context,150f)+padding *2;
        defaultHeight=MUtil.dp2px(context,15f)+padding *2;


        linePaint=new Paint(Paint.ANTI_ALIAS_FLAG);
        linePaint.setStyle(Paint.Style.FILL);
        linePaint.setColor(lineColor);

        columnPaint=new Paint(Paint.ANTI_ALIAS_FLAG);
        columnPaint.setStyle(Paint.Style.FILL);
        standardPaint=new Paint(Paint.ANTI_ALIAS_FLAG);
        standardPaint.setStyle(Paint.Style.STROKE);
        standardPaint.setStrokeWidth(MUtil.dp2px(context,1.5f));
        standardPaint.setColor(standardColor);

    }

    /**
     * EXACTLY returns the spec size. UNSPECIFIED returns the default without the view's padding.
     * Any other mode adds the padding to the default and, for AT_MOST, caps the result at the spec
     * size. Example: AT_MOST 200px with a 304px default width gives 200.
     */
    private int getMeasuredLength(int spec,boolean isWidth){
        int specMode= MeasureSpec.getMode(spec);
        int specSize= MeasureSpec.getSize(spec);
        int padding=isWidth?(getPaddingLeft()+getPaddingRight()):(getPaddingTop()+getPaddingBottom());
        int size=0;

        if(specMode== MeasureSpec.EXACTLY){
            size=specSize;
        }else if(specMode== MeasureSpec.UNSPECIFIED){
            size=isWidth?defaultWidth:defaultHeight;
        }else{
            size=padding+(isWidth?defaultWidth:defaultHeight);
            if(specMode== MeasureSpec.AT_MOST){
                size=Math.min(size,specSize);
            }
        }
        return size;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // The baseline runs across the inner width at half the view height.
        canvas.drawLine(padding, height /2, width -padding, height /2,linePaint);
        if(sleepMinute>0) {
            // The right edge is padding + sleepMinute * innerWidth / 480, using integer math with
            // the multiplication done first. With width 302 and padding 1 the inner width is 300,
            // so 240 minutes ends at 1 + 150 = 151.
            rectF.set(padding, height / 2 - columnHeight / 2, padding+sleepMinute*(width-padding*2) / 480, height / 2 + columnHeight / 2);
            columnPaint.setColor(columnColor);
            canvas.drawRoundRect(rectF, columnHeight / 2, columnHeight / 2, columnPaint);
        }
        if (isDrawStandard) {
            // Minutes map to pixels the same way. The deep-sleep band 60 to 180 over an inner
            // width of 300 runs from 1 + 37 = 38 to 1 + 112 = 113.
            rectF.set(padding+standardLeft *(width-padding*2) / 480, height / 2 - standardHeight / 2, padding+standardRight *(width-padding*2) / 480, height / 2 + standardHeight / 2);
            canvas.drawRoundRect(rectF, standardHeight / 2, standardHeight / 2, standardPaint);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The super call's measurement is replaced immediately by the default-size logic below.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // Both dimensions are chosen by getMeasuredLength from their own spec.
        setMeasuredDimension(getMeasuredLength(widthMeasureSpec,true),getMeasuredLength(heightMeasureSpec,false));
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // onDraw reads these cached values, so the drawing depends on this callback having run.
        width =w;
        height =h;
    }

    /**
     * 设置睡眠的时长类型
     * @param sleepMinute 睡眠时间
     * @param sleepType 睡眠类型--深睡、浅睡、REM、清醒
     */
    public void setSleepTimeAndType(int sleepMinute,int sleepType){
        this.sleepMinute=sleepMinute;
        // AWAKE hides the band and keeps standardLeft and standardRight from the previous call. A
        // code not listed here keeps the previous color and range but still draws the band.
        isDrawStandard=sleepType!=AWAKE; // 是否绘制标准线
        switch (sleepType){
            case DEEP_SLEEP:
                standardLeft=60;
                standardRight=180;
                columnColor=deepColor;
                break;
            case LIGHT_SLEEP:
                standardLeft=180;
                standardRight=300;
                columnColor=lightColor;
                break;
            case REM:
                standardLeft=60;
                standardRight=180;
                columnColor=remColor;
                break;
            case AWAKE:
                columnColor=awakeColor;
                break;
        }
        invalidate();
    }
}

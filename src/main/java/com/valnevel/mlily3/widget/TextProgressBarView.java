/*
 * A progress bar with a percentage label, laid out in one of two ways chosen by the textType
 * attribute. RIGHT draws a thin track and a thicker rounded bar centered vertically, leaving a
 * slot of textWidth at the right for the label. TOP draws a full-width track and bar along the
 * bottom edge, with the label in the area above them. The constructor reads colors, bar width and
 * values from attributes and sets the per-layout text slot and default height. onSizeChanged
 * caches the size that onDraw uses, and setMaxValue and setValue update the values and redraw.
 */
package com.valnevel.mlily3.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.View;

import com.valnevel.mlily3.R;
import com.valnevel.mlily3.util.MUtil;

public class TextProgressBarView extends View {

    /**
     * Values of the textType attribute. Any other value leaves onDraw drawing nothing.
     */
    public static final int RIGHT=0;
    public static final int TOP=1;

    private Paint barPaint;
    private TextPaint textPaint;
    private RectF rectF=new RectF();

    private int width;
    private int height;
    private int barColor;
    private int secBarColor;
    private int textColor;
    private int barWidth;
    private int secBarWidth;
    private int maxValue;
    private int currValue;
    private int textType;
    /**
     * A fixed 1dp inset for drawing, separate from the view padding that measurement uses.
     */
    private float padding;
    private float textHeight;
    private float textWidth;
    private int defaultWidth;
    private int defaultHeight;

    public TextProgressBarView(Context context) {
        this(context,null);
    }

    public TextProgressBarView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TextProgressBarView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        TypedArray array=context.obtainStyledAttributes(attrs, R.styleable.TextProgressBarView, defStyleAttr, 0);

        barColor=array.getColor(R.styleable.TextProgressBarView_barColor,0xff1e4bf9);
        textColor=array.getColor(R.styleable.TextProgressBarView_textColor,0xff0c0c17);
        barWidth=array.getDimensionPixelSize(R.styleable.TextProgressBarView_barWidth, MUtil.dp2px(context,5f));
        // Defaults give a 0 to 100 scale starting at 0.
        maxValue=array.getInt(R.styleable.TextProgressBarView_maxValue,100);
        currValue=array.getInt(R.styleable.TextProgressBarView_currValue,0);
        textType=array.getInt(R.styleable.TextProgressBarView_textType,RIGHT);

        array.recycle();

        padding= MUtil.dp2px(context,1f);

        defaultWidth= MUtil.dp2px(context,300f);

        // For a textType other than RIGHT or TOP, defaultHeight and secBarColor stay 0.
        if(textType==RIGHT){
            this.secBarColor=getResources().getColor(R.color.color_af);
            secBarWidth=MUtil.dp2px(context,1f);
            textHeight=MUtil.dp2px(context,20f);
            textWidth=MUtil.dp2px(context,40f);
            // RIGHT needs only the text slot's height plus the inset above and below: 22dp.
            defaultHeight= (int) (padding *2+textHeight);
        }else if(textType==TOP){
            this.secBarColor=getResources().getColor(R.color.color_af);
            secBarWidth=barWidth;
            textHeight=MUtil.dp2px(context,30f);
            textWidth=MUtil.dp2px(context,35f);
            // TOP stacks the inset, the bar and a 30dp text area above the bar.
            defaultHeight= (int) (padding +barWidth+textHeight);
        }

        barPaint=new Paint(Paint.ANTI_ALIAS_FLAG);
        barPaint.setStyle(Paint.Style.FILL);

        textPaint=new TextPaint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setColor(textColor);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(MUtil.sp2px(context,14f));
    }

    /**
     * Uses the same measuring rules as SleepStandardView: exact spec size, the default when
     * unspecified, otherwise the default plus padding, capped under AT_MOST.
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

        String str;
        float textX;
        float textY;
        if (textType == RIGHT) {
            barPaint.setColor(secBarColor);
            barPaint.setStrokeWidth(secBarWidth);
            // The track stops textWidth short of the right inset, leaving the slot free for the
            // label.
            canvas.drawLine(padding, height / 2, width - padding -textWidth, height / 2, barPaint);

            barPaint.setColor(barColor);
            barPaint.setStrokeWidth(barWidth);
            // The fill uses float math over the width left after the insets and the text slot.
            // Example: width 600, padding 2 and textWidth 80 leave 516, so 25 of 100 ends at 2 +
            // 129 = 131.
            rectF.set(padding, height / 2 - barWidth / 2, padding+(width - padding *2 -textWidth)*currValue/maxValue, height / 2 + barWidth / 2);
            canvas.drawRoundRect(rectF, barWidth / 2, barWidth / 2, barPaint);

            // The percentage is rounded, not truncated: 2 of 3 is 66.67, shown as 67%.
            str=Math.round((float)currValue*100/maxValue)+"%";
            // The text is center-aligned, so this x puts it in the middle of the right-hand slot.
            textX=width -textWidth/2;
            // The baseline y comes from MUtil.getBaseLine, given the bar's center line plus half
            // the text height and the text height.
            textY= MUtil.getBaseLine(textPaint,height /2+textHeight/2,textHeight);
            canvas.drawText(str,textX,textY,textPaint);

        } else if(textType==TOP) {
            barPaint.setColor(secBarColor);
            barPaint.setStrokeWidth(secBarWidth);
            // The track spans the full inner width as a strip barWidth tall, with its bottom one
            // inset above the view's bottom edge.
            rectF.set(padding,height-padding-barWidth,width-padding,height-padding);
            // In TOP mode secBarWidth equals barWidth, so the track and the bar have the same
            // corner radius.
            canvas.drawRoundRect(rectF, secBarWidth / 2, secBarWidth / 2, barPaint);

            barPaint.setColor(barColor);
            barPaint.setStrokeWidth(barWidth);
            // The fill covers the same strip, with its right edge scaled by currValue / maxValue
            // over the full inner width.
            rectF.set(padding,height-padding-barWidth,padding+(width - padding *2)*currValue/maxValue,height-padding);
            canvas.drawRoundRect(rectF, barWidth / 2, barWidth / 2, barPaint);

            str=Math.round((float)currValue*100/maxValue)+"%";
            textX=width -textWidth/2;
            textY= MUtil.getBaseLine(textPaint,textHeight,textHeight);
            canvas.drawText(str,textX,textY,textPaint);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        setMeasuredDimension(getMeasuredLength(widthMeasureSpec,true),getMeasuredLength(heightMeasureSpec,false));
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        width =w;
        height =h;
    }

    public void setMaxValue(int maxValue){
        // The current value is not re-clamped here. setValue clamps against the max in effect when
        // it is called, so set the max first.
        this.maxValue=maxValue;
        invalidate();
    }

    public void setValue(int value){
        currValue=value;
        // The value is clamped into the range 0 to maxValue: with a max of 100, 130 becomes 100
        // and -5 becomes 0.
        if(currValue<0){
            currValue=0;
        }else if(currValue>maxValue){
            currValue=maxValue;
        }
        invalidate();
    }
}

package com.valnevel.mlily3.widget.chart;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 月报日历: the month page's calendar of daily score balls. It lays out and behaves like the
 * calendar of the month report dialog (setDateAndData, setOnScoreBallClickListener) and reads the
 * same SleepEvaluateCalendar attributes.
 */
public class SleepEvaluateCalendarView extends EvaluateCalendarViewDialog {

    public SleepEvaluateCalendarView(Context context) {
        this(context, null);
    }

    public SleepEvaluateCalendarView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SleepEvaluateCalendarView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}

/*
 * Lays out a month grid: a row of seven weekday headers, then rows of seven DayTextViewDialog
 * cells starting on Sunday, with a thin divider View under each cell row. Day beans come from
 * setDateAndData or, when none are given, from the current month. completeMonthData adds
 * other-month beans before the first bean back to a Sunday, and from one month after the first
 * bean's date up to the next Sunday. initAddView rebuilds all children from beanList and sets
 * defaultRows, which onMeasure uses to split the height; onLayout places the children in the order
 * they were added.
 */
package com.valnevel.mlily3.widget.chart;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.valnevel.mlily3.R;
import com.valnevel.mlily3.service.entity.DayScoreBean;
import com.valnevel.mlily3.ui.other.OnScoreBallClickListener;
import com.valnevel.mlily3.util.MUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * 日期表和对应的标签
 */
public class EvaluateCalendarViewDialog extends ViewGroup {

    private final int DEFAULT_DAYS_IN_WEEK = 7; //一个星期,默认是7天
    /**
     * Compared with equals against each bean's date in initAddView; it is null until
     * setDateAndData, so no cell is marked best before then.
     */
    private String bestScoreDate;
    private List<DayScoreBean> beanList; //数据对象
    /**
     * Kept so each day cell is built with the same attributes and style as this view.
     */
    private AttributeSet attrs; //为子项中的XML属性提供接口

    private int defaultItemWidth; //默认单个子项的宽
    private int defaultWeekHeight; //默认行表头的高
    private int defaultItemHeight; //默认单个子项的高

    /**
     * Replaced in initAddView by the bean count divided by seven; onMeasure splits the cell area
     * by it and adds one divider band per row.
     */
    private int defaultRows = 6; // 默认总共有6行

    private int defStyleAttr; //默认样式属性

    private int intervalLineColor; //表格间隔的颜色
    private int intervalLineHeight; //表格间隔的高度

    private int weekDayColor;
    private int weekendColor;
    private int weekDaySize;
    private String[] weekDays; //一周中每天的表头,支持国际化

    private int paddingOfRow; //单行的间隔
    private int paddingOfLR; //左边和右边的Padding距离

    private OnScoreBallClickListener mOnScoreBallClickListener;

    public EvaluateCalendarViewDialog(Context context) {
        this(context, null);
    }

    public EvaluateCalendarViewDialog(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public EvaluateCalendarViewDialog(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        this.attrs = attrs;
        this.defStyleAttr = defStyleAttr;

        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.SleepEvaluateCalendar, defStyleAttr, 0);

        intervalLineColor = ta.getColor(R.styleable.SleepEvaluateCalendar_intervalLineColor,
                getResources().getColor(R.color.blue_color) & 0x19ffffff); // 蓝色, 约10%的不透明度
        intervalLineHeight = ta.getDimensionPixelOffset(R.styleable.SleepEvaluateCalendar_intervalLineHeight, MUtil.dp2px(context, 0.5f));

        weekDayColor = ta.getColor(R.styleable.SleepEvaluateCalendar_weekDayColor, getResources().getColor(R.color.white));
        weekDaySize = ta.getDimensionPixelSize(R.styleable.SleepEvaluateCalendar_weekDaySize, MUtil.sp2px(context, 14));
        // Every styled value is copied into a field before the TypedArray is recycled, since it
        // must not be read afterwards.
        ta.recycle();

        weekendColor = getResources().getColor(R.color.purple_3);

        weekDays = getResources().getStringArray(R.array.weekDayArray); //每天的表头,支持国际化

        paddingOfRow = MUtil.dp2px(context, 5);
        paddingOfLR = MUtil.dp2px(context, 10);

        defaultItemWidth = MUtil.dp2px(getContext(), 48);
        defaultItemHeight = MUtil.dp2px(getContext(), 67);
        defaultWeekHeight = MUtil.dp2px(getContext(), 40);

        beanList = new ArrayList<>();
        // Data must exist before initAddView, which sets defaultRows from it and creates one cell
        // per bean.
        createDefaultData();
        initAddView();
    }

    /**
     * Padding beans carry only a date and the other-month flag; inserting at index 0 lets
     * completeMonthData add earlier days in reverse and still leave the dates ascending.
     */
    private void addBeanList(String date, boolean isAddFirst) {
        DayScoreBean scoreBean = new DayScoreBean();
        scoreBean.setDate(date);
        scoreBean.setCurrMonth(false);
        if (isAddFirst) {
            beanList.add(0, scoreBean);
        } else {
            beanList.add(scoreBean);
        }
    }

    private void createDefaultData() {
        Calendar calendar = Calendar.getInstance(); //当前的系统日期
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH) + 1; // getMonth 0-11
        // Moving to the 1st makes DAY_OF_WEEK below the weekday of the month's first day.
        calendar.set(year, month - 1, 1);

        int weekdayOfFirstDay = calendar.get(Calendar.DAY_OF_WEEK);
        int days = MUtil.getDaysOfMonth(year, month);
        for (int i = 1; i <= days; i++) {
            DayScoreBean scoreBean = new DayScoreBean();
            scoreBean.setDate(String.format(Locale.getDefault(), "%04d-%02d-%02d", year, month, i));

            // Calendar weekdays run from 1 (Sunday) to 7 (Saturday), and the sum is at most 13, so
            // the loop subtracts once at most. For example, a month starting on Friday (6) gives
            // day 3 the value 6 + 2 = 8, reduced to 1, Sunday, so it is flagged as weekend.
            int weekday = (weekdayOfFirstDay + ((i - 1) % DEFAULT_DAYS_IN_WEEK));
            while (weekday > DEFAULT_DAYS_IN_WEEK) {
                weekday -= DEFAULT_DAYS_IN_WEEK;
            }
            scoreBean.setWeekend(weekday == Calendar.SUNDAY || weekday == Calendar.SATURDAY);
            beanList.add(scoreBean);
        }

        completeMonthData();
    }

    private void completeMonthData() {
        // The list must be non-empty and its first date must split into year, month and day.
        int[] nums = MUtil.getYearMonthDay(beanList.get(0).getDate());
        Calendar calendar = Calendar.getInstance();
        calendar.set(nums[0], nums[1] - 1, nums[2]);
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        // Steps back a day before each insert: a month starting on Wednesday gains Tuesday, Monday
        // and Sunday at the front, ending with Sunday first, and a month starting on Sunday gains
        // nothing.
        while (calendar.get(Calendar.DAY_OF_WEEK) != Calendar.SUNDAY) {
            calendar.add(Calendar.DATE, -1);
            addBeanList(format.format(new Date(calendar.getTimeInMillis())), true);
        }
        // nums[1] is one past the zero-based month, so this is the same day in the next month, and
        // December rolls into January because Calendar is lenient by default. For data starting on
        // the 1st, this is the day after the month, and days are appended up to, but not
        // including, the next Sunday.
        calendar.set(nums[0], nums[1], nums[2]);
        while (calendar.get(Calendar.DAY_OF_WEEK) != Calendar.SUNDAY) {
            addBeanList(format.format(new Date(calendar.getTimeInMillis())), false);
            calendar.add(Calendar.DATE, 1);
        }
    }

    /**
     * 日期表格初始化
     */
    private void initAddView() {

        // Integer division. For example, a 31-day month starting on Wednesday gets 3 + 31 + 1 = 35
        // beans, so 5 rows.
        defaultRows = beanList.size() / DEFAULT_DAYS_IN_WEEK;
        // 初始化表表头的数据
        for (int i = 0; i < DEFAULT_DAYS_IN_WEEK; i++) {
            TextView tv_week = new TextView(getContext()); //创建日期表头的子项
            tv_week.setText(weekDays[i]); //日期
            // Header column 0 is Sunday and column 6 Saturday, matching the Sunday-first rows that
            // completeMonthData builds.
            tv_week.setTextColor((i == 0 || i == 6) ? weekendColor : weekDayColor); //字体颜色,周末另外
            tv_week.setTextSize(TypedValue.COMPLEX_UNIT_PX, weekDaySize); //字体大小
            tv_week.setGravity(Gravity.CENTER); //居中
            addView(tv_week); //添加到日期表格
        }

        // 初始化日期表的数据
        for (int i = 0; i < beanList.size(); i++) {
            // The column position flags Sunday and Saturday cells, including padding beans that
            // createDefaultData never flagged; it only sets the flag and never clears it.
            int num = i % DEFAULT_DAYS_IN_WEEK;
            if (num == 0 || num == 6) {//周末
                beanList.get(i).setWeekend(true);
            }

            if (beanList.get(i).getDate().equals(bestScoreDate)) {
                beanList.get(i).setBestScore(true);
            }

            DayTextViewDialog textView = new DayTextViewDialog(getContext(), attrs, defStyleAttr); //创建子项
            // The listener is handed over before setDayAndScore because that method attaches a
            // click only when a listener is already present.
            if (mOnScoreBallClickListener != null) {
                textView.setOnScoreBallClickListener(mOnScoreBallClickListener);
            }
            textView.setDayAndScore(beanList.get(i));
            addView(textView);

            // A divider follows every seventh cell, so the children run 7 headers, then 7 cells
            // and one divider per row; onLayout depends on this order.
            if ((i + 1) % DEFAULT_DAYS_IN_WEEK == 0) {
                // 每行的隔线
                View lineDivider = new View(getContext()); //每行添加一个横线
                lineDivider.setBackgroundColor(intervalLineColor); //横线背景
                addView(lineDivider);
            }
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int count = getChildCount(); //当前表格的子项个数

        int currWidth = 0;
        int currHeight = 0;
        // Only headers and day cells advance this count; the divider branch leaves it alone, so
        // columns stay aligned.
        int cellIndex = 0; // 表头和日期子项的序号,不计横线
        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);
            int width = child.getMeasuredWidth();
            int height = child.getMeasuredHeight();

            // Each row holds seven children; after column 6, x resets to 0 and y moves down by
            // that child's height.
            if (child instanceof TextView) {
                child.layout(currWidth, currHeight, currWidth + width, currHeight + height);
                if (cellIndex % DEFAULT_DAYS_IN_WEEK == 6) {
                    currWidth = 0;
                    currHeight += height;
                }
                else {
                    currWidth += width;
                }
                cellIndex++;
            }
            else if (child instanceof DayTextViewDialog) {
                child.layout(currWidth, currHeight, currWidth + width, currHeight + height);
                if (cellIndex % DEFAULT_DAYS_IN_WEEK == 6) {
                    currWidth = 0;
                    currHeight += height;
                }
                else {
                    currWidth += width;
                }
                cellIndex++;
            }
            else {
                // A divider is inset by paddingOfLR on both sides and by paddingOfRow below the
                // row above. y then advances by the whole band, the line height plus padding above
                // and below, which equals what onMeasure adds per row.
                child.layout(currWidth + paddingOfLR, currHeight + paddingOfRow,
                        currWidth + width - paddingOfLR, currHeight + height + paddingOfRow);
                currHeight += intervalLineHeight + paddingOfRow * 2;
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int measuredWidth = MeasureSpec.getSize(widthMeasureSpec);

        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);

        int measuredHeight = MeasureSpec.getSize(heightMeasureSpec);

        // Only an unspecified dimension takes the default; for example, an UNSPECIFIED height with
        // 5 rows becomes 40 dp + 5 × 67 dp = 375 dp.
        if (heightMode == MeasureSpec.UNSPECIFIED || widthMode == MeasureSpec.UNSPECIFIED) {
            if (widthMode == MeasureSpec.UNSPECIFIED)
                measuredWidth = defaultItemWidth * DEFAULT_DAYS_IN_WEEK;
            if (heightMode == MeasureSpec.UNSPECIFIED)
                measuredHeight = defaultWeekHeight + defaultItemHeight * defaultRows;
        }

        int itemWidth = measuredWidth / DEFAULT_DAYS_IN_WEEK;
        // The rows share what remains after the header row. For example, 1000 px with a 120 px
        // header and 5 rows gives 176 px per row, and any remainder pixels are dropped.
        int itemHeight = (measuredHeight - defaultWeekHeight) / defaultRows;

        // 表头、日期格子和横线分别测量
        for (int i = 0, count = getChildCount(); i < count; i++) {
            int widthSpec;
            int heightSpec;
            View child = getChildAt(i);
            if (child instanceof TextView) {
                widthSpec = MeasureSpec.makeMeasureSpec(itemWidth, MeasureSpec.EXACTLY);
                heightSpec = MeasureSpec.makeMeasureSpec(defaultWeekHeight, MeasureSpec.EXACTLY);
            }
            else if (child instanceof DayTextViewDialog) {
                widthSpec = MeasureSpec.makeMeasureSpec(itemWidth, MeasureSpec.EXACTLY); // 按照实际的行列格子来布局
                heightSpec = MeasureSpec.makeMeasureSpec(itemHeight, MeasureSpec.EXACTLY);
            }
            else {
                // View's default measuring takes the spec size for AT_MOST, so a divider gets the
                // full width and the line height.
                widthSpec = MeasureSpec.makeMeasureSpec(measuredWidth, MeasureSpec.AT_MOST);
                heightSpec = MeasureSpec.makeMeasureSpec(intervalLineHeight, MeasureSpec.AT_MOST);
            }
            child.measure(widthSpec, heightSpec);
        }
        // The reported height exceeds the spec size to make room for the divider bands, one under
        // each row. For example, a 2px line with 15px row padding over 6 rows adds 6 × 32 = 192px.
        int realHeight = measuredHeight + defaultRows * (intervalLineHeight + 2 * paddingOfRow);
        setMeasuredDimension(measuredWidth, realHeight);

    }

    /**
     * Rebuilds the whole grid: the beans are replaced and padded, then every child view is removed
     * and recreated, so settings applied to earlier cells are lost. The caller's beans are added
     * by reference and receive the weekend and best-score flags. A null or empty list shows the
     * current month.
     */
    public void setDateAndData(List<DayScoreBean> list, String bestDate) {
        bestScoreDate = bestDate;
        if (beanList == null) {
            beanList = new ArrayList<>();
        }
        beanList.clear();
        if (list == null || list.isEmpty()) {
            createDefaultData();
        }
        else {
            beanList.addAll(list);
            completeMonthData();
        }
        removeAllViews();
        initAddView();
        invalidate();
    }

    /**
     * Read when dividers are created in initAddView, so it applies from the next setDateAndData.
     */
    public void setIntervalLineColor(int intervalLineColor) {
        this.intervalLineColor = intervalLineColor;
    }

    /**
     * Read during measure and layout, where it sets the divider height and the band spacing.
     */
    public void setIntervalLineHeight(int intervalLineHeight) {
        this.intervalLineHeight = intervalLineHeight;
    }

    /**
     * Only stored; cells built in the constructor never receive it, so it reaches cells from the
     * next setDateAndData.
     */
    public void setOnScoreBallClickListener(OnScoreBallClickListener onScoreBallClickListener) {
        this.mOnScoreBallClickListener = onScoreBallClickListener;
    }

    public void setPaddingOfLR(int paddingOfLR) {
        this.paddingOfLR = paddingOfLR;
    }

    /**
     * Used by onLayout for the divider offset and by onMeasure for the extra height per row.
     */
    public void setPaddingOfRow(int paddingOfRow) {
        this.paddingOfRow = paddingOfRow;
    }
}

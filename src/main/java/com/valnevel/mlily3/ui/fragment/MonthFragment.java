/*
 * Shows one user's month of sleep data in seven blocks: summary calendar, duration, deep sleep,
 * heart rate, breath rate, body movement and snoring. Control starts on the event bus: a type 6
 * event sets currUserId and month, then handleDataRequest refills the one shared params map and
 * runs all seven presenters. Each presenter reports to its own view callback, which reads that
 * same map through getParams and fills its chart, or shows no data on a null result. The fragment
 * must have its views bound and presenters attached before the first event arrives, and
 * onDestroyView stops them all and drops the subscription.
 */
package com.valnevel.mlily3.ui.fragment;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;

import com.valnevel.mlily3.R;
import com.valnevel.mlily3.cache.MGlobal;
import com.valnevel.mlily3.service.bus.OneEvent;
import com.valnevel.mlily3.service.bus.RxBus;
import com.valnevel.mlily3.service.bus.RxBusSubscriber;
import com.valnevel.mlily3.service.bus.RxSubscriptions;
import com.valnevel.mlily3.service.entity.MonthBreathBean;
import com.valnevel.mlily3.service.entity.MonthHeartBean;
import com.valnevel.mlily3.service.entity.MonthSummaryBean;
import com.valnevel.mlily3.service.entity.MoveRevolveBean;
import com.valnevel.mlily3.service.entity.MoveRevolveChartBean;
import com.valnevel.mlily3.service.entity.SleepCycleBean;
import com.valnevel.mlily3.service.entity.SleepTimeBean;
import com.valnevel.mlily3.service.entity.SnoreResultBean;
import com.valnevel.mlily3.service.entity.TwoValueChartBean;
import com.valnevel.mlily3.service.presenter.MonthBreathPresenter;
import com.valnevel.mlily3.service.presenter.MonthHeartPresenter;
import com.valnevel.mlily3.service.presenter.MonthMovePresenter;
import com.valnevel.mlily3.service.presenter.MonthSleepCyclePresenter;
import com.valnevel.mlily3.service.presenter.MonthSleepDurationPresenter;
import com.valnevel.mlily3.service.presenter.MonthSnorePresenter;
import com.valnevel.mlily3.service.presenter.MonthSummaryPresenter;
import com.valnevel.mlily3.service.view.BaseMapView;
import com.valnevel.mlily3.ui.activity.UnscrambleActivity;
import com.valnevel.mlily3.ui.base.BaseScrollAbleFragment;
import com.valnevel.mlily3.ui.other.OnScoreBallClickListener;
import com.valnevel.mlily3.widget.chart.MonthSignChartView;
import com.valnevel.mlily3.widget.chart.MonthSleepCycleChartView;
import com.valnevel.mlily3.widget.chart.MonthSleepTimeChartView;
import com.valnevel.mlily3.widget.chart.SleepEvaluateCalendarView;

import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * 月报表: the month page of the report home. A type 6 event gives the user and the month; the
 * page then loads the month's summary and charts.
 */
public class MonthFragment extends BaseScrollAbleFragment implements OnScoreBallClickListener {
    @BindView(R.id.tv_best_sleep_evaluate)
    TextView tvBestSleepEvaluate;
    @BindView(R.id.sec_month_fragment)
    SleepEvaluateCalendarView secMonthFragment;
    @BindView(R.id.tv_avg_score)
    TextView tvAvgScore;
    @BindView(R.id.tv_work_day_score)
    TextView tvWorkDayScore;
    @BindView(R.id.tv_weekend_score)
    TextView tvWeekendScore;
    @BindView(R.id.tv_avg_sleep_time)
    TextView tvAvgSleepTime;
    @BindView(R.id.mtc_month_fragment)
    MonthSleepTimeChartView mtcMonthFragment;
    @BindView(R.id.tv_avg_sleep_cycle)
    TextView tvAvgSleepCycle;
    @BindView(R.id.mcc_sleep_cycle)
    MonthSleepCycleChartView mccSleepCycle;
    @BindView(R.id.tv_avg_heart_rate)
    TextView tvAvgHeartRate;
    @BindView(R.id.msc_heart_rate)
    MonthSignChartView mscHeartRate;
    @BindView(R.id.tv_avg_breath_rate)
    TextView tvAvgBreathRate;
    @BindView(R.id.msc_breath_rate)
    MonthSignChartView mscBreathRate;
    @BindView(R.id.tv_avg_body_move)
    TextView tvAvgBodyMove;
    @BindView(R.id.tv_avg_body_revolve)
    TextView tvAvgBodyRevolve;
    @BindView(R.id.msc_body_move)
    MonthSignChartView mscBodyMove;
    @BindView(R.id.tv_snore_count)
    TextView mTvSnoreCount;
    @BindView(R.id.tv_avg_intercept_count)
    TextView mTvAvgInterceptCount;
    @BindView(R.id.msc_snore)
    MonthSignChartView mMscSnore;
    @BindView(R.id.tv_user_id)
    TextView mTvUserId;

    /**
     * The one map all seven view callbacks return from getParams. A new event refills it, so any
     * later read sees the latest user and month.
     */
    private Map<String, String> params = new HashMap<>();

    private MonthSummaryPresenter monthSummaryPresenter;
    private MonthSleepDurationPresenter monthSleepDurationPresenter;
    private MonthSleepCyclePresenter monthSleepCyclePresenter;
    private MonthHeartPresenter monthHeartPresenter;
    private MonthBreathPresenter monthBreathPresenter;
    private MonthMovePresenter monthMovePresenter;
    private MonthSnorePresenter monthSnorePresenter;

    /**
     * Reused buffers for the two-column charts. Each success clears and refills its list before
     * handing it to the chart.
     */
    private List<TwoValueChartBean> snoreList = new ArrayList<>();
    private List<TwoValueChartBean> bodyMoveList = new ArrayList<>();

    private String emptyStr;

    /**
     * -1 and the empty month are the "no event yet" markers that handleDataRequest checks.
     */
    private int currUserId = -1;
    private String month = "";

    private Disposable disposable;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_month;
    }

    @Override
    protected void initFragment() {
        // Read once here so the callbacks and setFormatText can reuse it without a resource lookup
        // each time.
        emptyStr = getString(R.string.tv_empty);

        monthSummaryPresenter = new MonthSummaryPresenter();
        // The view callbacks are field initializers, so they already exist when this attaches
        // them.
        monthSummaryPresenter.attachView(monthSummaryView);
        monthSleepDurationPresenter = new MonthSleepDurationPresenter();
        monthSleepDurationPresenter.attachView(monthSleepDurationView);
        monthSleepCyclePresenter = new MonthSleepCyclePresenter();
        monthSleepCyclePresenter.attachView(monthSleepCycleView);
        monthHeartPresenter = new MonthHeartPresenter();
        monthHeartPresenter.attachView(monthHeartView);
        monthBreathPresenter = new MonthBreathPresenter();
        monthBreathPresenter.attachView(monthBreathView);
        monthMovePresenter = new MonthMovePresenter();
        monthMovePresenter.attachView(monthMoveView);
        monthSnorePresenter = new MonthSnorePresenter();
        monthSnorePresenter.attachView(monthSnoreView);
    }

    @Override
    protected void initView() {
        // Subscribing after initFragment means an event can only reach handleDataRequest once all
        // presenters are attached.
        subscribeEvent();
        secMonthFragment.setOnScoreBallClickListener(this);
    }

    private void handleDataRequest() {
        // Nothing is asked before a type 6 event names the user and the month.
        if (currUserId == -1 || TextUtils.isEmpty(month)) {
            return;
        }
        // Cleared first so no key from an earlier request stays in the shared map.
        params.clear();
        params.put("user_id", currUserId + "");
        params.put("month", month);

        // All seven are started in a row with the same context. Each reads its parameters back
        // through its view's getParams.
        monthSummaryPresenter.handle(context);
        monthSleepDurationPresenter.handle(context);
        monthSleepCyclePresenter.handle(context);
        monthHeartPresenter.handle(context);
        monthBreathPresenter.handle(context);
        monthMovePresenter.handle(context);
        monthSnorePresenter.handle(context);
    }

    /**
     * Maps each explanation mark to the layout name sent to UnscrambleActivity under "EXTRA_DATA".
     * Any other view id opens nothing.
     */
    public void onViewClicked(View view) {
        String layoutName;
        switch (view.getId()) {
            case R.id.aiv_sleep_evaluate_mark:
                layoutName = "layout_unscramble_score_month";
                break;
            case R.id.aiv_sleep_time_mark:
                layoutName = "layout_unscramble_time_month";
                break;
            case R.id.aiv_sleep_cycle_mark:
                layoutName = "layout_unscramble_cycle_month";
                break;
            case R.id.aiv_heart_rate_mark:
                layoutName = "layout_unscramble_heart_month";
                break;
            case R.id.aiv_breath_rate_mark:
                layoutName = "layout_unscramble_breath_month";
                break;
            case R.id.aiv_body_move_mark:
                layoutName = "layout_unscramble_move_month";
                break;
            case R.id.aiv_snore_mark:
                layoutName = "layout_unscramble_snore_month";
                break;
            default:
                return;
        }
        startActivity(new Intent(context, UnscrambleActivity.class).putExtra("EXTRA_DATA", layoutName));
    }

    private BaseMapView<MonthSummaryBean> monthSummaryView = new BaseMapView<MonthSummaryBean>() {
        @Override
        public Map<String, String> getParams() {
            return params;
        }

        @Override
        public void onSuccess(MonthSummaryBean data) {
            // A null summary clears the calendar and leaves the score texts as they were.
            if (data == null) {
                secMonthFragment.setDateAndData(null, null);
                return;
            }
            // The best date is yyyy-MM-dd; its day part is shown.
            tvBestSleepEvaluate.setText(TextUtils.isEmpty(data.getBest_date()) ? emptyStr : data.getBest_date().substring(8));
            // Type 0 prints the bare number, or the placeholder for -1.
            setFormatText(tvAvgScore, data.getScore_avg(), 0);
            setFormatText(tvWorkDayScore, data.getScore_weekday(), 0);
            setFormatText(tvWeekendScore, data.getScore_weekend(), 0);
            secMonthFragment.setDateAndData(data.getChart_data(), data.getBest_date());
        }
    };

    private BaseMapView<SleepTimeBean> monthSleepDurationView = new BaseMapView<SleepTimeBean>() {
        @Override
        public Map<String, String> getParams() {
            return params;
        }

        @Override
        public void onSuccess(SleepTimeBean data) {
            if (data == null) {
                mtcMonthFragment.showNoData();
                return;
            }
            // Type 1 formats the average minutes as a duration; the string must hold an integer
            // for parseInt.
            setFormatText(tvAvgSleepTime, Integer.parseInt(data.getSleep_duration_avg_minute()), 1);
            mtcMonthFragment.setChartData(data.getChart_data());
        }
    };

    private BaseMapView<SleepCycleBean> monthSleepCycleView = new BaseMapView<SleepCycleBean>() {
        @Override
        public Map<String, String> getParams() {
            return params;
        }

        @Override
        public void onSuccess(SleepCycleBean data) {
            if (data == null) {
                mccSleepCycle.showNoData();
                return;
            }
            setFormatText(tvAvgSleepCycle, Integer.parseInt(data.getSleep_deep_duration_avg_minute()), 1);
            mccSleepCycle.setChartData(data.getChart_data());
        }
    };

    private BaseMapView<MonthHeartBean> monthHeartView = new BaseMapView<MonthHeartBean>() {
        @Override
        public Map<String, String> getParams() {
            return params;
        }

        @Override
        public void onSuccess(MonthHeartBean data) {
            if (data == null) {
                mscHeartRate.showNoData();
                return;
            }
            setFormatText(tvAvgHeartRate, data.getHeartrate_avg(), 2);
            mscHeartRate.setRoundRectData(data.getChart_data());
        }
    };

    private BaseMapView<MonthBreathBean> monthBreathView = new BaseMapView<MonthBreathBean>() {
        @Override
        public Map<String, String> getParams() {
            return params;
        }

        @Override
        public void onSuccess(MonthBreathBean data) {
            if (data == null) {
                mscBreathRate.showNoData();
                return;
            }
            setFormatText(tvAvgBreathRate, data.getBreathrate_avg(), 2);
            mscBreathRate.setRoundRectData(data.getChart_data());
        }
    };

    private BaseMapView<MoveRevolveChartBean> monthMoveView = new BaseMapView<MoveRevolveChartBean>() {
        @Override
        public Map<String, String> getParams() {
            return params;
        }

        @Override
        public void onSuccess(MoveRevolveChartBean data) {
            if (data == null) {
                mscBodyMove.showNoData();
                return;
            }
            // Move and revolve averages share the body unit. In the chart, moves are the left
            // column of each day and revolves the right.
            setFormatText(tvAvgBodyMove, data.getBody_move_avg(), 3);
            setFormatText(tvAvgBodyRevolve, data.getBody_revolve_avg(), 3);
            bodyMoveList.clear();
            // A null or empty chart list passes null to the chart, not the cleared list.
            if (data.getChart_data() != null && !data.getChart_data().isEmpty()) {
                for (MoveRevolveBean bean : data.getChart_data()) {
                    TwoValueChartBean twoValueChartBean = new TwoValueChartBean();
                    twoValueChartBean.setDate(bean.getDate());
                    twoValueChartBean.setLeftValue(bean.getMove_times());
                    twoValueChartBean.setRightValue(bean.getRevolve_times());
                    bodyMoveList.add(twoValueChartBean);
                }
                mscBodyMove.setTwoColumnData(bodyMoveList);
            } else {
                mscBodyMove.setTwoColumnData(null);
            }
        }
    };

    private BaseMapView<SnoreResultBean> monthSnoreView = new BaseMapView<SnoreResultBean>() {
        @Override
        public Map<String, String> getParams() {
            return params;
        }

        @Override
        public void onSuccess(SnoreResultBean data) {
            if (data == null) {
                mMscSnore.showNoData();
                return;
            }
            // Snore counts fill the left column and intervention counts the right, the same layout
            // as the body-move chart.
            setFormatText(mTvSnoreCount, data.getSnore_num_avg(), 3);
            setFormatText(mTvAvgInterceptCount, data.getIntervention_num_avg(), 3);
            snoreList.clear();
            if (data.getChart_data() != null && !data.getChart_data().isEmpty()) {
                for (SnoreResultBean.SnoreInterruptBean bean : data.getChart_data()) {
                    TwoValueChartBean twoValueChartBean = new TwoValueChartBean();
                    twoValueChartBean.setDate(bean.getDate());
                    twoValueChartBean.setLeftValue(bean.getSnore_num());
                    twoValueChartBean.setRightValue(bean.getIntervention_num());
                    snoreList.add(twoValueChartBean);
                }
                mMscSnore.setTwoColumnData(snoreList);
            } else {
                mMscSnore.setTwoColumnData(null);
            }
        }
    };

    /**
     * 0-int, 1-duration, 2-int with average unit, 3-int with body unit (as on the week page).
     */
    private void setFormatText(TextView textView, int data, int type) {
        // Stays empty for a type outside 0 to 3, so the view is then blanked.
        String text = "";
        switch (type) {
            case 0:
                text = data == -1 ? emptyStr : data + "";
                break;
            case 1:
                // Any negative value counts as missing here, where types 0, 2 and 3 check -1 only.
                if (data <= -1) {
                    text = emptyStr;
                } else if (data >= 60) {
                    // Sixty minutes or more are split into hours and minutes: 135 gives 135 / 60 =
                    // 2 and 135 % 60 = 15 as the format arguments.
                    text = getString(R.string.tv_avg_sleep_duration, data / 60, data % 60);
                } else {
                    // Under sixty minutes the value is printed with the minute unit, so 45 becomes
                    // "45 " plus tv_sleep_unit.
                    text = data + " " + getString(R.string.tv_sleep_unit);
                }
                break;
            case 2:
                // Unlike type 0, the unit is added even when the placeholder replaces -1.
                text = (data == -1 ? emptyStr : data) + " " + getString(R.string.tv_avg_unit);
                break;
            case 3:
                text = (data == -1 ? emptyStr : data) + " " + getString(R.string.tv_body_unit_1);
                break;
        }
        textView.setText(text);
    }

    /**
     * A score ball of the calendar opens that day on the day page, as on the week page.
     */
    @Override
    public void onClick(String date) {
        // A local map, separate from the request params field, carrying integer parts for the
        // event receiver.
        Map<String, Object> params = new HashMap<>();
        // The date is split on "-" as year, month and day, and each part must parse as an integer.
        String[] dateArray = date.split("-");
        params.put("userId", currUserId);
        params.put("year", Integer.parseInt(dateArray[0]));
        params.put("month", Integer.parseInt(dateArray[1]));
        params.put("day", Integer.parseInt(dateArray[2]));
        // Posts a type 8 event with the current user and the tapped day.
        RxBus.get().post(new OneEvent(8, params));
    }

    @Override
    public void onDestroyView() {
        // Presenters and the subscription are stopped before super.onDestroyView unbinds the
        // views, so no late callback or event reaches views that are already cleared.
        monthSummaryPresenter.onStop();
        monthSleepDurationPresenter.onStop();
        monthSleepCyclePresenter.onStop();
        monthHeartPresenter.onStop();
        monthBreathPresenter.onStop();
        monthMovePresenter.onStop();
        monthSnorePresenter.onStop();

        RxSubscriptions.remove(disposable);

        super.onDestroyView();
    }

    @Override
    public void onVisibleToUserChanged(boolean isVisibleToUser, boolean invokeInResumeOrPause) {
        super.onVisibleToUserChanged(isVisibleToUser, invokeInResumeOrPause);

        // The user id text is refreshed each time the page becomes visible, not only once.
        if (isVisibleToUser) {
            mTvUserId.setText(MGlobal.get().getUserUnique(context));
        }
    }

    private void subscribeEvent() {
        // Any earlier subscription is dropped first, so a recreated view does not end up with two
        // listeners that each fire requests.
        RxSubscriptions.remove(disposable);
        disposable = RxBus.get().change(OneEvent.class, true)
                .subscribe(new RxBusSubscriber<OneEvent>() {
                    @Override
                    protected void onEvent(OneEvent oneEvent) {
                        // Only type 6 carries the user and the month.
                        if (oneEvent == null || oneEvent.getType() != 6) {
                            return;
                        }
                        // The userId, year and month values must be Integer objects for these
                        // casts to unbox.
                        currUserId = (int) oneEvent.getParams().get("userId");
                        int year = (int) oneEvent.getParams().get("year");
                        int m = (int) oneEvent.getParams().get("month");
                        // Builds the month key as a four-digit year and two-digit month joined by
                        // a hyphen, zero-padded, with Locale.US so the digits stay ASCII.
                        month = String.format(Locale.US, "%04d-%02d", year, m);
                        handleDataRequest();
                    }
                });
        RxSubscriptions.add(disposable);
    }
}

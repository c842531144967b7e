/*
 * Shows one day's sleep report for a chosen user: a radar summary, sleep timing, stage cycle,
 * heart rate, breathing, body movement and snoring. A date-selection event on the app bus sets the
 * user and the day. That event rebuilds one shared parameter map and fires seven presenters. Each
 * presenter reports back to its own anonymous view callback, which fills the matching widgets, or
 * shows placeholders and "no data" charts when the result is null. Alongside the data requests, it
 * gets a coarse location fix if none is cached and sends language, time zone and coordinates
 * through a separate presenter, retried on each later date event until one send succeeds. The bus
 * subscription and all presenters are torn down in onDestroyView.
 */
package com.valnevel.mlily3.ui.fragment;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.valnevel.mlily3.R;
import com.valnevel.mlily3.cache.MGlobal;
import com.valnevel.mlily3.service.bus.OneEvent;
import com.valnevel.mlily3.service.bus.RxBus;
import com.valnevel.mlily3.service.bus.RxBusSubscriber;
import com.valnevel.mlily3.service.bus.RxSubscriptions;
import com.valnevel.mlily3.service.entity.BodySignBreathBean;
import com.valnevel.mlily3.service.entity.BodySignHeartBean;
import com.valnevel.mlily3.service.entity.BodySignMoveBean;
import com.valnevel.mlily3.service.entity.DaySleepCycleBean;
import com.valnevel.mlily3.service.entity.DaySnoreCycleResult;
import com.valnevel.mlily3.service.entity.DaySummaryBean;
import com.valnevel.mlily3.service.entity.RadarBean;
import com.valnevel.mlily3.service.presenter.BodySignBreathPresenter;
import com.valnevel.mlily3.service.presenter.BodySignHeartPresenter;
import com.valnevel.mlily3.service.presenter.BodySignMovePresenter;
import com.valnevel.mlily3.service.presenter.DaySleepCyclePresenter;
import com.valnevel.mlily3.service.presenter.DaySnorePresenter;
import com.valnevel.mlily3.service.presenter.DaySummaryPresenter;
import com.valnevel.mlily3.service.presenter.RadarMapPresenter;
import com.valnevel.mlily3.service.presenter.UpdateUserExtraPresenter;
import com.valnevel.mlily3.service.view.BaseMapErrorView;
import com.valnevel.mlily3.service.view.BaseMapView;
import com.valnevel.mlily3.ui.activity.SleepAdviceActivity;
import com.valnevel.mlily3.ui.activity.UnscrambleActivity;
import com.valnevel.mlily3.ui.base.BaseScrollAbleFragment;
import com.valnevel.mlily3.util.KLog;
import com.valnevel.mlily3.util.MUtil;
import com.valnevel.mlily3.widget.EvaluateView;
import com.valnevel.mlily3.widget.SleepStandardView;
import com.valnevel.mlily3.widget.chart.BodyMoveMirrorChartView;
import com.valnevel.mlily3.widget.chart.DaySleepCycleChartView;
import com.valnevel.mlily3.widget.chart.RadarChartView;
import com.valnevel.mlily3.widget.chart.SignEnvironmentChartView;
import com.valnevel.mlily3.widget.chart.SignSnoreChartView;
import com.valnevel.mlily3.widget.dialog.CommonDialog;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 日 页面
 */

public class DayFragment extends BaseScrollAbleFragment {
    /**
     * User label from MGlobal, refreshed both on each data request and whenever the page becomes
     * visible to the user.
     */
    @BindView(R.id.tv_user_id)
    TextView mTvUserId;
    @BindView(R.id.radar_fragment_day)
    RadarChartView radarFragmentDay;

    @BindView(R.id.tv_sleep_time)
    TextView tvSleepTime;
    @BindView(R.id.ssv_deep_sleep)
    SleepStandardView ssvDeepSleep;
    @BindView(R.id.ssv_light_sleep)
    SleepStandardView ssvLightSleep;
    @BindView(R.id.ssv_rem)
    SleepStandardView ssvRem;
    @BindView(R.id.ssv_awake)
    SleepStandardView ssvAwake;
    @BindView(R.id.tv_sleep_duration)
    TextView tvSleepDuration;
    @BindView(R.id.tv_deep_sleep_duration)
    TextView tvDeepSleepDuration;
    @BindView(R.id.tv_deep_sleep_percent)
    TextView tvDeepSleepPercent;
    @BindView(R.id.tv_light_sleep_duration)
    TextView tvLightSleepDuration;
    @BindView(R.id.tv_light_sleep_percent)
    TextView tvLightSleepPercent;
    @BindView(R.id.tv_rem_duration)
    TextView tvRemDuration;
    @BindView(R.id.tv_rem_percent)
    TextView tvRemPercent;
    @BindView(R.id.tv_awake_duration)
    TextView tvAwakeDuration;
    @BindView(R.id.tv_awake_percent)
    TextView tvAwakePercent;
    @BindView(R.id.tv_go_bed)
    TextView tvGoBed;
    @BindView(R.id.tv_wake_up)
    TextView tvWakeUp;

    @BindView(R.id.dsc_day_fragment)
    DaySleepCycleChartView dscDayFragment;

    @BindView(R.id.tv_min_heart_rate)
    TextView tvMinHeartRate;
    @BindView(R.id.tv_heart_rate)
    TextView tvAvgHeartRate;
    @BindView(R.id.tv_max_heart_rate)
    TextView tvMaxHeartRate;

    @BindView(R.id.ev_heart_rate)
    EvaluateView evHeartRate;
    @BindView(R.id.ev_breath_rate)
    EvaluateView evBreathRate;
    @BindView(R.id.ev_body_move)
    EvaluateView evBodyMove;
    @BindView(R.id.ev_interrupt_rate)
    EvaluateView evInterruptRate;

    @BindView(R.id.tv_min_breath_rate)
    TextView tvMinBreathRate;
    @BindView(R.id.tv_breath_rate)
    TextView tvBreathRate;
    @BindView(R.id.tv_max_breath_rate)
    TextView tvMaxBreathRate;
    @BindView(R.id.secHeartRate)
    SignEnvironmentChartView secHeartRate;
    @BindView(R.id.secBreath)
    SignEnvironmentChartView secBreath;

    @BindView(R.id.bmc_body_move)
    BodyMoveMirrorChartView bmcBodyMove;
    @BindView(R.id.tv_body_move)
    TextView tvBodyMove;
    @BindView(R.id.tv_body_revolve)
    TextView tvBodyRevolve;

    @BindView(R.id.secSnoreRate)
    SignSnoreChartView mSecSnoreRate;
    @BindView(R.id.tvSnoreCount)
    TextView mTvSnoreCount;
    @BindView(R.id.tvInterruptCount)
    TextView mTvInterruptCount;

    @BindView(R.id.tv_breath_stop)
    TextView tvBreathStop;

    @BindView(R.id.tv_leave_bed)
    TextView tvLeaveBed;

    /**
     * Trend arrows set through showStatusImageView; a section whose result is null leaves its
     * arrow as it was.
     */
    @BindView(R.id.aiv_sleep_time_status)
    ImageView aivSleepTimeStatus;
    @BindView(R.id.aiv_sleep_duration_status)
    ImageView aivSleepDurationStatus;
    @BindView(R.id.aiv_fall_asleep_status)
    ImageView aivFallAsleepStatus;
    @BindView(R.id.aiv_on_bed_status)
    ImageView aivOnBedStatus;

    @BindView(R.id.aiv_heart_rate_status)
    ImageView aivHeartRateStatus;
    @BindView(R.id.aiv_breath_rate_status)
    ImageView aivBreathRateStatus;
    @BindView(R.id.aiv_body_move_status)
    ImageView aivBodyMoveStatus;

    /**
     * Placeholder text read once in initFragment; setFormatText and the null cycle result use it
     * for missing values.
     */
    private String emptyStr;
    /**
     * One presenter per report section; initFragment pairs each with the anonymous view callback
     * below, which supplies its request parameters and receives its result.
     */
    private RadarMapPresenter radarMapPresenter;
    private DaySummaryPresenter daySummaryPresenter;
    private DaySleepCyclePresenter daySleepCyclePresenter;
    private BodySignHeartPresenter bodySignHeartPresenter;
    private BodySignBreathPresenter bodySignBreathPresenter;
    private BodySignMovePresenter bodySignMovePresenter;
    private DaySnorePresenter daySnorePresenter;
    private UpdateUserExtraPresenter updateUserExtraPresenter;

    /**
     * -1 means no user chosen yet; handleDataRequest does nothing until a date event sets it.
     */
    private int currUserId = -1;
    private int year;
    private int month;
    private int day;
    /**
     * Day as a zero-padded year-month-day string; it stays empty until the first date event, and
     * while empty no request is made.
     */
    private String date = "";
    /**
     * True only when the last cycle result carried chart fragments; the advice button checks it.
     */
    private boolean mHaveData;

    /**
     * Bus subscription for date events; replaced in subscribeEvent and removed in onDestroyView.
     */
    private Disposable disposable;

    private RxPermissions rxPermissions;
    /**
     * Last notice dialog, kept so that a tap while it is showing does not open a second one.
     */
    CommonDialog dialog;
    /**
     * Request parameters shared by the seven day views; created lazily and refilled in place by
     * getDayParam, so every view's getParams returns this same map.
     */
    private Map<String, String> params;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_day;
    }

    @Override
    protected void initFragment() {
        // The view callbacks are field initializers, so they already exist when they are attached
        // here.
        emptyStr = getString(R.string.tv_empty);
        // Used only by getLocationCoordinates for the coarse-location permission flow.
        rxPermissions = new RxPermissions(context);
        radarMapPresenter = new RadarMapPresenter();
        radarMapPresenter.attachView(radarMapView);
        daySummaryPresenter = new DaySummaryPresenter();
        daySummaryPresenter.attachView(daySummaryView);
        daySleepCyclePresenter = new DaySleepCyclePresenter();
        daySleepCyclePresenter.attachView(daySleepCycleView);
        updateUserExtraPresenter = new UpdateUserExtraPresenter();
        updateUserExtraPresenter.attachView(updateUserExtraView);
        bodySignHeartPresenter = new BodySignHeartPresenter();
        bodySignHeartPresenter.attachView(bodySignHeartView);
        bodySignBreathPresenter = new BodySignBreathPresenter();
        bodySignBreathPresenter.attachView(bodySignBreathView);
        bodySignMovePresenter = new BodySignMovePresenter();
        bodySignMovePresenter.attachView(bodySignMoveView);
        daySnorePresenter = new DaySnorePresenter();
        daySnorePresenter.attachView(snoreView);

        // One counter handed to the seven data presenters but not to the user-extra one; because
        // they all hold this instance, resetting it through any one of them resets it for all.
        AtomicInteger atomic = new AtomicInteger(0);
        radarMapPresenter.setMultiRequestNum(atomic);
        daySummaryPresenter.setMultiRequestNum(atomic);
        daySleepCyclePresenter.setMultiRequestNum(atomic);
        bodySignHeartPresenter.setMultiRequestNum(atomic);
        bodySignBreathPresenter.setMultiRequestNum(atomic);
        bodySignMovePresenter.setMultiRequestNum(atomic);
        daySnorePresenter.setMultiRequestNum(atomic);
    }

    @Override
    protected void initView() {
        // Subscribing here lets date events drive every data load from then on.
        subscribeEvent();
    }

    /**
     * 雷达图
     */
    private BaseMapErrorView<RadarBean> radarMapView = new BaseMapErrorView<RadarBean>() {
        // Radar requests use the shared day map filled by getDayParam.
        @Override
        public Map<String, String> getParams() {
            return params;
        }

        @Override
        public void onSuccess(RadarBean radarBean) {
            // Each server value is scaled by 0.01, so a deep value of 80 becomes 0.8f. Without a
            // snore count the five-value overload is used. With one, the six-value overload takes
            // snore third and puts leave before fall-asleep. A null or empty bean draws six zeros.
            if (radarBean != null && !radarBean.isNull()) {
                if(radarBean.getSnore_count() == null) {
                    radarFragmentDay.setValues(radarBean.getDeep() * 0.01f, radarBean.getRem() * 0.01f,
                            radarBean.getSleep_length() * 0.01f, radarBean.getFall_in_sleep() * 0.01f, radarBean.getLeave() * 0.01f);
                }else {
                    radarFragmentDay.setValues(radarBean.getDeep() * 0.01f, radarBean.getRem() * 0.01f, radarBean.getSnore_count() * 0.01f,
                            radarBean.getSleep_length() * 0.01f, radarBean.getLeave() * 0.01f, radarBean.getFall_in_sleep() * 0.01f);
                }
            } else {
                radarFragmentDay.setValues(0, 0, 0, 0, 0, 0);
            }
        }

        @Override
        public void onErrorMsg(String msg) {
            // A failure only shows a toast; the chart keeps whatever it last drew.
            showToast(R.string.tip_load_fail);
        }
    };

    /**
     * 睡眠概要信息
     */
    private BaseMapView<DaySummaryBean> daySummaryView = new BaseMapView<DaySummaryBean>() {
        @Override
        public Map<String, String> getParams() {
            return params;
        }

        @Override
        public void onSuccess(DaySummaryBean bean) {
            // A null bean writes "--" to the four fields through the -1 branch of setRightText;
            // the trend arrows keep their previous state.
            if (bean == null) {
                setRightText(tvSleepTime, -1, true);
                setRightText(tvSleepDuration, -1, true);
                setRightText(tvGoBed, -1, true);
                setRightText(tvWakeUp, -1, true);
                return;
            }
            // Each value is paired with a trend arrow. The go-to-bed trend drives
            // aivFallAsleepStatus and the wake-up trend drives aivOnBedStatus. An Integer is
            // formatted, so 135 shows "2h15" and 45 shows "45min"; a value that is neither String
            // nor Integer leaves the old text.
            setRightText(tvSleepTime, bean.getFall_sleep_minute(), true);
            showStatusImageView(aivSleepTimeStatus, bean.getFall_sleep_tend());
            setRightText(tvSleepDuration, bean.getSleep_duration_minute(), true);
            showStatusImageView(aivSleepDurationStatus, bean.getSleep_duration_tend());
            setRightText(tvGoBed, bean.getGo_to_bed_time(), true);
            showStatusImageView(aivFallAsleepStatus, bean.getGo_to_bed_time_tend());
            setRightText(tvWakeUp, bean.getWake_up_time(), true);
            showStatusImageView(aivOnBedStatus, bean.getWake_up_time_tend());
        }
    };

    /**
     * 睡眠周期数据
     */
    private BaseMapView<DaySleepCycleBean> daySleepCycleView = new BaseMapView<DaySleepCycleBean>() {
        @Override
        public Map<String, String> getParams() {
            return params;
        }

        @SuppressLint("SetTextI18n")
        @Override
        public void onSuccess(DaySleepCycleBean bean) {
            // A null bean (a day with no night) empties the cycle chart and the four stage rows.
            if (bean == null) {
                // Clearing mHaveData makes the advice button refuse to open.
                dscDayFragment.showNoData();
                mHaveData = false;
                // Index i is passed as the stage type, in the order deep, light, REM, awake, with
                // zero time.
                SleepStandardView[] bars = {ssvDeepSleep, ssvLightSleep, ssvRem, ssvAwake};
                for (int i = 0; i < bars.length; i++) {
                    bars[i].setSleepTimeAndType(0, i);
                }
                for (TextView tv : new TextView[]{tvDeepSleepDuration, tvLightSleepDuration, tvRemDuration, tvAwakeDuration,
                        tvDeepSleepPercent, tvLightSleepPercent, tvRemPercent, tvAwakePercent}) {
                    tv.setText(emptyStr);
                }
                return;
            }
            // 深睡
            int deepDuration = bean.getDeep().getDuration_minute();
            // Durations go through setFormatText type 0, so 75 shows "1h15"; each percent is shown
            // as given with a "%" appended.
            ssvDeepSleep.setSleepTimeAndType(deepDuration, SleepStandardView.DEEP_SLEEP);
            setFormatText(tvDeepSleepDuration, deepDuration, 0);
            tvDeepSleepPercent.setText(bean.getDeep().getPercent() + "%");
            // 浅睡
            int lightDuration = bean.getLight().getDuration_minute();
            ssvLightSleep.setSleepTimeAndType(lightDuration, SleepStandardView.LIGHT_SLEEP);
            setFormatText(tvLightSleepDuration, lightDuration, 0);
            tvLightSleepPercent.setText(bean.getLight().getPercent() + "%");
            // rem
            int remDuration = bean.getRem().getDuration_minute();
            ssvRem.setSleepTimeAndType(remDuration, SleepStandardView.REM);
            setFormatText(tvRemDuration, remDuration, 0);
            tvRemPercent.setText(bean.getRem().getPercent() + "%");
            // 清醒
            int awakeDuration = bean.getAwake().getDuration_minute();
            ssvAwake.setSleepTimeAndType(awakeDuration, SleepStandardView.AWAKE);
            setFormatText(tvAwakeDuration, awakeDuration, 0);
            tvAwakePercent.setText(bean.getAwake().getPercent() + "%");
            // 周期
            if (bean.getDuration_chart() == null || bean.getDuration_chart().getFragment() == null || bean.getDuration_chart().getFragment().isEmpty()) {
                dscDayFragment.showNoData();
                mHaveData = false;
            } else {
                mHaveData = true;
                dscDayFragment.setChartData(bean.getDuration_chart().getFragment());
            }
        }
    };

    /**
     * 体征心率
     */
    private BaseMapView<BodySignHeartBean> bodySignHeartView = new BaseMapView<BodySignHeartBean>() {
        @Override
        public Map<String, String> getParams() {
            return params;
        }

        @Override
        public void onSuccess(BodySignHeartBean bodySignHeartBean) {
            // On null, the average and the high/low templates get the tv_empty placeholder; the
            // templates take the value and the unit as format arguments. The rank text is cleared
            // and the trend arrow is left untouched.
            if (bodySignHeartBean == null) {
                tvAvgHeartRate.setText(getRightString(-1));
                tvMaxHeartRate.setText(getString(R.string.tv_highest, getRightString(-1), getString(R.string.tv_heart_rate_unit)));
                tvMinHeartRate.setText(getString(R.string.tv_lowest, getRightString(-1), getString(R.string.tv_heart_rate_unit)));
                evHeartRate.setShowText("");
            } else {
                tvAvgHeartRate.setText(getRightString(bodySignHeartBean.getHeartbeat_avg()));
                tvMaxHeartRate.setText(getString(R.string.tv_highest, getRightString(bodySignHeartBean.getHeartbeat_top()), getString(R.string.tv_heart_rate_unit)));
                tvMinHeartRate.setText(getString(R.string.tv_lowest, getRightString(bodySignHeartBean.getHeartbeat_bottom()), getString(R.string.tv_heart_rate_unit)));
                evHeartRate.setShowText(bodySignHeartBean.getRank());
                showStatusImageView(aivHeartRateStatus, bodySignHeartBean.getTend());
            }
            // The chart is drawn only when the sleep_data fragment list is non-empty, together
            // with the bean's own heart-rate fragments; in every other case it shows no data.
            if (bodySignHeartBean == null || bodySignHeartBean.getSleep_data() == null || bodySignHeartBean.getSleep_data().getFragment() == null || bodySignHeartBean.getSleep_data().getFragment().isEmpty()) {
                secHeartRate.showNoData();
            } else {
                secHeartRate.setChartData(bodySignHeartBean.getSleep_data().getFragment(), bodySignHeartBean.getFragment());
            }
        }
    };

    /**
     * 体征呼吸
     */
    private BaseMapView<BodySignBreathBean> bodySignBreathView = new BaseMapView<BodySignBreathBean>() {
        @Override
        public Map<String, String> getParams() {
            return params;
        }

        @Override
        public void onSuccess(BodySignBreathBean bodySignBreathBean) {
            // Mirrors the heart-rate section with the breathing unit string: placeholders and a
            // cleared rank on null, and the arrow is left as it was.
            if (bodySignBreathBean == null) {
                tvBreathRate.setText(getRightString(-1));
                tvMaxBreathRate.setText(getString(R.string.tv_highest, getRightString(-1), getString(R.string.tv_avg_unit)));
                tvMinBreathRate.setText(getString(R.string.tv_lowest, getRightString(-1), getString(R.string.tv_avg_unit)));
                evBreathRate.setShowText("");
            } else {
                tvBreathRate.setText(getRightString(bodySignBreathBean.getBreathrate_avg()));
                tvMaxBreathRate.setText(getString(R.string.tv_highest, getRightString(bodySignBreathBean.getBreathrate_top()), getString(R.string.tv_avg_unit)));
                tvMinBreathRate.setText(getString(R.string.tv_lowest, getRightString(bodySignBreathBean.getBreathrate_bottom()), getString(R.string.tv_avg_unit)));
                evBreathRate.setShowText(bodySignBreathBean.getRank());
                showStatusImageView(aivBreathRateStatus, bodySignBreathBean.getTend());
            }
            // Same rule as the heart chart: a non-empty sleep_data fragment list is required, plus
            // the bean's breathing fragments.
            if (bodySignBreathBean == null || bodySignBreathBean.getSleep_data() == null || bodySignBreathBean.getSleep_data().getFragment() == null || bodySignBreathBean.getSleep_data().getFragment().isEmpty()) {
                secBreath.showNoData();
            } else {
                secBreath.setChartData(bodySignBreathBean.getSleep_data().getFragment(), bodySignBreathBean.getFragment());
            }
        }
    };

    /**
     * 体征体动
     */
    private BaseMapView<BodySignMoveBean> bodySignMoveView = new BaseMapView<BodySignMoveBean>() {
        @Override
        public Map<String, String> getParams() {
            return params;
        }

        @Override
        public void onSuccess(BodySignMoveBean bodySignMoveBean) {
            // The text colour is set in both branches, so it is the same whichever result arrives.
            if (bodySignMoveBean == null) {
                tvBodyMove.setText(getRightString(-1));
                tvBodyRevolve.setText(getRightString(-1));
                tvBodyRevolve.setTextColor(getResources().getColor(R.color.color_f9));
                evBodyMove.setShowText("");
            } else {
                tvBodyMove.setText(getRightString(bodySignMoveBean.getBody_move()));
                tvBodyRevolve.setText(getRightString(bodySignMoveBean.getBody_revolve()));
                tvBodyRevolve.setTextColor(getResources().getColor(R.color.color_f9));
                showStatusImageView(aivBodyMoveStatus, bodySignMoveBean.getBody_revolve_tend());
                evBodyMove.setShowText(bodySignMoveBean.getBody_revolve_rank());
            }
            // The mirror chart takes the sleep timeline plus separate lists of movement fragments
            // and turn-over fragments.
            if (bodySignMoveBean == null || bodySignMoveBean.getSleep_data() == null
                    || bodySignMoveBean.getSleep_data().getFragment() == null
                    || bodySignMoveBean.getSleep_data().getFragment().isEmpty()) {
                bmcBodyMove.showNoData();
            } else {
                bmcBodyMove.setChartData(bodySignMoveBean.getSleep_data().getFragment(),
                        bodySignMoveBean.getFragment_move(), bodySignMoveBean.getFragment_revolve());
            }
        }
    };

    /**
     * 打鼾干预
     */
    private BaseMapView<DaySnoreCycleResult> snoreView = new BaseMapView<DaySnoreCycleResult>() {
        @Override
        public Map<String, String> getParams() {
            return params;
        }

        @Override
        public void onSuccess(DaySnoreCycleResult daySnoreCycleBean) {
            // On null, both counts fall back to the placeholder. The rating comes from formatSnore
            // on the snore count, so null, or a count of zero or less, shows an empty rating.
            if (daySnoreCycleBean == null) {
                mTvSnoreCount.setText(getRightString(-1));
                mTvInterruptCount.setText(getRightString(-1));
                evInterruptRate.setShowText(formatSnore(-1));
            } else {
                mTvSnoreCount.setText(getRightString(daySnoreCycleBean.getSnore_num()));
                mTvInterruptCount.setText(getRightString(daySnoreCycleBean.getIntervention_num()));
                evInterruptRate.setShowText(formatSnore(daySnoreCycleBean.getSnore_num()));
            }

            // The snore chart needs a non-empty sleep timeline and also takes the snore fragments,
            // the intervention list and the failed-intervention list.
            if (daySnoreCycleBean == null || daySnoreCycleBean.getSleep_data() == null || daySnoreCycleBean.getSleep_data().getFragment() == null || daySnoreCycleBean.getSleep_data().getFragment().isEmpty()) {
                mSecSnoreRate.showNoData();
            } else {
                mSecSnoreRate.setChartData(daySnoreCycleBean.getSleep_data().getFragment(), daySnoreCycleBean.getFragment(), daySnoreCycleBean.getIntervention(), daySnoreCycleBean.getIntervention_fail());
            }
        }
    };

    /**
     * 更新用户额外字段：
     * 语言 |
     * 时区（浮点数形式） |
     * 用户地理位置经度 |
     * 用户地理位置纬度
     */
    private BaseMapErrorView<String> updateUserExtraView = new BaseMapErrorView<String>() {
        @Override
        public Map<String, String> getParams() {
            // Builds a fresh map on each call instead of using the shared day params. Numbers
            // become strings by concatenation. Coordinates are read from MGlobal at call time, so
            // the location callback stores them before calling handle.
            Map<String, String> paramsMap = new HashMap<>();
            paramsMap.put("language", MUtil.getAppLanguage(context, false));
            paramsMap.put("timezone", MUtil.getTimeZoneFloat() + "");
            paramsMap.put("longitude", MGlobal.get().getLongitude() + "");
            paramsMap.put("latitude", MGlobal.get().getLatitude() + "");
            return paramsMap;
        }

        @Override
        public void onSuccess(String s) {
            // Set only here, so handleDataRequest repeats the location step and the update on
            // every date selection until one attempt succeeds.
            hasUpdateUserExtra = true;
            KLog.d("更新用户额外的字段  成功！！");
        }

        @Override
        public void onErrorMsg(String msg) {
            showToast(R.string.tip_load_fail);
        }
    };

    /**
     * Guards the one-time user-extra update; stays false after failures.
     */
    private boolean hasUpdateUserExtra = false;

    @SuppressLint("CheckResult")
    private void getLocationCoordinates(){
        // -1 in either coordinate means MGlobal has no fix yet. The chain first asks RxPermissions
        // whether a rationale should be shown for coarse location. If that emits true, the fix
        // starts at once and the chain completes empty, so the subscriber is not called. Otherwise
        // the permission is requested and the subscriber receives the grant result.
        if(MGlobal.get().getLongitude()==-1 || MGlobal.get().getLatitude()==-1){
            rxPermissions.shouldShowRequestPermissionRationale(context, Manifest.permission.ACCESS_COARSE_LOCATION
            ).flatMap(new Function<Boolean, ObservableSource<Boolean>>() {
                @Override
                public ObservableSource<Boolean> apply(Boolean granted) throws Exception {
                    if (granted) {
                        getLatitudeAndLongitude();
                        return Observable.empty();
                    }else {
                        return rxPermissions.request(Manifest.permission.ACCESS_COARSE_LOCATION);
                    }
                }
            })
            .subscribe(new Consumer<Boolean>() {
                @Override
                public void accept(Boolean granted) throws Exception {
                    // A grant starts the one-shot fix. A refusal shows a dialog pointing to system
                    // settings, and the update waits for a later date event.
                    if (granted) {
                        // All requested permissions are granted
                        getLatitudeAndLongitude();
                    }else {
                        MUtil.showGoSettingDialog(context,
                                getString(R.string.permission_location));
                    }
                }
            });
        }else {
            //已经获取到经纬度无需再获取
            updateUserExtraPresenter.handle(context);
        }
    }

    //声明mlocationClient对象
    private AMapLocationClient mLocationClient = null;
    /**
     * Each call builds a new client for one fresh, high-accuracy fix without address or cached
     * result. onLocationListener releases the client once the fix or its error arrives.
     */
    private void getLatitudeAndLongitude(){
        //初始化定位
        mLocationClient = new AMapLocationClient(context.getApplicationContext());
        //设置定位回调监听
        mLocationClient.setLocationListener(onLocationListener);
        //初始化AMapLocationClientOption对象
        AMapLocationClientOption mLocationOption = new AMapLocationClientOption();
        //设置定位模式为AMapLocationMode.Hight_Accuracy，高精度模式。
        mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        //不需要返回地址信息
        mLocationOption.setNeedAddress(false);
        //只定位一次
        mLocationOption.setOnceLocation(true);
        //获取最近精度最高的一次定位结果
        mLocationOption.setOnceLocationLatest(true);
        //不使用缓存定位
        mLocationOption.setLocationCacheEnable(false);
        //给定位客户端对象设置定位参数
        mLocationClient.setLocationOption(mLocationOption);
        //启动定位
        mLocationClient.startLocation();
    }

    //定位回调监听器
    private AMapLocationListener onLocationListener = new AMapLocationListener(){
        // Called by the location client, here once per client because of the once-only option.
        @Override
        public void onLocationChanged(AMapLocation amapLocation) {
            // A null location skips everything, including releasing the client.
            if (amapLocation != null) {
                // Error code 0 means success. The coordinates are cached globally, so later
                // getLocationCoordinates calls go straight to the update. Then the update is sent.
                if (amapLocation.getErrorCode() == 0) {
                    //定位成功回调信息，设置相关消息
                    double longitude = amapLocation.getLongitude();
                    double latitude = amapLocation.getLatitude();
                    MGlobal.get().setLongitudeAndLatitude(longitude, latitude);

                    updateUserExtraPresenter.handle(context);
                }
                //只获取一次
                mLocationClient.unRegisterLocationListener(onLocationListener);
                // With the unregister above, the client is stopped and destroyed whether or not
                // the fix succeeded, so each attempt uses a fresh client built by
                // getLatitudeAndLongitude.
                mLocationClient.stopLocation();
                mLocationClient.onDestroy();

            }

        }
    };

    /**
     * Maps a snore count to a rating label. Zero or less gives an empty string, 1 to 200 the
     * lowest band, 201 to 1000 the next, 1001 to 1999 the next, and 2000 or more the top band. For
     * example, 200 falls in the lowest band and 1000 in the second.
     */
    private String formatSnore(int num) {
        String result = "";
        if(num<=0){
            result = "";
        }else if (num >= 2000) {
            result = "严重";
        } else {
            if (num > 1000) {
                result = "重度";
            } else {
                if (num > 200) {
                    result = "中度";
                } else {
                    result = "轻度";
                }
            }
        }
        return result;
    }

    @Override
    public void onDestroyView() {
        // Every presenter, the user-extra one included, is stopped and the bus subscription
        // removed before super.onDestroyView().
        radarMapPresenter.onStop();
        daySummaryPresenter.onStop();
        daySleepCyclePresenter.onStop();
        bodySignHeartPresenter.onStop();
        bodySignBreathPresenter.onStop();
        bodySignMovePresenter.onStop();
        daySnorePresenter.onStop();
        updateUserExtraPresenter.onStop();
        RxSubscriptions.remove(disposable);
        super.onDestroyView();
    }

    @OnClick({R.id.tv_breath_stop,
            R.id.tv_leave_bed,
            R.id.advice_btn,
            R.id.tv_radar,
            R.id.aiv_sleep_kind_mark,
            R.id.aiv_day_snore_question,
            R.id.aiv_body_move_mark,
            R.id.aiv_breath_rate_mark,
            R.id.aiv_heart_rate_mark,
    })
    public void onViewClicked(View view) {
        // intent stays null only on paths that return before startActivity.
        Intent intent = null;
        switch (view.getId()) {
            case R.id.advice_btn:
                // Advice needs a cycle chart for the current day; without one a toast explains and
                // nothing opens. The user id and day are passed as strings.
                if (!mHaveData) {
                    showToast(R.string.sleep_report_chunyu_advice_none);
                    return;
                }
                intent = new Intent(context, SleepAdviceActivity.class)
                        .putExtra("user_id", "" + currUserId)
                        .putExtra("day", date);
                break;
            // Each help entry opens the same explanation screen, which is told which layout to
            // show by the EXTRA_DATA name.
            case R.id.tv_radar:
                intent = new Intent(context, UnscrambleActivity.class)
                        .putExtra("EXTRA_DATA", "layout_unscramble_radar_day");
                break;
            // These two show an in-page notice dialog instead of an activity, so they return
            // before startActivity.
            case R.id.tv_breath_stop:
                showNoticeDialog(getString(R.string.text_breath_stop), getString(R.string.breath_stop_tip));
                return;
            case R.id.tv_leave_bed:
                showNoticeDialog(getString(R.string.text_leave_bed), getString(R.string.night_off_tip));
                return;
            case R.id.aiv_sleep_kind_mark:
                intent = new Intent(context, UnscrambleActivity.class)
                        .putExtra("EXTRA_DATA", "layout_unscramble_cycle_day");
                break;
            case R.id.aiv_day_snore_question:
                intent = new Intent(context, UnscrambleActivity.class)
                        .putExtra("EXTRA_DATA", "layout_unscramble_snore_day");
                break;
            case R.id.aiv_heart_rate_mark:
                intent = new Intent(context, UnscrambleActivity.class)
                        .putExtra("EXTRA_DATA", "layout_unscramble_heart_day");
                break;
            case R.id.aiv_breath_rate_mark:
                intent = new Intent(context, UnscrambleActivity.class)
                        .putExtra("EXTRA_DATA", "layout_unscramble_breath_day");
                break;
            case R.id.aiv_body_move_mark:
                intent = new Intent(context, UnscrambleActivity.class)
                        .putExtra("EXTRA_DATA", "layout_unscramble_move_day");
                break;
            default:
                return;
        }
        startActivity(intent);
    }

    private void subscribeEvent() {
        // Removing the earlier subscription first means a second call does not deliver each event
        // twice.
        RxSubscriptions.remove(disposable);
        disposable = RxBus.get().change(OneEvent.class, true)
                .subscribe(new RxBusSubscriber<OneEvent>() {
                    @Override
                    protected void onEvent(OneEvent oneEvent) {
                        if (oneEvent == null) {
                            return;
                        }
                        // Type 4 is a date selection. Its params must hold Integer values under
                        // userId, year, month and day, because each is cast to int.
                        switch (oneEvent.getType()) {
                            case 4:// 日期选择
                                currUserId = (int) oneEvent.getParams().get("userId");
                                year = (int) oneEvent.getParams().get("year");
                                month = (int) oneEvent.getParams().get("month");
                                day = (int) oneEvent.getParams().get("day");
                                // Locale.US keeps ASCII digits. The year is padded to four digits
                                // and the month and day to two, so month 3 and day 4 end the
                                // string with "-03-04".
                                date = String.format(Locale.US, "%04d-%02d-%02d", year, month, day);
                                handleDataRequest();
                                break;
                            default:
                                break;
                        }

                    }
                });
        RxSubscriptions.add(disposable);
    }

    private void handleDataRequest() {
        // A user and a date are both required; events arriving before either is set load nothing.
        if (currUserId == -1) {
            return;
        }
        if (TextUtils.isEmpty(date)) {
            return;
        }
        // The user loads after the page first shows, so the label is refreshed with each date too.
        mTvUserId.setText(MGlobal.get().getUserUnique(context));
        // Must run before the handle calls below, because each view returns this map as its
        // request parameters.
        getDayParam();
        Map<String, String> map = new HashMap<>();
        map.put("currUserId", "" + currUserId);
        map.put("currDate", date);
        // Re-broadcasts the chosen user and date as a type 2 event for other bus listeners.
        RxBus.get().post(new OneEvent(2, map));
        // The counter is shared, so resetting it through one presenter zeroes it for all seven
        // before the batch starts.
        radarMapPresenter.getMultiRequestNum().set(0);
        radarMapPresenter.handle(context);
        daySummaryPresenter.handle(context);
        daySleepCyclePresenter.handle(context);
        bodySignHeartPresenter.handle(context);
        bodySignBreathPresenter.handle(context);
        bodySignMovePresenter.handle(context);
        daySnorePresenter.handle(context);
        // Location and the user-extra update run only until the first successful update.
        if(!hasUpdateUserExtra){
            getLocationCoordinates();
        }
    }

    private void getDayParam() {
        // Reuses the one map instance the views already return; clearing it first drops any key
        // left from an earlier day.
        if (params == null) {
            params = new HashMap<>();
        }
        params.clear();
        params.put("user_id", "" + currUserId);
        params.put("day", date);
    }

    /**
     * Formats by type. Type 0 treats text as minutes: -1 gives the placeholder, 135 gives "2h15",
     * 45 gives "45min". Type 1 treats it as a count: -1 gives the placeholder, otherwise the
     * number. Type 2 shows a string, with null or empty becoming the placeholder. Types 0 and 1
     * need an Integer for the cast. Any other type sets an empty string.
     */
    private void setFormatText(TextView textView, Object text, int type) {
        String ch = "";
        switch (type) {
            case 0:// 小时分钟
                int minutes = (int) text;
                if (minutes == -1) {
                    ch = emptyStr;
                } else if (minutes >= 60) {
                    ch = minutes / 60 + "h" + minutes % 60;
                } else {
                    ch = minutes + "min";
                }
                break;
            case 1:// 次数
                int num = (int) text;
                if (num == -1) {
                    ch = emptyStr;
                } else {
                    ch = num + "";
                }
                break;
            case 2:// 文本,不用转化
                ch = (String) text;
                if (TextUtils.isEmpty(ch)) {
                    ch = emptyStr;
                }
                break;
            default:
                break;
        }
        textView.setText(ch);
    }

    /**
     * Checks the runtime type and uses a literal "--" for missing values. A String is shown as is
     * unless empty. An Integer of -1 gives "--"; other Integers are shown plain, or as hours and
     * minutes when needFormat is set, e.g. 135 becomes "2h15". Any other object, null included,
     * leaves the view unchanged.
     */
    private void setRightText(TextView textView, Object text, boolean needFormat) {
        String ch = "";
        if (text instanceof String) {
            ch = (String) text;
            if (TextUtils.isEmpty(ch)) {
                ch = "--";
            }
        } else if (text instanceof Integer) {
            int num = (int) text;
            if (num == -1) {
                ch = "--";
            } else {
                if (needFormat) {
                    if (num >= 60) {
                        ch = num / 60 + "h" + num % 60;
                    } else {
                        ch = num + "min";
                    }
                } else {
                    ch = num + "";
                }
            }
        } else {
            return;
        }
        textView.setText(ch);
    }

    /**
     * -1 is the missing-value marker and maps to the tv_empty placeholder; any other int, 0
     * included, is shown as its digits.
     */
    private String getRightString(int text) {
        if (text == -1) {
            return getString(R.string.tv_empty);
        }
        return "" + text;
    }

    /**
     * Null is treated like an unknown trend. Only "up", "down" and "-" pick an arrow; anything
     * else hides the image with INVISIBLE, which keeps its layout space.
     */
    private void showStatusImageView(ImageView imageView, String tend) {
        if(tend==null){
            tend = "";
        }
        int resId;
        switch (tend) {
            case "up":
                resId = R.drawable.ic_index_up;
                break;
            case "down":
                resId = R.drawable.ic_index_down;
                break;
            case "-":
                resId = R.drawable.ic_flat;
                break;
            default:
                resId = -1;
                break;
        }
        if (resId == -1) {
            imageView.setVisibility(View.INVISIBLE);
        } else {
            imageView.setVisibility(View.VISIBLE);
            imageView.setImageResource(resId);
        }
    }

    private void showNoticeDialog(String title, String content) {
        // Taps are ignored while a notice is open; otherwise a new dialog is built on each call.
        if (dialog != null && dialog.isShowing()) {
            return;
        }
        LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        dialog = new CommonDialog(context, R.style.CommonDialogStyle);
        dialog.setCanceledOnTouchOutside(true);
        // Inflated without a parent, then added to the dialog with match-parent params centred
        // horizontally.
        View layout = inflater.inflate(R.layout.layout_notice_dialog, null);
        LinearLayout.LayoutParams linearParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT); // 布局大小
        linearParams.gravity = Gravity.CENTER_HORIZONTAL;
        dialog.addContentView(layout, linearParams);
        TextView tvTitle = layout.findViewById(R.id.tv_title);
        TextView tvContent = layout.findViewById(R.id.tv_content);
        tvTitle.setText(title);
        tvContent.setText(content);
        dialog.show();
    }

    @Override
    public void onVisibleToUserChanged(boolean isVisibleToUser, boolean invokeInResumeOrPause) {
        super.onVisibleToUserChanged(isVisibleToUser, invokeInResumeOrPause);
        // Becoming visible refreshes only the user label; section data reloads only on date
        // events.
        if (isVisibleToUser) {
            mTvUserId.setText(MGlobal.get().getUserUnique(context));
        }
    }

}

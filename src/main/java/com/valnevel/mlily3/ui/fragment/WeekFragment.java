/*
 * Builds a weekly sleep report screen from seven separate requests. A bus event of type 5 supplies
 * a user id and a start and end date; these are written into one shared parameter map, and then
 * all seven presenters are started. Each presenter reports back through its own view callback,
 * which reads that same map and fills one chart and its summary labels, or puts the chart in its
 * no-data state when the result is null. All presenters share one request counter, which is reset
 * to zero before each round. Tapping a day on the score chart posts a type 8 event for that date,
 * and each mark icon opens an explanation screen.
 */
package com.valnevel.mlily3.ui.fragment;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.valnevel.mlily3.R;
import com.valnevel.mlily3.cache.MGlobal;
import com.valnevel.mlily3.service.bus.OneEvent;
import com.valnevel.mlily3.service.bus.RxBus;
import com.valnevel.mlily3.service.bus.RxBusSubscriber;
import com.valnevel.mlily3.service.bus.RxSubscriptions;
import com.valnevel.mlily3.service.entity.MoveRevolveChartBean;
import com.valnevel.mlily3.service.entity.SleepCycleBean;
import com.valnevel.mlily3.service.entity.SleepTimeBean;
import com.valnevel.mlily3.service.entity.SnoreResultBean;
import com.valnevel.mlily3.service.entity.TwoValueChartBean;
import com.valnevel.mlily3.service.entity.WeekBreathBean;
import com.valnevel.mlily3.service.entity.WeekHeartBean;
import com.valnevel.mlily3.service.entity.WeekSummaryBean;
import com.valnevel.mlily3.service.presenter.WeekBreathPresenter;
import com.valnevel.mlily3.service.presenter.WeekHeartPresenter;
import com.valnevel.mlily3.service.presenter.WeekMovePresenter;
import com.valnevel.mlily3.service.presenter.WeekSleepCyclePresenter;
import com.valnevel.mlily3.service.presenter.WeekSleepDurationPresenter;
import com.valnevel.mlily3.service.presenter.WeekSnorePresenter;
import com.valnevel.mlily3.service.presenter.WeekSummaryPresenter;
import com.valnevel.mlily3.service.view.BaseMapView;
import com.valnevel.mlily3.ui.activity.UnscrambleActivity;
import com.valnevel.mlily3.ui.base.BaseScrollAbleFragment;
import com.valnevel.mlily3.ui.other.OnScoreBallClickListener;
import com.valnevel.mlily3.widget.chart.EvaluateChatView;
import com.valnevel.mlily3.widget.chart.WeekSignChartView;
import com.valnevel.mlily3.widget.chart.WeekSleepCycleChartView;
import com.valnevel.mlily3.widget.chart.WeekSleepTimeChartView;

import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 周报表
 */
public class WeekFragment extends BaseScrollAbleFragment implements OnScoreBallClickListener {
	@BindView(R.id.ecv_week_fragment)
	EvaluateChatView ecvWeekFragment;
	@BindView(R.id.stc_week_fragment)
	WeekSleepTimeChartView stcWeekFragment;

	@BindView(R.id.tv_avg_score)
	TextView tvAvgScore;
	@BindView(R.id.tv_workDay_score)
	TextView tvWorkDayScore;
	@BindView(R.id.tv_weekend_score)
	TextView tvWeekendScore;
	@BindView(R.id.tv_avg_sleep_time)
	TextView tvAvgSleepTime;
	@BindView(R.id.tv_best_sleep_day)
	TextView tvBestSleepDay;
	@BindView(R.id.wsc_snore)
	WeekSignChartView mWscSnore;
	@BindView(R.id.tv_avg_snore_count)
	TextView mTvAvgSnoreCount;
	@BindView(R.id.tv_avg_intercept_count)
	TextView mTvAvgInterceptCount;
	@BindView(R.id.wsc_heart_rate)
	WeekSignChartView wscHeartRate;
	@BindView(R.id.tv_avg_heart_rate)
	TextView tvAvgHeartRate;

	@BindView(R.id.wcc_sleep_cycle)
	WeekSleepCycleChartView wccSleepCycle;

	@BindView(R.id.tv_avg_sleep_cycle)
	TextView tvAvgSleepCycle;
	@BindView(R.id.tv_user_id)
	TextView mTvUserId;

	/**
	 * Shared by all seven view callbacks through getParams. It is null until the first request
	 * round, then the same instance is cleared and refilled each round.
	 */
	private Map<String, String> params;

	private WeekSummaryPresenter weekSummaryPresenter;
	private WeekSleepDurationPresenter weekSleepDurationPresenter;
	private WeekSleepCyclePresenter weekSleepCyclePresenter;
	private WeekHeartPresenter weekHeartPresenter;
	private WeekBreathPresenter weekBreathPresenter;
	private WeekMovePresenter weekMovePresenter;
	private WeekSnorePresenter weekSnorePresenter;

	/**
	 * Reused for every snore result: it is cleared and rebuilt, then handed to the snore chart.
	 */
	private List<TwoValueChartBean> snoreList;

	/**
	 * Placeholder text that setFormatText shows in place of the -1 value.
	 */
	private String emptyStr;
	/**
	 * Weekday names from resources, indexed by best_day_week minus one, so a value of 1 selects
	 * the first entry.
	 */
	private String[] weekText;

	//--bodyMove--------------------------------------------
	@BindView(R.id.wsc_breath_rate)
	WeekSignChartView wscBreathRate;
	@BindView(R.id.wsc_body_move)
	WeekSignChartView wscBodyMove;

	@BindView(R.id.tv_avg_breath_rate)
	TextView tvAvgBreathRate;
	@BindView(R.id.tv_avg_body_move)
	TextView tvAvgBodyMove;
	@BindView(R.id.tv_avg_body_revolve)
	TextView tvAvgBodyRevolve;

	/**
	 * Reused for every body-move result in the same way as snoreList.
	 */
	private List<TwoValueChartBean> bodyMoveList;

	/**
	 * -1 means no user has arrived from the bus yet, and handleDataRequest does nothing while it
	 * holds.
	 */
	private int currUserId = -1;

	private Disposable disposable;

	/**
	 * Both dates stay empty until the first type 5 event, which sets them in zero-padded
	 * year-month-day form.
	 */
	private String startDate = "";
	private String endDate = "";

	@Override
	protected int getLayoutId() {
		return R.layout.fragment_week;
	}

	@Override
	protected void initFragment() {

		// Created here so they exist before any presenter callback can clear them.
		bodyMoveList = new ArrayList<>();
		snoreList = new ArrayList<>();

		emptyStr = getString(R.string.tv_empty);
		weekText = getResources().getStringArray(R.array.completeWeekDay);

		weekSummaryPresenter = new WeekSummaryPresenter();
		weekSummaryPresenter.attachView(weekSummaryView);

		weekSleepDurationPresenter = new WeekSleepDurationPresenter();
		weekSleepDurationPresenter.attachView(weekSleepDurationView);

		weekSleepCyclePresenter = new WeekSleepCyclePresenter();
		weekSleepCyclePresenter.attachView(weekSleepCycleView);

		weekHeartPresenter = new WeekHeartPresenter();
		weekHeartPresenter.attachView(weekHeartView);

		weekBreathPresenter = new WeekBreathPresenter();
		weekBreathPresenter.attachView(weekBreathView);

		weekMovePresenter = new WeekMovePresenter();
		weekMovePresenter.attachView(weekMoveView);

		weekSnorePresenter = new WeekSnorePresenter();
		weekSnorePresenter.attachView(weekSnoreView);

		// A single counter instance goes to every presenter, so a change made through one
		// presenter is seen by all of them.
		AtomicInteger multiRequestNum = new AtomicInteger(0);
		weekSummaryPresenter.setMultiRequestNum(multiRequestNum);
		weekSleepDurationPresenter.setMultiRequestNum(multiRequestNum);
		weekSleepCyclePresenter.setMultiRequestNum(multiRequestNum);
		weekHeartPresenter.setMultiRequestNum(multiRequestNum);
		weekBreathPresenter.setMultiRequestNum(multiRequestNum);
		weekMovePresenter.setMultiRequestNum(multiRequestNum);
		weekSnorePresenter.setMultiRequestNum(multiRequestNum);
	}

	@Override
	protected void initView() {
		// The subscription starts here, so no request is made until a type 5 event arrives after
		// the view exists.
		subscribeEvent();
		ecvWeekFragment.setOnScoreBallClickListener(this);
	}

	/**
	 * Clears and refills the shared map in place rather than replacing it, so the views' getParams
	 * keep returning the current values.
	 */
	private Map<String, String> getWeekParams() {
		if (params == null) {
			params = new HashMap<>();
		}
		params.clear();
		params.put("user_id", currUserId + "");
		params.put("week_start", startDate);
		params.put("week_end", endDate);
		return params;
	}

	private void handleDataRequest() {

		// Requests are skipped unless a user id and both dates have been set by an event.
		if (currUserId == -1 || TextUtils.isEmpty(startDate)) {
			return;
		}
		if (TextUtils.isEmpty(endDate)) {
			return;
		}

		// The return value is ignored. The call only refreshes the shared map, and it must come
		// before the handle calls because the views read that map.
		getWeekParams();

		// Resetting through one presenter resets the counter for all seven, since they hold the
		// same AtomicInteger.
		weekSummaryPresenter.getMultiRequestNum().set(0);

		// Each handle call starts one request, and its result comes back through the matching
		// view's onSuccess.
		weekSummaryPresenter.handle(context);
		weekSleepDurationPresenter.handle(context);
		weekSleepCyclePresenter.handle(context);
		weekHeartPresenter.handle(context);
		weekBreathPresenter.handle(context);
		weekMovePresenter.handle(context);
		weekSnorePresenter.handle(context);
	}

	@OnClick({
			R.id.aiv_sleep_evaluate_mark,
			R.id.aiv_sleep_time_mark,
			R.id.aiv_sleep_cycle_mark,
			R.id.aiv_heart_rate_mark,
			R.id.aiv_snore_mark,
			R.id.aiv_breath_rate_mark,
			R.id.aiv_body_move_mark
	})
	public void onViewClicked(View view) {

		Intent intent;

		// Every mark icon opens UnscrambleActivity, with a layout name in EXTRA_DATA that says
		// which explanation to show.
		switch (view.getId()) {
			case R.id.aiv_sleep_evaluate_mark:
				intent = new Intent(context, UnscrambleActivity.class);
				startActivity(intent.putExtra("EXTRA_DATA", "layout_unscramble_score_week"));
				break;
			case R.id.aiv_sleep_time_mark:
				intent = new Intent(context, UnscrambleActivity.class);
				startActivity(intent.putExtra("EXTRA_DATA", "layout_unscramble_time_week"));
				break;
			case R.id.aiv_sleep_cycle_mark:
				intent = new Intent(context, UnscrambleActivity.class);
				startActivity(intent.putExtra("EXTRA_DATA", "layout_unscramble_cycle_week"));
				break;
			case R.id.aiv_heart_rate_mark:
				intent = new Intent(context, UnscrambleActivity.class);
				startActivity(intent.putExtra("EXTRA_DATA", "layout_unscramble_heart_week"));
				break;
			case R.id.aiv_snore_mark:
				intent = new Intent(context, UnscrambleActivity.class);
				startActivity(intent.putExtra("EXTRA_DATA", "layout_unscramble_snore_week"));
				break;
			case R.id.aiv_breath_rate_mark:
				intent = new Intent(context, UnscrambleActivity.class);
				startActivity(intent.putExtra("EXTRA_DATA", "layout_unscramble_breath_week"));
				break;
			case R.id.aiv_body_move_mark:
				intent = new Intent(context, UnscrambleActivity.class);
				startActivity(intent.putExtra("EXTRA_DATA", "layout_unscramble_move_week"));
				break;
			default:
				break;
		}
	}

	/**
	 * week summary view
	 */
	private BaseMapView<WeekSummaryBean> weekSummaryView = new BaseMapView<WeekSummaryBean>() {

		@Override
		public Map<String, String> getParams() {
			return params;
		}

		@Override
		public void onSuccess(WeekSummaryBean data) {

			// On null only the chart is cleared, and the text labels keep whatever they showed
			// before.
			if (data == null) {
				ecvWeekFragment.showNoData();
				return;
			}

			if (data != null && !TextUtils.isEmpty(data.getBest_date())) {
				// With best_date in year-month-day form, substring(8) keeps the two-digit day. A
				// best_day_week of 1 then adds weekText[0], giving something like "07 " followed
				// by the first weekday name.
				tvBestSleepDay.setText(data.getBest_date().substring(8) + " " + weekText[data.getBest_day_week() - 1]);
			}

			if (data != null) {
				// Format type 0 shows the bare number, or the placeholder when the value is -1.
				setFormatText(tvAvgScore, data.getScore_avg(), 0);
				setFormatText(tvWorkDayScore, data.getScore_weekday(), 0);
				setFormatText(tvWeekendScore, data.getScore_weekend(), 0);
			}

			ecvWeekFragment.setChartData(data == null ? null : data.getChart_data());
		}
	};

	/**
	 * get week sleep duration
	 */
	private BaseMapView<SleepTimeBean> weekSleepDurationView = new BaseMapView<SleepTimeBean>() {

		@Override
		public Map<String, String> getParams() {
			return params;
		}

		@Override
		public void onSuccess(SleepTimeBean data) {

			if (data == null) {
				stcWeekFragment.showNoData();
				return;
			}

			if (data != null) {
				// The average comes as a string, and parseInt throws NumberFormatException for
				// text that is not an integer. Format type 1 turns the minutes into hours and
				// minutes.
				setFormatText(tvAvgSleepTime, Integer.parseInt(data.getSleep_duration_avg_minute()), 1);
			}

			stcWeekFragment.setChartData(data == null ? null : data.getChart_data());
		}
	};

	/**
	 * 睡眠周期
	 */
	private BaseMapView<SleepCycleBean> weekSleepCycleView = new BaseMapView<SleepCycleBean>() {

		@Override
		public Map<String, String> getParams() {
			return params;
		}

		@Override
		public void onSuccess(SleepCycleBean data) {

			if (data == null) {
				wccSleepCycle.showNoData();
				return;
			}

			if (data != null) {
				// Only the deep-sleep average is shown as text, formatted as a duration like the
				// sleep time.
				setFormatText(tvAvgSleepCycle, Integer.parseInt(data.getSleep_deep_duration_avg_minute()), 1);
			}

			wccSleepCycle.setChartData(data == null ? null : data.getChart_data());
		}
	};

	/**
	 * 心率数据
	 */
	private BaseMapView<WeekHeartBean> weekHeartView = new BaseMapView<WeekHeartBean>() {

		@Override
		public Map<String, String> getParams() {
			return params;
		}

		@Override
		public void onSuccess(WeekHeartBean data) {

			if (data == null) {
				wscHeartRate.showNoData();
				return;
			}

			if (data != null) {
				// Format type 2 adds the average unit after the number or placeholder.
				setFormatText(tvAvgHeartRate, data.getHeartrate_avg(), 2);
			}

			wscHeartRate.setRoundRectData(data == null ? null : data.getChart_data());
		}
	};

	/**
	 * 打鼾
	 */
	private BaseMapView<SnoreResultBean> weekSnoreView = new BaseMapView<SnoreResultBean>() {

		@Override
		public Map<String, String> getParams() {
			return params;
		}

		@Override
		public void onSuccess(SnoreResultBean data) {

			if (data == null) {
				mWscSnore.showNoData();
				return;
			}

			if (data != null) {
				// Format type 3 adds the body unit after both the snore count and the intervention
				// count.
				setFormatText(mTvAvgSnoreCount, data.getSnore_num_avg(), 3);
				setFormatText(mTvAvgInterceptCount, data.getIntervention_num_avg(), 3);
			}
			// The list is cleared first so that bars from an earlier week never stay when the new
			// result is shorter or empty.
			snoreList.clear();
			// Each day becomes one two-column entry: snore count on the left and intervention
			// count on the right, with the date carried over.
			if (data != null && data.getChart_data() != null && !data.getChart_data().isEmpty()) {
				List<SnoreResultBean.SnoreInterruptBean> snoreInterruptBeanList = data.getChart_data();
				for (int i = 0; i < snoreInterruptBeanList.size(); i++) {
					TwoValueChartBean twoValueChartBean = new TwoValueChartBean();
					twoValueChartBean.setDate(snoreInterruptBeanList.get(i).getDate());
					twoValueChartBean.setLeftValue(snoreInterruptBeanList.get(i).getSnore_num());
					twoValueChartBean.setRightValue(snoreInterruptBeanList.get(i).getIntervention_num());
					snoreList.add(twoValueChartBean);
				}
				mWscSnore.setTwoColumnData(snoreList);
			} else {
				// An empty or missing chart list is passed to the chart as null.
				mWscSnore.setTwoColumnData(null);
			}
		}
	};

	/**
	 * 呼吸率
	 */
	private BaseMapView<WeekBreathBean> weekBreathView = new BaseMapView<WeekBreathBean>() {

		@Override
		public Map<String, String> getParams() {
			return params;
		}

		@Override
		public void onSuccess(WeekBreathBean data) {
			if (data == null) {
				wscBreathRate.showNoData();
				return;
			}

			if (data != null) {
				setFormatText(tvAvgBreathRate, data.getBreathrate_avg(), 2);
			}

			wscBreathRate.setRoundRectData(data == null ? null : data.getChart_data());
		}
	};

	/**
	 * 体动和翻转
	 */
	private BaseMapView<MoveRevolveChartBean> weekMoveView = new BaseMapView<MoveRevolveChartBean>() {

		@Override
		public Map<String, String> getParams() {
			return params;
		}

		@Override
		public void onSuccess(MoveRevolveChartBean data) {

			if (data == null) {
				wscBodyMove.showNoData();
				return;
			}

			if (data != null) {
				setFormatText(tvAvgBodyMove, data.getBody_move_avg(), 3);
				setFormatText(tvAvgBodyRevolve, data.getBody_revolve_avg(), 3);
			}

			// The list is rebuilt in the same way as the snore list: move times on the left and
			// revolve times on the right.
			bodyMoveList.clear();
			if (data != null && data.getChart_data() != null && !data.getChart_data().isEmpty()) {
				for (int i = 0; i < data.getChart_data().size(); i++) {
					TwoValueChartBean twoValueChartBean = new TwoValueChartBean();
					twoValueChartBean.setDate(data.getChart_data().get(i).getDate());
					twoValueChartBean.setLeftValue(data.getChart_data().get(i).getMove_times());
					twoValueChartBean.setRightValue(data.getChart_data().get(i).getRevolve_times());
					bodyMoveList.add(twoValueChartBean);
				}
				wscBodyMove.setTwoColumnData(bodyMoveList);
			} else {
				wscBodyMove.setTwoColumnData(null);
			}
		}
	};

	/**
	 * 0-int
	 * 1-duration
	 * 2-int with average unit
	 * 3-int with body unit
	 */
	private void setFormatText(TextView textView, Object dataObj, int type) {
		String text = "";
		int data = (int) dataObj;
		switch (type) {
			case 0:
				text = data == -1 ? emptyStr : data + "";
				break;
			case 1:
				if (data <= -1) {
					text = emptyStr;
				} else if (data >= 60) {
					text = getString(R.string.tv_avg_sleep_duration, data / 60, data % 60);
				} else {
					text = data + " " + getString(R.string.tv_sleep_unit);
				}
				break;
			case 2:
				// Unlike type 0, the unit is still added after the placeholder when the value is
				// -1.
				text = (data == -1 ? emptyStr : data) + " " + getString(R.string.tv_avg_unit);
				break;
			case 3:
				text = (data == -1 ? emptyStr : data) + " " + getString(R.string.tv_body_unit_1);
				break;
		}
		textView.setText(text);
	}

	@Override
	public void onClick(String date) {
		Map<String, Object> params = new HashMap<>();
		String[] dateArray = date.split("-");
		params.put("userId", currUserId);
		params.put("year", Integer.parseInt(dateArray[0]));
		params.put("month", Integer.parseInt(dateArray[1]));
		params.put("day", Integer.parseInt(dateArray[2]));
		RxBus.get().post(new OneEvent(8, params));
	}

	@Override
	public void onDestroyView() {
		// All presenters are stopped before the view is torn down, because their callbacks write
		// to views bound to this layout.
		weekSummaryPresenter.onStop();
		weekSleepDurationPresenter.onStop();
		weekSleepCyclePresenter.onStop();
		weekHeartPresenter.onStop();
		weekBreathPresenter.onStop();
		weekMovePresenter.onStop();
		weekSnorePresenter.onStop();

		// Removes the bus subscription so type 5 events stop starting requests after the view is
		// gone.
		RxSubscriptions.remove(disposable);

		super.onDestroyView();
	}

	@Override
	public void onVisibleToUserChanged(boolean isVisibleToUser, boolean invokeInResumeOrPause) {
		super.onVisibleToUserChanged(isVisibleToUser, invokeInResumeOrPause);

		if (isVisibleToUser) {
			// The user label is refreshed each time the page becomes visible, not only once at
			// creation.
			mTvUserId.setText(MGlobal.get().getUserUnique(context));
		}
	}

	private void subscribeEvent() {
		// Any earlier subscription is removed first, so running initView again does not leave two
		// handlers that would each start a request round.
		RxSubscriptions.remove(disposable);
		disposable = RxBus.get().change(OneEvent.class, true)
				.subscribe(new RxBusSubscriber<OneEvent>() {
					@Override
					protected void onEvent(OneEvent oneEvent) {
						if (oneEvent == null) {
							return;
						}
						// Only type 5 events carry a user id and a week range; every other type is
						// ignored.
						if (oneEvent.getType() != 5) {
							return;
						}
						// Each key must hold an Integer. A missing key makes the unboxing cast
						// throw NullPointerException.
						currUserId = (int) oneEvent.getParams().get("userId");
						int yStart = (int) oneEvent.getParams().get("startYear");
						int mStart = (int) oneEvent.getParams().get("startMonth");
						int dStart = (int) oneEvent.getParams().get("startDay");
						int yEnd = (int) oneEvent.getParams().get("endYear");
						int mEnd = (int) oneEvent.getParams().get("endMonth");
						int dEnd = (int) oneEvent.getParams().get("endDay");
						// Locale.US keeps the digits ASCII, and the padding gives fixed widths:
						// month 3 and day 7 become "03" and "07".
						startDate = String.format(Locale.US, "%04d-%02d-%02d", yStart, mStart, dStart);
						endDate = String.format(Locale.US, "%04d-%02d-%02d", yEnd, mEnd, dEnd);
						// Every matching event starts a new request round with the new user and
						// dates.
						handleDataRequest();
					}
				});
		RxSubscriptions.add(disposable);
	}
}

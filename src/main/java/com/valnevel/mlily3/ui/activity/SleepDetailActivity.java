/*
 * Fills the journey summary views from the bean passed in the intent, then waits for the user to
 * skip or rate. The rating is the 1-based position of the checked button in rg_level. It is kept
 * in level, sent as text in the content parameter, and parsed back to an int for the feedback
 * call. A successful send shows a toast and closes the screen; a failure shows a toast and stays.
 */
package com.valnevel.mlily3.ui.activity;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.BindView;

import com.valnevel.mlily3.R;
import com.valnevel.mlily3.service.api.BaseApi;
import com.valnevel.mlily3.service.entity.Model;
import com.valnevel.mlily3.service.entity.SleepTourismSummaryBean;
import com.valnevel.mlily3.service.presenter.ScreenRequestPresenter;
import com.valnevel.mlily3.service.view.BaseMapErrorView;
import com.valnevel.mlily3.ui.base.BaseActivity;
import com.valnevel.mlily3.widget.AppButton;

import io.reactivex.Observer;

import java.util.HashMap;
import java.util.Map;

/**
 * Summary of the sleep journey so far (EXTRA_DATA, a SleepTourismSummaryBean): days done out of
 * three, snores, interventions and the average score. The user rates the journey in rg_level;
 * the bottom button sends the rating (report/add-report-feed-back), skip closes.
 */
public class SleepDetailActivity extends BaseActivity {
    @BindView(R.id.pb_top)
    ProgressBar mPbTop;
    @BindView(R.id.ll_top)
    LinearLayout mLlTop;
    @BindView(R.id.tv_title)
    TextView mTvTitle;
    @BindView(R.id.tv_sub_title)
    TextView mTvSubTitle;
    @BindView(R.id.tv_snore_count)
    TextView mTvSnoreCount;
    @BindView(R.id.tv_avg_snore_count_title)
    TextView mTvAvgSnoreCountTitle;
    @BindView(R.id.tv_avg_snore_count)
    TextView mTvAvgSnoreCount;
    @BindView(R.id.tv_interrupt_count_title)
    TextView mTvInterruptCountTitle;
    @BindView(R.id.tv_interrupt_count)
    TextView mTvInterruptCount;
    @BindView(R.id.tv_score)
    TextView mTvScore;
    @BindView(R.id.tv_skip)
    TextView mTvSkip;
    @BindView(R.id.tv_tip)
    TextView mTvTip;
    @BindView(R.id.bt_bottom)
    AppButton mBtBottom;
    @BindView(R.id.rg_level)
    RadioGroup mRgLevel;

    /**
     * Null when the extra is missing. initView then leaves every view as the layout has it, but
     * skip and rating still work.
     */
    private SleepTourismSummaryBean data;
    /**
     * Set in onViewClicked just before the feedback request, and read there by getParams.
     */
    private int level;

    private ScreenRequestPresenter<String> feedBackPresenter;

    private BaseMapErrorView<String> feedBackView = new BaseMapErrorView<String>() {
        @Override
        public Map<String, String> getParams() {
            Map<String, String> map = new HashMap<>();
            map.put("content", String.valueOf(level));
            return map;
        }

        @Override
        public void onSuccess(String s) {
            showToast(R.string.text_feedback_success);
            finish();
        }

        @Override
        public void onErrorMsg(String msg) {
            showToast(R.string.tip_load_fail);
        }
    };

    @Override
    protected int getLayoutId() {
        return R.layout.activity_sleep_detail;
    }

    @Override
    protected String getTitleName() {
        return null;
    }

    @Override
    protected void initActivity() {
        data = (SleepTourismSummaryBean) getIntent().getSerializableExtra("EXTRA_DATA");
        feedBackPresenter = new ScreenRequestPresenter<String>() {
            @Override
            protected void request(Map<String, String> params, Observer<Model<String>> observer) {
                // The content text is the level written by getParams, so "2" is parsed back to 2.
                BaseApi.addReportFeedBack(Integer.parseInt(params.get("content")), observer);
            }
        };
        feedBackPresenter.attachView(feedBackView);
    }

    @Override
    protected void initView() {
        if (data == null) {
            return;
        }
        // The cast drops any fractional part before the day count is shown.
        int days = (int) data.getPhase_days();
        // Three days make the whole journey, as on the report home.
        mPbTop.setMax(100);
        // Example: 2 days gives 2 * 100 / 3 = 66.67, cast to 66; 3 days gives 100.
        mPbTop.setProgress((int) (data.getPhase_days() * 100f / 3f));
        mTvTitle.setText(getString(R.string.text_travel_day, days));
        // Three or more days count as finished.
        mTvSubTitle.setText(days >= 3 ? R.string.text_travel_finished : R.string.text_travel_going);
        mTvSnoreCount.setText(String.valueOf(data.getSnore_num()));
        mTvAvgSnoreCount.setText(String.valueOf(data.getSnore_num_avg()));
        mTvInterruptCount.setText(String.valueOf(data.getIntervention_num()));
        mTvScore.setText(String.valueOf(data.getScore()));
    }

    /**
     * Dispatches on view id: skip closes the screen, the bottom button validates and sends the
     * rating, and other ids do nothing.
     */
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tv_skip:
                finish();
                break;
            case R.id.bt_bottom:
                // The rating is the position of the checked button, 1 to 3.
                int checkedId = mRgLevel.getCheckedRadioButtonId();
                // -1 means no button in the group is checked.
                if (checkedId == -1) {
                    showToast(R.string.error_choose_level);
                    return;
                }
                // indexOfChild counts every child of the group, so the value is the view's place
                // among all of them; for example, the third child gives level 3.
                level = mRgLevel.indexOfChild(mRgLevel.findViewById(checkedId)) + 1;
                feedBackPresenter.handle(context);
                break;
        }
    }

    @Override
    protected void onDestroy() {
        feedBackPresenter.onStop();
        super.onDestroy();
    }
}

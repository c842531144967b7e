/*
 * Loads and shows advice text for one user and day, both taken from the intent extras. The day is
 * shown as passed. The request sends user_id and day. On success the content is shown; an empty
 * answer and a failed request both fall back to the same no-advice text.
 */
package com.valnevel.mlily3.ui.activity;

import android.text.TextUtils;
import android.widget.TextView;

import com.valnevel.mlily3.R;
import com.valnevel.mlily3.service.api.BaseApi;
import com.valnevel.mlily3.service.entity.ChunyuAdviceBean;
import com.valnevel.mlily3.service.entity.Model;
import com.valnevel.mlily3.service.presenter.ScreenRequestPresenter;
import com.valnevel.mlily3.service.view.BaseMapErrorView;
import com.valnevel.mlily3.ui.base.BaseActivity;

import io.reactivex.Observer;

import java.util.HashMap;
import java.util.Map;

/**
 * Sleep advice for one user's night (extras user_id and day yyyy-MM-dd), read from
 * report-daily/get-chunyu-text-by-report.
 */
public class SleepAdviceActivity extends BaseActivity {
    private TextView tvAdvice;

    /**
     * Both are read from the intent in initActivity, before getParams can run. Either is null when
     * its extra is absent.
     */
    private String userId;
    private String day;

    private ScreenRequestPresenter<ChunyuAdviceBean> advicePresenter;

    private BaseMapErrorView<ChunyuAdviceBean> adviceView = new BaseMapErrorView<ChunyuAdviceBean>() {
        @Override
        public Map<String, String> getParams() {
            Map<String, String> map = new HashMap<>();
            map.put("user_id", userId);
            map.put("day", day);
            return map;
        }

        @Override
        public void onSuccess(ChunyuAdviceBean data) {
            // A null bean and empty content are both treated as no advice.
            if (data == null || TextUtils.isEmpty(data.getContent())) {
                tvAdvice.setText(R.string.sleep_report_chunyu_advice_none);
                return;
            }
            tvAdvice.setText(data.getContent());
        }

        @Override
        public void onErrorMsg(String msg) {
            // The message is ignored, so a failure looks like an empty answer rather than an
            // error.
            tvAdvice.setText(R.string.sleep_report_chunyu_advice_none);
        }
    };

    @Override
    protected int getLayoutId() {
        return R.layout.activity_sleep_advice;
    }

    @Override
    protected String getTitleName() {
        return getString(R.string.title_sleep_advice);
    }

    @Override
    protected void initActivity() {
        userId = getIntent().getStringExtra("user_id");
        day = getIntent().getStringExtra("day");
        advicePresenter = new ScreenRequestPresenter<ChunyuAdviceBean>() {
            @Override
            protected void request(Map<String, String> params, Observer<Model<ChunyuAdviceBean>> observer) {
                BaseApi.getChunyuAdvice(params, observer);
            }
        };
        advicePresenter.attachView(adviceView);
    }

    @Override
    protected void initView() {
        tvAdvice = findViewById(R.id.tv_advice);
        TextView tvDay = findViewById(R.id.tv_day);
        tvDay.setText(day);
        // The request starts only after tvAdvice is bound, because every outcome writes to it.
        advicePresenter.handle(context);
    }

    @Override
    protected void onDestroy() {
        advicePresenter.onStop();
        super.onDestroy();
    }
}

/*
 * Sends the text the user typed as feedback. initActivity attaches a ScreenRequestPresenter that
 * calls BaseApi.addFeedback to a view whose getParams reads the field when the request is built.
 * The submit button first rejects empty text. On success a toast shows and the screen closes; on
 * any error the generic failure toast shows.
 */
package com.valnevel.mlily3.ui.activity;

import android.text.TextUtils;
import android.widget.EditText;

import com.valnevel.mlily3.R;
import com.valnevel.mlily3.service.api.BaseApi;
import com.valnevel.mlily3.service.entity.Model;
import com.valnevel.mlily3.service.presenter.ScreenRequestPresenter;
import com.valnevel.mlily3.service.view.BaseMapErrorView;
import com.valnevel.mlily3.ui.base.BaseActivity;

import io.reactivex.Observer;

import java.util.HashMap;
import java.util.Map;

/**
 * Sends the user's feedback text (user/add-feedback).
 */
public class FeedbackActivity extends BaseActivity {
    private EditText etFeedback;

    private ScreenRequestPresenter<String> feedbackPresenter;

    private BaseMapErrorView<String> feedbackView = new BaseMapErrorView<String>() {
        @Override
        public Map<String, String> getParams() {
            Map<String, String> map = new HashMap<>();
            // Trimmed here just as in the click check, so text made only of whitespace never
            // reaches the request.
            map.put("content", etFeedback.getText().toString().trim());
            return map;
        }

        @Override
        public void onSuccess(String data) {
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
        return R.layout.activity_feedback;
    }

    @Override
    protected String getTitleName() {
        return getString(R.string.title_feedback);
    }

    @Override
    protected void initActivity() {
        feedbackPresenter = new ScreenRequestPresenter<String>() {
            @Override
            protected void request(Map<String, String> params, Observer<Model<String>> observer) {
                BaseApi.addFeedback(params, observer);
            }
        };
        feedbackPresenter.attachView(feedbackView);
    }

    @Override
    protected void initView() {
        etFeedback = findViewById(R.id.et_feedback);
        findViewById(R.id.tv_submit).setOnClickListener(v -> {
            // Whitespace-only input counts as empty: "   " trims to "", so only the toast appears.
            if (TextUtils.isEmpty(etFeedback.getText().toString().trim())) {
                showToast(R.string.error_feedback_empty);
                return;
            }
            feedbackPresenter.handle(context);
        });
    }

    @Override
    protected void onDestroy() {
        feedbackPresenter.onStop();
        super.onDestroy();
    }
}

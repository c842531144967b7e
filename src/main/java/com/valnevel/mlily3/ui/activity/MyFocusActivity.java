/*
 * Shows the users this user follows and lets them follow a typed id or stop following a chosen
 * row. Each of the three presenters is paired with a view object. The list view rebuilds the
 * adapter rows. The add and cancel views, on success, flag the report home for a refresh and run
 * the list request again, so the screen shows the new state. followUserId is shared state: a
 * button handler fills it just before handle, and the add and cancel getParams read it back.
 * selectPosition mirrors the adapter's selection and goes back to 0 on each reload.
 */
package com.valnevel.mlily3.ui.activity;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.widget.EditText;

import com.google.gson.Gson;
import com.valnevel.mlily3.R;
import com.valnevel.mlily3.cache.MGlobal;
import com.valnevel.mlily3.service.api.BaseApi;
import com.valnevel.mlily3.service.bus.OneEvent;
import com.valnevel.mlily3.service.bus.RxBus;
import com.valnevel.mlily3.service.entity.FollowUser;
import com.valnevel.mlily3.service.entity.Model;
import com.valnevel.mlily3.service.entity.UserBean;
import com.valnevel.mlily3.service.presenter.ScreenRequestPresenter;
import com.valnevel.mlily3.service.view.BaseMapErrorView;
import com.valnevel.mlily3.ui.adapter.MyFollowAdapter;
import com.valnevel.mlily3.ui.base.BaseActivity;

import io.reactivex.Observer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The users whose reports this user follows (follow/get-user-follow-list). A user id typed in
 * (the other user's own code) is followed; a chosen row is no longer followed. The first row is
 * the user's own report and stays.
 */
public class MyFocusActivity extends BaseActivity {
    private EditText etFollowId;
    private MyFollowAdapter followAdapter;

    /**
     * Index into the adapter list of the chosen row. Index 0 is the user's own row, which the
     * cancel button refuses.
     */
    private int selectPosition;
    /**
     * Written by a button handler right before the add or cancel presenter runs. Both getParams
     * read it, so it must hold the id of the request in flight.
     */
    private String followUserId;

    private ScreenRequestPresenter<List<FollowUser>> followListPresenter;
    private ScreenRequestPresenter<String> addFollowPresenter;
    private ScreenRequestPresenter<String> cancelFollowPresenter;

    /**
     * The list request sends an empty parameter map and reads no user id from this screen.
     */
    private BaseMapErrorView<List<FollowUser>> followListView = new BaseMapErrorView<List<FollowUser>>() {
        @Override
        public Map<String, String> getParams() {
            return new HashMap<>();
        }

        @Override
        public void onSuccess(List<FollowUser> data) {
            List<UserBean> list = new ArrayList<>();
            // The own row always goes first, so followed users start at index 1. When no user is
            // cached, an empty UserBean keeps that slot. Example: two followed users give a list
            // of size 3, and only positions 1 and 2 can be cancelled.
            list.add(MGlobal.get().getUserBean() != null ? MGlobal.get().getUserBean() : new UserBean());
            if (data != null) {
                // A followed user carries the same fields as a UserBean.
                Gson gson = new Gson();
                for (FollowUser followUser : data) {
                    // The JSON round trip copies each FollowUser field whose name matches a
                    // UserBean field. Fields with no match are dropped.
                    list.add(gson.fromJson(gson.toJson(followUser), UserBean.class));
                }
            }
            // Selection returns to the own row after every reload, so an index from before a
            // cancel cannot point at a different user.
            selectPosition = 0;
            followAdapter.setSelectPosition(0);
            followAdapter.setList(list);
        }

        @Override
        public void onErrorMsg(String msg) {
            showToast(R.string.tip_load_fail);
        }
    };

    private BaseMapErrorView<String> addFollowView = new BaseMapErrorView<String>() {
        @Override
        public Map<String, String> getParams() {
            Map<String, String> map = new HashMap<>();
            map.put("follow_user_id", followUserId);
            return map;
        }

        @Override
        public void onSuccess(String data) {
            etFollowId.setText("");
            showToast(R.string.text_follow_success);
            // The report home reloads its user list when shown again and selects the newly
            // followed user.
            MGlobal.get().setRefreshScoreUserList(true);
            RxBus.get().post(new OneEvent(9, followUserId));
            // Reloads this screen's list so the new user shows, and resets the selection.
            followListPresenter.handle(context);
        }

        @Override
        public void onErrorMsg(String msg) {
            showToast(R.string.text_follow_fail);
        }
    };

    private BaseMapErrorView<String> cancelFollowView = new BaseMapErrorView<String>() {
        @Override
        public Map<String, String> getParams() {
            Map<String, String> map = new HashMap<>();
            map.put("follow_user_id", followUserId);
            return map;
        }

        @Override
        public void onSuccess(String data) {
            // The report home reloads its user list when shown again.
            MGlobal.get().setRefreshScoreUserList(true);
            // The reload resets selectPosition to 0, so the same row cannot be cancelled twice by
            // pressing the button again.
            followListPresenter.handle(context);
        }

        @Override
        public void onErrorMsg(String msg) {
            showToast(R.string.tip_load_fail);
        }
    };

    @Override
    protected int getLayoutId() {
        return R.layout.activity_my_focus;
    }

    @Override
    protected String getTitleName() {
        return getString(R.string.title_my_focus);
    }

    @Override
    protected void initActivity() {
        // Each presenter's request hands its params to one BaseApi call. Only the add and cancel
        // calls read follow_user_id from them.
        followListPresenter = new ScreenRequestPresenter<List<FollowUser>>() {
            @Override
            protected void request(Map<String, String> params, Observer<Model<List<FollowUser>>> observer) {
                BaseApi.getUserFollowList(observer);
            }
        };
        followListPresenter.attachView(followListView);
        addFollowPresenter = new ScreenRequestPresenter<String>() {
            @Override
            protected void request(Map<String, String> params, Observer<Model<String>> observer) {
                BaseApi.addUserFollow(params.get("follow_user_id"), observer);
            }
        };
        addFollowPresenter.attachView(addFollowView);
        cancelFollowPresenter = new ScreenRequestPresenter<String>() {
            @Override
            protected void request(Map<String, String> params, Observer<Model<String>> observer) {
                BaseApi.cancelUserFollow(params.get("follow_user_id"), observer);
            }
        };
        cancelFollowPresenter.attachView(cancelFollowView);
    }

    @Override
    protected void initView() {
        etFollowId = findViewById(R.id.et_follow_id);
        RecyclerView rvFocus = findViewById(R.id.rv_focus);
        followAdapter = new MyFollowAdapter(context);
        // Tapping a row only marks it. Nothing is sent until the cancel button is pressed.
        followAdapter.setOnRecyclerItemClickListener((view, position) -> {
            selectPosition = position;
            followAdapter.setSelectPosition(position);
        });
        rvFocus.setLayoutManager(new LinearLayoutManager(context));
        rvFocus.setAdapter(followAdapter);

        findViewById(R.id.tv_add_follow).setOnClickListener(v -> {
            followUserId = etFollowId.getText().toString().trim();
            // The empty check is needed on its own because an empty string counts as digits-only.
            // Example: "1024" is sent, while "10a" or "" shows the error toast.
            if (TextUtils.isEmpty(followUserId) || !TextUtils.isDigitsOnly(followUserId)) {
                showToast(R.string.error_follow_id);
                return;
            }
            addFollowPresenter.handle(context);
        });
        findViewById(R.id.tv_cancel_follow).setOnClickListener(v -> {
            List<UserBean> list = followAdapter.getList();
            // Rejects the own row (index 0) and any index past the end of the list, for instance
            // after a reload shortened it.
            if (selectPosition <= 0 || selectPosition >= list.size()) {
                showToast(R.string.error_choose_follow);
                return;
            }
            // The chosen row's numeric id becomes the string that the cancel getParams sends.
            followUserId = String.valueOf(list.get(selectPosition).getId());
            cancelFollowPresenter.handle(context);
        });

        // The first load runs only after the adapter exists, because onSuccess writes into
        // followAdapter.
        followListPresenter.handle(context);
    }

    @Override
    protected void onDestroy() {
        // All three presenters are stopped, including ones that never ran.
        followListPresenter.onStop();
        addFollowPresenter.onStop();
        cancelFollowPresenter.onStop();
        super.onDestroy();
    }
}

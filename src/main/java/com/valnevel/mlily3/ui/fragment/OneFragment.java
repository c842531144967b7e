/*
 * Shows the day, week and month sleep-report tab: a horizontal, snapping list of user score cards
 * sits above a three-page pager, with a date title and previous/next arrows between them. The
 * shared state is the selected tab (selectPage), the selected user (selectUserId) and one set of
 * date fields per mode. setSelectTitle turns that state into the title text and an OneEvent on
 * RxBus (types 4, 5 and 6) for the report pages, and getSubUserScoreView builds the score request
 * from the same fields. Score loading runs on a retry timer that a successful response stops.
 * Report sync goes from a BLE size query to a device pull into report files, then uploads those
 * files one at a time while UploadDialog is showing. Events from elsewhere on OneEvent switch the
 * tab, jump to a day or report device-state changes.
 */
package com.valnevel.mlily3.ui.fragment;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.PagerSnapHelper;
import android.support.v7.widget.SimpleItemAnimator;
import android.support.v7.widget.AppCompatImageView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.umeng.analytics.MobclickAgent;
import com.valnevel.mlily3.R;
import com.valnevel.mlily3.cache.DeviceCacheManager;
import com.valnevel.mlily3.cache.MGlobal;
import com.valnevel.mlily3.service.ble.BleDeviceAttrReceiveListener;
import com.valnevel.mlily3.service.ble.BleDeviceInfo;
import com.valnevel.mlily3.service.ble.BleManager;
import com.valnevel.mlily3.service.ble.BlePullReportListener;
import com.valnevel.mlily3.service.ble.BleReportSizeListener;
import com.valnevel.mlily3.service.bus.OneEvent;
import com.valnevel.mlily3.service.bus.RxBus;
import com.valnevel.mlily3.service.bus.RxSubscriptions;
import com.valnevel.mlily3.service.entity.CheckUserSyncBean;
import com.valnevel.mlily3.service.entity.DealFileResultBean;
import com.valnevel.mlily3.service.entity.MonthSummaryBean;
import com.valnevel.mlily3.service.entity.SleepTourismSummaryBean;
import com.valnevel.mlily3.service.entity.UserBean;
import com.valnevel.mlily3.service.presenter.CheckDealFileResultPresenter;
import com.valnevel.mlily3.service.presenter.CheckUserSyncPresenter;
import com.valnevel.mlily3.service.presenter.DealReportFilePresenter;
import com.valnevel.mlily3.service.presenter.GetSleepTourismSummaryPresenter;
import com.valnevel.mlily3.service.presenter.GetSubUserScorePresenter;
import com.valnevel.mlily3.service.presenter.MonthSummaryPresenter;
import com.valnevel.mlily3.service.presenter.UpdateSyncTimePresenter;
import com.valnevel.mlily3.service.presenter.UploadFilePresenter;
import com.valnevel.mlily3.service.view.BaseErrorView;
import com.valnevel.mlily3.service.view.BaseMapErrorView;
import com.valnevel.mlily3.service.view.BaseMapView;
import com.valnevel.mlily3.service.view.BaseParamErrorView;
import com.valnevel.mlily3.ui.activity.MainActivity;
import com.valnevel.mlily3.ui.activity.SleepDetailActivity;
import com.valnevel.mlily3.ui.activity.UnscrambleActivity;
import com.valnevel.mlily3.ui.adapter.ReportPagerAdapter;
import com.valnevel.mlily3.ui.adapter.ScoreUserListAdapter;
import com.valnevel.mlily3.ui.base.BaseFragment;
import com.valnevel.mlily3.ui.other.OnRecyclerItemClickListener;
import com.valnevel.mlily3.ui.other.OnScoreBallClickListener;
import com.valnevel.mlily3.util.FileUtil;
import com.valnevel.mlily3.util.ImageUtil;
import com.valnevel.mlily3.util.KLog;
import com.valnevel.mlily3.util.MUtil;
import com.valnevel.mlily3.util.SpUtil;
import com.valnevel.mlily3.widget.CustomIndicator;
import com.valnevel.mlily3.widget.chart.EvaluateCalendarViewDialog;
import com.valnevel.mlily3.widget.dialog.AppDialog;
import com.valnevel.mlily3.widget.dialog.CommonDialog;
import com.valnevel.mlily3.widget.dialog.FullScreenDialog;
import com.valnevel.mlily3.widget.dialog.SyncTipDialog;
import com.valnevel.mlily3.widget.dialog.UploadDialog;
import com.valnevel.mlily3.widget.scrollVp.ScrollableHelper;
import com.valnevel.mlily3.widget.scrollVp.ScrollableLayout;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 *   单天 、单周、单月 报告 tab
 */
public class OneFragment extends BaseFragment implements ScrollableHelper.ScrollableContainer{

    /**
     * Each presenter is created in initFragment and bound to one callback object in this fragment,
     * which supplies its request parameters and receives its result.
     */
    private GetSubUserScorePresenter getSubUserScorePresenter;
    private UploadFilePresenter uploadFilePresenter;
    private CheckDealFileResultPresenter checkDealFileResultPresenter;
    private DealReportFilePresenter dealReportFilePresenter;
    private UpdateSyncTimePresenter updateSyncTimePresenter;
    private CheckUserSyncPresenter mCheckUserSyncPresenter;
    private MonthSummaryPresenter monthSummaryPresenter;
    private GetSleepTourismSummaryPresenter mGetSleepTourismSummaryPresenter;//拉取睡眠旅行数据

    /**
     * Hosts the header and the pager; its helper asks this fragment for the inner scrolling view
     * through getScrollableView.
     */
    @BindView(R.id.sl_fragment_one)
    ScrollableLayout slFragmentOne;
    @BindView(R.id.aiv_to_top)
    AppCompatImageView aivToTop;
    @BindView(R.id.aiv_previous)
    AppCompatImageView aivPrevious;
    @BindView(R.id.tv_select_date)
    TextView tvSelectDate;
    @BindView(R.id.aiv_next)
    AppCompatImageView aivNext;
    /**
     * Horizontal user card list; with the snap helper the first visible position is taken as the
     * selected card.
     */
    @BindView(R.id.rv_score_title)
    RecyclerView rvFragmentOne;
    @BindView(R.id.tl_fragment_one_title)
    TabLayout tlFragmentOne;
    /**
     * Page indicator under the card list; notifyScorePart binds it to the list again after each
     * data change.
     */
    @BindView(R.id.cir_score)
    CustomIndicator cir_score;
    @BindView(R.id.vp_fragment_one)
    ViewPager vpFragmentOne;
    @BindView(R.id.layout_time)
    View layout_time;
    @BindView(R.id.srl_fragment_one)
    SwipeRefreshLayout srlFragmentOne;
    @BindView(R.id.ll_fragment_one_top)
    LinearLayout topView;
    /**
     * Tab titles in the order day, week, month, which is also the meaning of selectPage 0, 1 and
     * 2.
     */
    private List<String> titleList;
    private ScoreUserListAdapter userAdapter;
    private List<UserBean> userList;
    /**
     * Built lazily by showMonthReportDialog and set back to null when dismissed, so the next open
     * builds a fresh dialog and its listeners.
     */
    private Dialog mDatePickerDialog;
    /**
     * Set by event 9 and used once by setUserViewWithNumber to scroll the card list to its last
     * item.
     */
    private boolean isAddFollow;
    CommonDialog shareDialog;

    /**
     * Day shown on the day tab, with a 1-based month; -1 in all three fields means not yet set,
     * and getDayDate(0) then fills in yesterday.
     */
    int dayYear = -1;
    int dayMonth = -1;
    int dayDay = -1;
    /**
     * Monday-to-Sunday range shown on the week tab; all six fields at -1 is the unset state
     * checked by isOriginWeek.
     */
    int weekStartYear = -1;
    int weekStartMonth = -1;
    int weekStartDay = -1;
    int weekEndYear = -1;
    int weekEndMonth = -1;
    int weekEndDay = -1;
    /**
     * Month shown on the month tab, 1-based; -1 means not yet set.
     */
    int monthYear = -1;
    int monthMonth = -1;
    /**
     * Month shown in the calendar dialog; it is kept apart from the tab dates and seeded from
     * dayYear and dayMonth when the dialog is opened.
     */
    int dialogYear = -1;
    int dialogMonth = -1;

    /**
     * Holds the RxBus subscription so subscribeEvent and onDestroyView can remove it.
     */
    private Disposable disposable;
    /**
     * The score retry timer, and the timer that polls for the report processing result; each is
     * disposed and set to null by its cancel method.
     */
    private Disposable timeDownDisposable;
    private Disposable dealFileResultDisposable;
    /**
     * One map reused for each report event; it is cleared before being filled, so an event posted
     * earlier shares the same instance.
     */
    private Map<String, Object> param_event;
    private int selectPage = 0;//当前选中了tab
    /**
     * Stays -1 until the first score list arrives, at which point setUserViewWithNumber falls back
     * to the first user in the list.
     */
    private int selectUserId = -1;//默认为 -1
    /**
     * errorNum counts uploads that answered "error" and totalNum is the file count fixed when the
     * pull succeeds; when they are equal at the end, every upload failed.
     */
    int errorNum = 0;
    int totalNum = 0;
    /**
     * Created once by showSyncReportDialog; while it is showing, the sync is treated as running
     * (isSyncReportState).
     */
    private UploadDialog mUploadDialog;
    /**
     * PULL while the device is sending data and UPLOAD once the pull has succeeded; it picks what
     * the skip button stops and whether losing the device aborts the sync. It starts at 0, which
     * matches neither.
     */
    private int mSyncReportStatus;

    private ScrollableLayout.OnScrollListener scrollListener = new ScrollableLayout.OnScrollListener() {
        @Override
        public void onScroll(int y, int h) {
            // Shows the back-to-top button once the scroll offset reaches the header height.
            aivToTop.setVisibility(y >= topView.getMeasuredHeight() ? View.VISIBLE : View.GONE);
        }
    };

    private boolean mIsFirstLoad = true;
    /**
     * Set when the tab is hidden and cleared when it is shown again with the first card selected
     * and scrolled to the start.
     */
    private boolean mNeedMove = false;
    // 待上传的文件路径列表
    private List<String> reportFilePathList = Collections.synchronizedList(new ArrayList<>());
    /**
     * mShowSyncTip lets the score response show the sync tip once per fragment instance;
     * mShowSyncTipDialog holds that tip until the device attributes arrive.
     */
    private boolean mShowSyncTip = true;
    private boolean mShowSyncTipDialog = false;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_one;
    }

    @Override
    protected void initFragment() {
        // The presenters must exist before initView starts the score timer, which calls
        // getSubUserScorePresenter.
        titleList = new ArrayList<>();
        userList = new ArrayList<>();
        getSubUserScorePresenter = new GetSubUserScorePresenter();
        getSubUserScorePresenter.attachView(getSubUserScoreView);
        uploadFilePresenter = new UploadFilePresenter();
        uploadFilePresenter.attachView(getUploadFileView);
        checkDealFileResultPresenter = new CheckDealFileResultPresenter();
        checkDealFileResultPresenter.attachView(getDealFileResultView);
        dealReportFilePresenter = new DealReportFilePresenter();
        dealReportFilePresenter.attachView(dealReportFileView);
        updateSyncTimePresenter = new UpdateSyncTimePresenter();
        updateSyncTimePresenter.attachView(updateSyncView);
        mCheckUserSyncPresenter = new CheckUserSyncPresenter();
        mCheckUserSyncPresenter.attachView(checkUserSyncView);
        monthSummaryPresenter = new MonthSummaryPresenter();
        monthSummaryPresenter.attachView(monthSummaryView);
        mGetSleepTourismSummaryPresenter = new GetSleepTourismSummaryPresenter();
        mGetSleepTourismSummaryPresenter.attachView(sleepTourismSummaryView);
    }

    @Override
    protected void initView() {
        // The pull and size listeners are single slots that this call replaces, while the
        // attribute listener is added to a list; onDestroyView clears or removes all three.
        BleManager.getInstance().setBlePullReportListener(mBlePullReportListener);
        BleManager.getInstance().setBleReportSizeListener(reportSizeListener);
        BleManager.getInstance().addBleDeviceAttrReceiveListener(mBleDeviceAttrReceiveListener);

        // The adding order here must match the selectPage cases in setSelectTitle, getParams and
        // the mark-button branch.
        titleList.add(getString(R.string.title_day));
        titleList.add(getString(R.string.title_week));
        titleList.add(getString(R.string.title_month));

        vpFragmentOne.addOnPageChangeListener(pageChangeListener);
        // Pages are added through the activity's fragment manager, which is where
        // getScrollableView looks them up by tag.
        ReportPagerAdapter adapter = new ReportPagerAdapter(context.getSupportFragmentManager(), titleList);
        vpFragmentOne.setAdapter(adapter);
        tlFragmentOne.setupWithViewPager(vpFragmentOne);
        tlFragmentOne.setTabMode(TabLayout.MODE_FIXED);

        slFragmentOne.setOnScrollListener(scrollListener);
        srlFragmentOne.setColorSchemeResources(R.color.blue_color);
        // The pull-to-refresh asks the ScrollableLayout whether its child can still scroll up
        // before it starts a refresh.
        srlFragmentOne.setOnChildScrollUpCallback(slFragmentOne);
        srlFragmentOne.setOnRefreshListener(refreshListener);

        LinearLayoutManager layoutManager = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
        rvFragmentOne.setLayoutManager(layoutManager);
        rvFragmentOne.setHasFixedSize(true);
        new PagerSnapHelper().attachToRecyclerView(rvFragmentOne);
        userAdapter = new ScoreUserListAdapter(context, userList);
        userAdapter.setOnItemSelectedListener(itemClickListener);
        rvFragmentOne.setAdapter(userAdapter);
        rvFragmentOne.addOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Runs only when the card list settles: the first visible card becomes the
                // selected user, card 0 gets the purple styling and later cards the yellow, and
                // setSelectTitle(0) posts the report event for that user.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    int index = layoutManager.findFirstVisibleItemPosition();
                    System.out.println("-----onScrollStateChanged--------" + index + "------");
                    int drawable;
                    if (index > 0) {
                        aivPrevious.setBackgroundDrawable(getResources().getDrawable(R.drawable.fade_yellow_card));
                        aivNext.setImageDrawable(getResources().getDrawable(R.drawable.ic_arrow_normal_yellow));
                        drawable = R.drawable.fade_yellow_card;
                    } else {
                        aivPrevious.setBackgroundDrawable(getResources().getDrawable(R.drawable.fade_purple_card));
                        aivNext.setImageDrawable(getResources().getDrawable(R.drawable.ic_arrow_normal));
                        drawable = R.drawable.fade_purple_card;
                    }
                    tvSelectDate.setBackground(getResources().getDrawable(drawable));
                    notifyScorePart();
                    selectUserId = userList.get(index).getId();
                    setSelectTitle(0);
                }
            }
        });
        // Without change animations, notifyDataSetChanged rebinds the cards in place instead of
        // cross-fading them.
        SimpleItemAnimator itemAnimator = (SimpleItemAnimator) rvFragmentOne.getItemAnimator();
        if (itemAnimator != null) {
            itemAnimator.setSupportsChangeAnimations(false);
        }
        vpFragmentOne.setCurrentItem(0);
        // Registers this fragment as the source of the inner scrolling view for the header
        // collapse logic.
        slFragmentOne.getHelper().setCurrentScrollableContainer(this);
        cir_score.setRecyclerView(rvFragmentOne);

        // With every day field at -1 this selects yesterday; for example, on the first day of a
        // month the title shows the last day of the previous month.
        getDayDate(0);
        tvSelectDate.setText(String.format(Locale.getDefault(), "%04d.%02d.%02d", dayYear, dayMonth, dayDay));
        // Loads the score cards; their response later calls setSelectTitle(0), which posts the
        // first report event.
        timeDownForGetSubUserScore();
        subscribeEvent();
    }

    private ViewPager.SimpleOnPageChangeListener pageChangeListener = new ViewPager.SimpleOnPageChangeListener() {
        @Override
        public void onPageSelected(int position) {
            // The request type in getParams depends on selectPage, so the scores are loaded again
            // for the new mode; setSelectTitle(0) fills in that mode's dates on the first visit
            // and leaves them unchanged after that.
            selectPage = position;
            setSelectTitle(0);
            timeDownForGetSubUserScore();
            if (!slFragmentOne.isSticky()) {//防止页面停留状态改变
                slFragmentOne.scrollToTop();
            }
        }

    };

    private OnRecyclerItemClickListener itemClickListener = new OnRecyclerItemClickListener() {
        @Override
        public void onItemClick(View view, int position) {
            // position is the adapter position of the tapped card, and view is the child inside it
            // that was hit.
            switch (view.getId()) {
                case R.id.aiv_mark://查看分析
                    String layoutName;
                    // The explanation screen gets a layout name that matches the current tab.
                    if (selectPage == 0) {
                        layoutName = "layout_unscramble_report_day";
                    } else if (selectPage == 1) {
                        layoutName = "layout_unscramble_report_week";
                    } else {
                        layoutName = "layout_unscramble_report_month";
                    }
                    startActivity(new Intent(context, UnscrambleActivity.class).putExtra("EXTRA_DATA", layoutName));
                    break;
                case R.id.aiv_sync_sub://同步报告
                    syncReportDispatch();
                    break;
                default:
                    // Tapping the card that is already selected reloads the scores, while tapping
                    // another card selects it and posts the report event right away.
                    if (selectUserId == userList.get(position).getId()) {
                        timeDownForGetSubUserScore();//手动刷新
                    } else {
                        notifyScorePart();
                        selectUserId = userList.get(position).getId();
                        setSelectTitle(0);
                    }
                    break;
            }
        }
    };

    /**
     * 刷新列表时使用
     */
    private void cancelTimeDown() {
        // Disposes the retry timer and clears the presenter's pending work; it runs before each
        // new timer and when a score response arrives, so no stale tick sends another request.
        if (timeDownDisposable != null) {
            if (!timeDownDisposable.isDisposed()) {
                timeDownDisposable.dispose();
            }
            timeDownDisposable = null;
        }
        getSubUserScorePresenter.onClear();
    }

    private SwipeRefreshLayout.OnRefreshListener refreshListener = new SwipeRefreshLayout.OnRefreshListener() {
        @Override
        public void onRefresh() {
            // The refresh spinner is stopped either by a successful score response or by the
            // timer's last tick.
            timeDownForGetSubUserScore();
        }
    };

    /**
     * 拉取报告的相关接口回调
     */
    private BlePullReportListener mBlePullReportListener = new BlePullReportListener() {
        @Override
        public void onPullReportSucceed(int packageLength) {
            // The stage is switched to upload before the showing check, so the skip button and the
            // device-loss handling treat the sync as past the pull.
            mSyncReportStatus = SYNC_REPORT_STATUS_UPLOAD;
            KLog.d("onPullReportSucceed" + packageLength);
            // If the dialog was skipped during the pull, the files stay on disk, and the next
            // syncReport deletes them before pulling again.
            if (!isSyncReportState()) {
                return;
            }
            // Collects the pulled files; totalNum is fixed here so that getUploadFileView can tell
            // at the end whether every upload failed.
            if (checkReportFileDir()) {
                totalNum = reportFilePathList.size();
                uploadFilePresenter.handle(context);
            } else {
                showToast(R.string.text_no_data);
                mUploadDialog.cancel();
            }
        }

        @Override
        public void onPullReportFailed() {
            mUploadDialog.cancel();
            showToast(R.string.text_sync_report_fail);
            KLog.d("onPullReportFailed");
        }

        @Override
        public void onPullReportNoData() {
            // With no data, only the sync time is reported; updateSyncView ignores the result.
            updateSyncTimePresenter.handle(context);
            showToast(R.string.text_no_data);
            mUploadDialog.cancel();
        }

        @Override
        public void onPullReportProgressUpdate(int percent) {
            // Pull progress fills the first 30 percent of the dialog; for example, 50 becomes 15.
            mUploadDialog.setPercent((int) (percent * 0.3f));
        }

        @Override
        public void onHandleDataProgressUpdate(int percent) {
            // Data handling fills 30 to 33 percent; for example, 100 becomes 3 + 30 = 33, and the
            // upload stage goes on from there through startAutoMode.
            mUploadDialog.setPercent((int) (percent * 0.03f) + 30);
        }

        @Override
        public void onPullReportTooFew() {
            mUploadDialog.cancel();
            showToast(R.string.text_report_too_few);
        }
    };

    BleReportSizeListener reportSizeListener = new BleReportSizeListener() {
        @Override
        public void bleReportSize(int size) {
            System.out.println(("--------bleReportSize---------" + size));
            // A size of 0 means no data and 1 or 2 means too few reports; only 3 or more opens the
            // sync dialog and starts the pull.
            if (size == 0) {
                showToast(R.string.text_no_data);
            } else {
                if (size < 3) {
                    showToast(R.string.text_report_too_few);
                } else {
                    // The dialog is shown first so that the stage is PULL and isSyncReportState is
                    // true before any pull callback arrives.
                    showSyncReportDialog();
                    syncReport();
                }
            }
        }

    };

    private BleDeviceAttrReceiveListener mBleDeviceAttrReceiveListener = new BleDeviceAttrReceiveListener() {
        @Override
        public void onReceiveDeviceAttr(BleDeviceInfo bleDeviceInfo) {
            // This shows a sync tip that was held back because the device was not online when the
            // scores loaded; the flag is cleared first so the tip appears only once.
            if (mShowSyncTipDialog) {
                mShowSyncTipDialog = false;
                showSyncTipDialog();
            }
        }
    };

    private BaseParamErrorView<String> updateSyncView = new BaseParamErrorView<String>() {
        @Override
        public void onErrorMsg(String errorMsg) {

        }

        @Override
        public void onSuccess(String data) {

        }

        @Override
        public Object getParam() {
            // Sends the stored main user id as a string, or "-1" if none is stored.
            return SpUtil.get("main_user_id", -1) + "";
        }

    };
    /**
     * 查询是否需要同步报告view回调
     */
    private BaseErrorView<CheckUserSyncBean> checkUserSyncView = new BaseErrorView<CheckUserSyncBean>() {
        @Override
        public void onErrorMsg(String errorMsg) {
        }

        @Override
        public void onSuccess(CheckUserSyncBean data) {
            // Runs once, from onFirstVisibleToUser; a null result or one that reports a sync shows
            // nothing.
            if (data != null && !data.isIs_sync()) {
                notifyScorePart();
                new CommonDialog.Builder(context, 6)
                        .setTitle(getString(R.string.text_prompt))
                        .setContent(getString(R.string.text_long_time_no_sync_report))
                        .create().show();

            }
        }

    };

    /**
     * The skip button and device-state event 10 use these values; status 0, before any sync,
     * matches neither.
     */
    private static final int SYNC_REPORT_STATUS_UPLOAD = 1;
    private static final int SYNC_REPORT_STATUS_PULL = 2;

    private BaseParamErrorView<String> getUploadFileView = new BaseParamErrorView<String>() {
        @Override
        public void onErrorMsg(String errorMsg) {
            // Any upload error ends the whole batch: the dialog closes and the counters reset,
            // while the remaining paths stay in the list and on disk until the next syncReport
            // deletes them.
            mUploadDialog.dismiss();
            errorNum = 0;
            totalNum = 0;
            switch (errorMsg) {
                case "device_unbounded_error": {
                    showToast(R.string.tip_upload_unbound);
                    break;
                }
                case "upload_data_not_right_key":
                    showToast(R.string.tip_upload_check_fail);
                    break;
                case "network_error":
                    showToast(R.string.tip_network_unavailable);
                    break;
                default: {
                    showToast(R.string.text_deal_report_fail);
                    break;
                }

            }
        }

        @Override
        public void onSuccess(String data) {
            // A response of "error" counts as a failed file, but the batch still goes on to the
            // next one.
            if ("error".equals(data)) {
                errorNum += 1;
            }
            // The count passed here is the list size before the file just sent is removed.
            mUploadDialog.startAutoMode(reportFilePathList.size());
            // Removes the uploaded file from disk and from the list, so the next getParam returns
            // the next path.
            if (checkFileListNotEmpty()) {
                String filePath = reportFilePathList.get(0);
                boolean isDelete = new File(filePath).delete();
                reportFilePathList.remove(filePath);
                KLog.d("logFile删除结果为   " + (isDelete ? "成功" : "失败"));
            }
            // The batch ends when no files are left or the dialog is no longer showing. For
            // example, with 3 files that all answered "error", errorNum 3 equals totalNum 3 and
            // the failure toast is shown; with 1 error out of 3 the completion toast is shown.
            if (!checkFileListNotEmpty() || !isSyncReportState()) {
                if (errorNum == totalNum) {
                    showToast("获取失败，近7日内未产生报告");
                } else {
                    showToast("同步完成");
                }
                errorNum = 0;
                totalNum = 0;
                mUploadDialog.complete();
            } else {
                KLog.d("report 续传 还有" + reportFilePathList.size());
                // Each next upload starts only from the previous success, so the files go up one
                // at a time in sorted order.
                uploadFilePresenter.handle(context);
            }

        }

        @Override
        public Object getParam() {
            // Needs a non-empty list; handle is called only after checkReportFileDir found files
            // or after a success that left files in the list.
            return reportFilePathList.get(0);
        }
    };

    private BaseParamErrorView<DealFileResultBean> getDealFileResultView = new BaseParamErrorView<DealFileResultBean>() {
        @Override
        public void onErrorMsg(String errorMsg) {
            switch (errorMsg) {
                case "network_error":
                    showToast(R.string.tip_network_unavailable);
                    break;
                default: {
                    showToast(R.string.text_deal_report_fail);
                    break;
                }

            }
            // Any error here closes the sync dialog, which also stops the polling chain at its
            // isSyncReportState check.
            mUploadDialog.cancel();
        }

        @Override
        public void onSuccess(DealFileResultBean data) {
            // Only a finished result does anything: it stops the polling, deletes the head file,
            // and completes the dialog when no files remain or the sync was skipped; otherwise it
            // only logs the count.
            if (data != null && data.isIs_finish()) {
                cancelGetDealFileResult();
                if (checkFileListNotEmpty()) {
                    String filePath = reportFilePathList.get(0);
                    boolean isDelete = new File(filePath).delete();
                    reportFilePathList.remove(filePath);

                    KLog.d("logFile删除结果 " + (isDelete ? "成功" : "失败"));
                }
                if (checkFileListNotEmpty() && isSyncReportState()) {
                    KLog.d("report 续传 还有" + reportFilePathList.size());
                } else {
                    mUploadDialog.complete();
                }
            }
        }

        @Override
        public Object getParam() {
            // The job id is read from MGlobal, where the processing request and the result check
            // both find it.
            return MGlobal.get().getJobId();
        }
    };

    private BaseParamErrorView<String> dealReportFileView = new BaseParamErrorView<String>() {
        @Override
        public void onErrorMsg(String errorMsg) {
            switch (errorMsg) {
                case "network_error":
                    showToast(R.string.tip_network_unavailable);
                    break;
                default: {
                    showToast(R.string.text_deal_report_fail);
                    break;
                }

            }
            mUploadDialog.cancel();
        }

        @Override
        public void onSuccess(String data) {
            // If the dialog was skipped in the meantime, polling does not start.
            if (!isSyncReportState()) {
                return;
            }
            getDealFileResult();
        }

        @Override
        public Object getParam() {
            return MGlobal.get().getJobId();
        }
    };

    private void syncReportDispatch() {
        notifyScorePart();
        // The checks run in this order: no bound device, Bluetooth off (the host activity tries to
        // connect), a connection in progress, device offline, and only then the flash query. The
        // sync itself starts later, from bleReportSize.
        if (DeviceCacheManager.getInstance().getCurrentDeviceState() == DeviceCacheManager.DEVICE_NONE) {
            showToast(R.string.text_no_device);
            return;
        }
        if (!BleManager.getInstance().getBluetoothEnable()) {
            ((MainActivity) context).tryConnectPillow();
        } else if (BleManager.getInstance().isConnecting()) {
            context.showConnectingDialog();
        } else if (DeviceCacheManager.getInstance().getCurrentDeviceState() == DeviceCacheManager.DEVICE_OFFLINE) {
            showToast(R.string.text_sync_nodevice);
        } else {
            BleManager.getInstance().sendQueryFlashCommand();
        }
    }

    /**
     * 睡眠旅行汇总接口回调
     */
    private BaseParamErrorView<SleepTourismSummaryBean> sleepTourismSummaryView = new BaseParamErrorView<SleepTourismSummaryBean>() {
        @Override
        public void onErrorMsg(String errorMsg) {
            showToast(R.string.tip_load_fail);
        }

        @Override
        public void onSuccess(SleepTourismSummaryBean data) {
            // phase_days is scaled by 100 / 3 and truncated; for example, 1 gives 33 and 0 gives
            // 0. A result of 0 stores 0 under the detail key, and any other value opens the detail
            // screen with the bean.
            int phase = (int) (data.getPhase_days() * 100f / 3f);
            if (phase == 0) {//未开始
                SpUtil.put("sleep_travel_detail", 0L);
            } else {
                startActivity(new Intent(context, SleepDetailActivity.class).putExtra("EXTRA_DATA", data));
            }
        }

        @Override
        public Object getParam() {
            // The request parameter is the current sleep-tourism status held in MGlobal.
            return MGlobal.get().getSleep_tourism_status();
        }
    };

    private void timeDownForGetSubUserScore() {
        cancelTimeDown();
        // take(4) emits ticks 0 to 3 at 0, 4, 8 and 12 seconds. Ticks 0 to 2 request the scores;
        // tick 3 is reached only if no usable response has arrived, and it stops the spinner,
        // hides the loading dialog and shows the failure toast.
        timeDownDisposable = Observable.interval(0L, 4L, TimeUnit.SECONDS).take(4L)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Long>() {
                    @Override
                    public void accept(Long aLong) throws Exception {
                        if (aLong < 3) {
                            getSubUserScorePresenter.handle(context);
                        } else {
                            if (srlFragmentOne.isRefreshing()) {
                                srlFragmentOne.setRefreshing(false);
                            }
                            context.hideLoadingDialog();
                            showToast(R.string.tip_load_fail);
                        }
                    }
                });
    }

    private void getDayDate(int direction) {
        Calendar calendar = Calendar.getInstance();
        // Direction 0 with a day already set leaves the day unchanged, and any direction other
        // than -1, 0 or 1 returns without changes; only the all -1 state with direction 0 reaches
        // the yesterday branch.
        if (direction != 0 || dayYear != -1 || dayMonth != -1 || dayDay != -1) {
            if (direction == -1 || direction == 1) {
                // The stored month is 1-based, so it is shifted back for Calendar. Adding a day
                // lets Calendar roll over month and year ends; for example, the last day of a year
                // plus 1 becomes the first of January of the next year.
                calendar.set(dayYear, dayMonth - 1, dayDay);
                calendar.add(Calendar.DATE, direction);
            } else {
                return;
            }
        } else {
            calendar.add(Calendar.DATE, -1);
        }
        dayYear = calendar.get(Calendar.YEAR);
        dayMonth = calendar.get(Calendar.MONTH) + 1;
        dayDay = calendar.get(Calendar.DAY_OF_MONTH);
    }

    private void getWeekDate(int direction) {
        Calendar calendar = Calendar.getInstance();
        // Direction 0 on a week that is already set returns unchanged, and so does any direction
        // outside -1, 0 and 1.
        if (direction != 0 || !isOriginWeek()) {
            if (direction == -1 || direction == 1) {
                // Going back starts from the week's Monday and going forward from its Sunday, so
                // the first step of one day lands on the neighbouring week's Sunday or Monday.
                calendar.set((direction < 0 ? weekStartYear : weekEndYear), (direction < 0 ? weekStartMonth : weekEndMonth) - 1, (direction < 0 ? weekStartDay : weekEndDay));
                calendar.add(Calendar.DATE, direction);
                if (direction < 0) {
                    weekEndYear = calendar.get(Calendar.YEAR);
                    weekEndMonth = calendar.get(Calendar.MONTH) + 1;
                    weekEndDay = calendar.get(Calendar.DAY_OF_MONTH);
                } else {
                    weekStartYear = calendar.get(Calendar.YEAR);
                    weekStartMonth = calendar.get(Calendar.MONTH) + 1;
                    weekStartDay = calendar.get(Calendar.DAY_OF_MONTH);
                }
                // Six more days in the same direction reach the far end of the new week. Going
                // back, the Monday is stored and the method returns early; going forward, the
                // shared code below stores the new Sunday.
                calendar.add(Calendar.DATE, direction * 6);
                if (direction < 0) {
                    weekStartYear = calendar.get(Calendar.YEAR);
                    weekStartMonth = calendar.get(Calendar.MONTH) + 1;
                    weekStartDay = calendar.get(Calendar.DAY_OF_MONTH);
                    return;
                }
            } else {
                return;
            }
        } else {
            // First visit: walk back to Monday (today, if today is Monday), store it as the start,
            // then walk forward to Sunday. For example, on a Wednesday the range is the Monday two
            // days earlier to the Sunday four days later, whatever the locale's first day of the
            // week.
            while (calendar.get(Calendar.DAY_OF_WEEK) != Calendar.MONDAY) {
                calendar.add(Calendar.DATE, -1);
            }
            weekStartYear = calendar.get(Calendar.YEAR);
            weekStartMonth = calendar.get(Calendar.MONTH) + 1;
            weekStartDay = calendar.get(Calendar.DAY_OF_MONTH);
            while (calendar.get(Calendar.DAY_OF_WEEK) != Calendar.SUNDAY) {
                calendar.add(Calendar.DATE, 1);
            }
        }
        weekEndYear = calendar.get(Calendar.YEAR);
        weekEndMonth = calendar.get(Calendar.MONTH) + 1;
        weekEndDay = calendar.get(Calendar.DAY_OF_MONTH);
    }

    private void getMonthDate(int direction) {
        Calendar calendar = Calendar.getInstance();
        // On the first call with direction 0 the inner block is skipped, and the current month is
        // stored.
        if (direction != 0 || monthYear != -1 || monthMonth != -1) {
            if (direction == -1 || direction == 1) {
                // Day 1 is used so that adding a month never overflows a short month; for example,
                // December plus 1 becomes January of the next year.
                calendar.set(monthYear, monthMonth - 1, 1);
                calendar.add(Calendar.MONTH, direction);
            } else {
                return;
            }
        }
        monthYear = calendar.get(Calendar.YEAR);
        monthMonth = calendar.get(Calendar.MONTH) + 1;
    }

    private boolean isOriginWeek() {
        return weekStartYear == -1 && weekStartMonth == -1 && weekStartDay == -1 && weekEndYear == -1 && weekEndMonth == -1 && weekEndDay == -1;
    }

    private boolean isCurrentDay() {
        Calendar calendar = Calendar.getInstance();
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH) + 1;
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        // The day tab starts at yesterday, so this is false until the user steps forward to today.
        return dayYear == year && dayMonth == month && dayDay == day;
    }

    private boolean isCurrentWeek() {
        Calendar calendar = Calendar.getInstance();
        long timeMillis = calendar.getTimeInMillis();//当前时间
        // The week counts as current when now lies between the start day at 00:00:00 and the end
        // day at 23:59:59.
        calendar.set(weekStartYear, weekStartMonth - 1, weekStartDay, 0, 0, 0);
        long timeMillisStart = calendar.getTimeInMillis();//本周第一天凌晨
        calendar.set(weekEndYear, weekEndMonth - 1, weekEndDay, 23, 59, 59);
        long timeMillisEnd = calendar.getTimeInMillis();//本周最后一天深夜
        return timeMillis >= timeMillisStart && timeMillis <= timeMillisEnd;
    }

    private boolean isCurrentMonth() {
        Calendar calendar = Calendar.getInstance();
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH) + 1;
        return year == monthYear && month == monthMonth;
    }

    /**
     * Moves the current tab's date by direction (-1, 0 or 1) and rewrites the title. A non-zero
     * step only reloads the scores and returns; the report event is posted later, when the score
     * response calls setSelectTitle(0) through setUserViewWithNumber.
     */
    private void setSelectTitle(int direction) {
        if (param_event == null) {
            param_event = new HashMap<>();
        }
        param_event.clear();
        switch (selectPage) {
            case 0:
                getDayDate(direction);
                tvSelectDate.setText(String.format(Locale.getDefault(), "%04d.%02d.%02d", dayYear, dayMonth, dayDay));
                if (direction != 0) {
                    timeDownForGetSubUserScore();
                    return;
                }
                // Event type 4 carries the day and the selected user for the report pages.
                param_event.put("userId", selectUserId);
                param_event.put("year", dayYear);
                param_event.put("month", dayMonth);
                param_event.put("day", dayDay);
                RxBus.get().post(new OneEvent(4, param_event));
                // When the shown day is today, the next arrow is disabled and dimmed to 0.9 alpha,
                // so the user cannot step into the future.
                aivNext.setClickable(!isCurrentDay());
                aivNext.setAlpha(isCurrentDay() ? 0.9f : 1f);
                break;
            case 1:
                getWeekDate(direction);
                tvSelectDate.setText(String.format(Locale.getDefault(), "%04d.%02d.%02d - %04d.%02d.%02d", weekStartYear, weekStartMonth, weekStartDay, weekEndYear, weekEndMonth, weekEndDay));
                if (direction != 0) {
                    timeDownForGetSubUserScore();
                    return;
                }
                // Event type 5 carries both ends of the week.
                param_event.put("userId", selectUserId);
                param_event.put("startYear", weekStartYear);
                param_event.put("startMonth", weekStartMonth);
                param_event.put("startDay", weekStartDay);
                param_event.put("endYear", weekEndYear);
                param_event.put("endMonth", weekEndMonth);
                param_event.put("endDay", weekEndDay);
                RxBus.get().post(new OneEvent(5, param_event));
                aivNext.setClickable(!isCurrentWeek());
                aivNext.setAlpha(isCurrentWeek() ? 0.9f : 1f);
                break;
            case 2:
                getMonthDate(direction);
                tvSelectDate.setText(String.format(Locale.getDefault(), "%04d.%02d", monthYear, monthMonth));
                if (direction != 0) {
                    timeDownForGetSubUserScore();
                    return;
                }
                // Event type 6 carries the year and month.
                param_event.put("userId", selectUserId);
                param_event.put("year", monthYear);
                param_event.put("month", monthMonth);
                RxBus.get().post(new OneEvent(6, param_event));
                aivNext.setClickable(!isCurrentMonth());
                aivNext.setAlpha(isCurrentMonth() ? 0.9f : 1f);
                break;
            default:
                break;
        }
    }

    @OnClick({R.id.aiv_to_top, R.id.aiv_share, R.id.aiv_previous, R.id.tv_select_date, R.id.aiv_next})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.aiv_to_top://回到顶部
                slFragmentOne.scrollToTop();
                break;
            case R.id.aiv_share://分享
                shareReport();
                break;
            case R.id.aiv_previous://前一天
                setSelectTitle(-1);
                break;
            case R.id.tv_select_date:
                // The calendar opens only on the day tab. The dialog month starts at the shown
                // day's month, and the dialog itself appears when monthSummaryView receives the
                // summary.
                if (vpFragmentOne.getCurrentItem() == 0) {
                    dialogYear = dayYear;
                    dialogMonth = dayMonth;
                    monthSummaryPresenter.handle(context);
                }
                //弹出月日历组件dialog
                break;
            case R.id.aiv_next://后一天
                setSelectTitle(1);
                break;
        }
    }

    private void setTargetDay(Map<String, Object> param) {
        if (param_event == null) {
            param_event = new HashMap<>();
        }
        param_event.clear();
        // Every value must be an Integer under the keys userId, year, month and day, as the
        // calendar ball listener posts them.
        selectUserId = (int) param.get("userId");
        dayYear = (int) param.get("year");
        dayMonth = (int) param.get("month");
        dayDay = (int) param.get("day");
        tvSelectDate.setText(String.format(Locale.getDefault(), "%04d.%02d.%02d", dayYear, dayMonth, dayDay));
        // Only the scores are requested here; their response calls setSelectTitle(0), which posts
        // the day report for the new user and day.
        timeDownForGetSubUserScore();
    }

    @SuppressLint("CheckResult")
    private void shareReport() {
        // The current page's root view must be a ScrollView; null means the page has not been
        // created, and that case is reported as an error.
        ScrollView sv = (ScrollView) getScrollableView();
        if (sv == null) {
            showToast("unknown_error -1182");
            MobclickAgent.reportError(context, "unknown_error -1182");
            return;
        }
        // The image is stacked top to bottom: the date bar, the card list, then the full content
        // of the page's scroll view.
        Bitmap b1 = ImageUtil.getBitmapByView(layout_time);
        Bitmap b2 = ImageUtil.getBitmapByView(rvFragmentOne);
        Bitmap b3 = ImageUtil.getBitmapByScrollView(sv);
        Bitmap bmp = ImageUtil.mergeBitmap_TB(b1, b2, false);
        bmp = ImageUtil.mergeBitmap_TB(bmp, b3, false);
        if (bmp != null) {
            // The same path is used for every share, so each new screenshot overwrites the last
            // one.
            String file_path = context.getExternalCacheDir() + File.separator + "imgTemp" + File.separator + "report_screenShot.jpg";
            Bitmap finalBmp = bmp;
            // Writing the file runs on the io scheduler and the result is handled on the main
            // thread; null stands for a failed write.
            Observable.just(bmp).subscribeOn(Schedulers.io()).map(input -> {
                File file = new File(file_path);
                if (ImageUtil.saveBitmapToFile(finalBmp, file)) {
                    return file;
                } else {
                    return null;
                }
            }).observeOn(AndroidSchedulers.mainThread()).subscribe(input -> {
                if (input != null && input.exists()) {
                    System.gc();
                    showShareDialog(file_path);
                } else {
                    showToast("分享失败");
                }
            });
        }
    }

    private void showNoviceDialog() {
        // The guide is shown at most once: the preference is cleared only after the dialog is
        // shown.
        if (!SpUtil.get("NOVICE_SUB_SYNC", true)) {
            return;
        }
        final View first = rvFragmentOne.getChildAt(0);
        final View v = first.findViewById(R.id.aiv_sync_sub);
        int[] pos = new int[2];
        v.getLocationOnScreen(pos);
        // If the sync button of the first card is off screen, the method returns without clearing
        // the preference, so a later score response can try again.
        if (pos[0] < 0 || pos[0] > MUtil.getWindowWidth(context)) {
            return;
        }
        if (pos[1] < 0 || pos[1] > MUtil.getWindowHeight(context)) {
            return;
        }
        final Dialog dialog = new FullScreenDialog(context);
        ViewGroup contentView = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.layout_sync_novice, null, false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        dialog.setContentView(contentView);
        final View vv = contentView.findViewById(R.id.aiv_sync_sub);
        vv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                syncReportDispatch();
            }
        });
        ((RelativeLayout.LayoutParams) vv.getLayoutParams()).setMargins(0, pos[1], MUtil.getWindowWidth(context) - pos[0] - v.getWidth(), 0);
        vv.requestLayout();
        dialog.show();
        SpUtil.put("NOVICE_SUB_SYNC", false);

    }

    private void notifyScorePart() {
        // Rebinds every card and attaches the indicator to the list again so it picks up the
        // current item count.
        userAdapter.notifyDataSetChanged();
        if (cir_score != null) {
            cir_score.setRecyclerView(rvFragmentOne);
        }
    }

    private void showSyncTipDialog() {
        // The tip appears only while the tab is visible; otherwise the request is dropped.
        if (!isVisibleToUser()) {
            return;
        }
        final SyncTipDialog dialog = new SyncTipDialog(context);
        final View first = rvFragmentOne.getChildAt(0);
        // The animation target is the sync button of the first attached card, and it is skipped if
        // no card is laid out yet.
        if (first != null) {
            dialog.setAnimationTargetView(first.findViewById(R.id.aiv_sync_sub));
        }
        dialog.findViewById(R.id.bt_sync).setOnClickListener(view -> {
            dialog.dismissFaster();
            syncReportDispatch();
        });
        dialog.show();
    }

    private void showMonthReportDialog(MonthSummaryBean data) {
        // The build block runs only when no dialog exists; later calls reuse the dialog and only
        // refresh its month and data.
        if (mDatePickerDialog == null) {
            mDatePickerDialog = new AppDialog(context, R.style.NoAnimDialogStyle);
            mDatePickerDialog.setContentView(R.layout.dialog_month_report);
            mDatePickerDialog.setCanceledOnTouchOutside(true);
            mDatePickerDialog.setCancelable(true);
            ((EvaluateCalendarViewDialog) mDatePickerDialog.findViewById(R.id.sec_month_fragment)).setOnScoreBallClickListener(new OnScoreBallClickListener() {
                @Override
                public void onClick(String date) {
                    mDatePickerDialog.cancel();
                    Map<String, Object> param = new HashMap<>();
                    // date is split on '-' into year, month and day, and the posted event 8
                    // returns to this fragment's subscriber, which calls setTargetDay.
                    String[] d = date.split("-");
                    param.put("userId", selectUserId);
                    param.put("year", Integer.parseInt(d[0]));  //年
                    param.put("month", Integer.parseInt(d[1])); //月
                    param.put("day", Integer.parseInt(d[2]));   //日
                    RxBus.get().post(new OneEvent(8, param));
                }
            });

            View.OnClickListener calendarClickListener = view -> {
                switch (view.getId()) {
                    case R.id.aiv_previous:
                        // The arrows move the dialog month by one from day 1 and request that
                        // month's summary; its response calls this method again to refresh the
                        // shown dialog.
                        Calendar calendar = Calendar.getInstance();
                        calendar.set(dialogYear, dialogMonth - 1, 1);
                        calendar.add(Calendar.MONTH, -1);
                        dialogYear = calendar.get(Calendar.YEAR);
                        dialogMonth = calendar.get(Calendar.MONTH) + 1;
                        monthSummaryPresenter.handle(context);
                        break;
                    case R.id.aiv_next:
                        calendar = Calendar.getInstance();
                        calendar.set(dialogYear, dialogMonth - 1, 1);
                        calendar.add(Calendar.MONTH, 1);
                        dialogYear = calendar.get(Calendar.YEAR);
                        dialogMonth = calendar.get(Calendar.MONTH) + 1;
                        monthSummaryPresenter.handle(context);
                        break;
                    case R.id.v:
                    case R.id.v2:
                    case R.id.tv_select_date:
                        mDatePickerDialog.cancel();
                        break;
                }
            };
            mDatePickerDialog.findViewById(R.id.aiv_next).setOnClickListener(calendarClickListener);
            mDatePickerDialog.findViewById(R.id.tv_select_date).setOnClickListener(calendarClickListener);
            mDatePickerDialog.findViewById(R.id.aiv_previous).setOnClickListener(calendarClickListener);
            mDatePickerDialog.findViewById(R.id.v).setOnClickListener(calendarClickListener);
            mDatePickerDialog.findViewById(R.id.v2).setOnClickListener(calendarClickListener);
            mDatePickerDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialogInterface) {
                    // cancel also leads to this dismiss callback, so every close drops the dialog
                    // instance.
                    mDatePickerDialog = null;
                }
            });
        }
        Calendar calendar = Calendar.getInstance();
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH) + 1;
        // The next arrow is disabled and dimmed on the current month; a null summary passes null
        // data to the calendar view.
        boolean isThisMonth = year == dialogYear && month == dialogMonth;
        ((EvaluateCalendarViewDialog) mDatePickerDialog.findViewById(R.id.sec_month_fragment)).setDateAndData(data == null ? null : data.getChart_data(), data == null ? null : data.getBest_date());
        mDatePickerDialog.findViewById(R.id.aiv_next).setEnabled(!isThisMonth);
        mDatePickerDialog.findViewById(R.id.aiv_next).setAlpha(isThisMonth ? 0.9f : 1f);
        ((TextView) mDatePickerDialog.findViewById(R.id.tv_select_date)).setText(String.format(Locale.getDefault(), "%04d-%02d", dialogYear, dialogMonth));
        mDatePickerDialog.show();
    }

    @Override
    public View getScrollableView() {
        // The pager holds its pages in the order they were added, not by position, so the
        // selected page is found by the tag that its adapter gives it.
        Fragment page = context.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.vp_fragment_one + ":" + selectPage);
        // Returns null until the page fragment exists and has a view; shareReport handles that
        // case.
        return page == null ? null : page.getView();
    }

    private void subscribeEvent() {
        // The previous subscription is removed first, so calling this again does not deliver each
        // event twice.
        RxSubscriptions.remove(disposable);
        disposable = RxBus.get().change(OneEvent.class).subscribe(new Consumer<OneEvent>() {
            @Override
            public void accept(OneEvent event) throws Exception {
                if (event == null) {
                    return;
                }
                switch (event.getType()) {
                    case 1:
                        vpFragmentOne.setCurrentItem(0);
                        slFragmentOne.scrollToTop();
                        break;
                    case 13:
                        // Event 13 reacts only to the text "sync_report_notice": it opens the day
                        // tab at the top and offers the sync tip while the device is online.
                        if (TextUtils.equals(event.getErrorText(), "sync_report_notice")) {
                            vpFragmentOne.setCurrentItem(0);
                            slFragmentOne.scrollToTop();
                            if (DeviceCacheManager.getInstance().getCurrentDeviceState() == DeviceCacheManager.DEVICE_ONLINE) {
                                showSyncTipDialog();
                            }
                        }
                        break;
                    case 8:
                        vpFragmentOne.setCurrentItem(0);
                        slFragmentOne.scrollToTop();
                        // Event 8 switches to the day tab even when it carries no parameters.
                        if (event.getParams() == null) {
                            return;
                        }
                        setTargetDay(event.getParams());
                        break;
                    case 9://添加关注后
                        // The followed user's id comes from the event text; the next score
                        // response selects that id and scrolls to the last card.
                        isAddFollow = true;
                        selectUserId = Integer.parseInt(event.getErrorText());
                        vpFragmentOne.setCurrentItem(0);
                        slFragmentOne.scrollToTop();
                        break;
                    case 10:
                        // Event 10 marks a device-state change: card 0 is rebound to show it, and
                        // losing the device aborts a sync only while it is still in the pull
                        // stage.
                        userAdapter.notifyItemChanged(0);
                        switch (DeviceCacheManager.getInstance().getCurrentDeviceState()) {
                            case DeviceCacheManager.DEVICE_NONE:
                            case DeviceCacheManager.DEVICE_OFFLINE:
                                if (mSyncReportStatus == SYNC_REPORT_STATUS_PULL
                                        && mUploadDialog != null && mUploadDialog.isShowing()) {
                                    mUploadDialog.cancel();
                                    showToast(R.string.text_sync_report_fail);
                                }
                                context.cancelConnectingDialog();
                                break;
                            case DeviceCacheManager.DEVICE_ONLINE:
                                context.cancelConnectingDialog();
                                break;
                        }
                        break;
                }
            }
        });
        RxSubscriptions.add(disposable);
    }

    @Override
    public void onDestroyView() {
        // Stops the score timer and the presenters and removes the event subscription and the
        // device listeners before the view is destroyed.
        cancelTimeDown();
        uploadFilePresenter.onStop();
        mCheckUserSyncPresenter.onStop();
        dealReportFilePresenter.onStop();
        checkDealFileResultPresenter.onStop();
        updateSyncTimePresenter.onStop();
        monthSummaryPresenter.onStop();
        RxSubscriptions.remove(disposable);
        BleManager.getInstance().removeBleDeviceAttrReceiveListener(mBleDeviceAttrReceiveListener);
        BleManager.getInstance().setBlePullReportListener(null);
        BleManager.getInstance().setBleReportSizeListener(null);
        cancelTimeDown();
        super.onDestroyView();
    }

    @Override
    protected void onFirstVisibleToUser() {
        super.onFirstVisibleToUser();
        // Asks the server once, on first visibility, whether the user needs to sync.
        mCheckUserSyncPresenter.handle(context);//查询是否需要同步
    }

    @Override
    public void onVisibleToUserChanged(boolean visibleToUser, boolean invokeInResumeOrPause) {
        super.onVisibleToUserChanged(visibleToUser, invokeInResumeOrPause);
        if (visibleToUser) {
            // Another tab set the global flag to request fresh scores; it is cleared here, so the
            // reload happens once per request.
            if (MGlobal.get().isRefreshScoreUserList()) {//其他tab切换过来
                MGlobal.get().setRefreshScoreUserList(false);
                mIsFirstLoad = true;

                timeDownForGetSubUserScore();
            } else if (mNeedMove) {
                if (userList.size() > 1) {
                    if (userAdapter.getSelectPosition() == 0
                            && ((LinearLayoutManager) rvFragmentOne.getLayoutManager()).findFirstVisibleItemPosition() == 0) {
                        mNeedMove = false;
                    }
                }
            }
        } else {
            mNeedMove = true;
        }
    }

    /**
     * 首页 多人接口回调
     */
    private BaseMapErrorView<List<UserBean>> getSubUserScoreView = new BaseMapErrorView<List<UserBean>>() {
        @Override
        public void onErrorMsg(String errorMsg) {
            showToast(R.string.tip_load_fail);
        }

        @SuppressLint("CheckResult")
        @Override
        public void onSuccess(List<UserBean> data) {
            // A null or empty list returns without stopping the timer, so the retries go on and
            // the last tick shows the failure toast.
            if (data != null) {
                if (data.isEmpty()) {
                    return;
                }
                if (srlFragmentOne.isRefreshing()) {
                    srlFragmentOne.setRefreshing(false);
                }
                // A usable response stops the retries, replaces the user list, restores or resets
                // the selection and posts the report event through setUserViewWithNumber.
                cancelTimeDown();
                userList.clear();
                userList.addAll(data);
                setUserViewWithNumber();
                showTipDialog();
                if (isVisibleToUser()) {
                    // Sync guidance runs only while the tab is visible, the first card is
                    // selected, the day tab is open and the first user's is_sync is false.
                    if (userAdapter.getSelectPosition() == 0
                            && selectPage == 0
                            && !data.get(0).isIs_sync()) {
                        if (SpUtil.get("NOVICE_SUB_SYNC", true)) {//显示新手引导
                            // After 500 ms the conditions are checked again, because the user may
                            // have scrolled, switched tab or moved the header during the wait.
                            Observable.just(0)
                                    .delay(500L, TimeUnit.MILLISECONDS)
                                    .subscribeOn(Schedulers.newThread())
                                    .observeOn(AndroidSchedulers.mainThread())
                                    .subscribe(new Consumer<Integer>() {
                                        @Override
                                        public void accept(Integer integer) throws Exception {
                                            nextTick:
                                            {
                                                if (!slFragmentOne.isHeadTop()//页面移动状态
                                                        || selectPage != 0//不是日报
                                                        || userAdapter.getSelectPosition() != 0//不是第一个
                                                        || ((LinearLayoutManager) rvFragmentOne.getLayoutManager()).findFirstCompletelyVisibleItemPosition() != 0//列表未滚动
                                                        ) {
                                                    // Leaving the labelled block skips the guide for
                                                    // this response; a later response will try again,
                                                    // since the preference is still set.
                                                    break nextTick;
                                                }
                                                showNoviceDialog();
                                            }
                                        }
                                    });
                        } else if (mShowSyncTip) {
                            mShowSyncTip = false;
                            // If the device is not online yet, the tip waits for the first
                            // device-attribute callback.
                            if (DeviceCacheManager.getInstance().getCurrentDeviceState() == DeviceCacheManager.DEVICE_ONLINE) {
                                showSyncTipDialog();
                            } else {
                                mShowSyncTipDialog = true;
                            }
                        }
                    }
                }
            }
        }

        @Override
        public Map<String, String> getParams() {
            String day = "";
            String type = "";
            Map<String, String> map = new HashMap<>();
            switch (selectPage) {
                case 0:
                    type = "day";
                    // Locale.US keeps the digits ASCII; the week request joins both ends with a
                    // comma, in the form start,end in yyyy-MM-dd. An unknown selectPage sends
                    // empty strings.
                    day = String.format(Locale.US, "%04d-%02d-%02d", dayYear, dayMonth, dayDay);
                    break;
                case 1:
                    type = "week";
                    day = String.format(Locale.US, "%04d-%02d-%02d,%04d-%02d-%02d", weekStartYear, weekStartMonth, weekStartDay, weekEndYear, weekEndMonth, weekEndDay);
                    break;
                case 2:
                    type = "month";
                    day = String.format(Locale.US, "%04d-%02d", monthYear, monthMonth);
                    break;
            }
            map.put("day", day);
            map.put("type", type);
            return map;
        }
    };

    private BaseMapView<MonthSummaryBean> monthSummaryView = new BaseMapView<MonthSummaryBean>() {
        @Override
        public void onSuccess(MonthSummaryBean data) {
            showMonthReportDialog(data);
        }

        @Override
        public Map<String, String> getParams() {
            Map map = new HashMap<>();
            // The summary is for the selected user and the month shown in the dialog, formatted
            // yyyy-MM.
            map.put("user_id", selectUserId + ""); //必填参数
            map.put("month", String.format(Locale.US, "%04d-%02d", dialogYear, dialogMonth));
            return map;
        }
    };

    private void showTipDialog() {
        // The stored value is today's yyyy-MM-dd, so the explanation shows at most once per
        // calendar day, only on the day tab, and only when the selected user is the logged-in
        // user.
        String nowDate = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(new Date(System.currentTimeMillis()));
        if (nowDate.equals(SpUtil.get("SP_SHOW_USE_PILLOW_EXPLAIN_DAY", ""))
                || selectPage != 0) {
            return;
        }
        if (selectUserId != MGlobal.get().getUserId()) {
            return;
        }
        for (int i = 0; i < userList.size(); i++) {
            UserBean userBean = userList.get(i);
            // A score from 1 to 40 triggers it; for example, 35 shows the dialog, 0 (no score)
            // does not, and 41 does not.
            if (userBean.getId() == MGlobal.get().getUserId()
                    && userBean.getScore() > 0//拥有分数
                    && userBean.getScore() <= 40) {
                SpUtil.put("SP_SHOW_USE_PILLOW_EXPLAIN_DAY", nowDate);
                new CommonDialog.Builder(context, 6)
                        .setTitle(getString(R.string.text_prompt))
                        .setContent(getString(R.string.text_pillow_use_explain))
                        .setLeftRightText(getString(R.string.text_got_it), null)
                        .create().show();
                break;
            }
        }
    }

    private void setUserViewWithNumber() {
        if (userList.isEmpty()) {
            return;
        }
        // Keeps the previously selected user if its id is still in the list, and otherwise selects
        // the first card and its id.
        boolean exist = false;
        for (int i = 0; i < userList.size(); i++) {
            if (userList.get(i).getId() == selectUserId) {//原被选中用户
                userAdapter.setSelectPosition(i);
                exist = true;
                break;
            }
        }
        if (!exist) {
            userAdapter.setSelectPosition(0);
            selectUserId = userList.get(0).getId();
        }
        userAdapter.setScoreType(selectPage);
        notifyScorePart();
        if (isAddFollow) {
            isAddFollow = false;
            // This runs after a follow event, which sets the flag.
            rvFragmentOne.scrollToPosition(userList.size() - 1);
        }
        // This is the point where a date step or a new user finally reaches the report pages as an
        // event.
        setSelectTitle(0);
    }

    private void deleteAllFile() {
        checkFileListNotEmpty();
        reportFilePathList.clear();
        // Deletes only the non-empty files whose names contain "_report_model.log"; empty files
        // and other files stay on disk.
        List<File> list = FileUtil.listFilesInDir(new File(FileUtil.getFilePath(FileUtil.REPORT)));
        if (list != null && !list.isEmpty()) {
            for (File file : list) {
                // distinguish files with report
                if (file.exists() && file.length() > 0 && file.getName().contains("_report_model.log")) {
                    file.delete();
                }
            }
        }
    }

    private boolean checkFileListNotEmpty() {
        // Creates the list again if it is null, so callers can use it without a null check.
        if (reportFilePathList == null) {
            reportFilePathList = Collections.synchronizedList(new ArrayList<>());
        }
        return !reportFilePathList.isEmpty();
    }

    private boolean checkReportFileDir() {
        checkFileListNotEmpty();
        reportFilePathList.clear();
        // Rebuilds the upload list from disk on each call, using the same name and size filter as
        // deleteAllFile and skipping duplicate paths.
        List<File> list = FileUtil.listFilesInDir(new File(FileUtil.getFilePath(FileUtil.REPORT)));
        if (list != null && !list.isEmpty()) {
            for (File file : list) {
                // distinguish files with report
                if (file.exists() && file.length() > 0 && file.getName().contains("_report_model.log")) {
                    String path = file.getAbsolutePath();
                    if (!reportFilePathList.contains(path)) {
                        reportFilePathList.add(path);
                    }
                }
            }
        }
        if (!reportFilePathList.isEmpty()) {
            // The order is ascending by absolute path as plain string comparison; for example,
            // ".../a_report_model.log" is uploaded before ".../b_report_model.log".
            Collections.sort(reportFilePathList, new Comparator<String>() {

                @Override
                public int compare(String s, String t1) {
                    return s.compareTo(t1);
                }
            });
        }
        KLog.d("checkReportFileDir----" + ">" + reportFilePathList.toString());
        return !reportFilePathList.isEmpty();
    }

    /**
     * 开始同步报告
     */
    private void syncReport() {
        boolean hasFile = checkReportFileDir();
        KLog.d("----syncReport---" + hasFile);
        if (hasFile) {
            // Leftover files from an earlier, interrupted sync are deleted, so they are not
            // uploaded together with this pull's files.
            deleteAllFile();
        }
        // 向枕头下发拉取报告的指令
        BleManager.getInstance().pullFlashData();
    }

    private void showSyncReportDialog() {
        // The stage is set before the dialog shows, so a skip or a device loss right away is
        // handled as a pull.
        mSyncReportStatus = SYNC_REPORT_STATUS_PULL;
        if (mUploadDialog == null) {
            mUploadDialog = new UploadDialog(context);
            mUploadDialog.setCanceledOnTouchOutside(false);
            mUploadDialog.setCancelable(false);
            mUploadDialog.findViewById(R.id.tv_skip).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Skip stops whatever the current stage is doing. At status 0 it returns and
                    // leaves the dialog open; in the other stages, closing the dialog makes
                    // isSyncReportState false, which stops the remaining callbacks at their
                    // checks.
                    if (mSyncReportStatus == SYNC_REPORT_STATUS_PULL) {
                        BleManager.getInstance().cancelPullFlashData();
                    } else if (mSyncReportStatus == SYNC_REPORT_STATUS_UPLOAD) {
                        dealReportFilePresenter.onClear();
                        checkDealFileResultPresenter.onClear();
                        cancelGetDealFileResult();
                    } else {
                        return;
                    }
                    mUploadDialog.cancel();
                }
            });
            mUploadDialog.setOnCompleteListener(() -> {
                // On completion the report, the score cards and the sleep-tourism data are
                // refreshed in turn.
                setSelectTitle(0);//刷新用户报告
                getSubUserScorePresenter.handle(context);//刷新左侧多人界面
                //刷新睡眠旅行数据
                RxBus.get().post(new OneEvent(12));
                //拉取睡眠旅行详情
                switch (MGlobal.get().getSleep_tourism_status()) {
                    case 1:
                    case 2:
                        long time = SpUtil.get("sleep_travel_detail", -1L);
                        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
                        Date date;
                        // From 19:00 on (hour above 18) the next day's date counts; for example,
                        // at 20:00 nowTime is tomorrow's yyyy-MM-dd string.
                        if (Calendar.getInstance().get(Calendar.HOUR_OF_DAY) > 18) {
                            date = new Date(System.currentTimeMillis() + 24 * 60 * 60 * 1000L);
                        } else {
                            date = new Date();
                        }
                        String nowTime = format.format(date);
                        // If the stored time formats to the same day string, the summary was
                        // already fetched for that day and is skipped.
                        if (time != -1L) {
                            Date sd = new Date(time);
                            String sTime = format.format(sd);
                            if (TextUtils.equals(sTime, nowTime)) {//已拉取
                                break;
                            }
                        }
                        try {
                            // The parsed nowTime, midnight of that day, is stored before the
                            // request, so a second completion on the same day skips the fetch.
                            SpUtil.put("sleep_travel_detail", format.parse(nowTime));
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                        mGetSleepTourismSummaryPresenter.handle(context);
                        break;
                }
            });
        }
        mUploadDialog.show();
    }

    private void showShareDialog(String path) {
        // Only one share dialog exists at a time; a new screenshot while one is showing is not
        // offered again.
        if (shareDialog != null && shareDialog.isShowing()) {
            return;
        }
        LayoutInflater factory = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        shareDialog = new CommonDialog(context, R.style.CommonDialogStyle);
        View view = factory.inflate(R.layout.layout_share_dialog, null);
        shareDialog.addContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        view.findViewById(R.id.aiv_dismiss).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                shareDialog.dismiss();
            }
        });
        view.findViewById(R.id.ll_sina).setOnClickListener(v -> {
            // Each of the three platform buttons sends the same image at path as an image share,
            // and the result callbacks in platformActionListener close the dialog.
            Platform.ShareParams shareParams = new Platform.ShareParams();
            shareParams.setShareType(Platform.SHARE_IMAGE);
            shareParams.setText("图文分享");
            shareParams.setImagePath(path);
            Platform sina = ShareSDK.getPlatform(SinaWeibo.NAME);
            sina.setPlatformActionListener(platformActionListener);
            sina.share(shareParams);
            sina.setPlatformActionListener(platformActionListener);
        });
        view.findViewById(R.id.ll_wechat_monent).setOnClickListener(v -> {
            Platform.ShareParams shareParams = new Platform.ShareParams();
            shareParams.setShareType(Platform.SHARE_IMAGE);
            shareParams.setText("图文分享");
            shareParams.setImagePath(path);
            Platform wechatMoment = ShareSDK.getPlatform(WechatMoments.NAME);
            wechatMoment.setPlatformActionListener(platformActionListener);
            wechatMoment.share(shareParams);
            wechatMoment.setPlatformActionListener(platformActionListener);
        });
        view.findViewById(R.id.ll_wechat).setOnClickListener(v -> {
            Platform.ShareParams shareParams = new Platform.ShareParams();
            shareParams.setShareType(Platform.SHARE_IMAGE);
            shareParams.setText("图文分享");
            shareParams.setImagePath(path);
            Platform wechat = ShareSDK.getPlatform(Wechat.NAME);
            wechat.setPlatformActionListener(platformActionListener);
            wechat.share(shareParams);
            wechat.setPlatformActionListener(platformActionListener);
        });
        shareDialog.show();
    }

    PlatformActionListener platformActionListener = new PlatformActionListener() {
        @Override
        public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
            // The success path goes through runOnUiThread before showing the toast and closing the
            // dialog.
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(getActivity(), "分享成功！", Toast.LENGTH_SHORT).show();
                    if (shareDialog != null && shareDialog.isShowing()) {
                        shareDialog.dismiss();
                    }
                }
            });
        }

        @Override
        public void onError(Platform platform, int i, Throwable throwable) {
            if (shareDialog != null && shareDialog.isShowing()) {
                shareDialog.dismiss();
            }
        }

        @Override
        public void onCancel(Platform platform, int i) {
            if (shareDialog != null && shareDialog.isShowing()) {
                shareDialog.dismiss();
            }
        }
    };

    /**
     * 检查报告文件
     */
    private void getDealFileResult() {
        cancelGetDealFileResult();
        // take(12) gives ticks 0 to 11, three seconds apart. Ticks 0 to 9 ask for the result; tick
        // 10, after 30 seconds, closes the dialog, disposes the timer so tick 11 never runs, and
        // shows the failure toast.
        dealFileResultDisposable = Observable.interval(0L, 3L, TimeUnit.SECONDS).take(12L)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Long>() {
                    @Override
                    public void accept(Long aLong) throws Exception {
                        // Once the dialog has been skipped or closed, the remaining ticks do
                        // nothing.
                        if (!isSyncReportState()) {
                            return;
                        }
                        if (aLong < 10) {
                            KLog.d(aLong.toString());
                            checkDealFileResultPresenter.handle(context);
                        } else {
                            if (mUploadDialog != null) {
                                mUploadDialog.cancel();
                            }
                            cancelGetDealFileResult();
                            context.hideLoadingDialog();
                            showToast(R.string.text_sync_report_fail);
                        }
                    }
                });
    }

    private void cancelGetDealFileResult() {
        // Disposes only when the timer is still active and always drops the reference, so calling
        // this twice does no harm.
        if (dealFileResultDisposable != null) {
            if (!dealFileResultDisposable.isDisposed()) {
                dealFileResultDisposable.dispose();
            }
            dealFileResultDisposable = null;
        }
    }

    private boolean isSyncReportState() {
        // The sync counts as running only while the dialog exists and is showing; skip, error and
        // completion all close it.
        return mUploadDialog != null && mUploadDialog.isShowing();
    }
}

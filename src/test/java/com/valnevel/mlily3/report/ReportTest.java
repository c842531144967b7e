package com.valnevel.mlily3.report;

import android.app.Activity;
import android.app.Dialog;
import android.os.Environment;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.valnevel.mlily3.AppHost;
import com.valnevel.mlily3.R;
import com.valnevel.mlily3.cache.DeviceCacheManager;
import com.valnevel.mlily3.cache.MGlobal;
import com.valnevel.mlily3.stub.server.ApiServer;
import com.valnevel.mlily3.ui.activity.MainActivity;
import com.valnevel.mlily3.ui.activity.SleepAdviceActivity;
import com.valnevel.mlily3.ui.activity.UnscrambleActivity;
import com.valnevel.mlily3.ui.fragment.DayFragment;
import com.valnevel.mlily3.ui.fragment.MonthFragment;
import com.valnevel.mlily3.ui.fragment.OneFragment;
import com.valnevel.mlily3.ui.fragment.WeekFragment;
import com.valnevel.mlily3.widget.chart.DayTextViewDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.wechat.friends.Wechat;

import static com.valnevel.mlily3.report.Session.fragment;
import static com.valnevel.mlily3.report.Session.text;
import static com.valnevel.mlily3.report.Session.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** The report home (J22), the day (J25), week (J26) and month reports, and share (J24), from login on. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class ReportTest {
    private static final DateTimeFormatter DOTS = DateTimeFormatter.ofPattern("yyyy.MM.dd");
    private ApiServer server;
    private AppHost host;
    private MainActivity main;
    private View one;

    @Before
    public void setUp() throws Exception {
        server = AppHost.startServer();
        host = new AppHost(server);
        MGlobal.get().clearGlobalCache();
        DeviceCacheManager.getInstance().clear();
        main = Session.logIn(host, "13800000000");
        one = fragment(main, OneFragment.class).getView();
        until(host, "the users' scores", () -> ((RecyclerView) one.findViewById(R.id.rv_fragment_one)).getAdapter().getItemCount() == 2, 15000);
    }

    @After
    public void tearDown() throws Exception {
        Session.close(host);
    }

    private View day() {
        return fragment(main, DayFragment.class).getView();
    }

    private boolean asked(String path, String key, String value) {
        for (ApiServer.RequestRecord r : server.requests()) {
            if (r.path.equals(path) && value.equals(r.params.get(key))) {
                return true;
            }
        }
        return false;
    }

    /** J22: yesterday's scores for the user and the followed user; previous moves the day. */
    @Test
    public void homeShowsYesterdaysScoresOfTheUsers() throws Exception {
        LocalDate yesterday = LocalDate.now().minusDays(1);
        assertEquals(yesterday.format(DOTS), text(one, R.id.tv_select_date));
        RecyclerView users = one.findViewById(R.id.rv_fragment_one);
        assertEquals("Me", text(users.getChildAt(0), R.id.tv_score_user_name));
        assertTrue(text(users.getChildAt(0), R.id.tv_score_user_score).matches("\\d+"));
        users.scrollToPosition(1);
        host.run(200);
        assertEquals("Sam", text(users.getChildAt(0), R.id.tv_score_user_name));
        assertTrue(text(users.getChildAt(0), R.id.tv_score_user_score).matches("\\d+"));
        users.scrollToPosition(0);

        one.findViewById(R.id.aiv_previous).performClick();
        String before = yesterday.minusDays(1).toString();
        until(host, "the day before loads", () -> asked("report-daily/summary", "day", before), 10000);
        assertEquals(yesterday.minusDays(1).format(DOTS), text(one, R.id.tv_select_date));
    }

    /** J25: the day tab draws yesterday's seeded night; a day without a night shows the empty state. */
    @Test
    public void dayTabDrawsTheNightAndEmptyDayShowsNoData() throws Exception {
        until(host, "day charts", () -> text(day(), R.id.tv_avg_heart_rate).matches("\\d+"), 10000);
        assertTrue(text(day(), R.id.tv_breath_rate).matches("\\d+"));
        assertTrue(asked("report-daily/sleep-cycle", "user_id", "10001"));
        AppHost.screenshot(main, new File("target/report/day-tab.png"));

        // The seed has no night 5 days ago for this user.
        for (int i = 0; i < 4; i++) {
            one.findViewById(R.id.aiv_previous).performClick();
            host.run(100);
        }
        String empty = LocalDate.now().minusDays(5).toString();
        until(host, "the empty day", () -> asked("report-daily/summary", "day", empty)
                && "--".equals(text(day(), R.id.tv_avg_heart_rate)), 10000);
        AppHost.screenshot(main, new File("target/report/day-empty.png"));
        assertEquals("--", text(day(), R.id.tv_deep_sleep_duration));
        day().findViewById(R.id.advice_btn).performClick();
        assertEquals("No sleep advice for this day", ShadowToast.getTextOfLatestToast());
    }

    /** J22: the calendar (month summary) picks another day and the day tab follows. */
    @Test
    public void calendarPicksAnotherDay() throws Exception {
        one.findViewById(R.id.tv_select_date).performClick();
        until(host, "month calendar", () -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.sec_month_fragment) != null, 10000);
        Dialog calendar = ShadowDialog.getLatestDialog();
        if (LocalDate.now().getDayOfMonth() <= 3) {
            calendar.findViewById(R.id.aiv_previous).performClick();
            host.run(1500);
        }
        ViewGroup grid = calendar.findViewById(R.id.sec_month_fragment);
        View pick = null;
        for (int i = 0; i < grid.getChildCount() && pick == null; i++) {
            if (grid.getChildAt(i) instanceof DayTextViewDialog && grid.getChildAt(i).hasOnClickListeners()) {
                pick = grid.getChildAt(i);
            }
        }
        assertNotNull("a day with a score in the calendar", pick);
        String yesterday = LocalDate.now().minusDays(1).format(DOTS);
        pick.performClick();
        until(host, "another day selected", () -> !yesterday.equals(text(one, R.id.tv_select_date)), 5000);
        String picked = LocalDate.parse(text(one, R.id.tv_select_date), DOTS).toString();
        until(host, "day tab loads the picked day", () -> asked("report-daily/sleep-cycle", "day", picked)
                && text(day(), R.id.tv_avg_heart_rate).matches("\\d+"), 10000);
    }

    /** J25: a mark opens its explanation; advice opens for the chosen user and day. */
    @Test
    public void markExplainsAndAdviceOpensForTheDay() throws Exception {
        until(host, "day charts", () -> text(day(), R.id.tv_avg_heart_rate).matches("\\d+"), 10000);
        day().findViewById(R.id.aiv_heart_rate_mark).performClick();
        Activity explain = host.runUntil(UnscrambleActivity.class, 3000);
        assertTrue(explain instanceof UnscrambleActivity);
        assertTrue(AppHost.texts(explain).toString(), AppHost.texts(explain).size() >= 2);
        host.back();

        day().findViewById(R.id.advice_btn).performClick();
        Activity advice = host.runUntil(SleepAdviceActivity.class, 3000);
        assertTrue(advice instanceof SleepAdviceActivity);
        assertEquals(LocalDate.now().minusDays(1).toString(), text(advice.getWindow().getDecorView(), R.id.tv_day));
        until(host, "advice text", () -> !text(advice.getWindow().getDecorView(), R.id.tv_advice).isEmpty(), 5000);
        assertTrue(!"No sleep advice for this day".equals(text(advice.getWindow().getDecorView(), R.id.tv_advice)));
    }

    /** J24: share builds the report image and hands it to the share service. */
    @Test
    public void shareHandsTheReportImageOver() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        until(host, "day charts", () -> text(day(), R.id.tv_avg_heart_rate).matches("\\d+"), 10000);
        one.findViewById(R.id.aiv_share).performClick();
        until(host, "share dialog", () -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.ll_wechat) != null, 10000);
        ShadowDialog.getLatestDialog().findViewById(R.id.ll_wechat).performClick();
        host.run(200);
        Platform.ShareParams shared = ShareSDK.getPlatform(Wechat.NAME).getLastShare();
        assertNotNull(shared);
        File image = new File(shared.getImagePath());
        assertTrue(image.getPath(), image.length() > 0);
        assertEquals("分享成功！", ShadowToast.getTextOfLatestToast());
    }

    /** J26 and the month report: the week and month tabs load and draw their charts. */
    @Test
    public void weekAndMonthTabsShowTheirCharts() throws Exception {
        TabLayout tabs = one.findViewById(R.id.tl_fragment_one);
        tabs.getTabAt(1).select();
        View week = fragment(main, WeekFragment.class).getView();
        until(host, "week charts", () -> text(week, R.id.tv_avg_heart_rate).matches("\\d+.*"), 10000);
        assertTrue(text(one, R.id.tv_select_date).contains(" - "));
        AppHost.screenshot(main, new File("target/report/week-tab.png"));

        tabs.getTabAt(2).select();
        View month = fragment(main, MonthFragment.class).getView();
        until(host, "month charts", () -> text(month, R.id.tv_avg_heart_rate).matches("\\d+.*"), 10000);
        assertEquals(LocalDate.now().format(DateTimeFormatter.ofPattern("yyyy.MM")), text(one, R.id.tv_select_date));
        AppHost.screenshot(main, new File("target/report/month-tab.png"));
    }
}

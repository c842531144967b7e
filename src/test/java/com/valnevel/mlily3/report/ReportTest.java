/*
 * Checks the report tab end to end: login against the in-process API server, the home list of
 * scores, the day, week and month tabs, the calendar dialog and sharing. setUp waits until the
 * home shows two score cards, the user's own and one followed user's, so every test starts with
 * the first loads done. Expected values come from the server, either from the seeded store through
 * score or from a direct HTTP call through ask that reuses the app's last token and cookies.
 * Requests the app made are checked afterwards by scanning the server's request log through asked
 * and latin, and step and toNoData wrap the arrow clicks the week and month checks repeat.
 */
package com.valnevel.mlily3.report;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Environment;
import android.os.SystemClock;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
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
import com.valnevel.mlily3.widget.chart.EvaluateChatView;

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
import java.io.InputStreamReader;
import java.io.Reader;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.Arrays;
import java.util.Map;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.wechat.friends.Wechat;

import static com.valnevel.mlily3.report.Session.fragment;
import static com.valnevel.mlily3.report.Session.text;
import static com.valnevel.mlily3.report.Session.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** The report home, the day, week and month reports, and share, from login on. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class ReportTest {
    /**
     * The format of the home's selected-date text: four-digit year, month and day joined by dots.
     * Months are shown as a prefix of this format.
     */
    private static final DateTimeFormatter DOTS = DateTimeFormatter.ofPattern("yyyy.MM.dd");
    private ApiServer server;
    private AppHost host;
    private MainActivity main;
    /**
     * The report home's root view, set once in setUp.
     */
    private View one;

    @Before
    public void setUp() throws Exception {
        server = AppHost.startServer();
        host = new AppHost(server);
        MGlobal.get().clearGlobalCache();
        DeviceCacheManager.getInstance().clear();
        main = host.logIn("13800000000");
        one = fragment(main, OneFragment.class).getView();
        // Two cards: the user's own score and the followed user's.
        until(host, "the users' scores", () -> ((RecyclerView) one.findViewById(R.id.rv_fragment_one)).getAdapter().getItemCount() == 2, 15000);
    }

    @After
    public void tearDown() throws Exception {
        Session.close(host);
    }

    /**
     * Looked up on every call rather than stored, because the day page can leave the pager and
     * come back as a new view.
     */
    private View day() {
        return fragment(main, DayFragment.class).getView();
    }

    /** The replacement's answer to this endpoint, asked with the app's own session (its token and cookies). */
    private JsonObject ask(String path, String... params) throws Exception {
        // Needs at least one recorded request, which setUp's login and loads provide. The token
        // comes from that request's parameters and the cookies are joined in the usual header
        // form.
        ApiServer.RequestRecord app = server.requests().get(server.requests().size() - 1);
        StringBuilder url = new StringBuilder(server.baseUrl() + path + "?token=" + app.params.get("token"));
        // The extra arguments are key/value pairs in order, so an odd count runs past the end of
        // the array. Values are appended as given, which suits the dates and ids passed here.
        for (int i = 0; i < params.length; i += 2) {
            url.append('&').append(params[i]).append('=').append(params[i + 1]);
        }
        HttpURLConnection connection = (HttpURLConnection) new URL(url.toString()).openConnection();
        connection.setRequestProperty("Cookie", String.join("; ", app.cookies));
        try (Reader in = new InputStreamReader(connection.getInputStream(), StandardCharsets.UTF_8)) {
            // Only the response's data object is returned, parsed as JSON.
            return new JsonParser().parse(in).getAsJsonObject().getAsJsonObject("data");
        }
    }

    /** The score on the report home's first card, the user's own. */
    private String myScore() {
        // Reads the first laid-out child. After a scroll that can be another user's card, which is
        // why homeShowsYesterdaysScoresOfTheUsers scrolls back to 0.
        return text(((RecyclerView) one.findViewById(R.id.rv_fragment_one)).getChildAt(0), R.id.tv_score_user_score);
    }

    private int score(int userId, LocalDate day) {
        return server.store().night(userId, day).score();
    }

    /**
     * True when any recorded request has this path and exactly this parameter value.
     */
    private boolean asked(String path, String key, String value) {
        for (ApiServer.RequestRecord r : server.requests()) {
            if (r.path.equals(path) && value.equals(r.params.get(key))) {
                return true;
            }
        }
        return false;
    }

    private boolean latin(String path, String key, String pattern) {
        // Like asked, but the value is matched against a regular expression. String.valueOf turns
        // a missing parameter into null, which none of the patterns used here match.
        return server.requests().stream().anyMatch(r -> r.path.equals(path) && String.valueOf(r.params.get(key)).matches(pattern));
    }

    private static void draw(View view) {
        // The view must be laid out with a non-zero size, or createBitmap throws.
        view.draw(new Canvas(Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888)));
    }

    /** Clicks the arrow and lets the tab load the range that it leads to. */
    private void step(int arrow, String path, String key, String range) throws Exception {
        // The click before must have been taken in full, or this one is dropped.
        host.run(100);
        one.findViewById(arrow).performClick();
        until(host, range + " loads", () -> asked(path, key, range), 10000);
        // Settling time so the tab shows the new range before the next click.
        host.run(1000);
    }

    /** Draws the charts as the screen does; after the click to a range without a night each asks to be drawn again. */
    private void toNoData(int arrow, View... charts) throws Exception {
        // Drawing clears the charts' dirty flags, so isDirty after the click shows that each chart
        // asked to be redrawn.
        for (View chart : charts) {
            draw(chart);
        }
        one.findViewById(arrow).performClick();
        until(host, "the charts redraw with no data", () -> Arrays.stream(charts).allMatch(View::isDirty), 10000);
    }

    /** A phone whose language writes other digits still asks the day, week and month in Latin ones. */
    @Test
    @Config(qualifiers = "+fa")
    public void reportDatesAreAskedInLatinDigits() throws Exception {
        TabLayout tabs = one.findViewById(R.id.tl_fragment_one);
        // Java's \d matches only ASCII 0 to 9 unless the Unicode character-class flag is set, so
        // these patterns reject dates written in other digits.
        until(host, "the day", () -> latin("report-daily/summary", "day", "\\d{4}-\\d\\d-\\d\\d"), 10000);
        // Tab 1 is the week report and tab 2 the month report.
        tabs.getTabAt(1).select();
        until(host, "the week", () -> latin("report-weekly/summary", "week_start", "\\d{4}-\\d\\d-\\d\\d"), 10000);
        tabs.getTabAt(2).select();
        until(host, "the month", () -> latin("report-monthly/summary", "month", "\\d{4}-\\d\\d"), 10000);
    }

    /** Yesterday's scores for the user and the followed user; previous moves the day. */
    @Test
    public void homeShowsYesterdaysScoresOfTheUsers() throws Exception {
        LocalDate yesterday = LocalDate.now().minusDays(1);
        assertEquals(yesterday.format(DOTS), text(one, R.id.tv_select_date));
        RecyclerView users = one.findViewById(R.id.rv_fragment_one);
        assertEquals("Me", text(users.getChildAt(0), R.id.tv_score_user_name));
        // The own card comes first, labelled Me, with the seeded score for user 10001.
        assertEquals(String.valueOf(score(10001, yesterday)), myScore());
        // Scrolling to position 1 makes the second card the first laid-out child.
        users.scrollToPosition(1);
        host.run(200);
        assertEquals("Sam", text(users.getChildAt(0), R.id.tv_score_user_name));
        assertEquals(String.valueOf(score(10002, yesterday)), text(users.getChildAt(0), R.id.tv_score_user_score));
        users.scrollToPosition(0);

        one.findViewById(R.id.aiv_previous).performClick();
        String before = yesterday.minusDays(1).toString();
        // Previous moves the selection from yesterday to the day before, and the day tab asks for
        // that ISO date.
        until(host, "the day before loads", () -> asked("report-daily/summary", "day", before), 10000);
        assertEquals(yesterday.minusDays(1).format(DOTS), text(one, R.id.tv_select_date));
    }

    /** The day tab draws yesterday's seeded night; a day without a night shows the empty state. */
    @Test
    public void dayTabDrawsTheNightAndEmptyDayShowsNoData() throws Exception {
        // A numeric average heart rate shows the day charts have loaded.
        until(host, "day charts", () -> text(day(), R.id.tv_avg_heart_rate).matches("\\d+"), 10000);
        String yesterday = LocalDate.now().minusDays(1).toString();
        int minutes = ask("report-daily/summary", "user_id", "10001", "day", yesterday).get("sleep_duration_minute").getAsInt();
        // The duration is hours, then h, then the leftover minutes without padding: 450 gives 7h30
        // and 425 gives 7h5.
        assertEquals(minutes / 60 + "h" + minutes % 60, text(day(), R.id.tv_sleep_duration));
        assertEquals(ask("report-daily/body-sign-heartrate", "user_id", "10001", "day", yesterday).get("heartbeat_avg").getAsString(),
                text(day(), R.id.tv_avg_heart_rate));
        assertTrue(asked("report-daily/sleep-cycle", "user_id", "10001"));
        AppHost.screenshot(main, new File("target/report/day-tab.png"));

        // The seed has no night 5 days ago for this user.
        for (int i = 0; i < 4; i++) {
            one.findViewById(R.id.aiv_previous).performClick();
            host.run(100);
        }
        String empty = LocalDate.now().minusDays(5).toString();
        // Waits for both the request for that day and the empty marker, since the marker alone
        // could belong to another day.
        until(host, "the empty day", () -> asked("report-daily/summary", "day", empty)
                && "--".equals(text(day(), R.id.tv_avg_heart_rate)), 10000);
        AppHost.screenshot(main, new File("target/report/day-empty.png"));
        assertEquals("--", text(day(), R.id.tv_deep_sleep_duration));
        // On an empty day the advice button shows a toast and opens no screen.
        day().findViewById(R.id.advice_btn).performClick();
        assertEquals("No sleep advice for this day", ShadowToast.getTextOfLatestToast());
    }

    /**
     * The calendar opens at the selected day's month; the month before it (which the seed always fills) picks
     * a day with its score, and the home and the day tab follow.
     */
    @Test
    public void calendarPicksAnotherDay() throws Exception {
        // Clicking the date opens the calendar dialog at the month of the selected day.
        one.findViewById(R.id.tv_select_date).performClick();
        until(host, "month calendar", () -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.sec_month_fragment) != null, 10000);
        Dialog calendar = ShadowDialog.getLatestDialog();
        // One month before yesterday's month, as yyyy-MM: the first seven characters of the ISO
        // date.
        String month = LocalDate.now().minusDays(1).minusMonths(1).toString().substring(0, 7);
        calendar.findViewById(R.id.aiv_previous).performClick();
        until(host, "the month before", () -> asked("report-monthly/summary", "month", month), 5000);
        // Lets the month's grid fill in before it is searched.
        host.run(500);
        ViewGroup grid = calendar.findViewById(R.id.sec_month_fragment);
        View pick = null;
        // Takes the first day cell with a click listener.
        for (int i = 0; i < grid.getChildCount() && pick == null; i++) {
            if (grid.getChildAt(i) instanceof DayTextViewDialog && grid.getChildAt(i).hasOnClickListeners()) {
                pick = grid.getChildAt(i);
            }
        }
        assertNotNull("a day with a score in the calendar", pick);
        // Reads the private score field by reflection, so this breaks if the field is renamed.
        Field shown = DayTextViewDialog.class.getDeclaredField("score");
        shown.setAccessible(true);
        int calendarScore = shown.getInt(pick);
        pick.performClick();
        // The header shows the month with dots, so dashes are swapped for dots before the prefix
        // match.
        until(host, "a day of that month selected", () -> text(one, R.id.tv_select_date).startsWith(month.replace('-', '.')), 5000);
        LocalDate picked = LocalDate.parse(text(one, R.id.tv_select_date), DOTS);
        assertEquals(score(10001, picked), calendarScore);
        // Waits for the sleep-cycle request for the picked day and a numeric heart rate, so the
        // day tab has loaded that day.
        until(host, "day tab loads the picked day", () -> asked("report-daily/sleep-cycle", "day", picked.toString())
                && text(day(), R.id.tv_avg_heart_rate).matches("\\d+"), 10000);
        // The home card then shows the same score the calendar held.
        until(host, "the picked day's score " + calendarScore, () -> String.valueOf(calendarScore).equals(myScore()), 5000);
    }

    /** A mark opens its explanation; advice opens for the chosen user and day. */
    @Test
    public void markExplainsAndAdviceOpensForTheDay() throws Exception {
        until(host, "day charts", () -> text(day(), R.id.tv_avg_heart_rate).matches("\\d+"), 10000);
        day().findViewById(R.id.aiv_heart_rate_mark).performClick();
        Activity explain = host.runUntil(UnscrambleActivity.class, 3000);
        assertTrue(explain instanceof UnscrambleActivity);
        // The explanation screen must show at least two texts, and the message lists them.
        assertTrue(AppHost.texts(explain).toString(), AppHost.texts(explain).size() >= 2);
        host.back();

        day().findViewById(R.id.advice_btn).performClick();
        Activity advice = host.runUntil(SleepAdviceActivity.class, 3000);
        assertTrue(advice instanceof SleepAdviceActivity);
        // The advice screen shows yesterday as an ISO date, with advice text that is not the
        // empty-day message.
        assertEquals(LocalDate.now().minusDays(1).toString(), text(advice.getWindow().getDecorView(), R.id.tv_day));
        until(host, "advice text", () -> !text(advice.getWindow().getDecorView(), R.id.tv_advice).isEmpty(), 5000);
        assertTrue(!"No sleep advice for this day".equals(text(advice.getWindow().getDecorView(), R.id.tv_advice)));
    }

    /** Share builds the report image and hands it to the share service. */
    @Test
    public void shareHandsTheReportImageOver() throws Exception {
        // External storage is reported as mounted, so the report image can be written.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        until(host, "day charts", () -> text(day(), R.id.tv_avg_heart_rate).matches("\\d+"), 10000);
        // Swiped on to the month page, as a person does; the day page leaves the pager.
        ((ViewPager) one.findViewById(R.id.vp_fragment_one)).setCurrentItem(2, false);
        host.run(500);
        one.findViewById(R.id.aiv_share).performClick();
        until(host, "share dialog", () -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.ll_wechat) != null, 10000);
        ShadowDialog.getLatestDialog().findViewById(R.id.ll_wechat).performClick();
        host.run(200);
        // The params the WeChat platform last received; the image path in them must point to a
        // non-empty file.
        Platform.ShareParams shared = ShareSDK.getPlatform(Wechat.NAME).getLastShare();
        assertNotNull(shared);
        File image = new File(shared.getImagePath());
        assertTrue(image.getPath(), image.length() > 0);
        // The share is expected to end with this toast text.
        assertEquals("分享成功！", ShadowToast.getTextOfLatestToast());
    }

    /**
     * The week and month reports: the week and month tabs step back to the last week and month (which the seed always
     * fills), and the tab and the home card show the replacement's average score for that range; a range without
     * a night turns the charts to no data.
     */
    @Test
    @SuppressWarnings("unchecked")
    public void weekAndMonthTabsShowTheAveragesOfTheirRange() throws Exception {
        TabLayout tabs = one.findViewById(R.id.tl_fragment_one);
        tabs.getTabAt(1).select();
        host.run(500);
        // Monday of the current week, minus one week, is last week's Monday. The week ends six
        // days later, on Sunday.
        LocalDate monday = LocalDate.now().with(DayOfWeek.MONDAY).minusWeeks(1);
        // The expected average is asked for before the click, straight from the server for that
        // week.
        String weekAverage = ask("report-weekly/summary", "user_id", "10001", "week_start", monday.toString(),
                "week_end", monday.plusDays(6).toString()).get("score_avg").getAsString();
        one.findViewById(R.id.aiv_previous).performClick();
        View week = fragment(main, WeekFragment.class).getView();
        until(host, "last week's average " + weekAverage, () -> weekAverage.equals(text(week, R.id.tv_avg_score))
                && weekAverage.equals(myScore()), 10000);
        // The header shows the week as start date, a dash and end date in the dotted format.
        assertEquals(monday.format(DOTS) + " - " + monday.plusDays(6).format(DOTS), text(one, R.id.tv_select_date));
        AppHost.screenshot(main, new File("target/report/week-tab.png"));
        // Five weeks back holds one night and four weeks back none: going from the one to the other, the charts turn
        // to no data, and a tap where the score ball was opens no day.
        for (int i = 1; i <= 4; i++) {
            step(R.id.aiv_previous, "report-weekly/summary", "week_start", monday.minusWeeks(i).toString());
        }
        EvaluateChatView scores = week.findViewById(R.id.ecv_week_fragment);
        toNoData(R.id.aiv_next, scores, week.findViewById(R.id.stc_week_fragment), week.findViewById(R.id.wcc_sleep_cycle));
        // rectEntryMap is private and maps each drawn score ball to its area. The first key is a
        // ball from the draw taken before the click to the empty week.
        Field balls = EvaluateChatView.class.getDeclaredField("rectEntryMap");
        balls.setAccessible(true);
        Rect ball = ((Map<Rect, ?>) balls.get(scores)).keySet().iterator().next();
        // Redraws with no data before tapping where that ball was.
        draw(scores);
        long now = SystemClock.uptimeMillis();
        // Down and up at the same time and point count as one tap.
        scores.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, ball.centerX(), ball.centerY(), 0));
        scores.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, ball.centerX(), ball.centerY(), 0));
        host.run(200);
        // The week tab stays selected, so the tap opened no day.
        assertEquals(1, tabs.getSelectedTabPosition());

        tabs.getTabAt(2).select();
        host.run(500);
        // Last month as yyyy-MM. The header shows it with dots.
        String last = LocalDate.now().minusMonths(1).toString().substring(0, 7);
        String monthAverage = ask("report-monthly/summary", "user_id", "10001", "month", last).get("score_avg").getAsString();
        one.findViewById(R.id.aiv_previous).performClick();
        View month = fragment(main, MonthFragment.class).getView();
        until(host, "last month's average " + monthAverage, () -> monthAverage.equals(text(month, R.id.tv_avg_score))
                && monthAverage.equals(myScore()), 10000);
        assertEquals(last.replace('-', '.'), text(one, R.id.tv_select_date));
        AppHost.screenshot(main, new File("target/report/month-tab.png"));
        // Three months back holds no night.
        step(R.id.aiv_previous, "report-monthly/summary", "month", LocalDate.now().minusMonths(2).toString().substring(0, 7));
        toNoData(R.id.aiv_previous, month.findViewById(R.id.mtc_month_fragment), month.findViewById(R.id.mcc_sleep_cycle),
                month.findViewById(R.id.msc_heart_rate), month.findViewById(R.id.msc_breath_rate),
                month.findViewById(R.id.msc_body_move), month.findViewById(R.id.msc_snore));
    }
}

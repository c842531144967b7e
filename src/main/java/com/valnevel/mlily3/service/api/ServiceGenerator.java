package com.valnevel.mlily3.service.api;

import a.ac;
import a.ae;

import c.c.a_2;
import c.c.c_2;
import c.c.d;
import c.c.e;
import c.c.f;
import c.c.o;
import c.c.t;
import c.c.u;
import c.c.w;
import c.c.x;

import com.valnevel.mlily3.service.entity.AccountExistBean;
import com.valnevel.mlily3.service.entity.BindMapBean;
import com.valnevel.mlily3.service.entity.BodySignBreathBean;
import com.valnevel.mlily3.service.entity.BodySignHeartBean;
import com.valnevel.mlily3.service.entity.BodySignMoveBean;
import com.valnevel.mlily3.service.entity.CheckUserSyncBean;
import com.valnevel.mlily3.service.entity.ChunyuAdviceBean;
import com.valnevel.mlily3.service.entity.DaySleepCycleBean;
import com.valnevel.mlily3.service.entity.DaySnoreCycleResult;
import com.valnevel.mlily3.service.entity.DaySummaryBean;
import com.valnevel.mlily3.service.entity.DealFileResultBean;
import com.valnevel.mlily3.service.entity.DeviceUserBean;
import com.valnevel.mlily3.service.entity.FollowUser;
import com.valnevel.mlily3.service.entity.ForceUnbindNoticeBean;
import com.valnevel.mlily3.service.entity.ImageAddressBean;
import com.valnevel.mlily3.service.entity.LoginRegisterBean;
import com.valnevel.mlily3.service.entity.Model;
import com.valnevel.mlily3.service.entity.MonthBreathBean;
import com.valnevel.mlily3.service.entity.MonthHeartBean;
import com.valnevel.mlily3.service.entity.MonthSummaryBean;
import com.valnevel.mlily3.service.entity.MoveRevolveChartBean;
import com.valnevel.mlily3.service.entity.RadarBean;
import com.valnevel.mlily3.service.entity.SleepCycleBean;
import com.valnevel.mlily3.service.entity.SleepTimeBean;
import com.valnevel.mlily3.service.entity.SleepTourismSummaryBean;
import com.valnevel.mlily3.service.entity.SnoreResultBean;
import com.valnevel.mlily3.service.entity.TokenBean;
import com.valnevel.mlily3.service.entity.UploadTokenBean;
import com.valnevel.mlily3.service.entity.UploadTokenFileBean;
import com.valnevel.mlily3.service.entity.UserBean;
import com.valnevel.mlily3.service.entity.VersionBean;
import com.valnevel.mlily3.service.entity.WeekBreathBean;
import com.valnevel.mlily3.service.entity.WeekHeartBean;
import com.valnevel.mlily3.service.entity.WeekSummaryBean;

import io.reactivex.e_2;

import java.util.List;
import java.util.Map;

/**
 * Every call returns its payload wrapped in Model, except download. Paths are relative. The
 * query-map report calls take one Map, so the caller decides which keys are sent.
 */
public interface ServiceGenerator {

    // user region ------------------------------------------------------------
    @e
    @o(a = "user/login")
    e_2<Model<LoginRegisterBean>> login(@d Map<String, String> params);

    /**
     * Unlike login, the map annotation here sets a = true. registerByPhone and fastLogin share
     * this form, so keep them alike when copying either.
     */
    @e
    @o(a = "user/regist-mobile")
    e_2<Model<LoginRegisterBean>> registerByPhone(@d(a = true) Map<String, String> params);


    @e
    @o(a = "user/fast-login")
    e_2<Model<LoginRegisterBean>> fastLogin(@d(a = true) Map<String, String> params);

    @e
    @o(a = "user/bind-mobile")
    e_2<Model<String>> bindMobile(@d Map<String, String> params);

    @e
    @o(a = "user/bind-third-part-account")
    e_2<Model<String>> bindThirdPart(@d Map<String, String> params);


    @e
    @o(a = "user/send-mobile-code")
    e_2<Model<String>> sendMobileCode(@d Map<String, String> params);


    @o(a = "user/logout")
    e_2<Model<String>> logout();


    @e
    @o(a = "user/check-mobile-code")
    e_2<Model<String>> checkMobileCode(@d Map<String, String> params);



    /**
     * Only the single value is sent, under the name "mobile". The answer comes back as
     * AccountExistBean, matching checkEmailExist.
     */
    @e
    @o(a = "user/check-mobile-exists")
    e_2<Model<AccountExistBean>> checkMobileExist(@c_2(a = "mobile") String mobile);

    @f(a = "user/get-user")
    e_2<Model<UserBean>> getUserInfo();

    @f(a = "user/get-binding-map")
    e_2<Model<BindMapBean>> getBindMap();

    @f(a = "user/get-upload-token")
    e_2<Model<UploadTokenBean>> getUploadToken();

    @e
    @o(a = "user/edit")
    e_2<Model<String>> editSelf(@d Map<String,String> editMap);

    @e
    @o(a = "user/unbind-account")
    e_2<Model<String>> unbindAccount(@c_2(a = "type") String type);




    @f(a = "user-activity/get-app-activity")
    e_2<Model<ImageAddressBean>> getAdAddress();


    @e
    @o(a = "user/regist-email-with-code")
    e_2<Model<LoginRegisterBean>> registerByEmail(@d Map<String, String> params);

    @e
    @o(a = "user/bind-email")
    e_2<Model<String>> bindEmail(@d Map<String, String> params);


    @e
    @o(a = "user/check-email-code")
    e_2<Model<String>> checkEmailCode(@d Map<String, String> params);


    @e
    @o(a = "user/send-email-code")
    e_2<Model<String>> sendEmailCode(@d Map<String, String> params);

    @e
    @o(a = "user/check-email-exists")
    e_2<Model<AccountExistBean>> checkEmailExist(@c_2(a = "email") String email);

    @e
    @o(a = "user/reset-password-by-email-for-app")
    e_2<Model<String>> resetPasswordByEmail(@d Map<String, String> params);

    /**
     * Annotation order has no effect in Java. This method carries the same two annotations as the
     * other form calls.
     */
    @o(a = "user/update-user-extra-column")
    @e
    e_2<Model<String>> updateUserExtraColumn(@d Map<String,String> map);

    @e
    @o(a = "user/add-feedback")
    e_2<Model<String>> addFeedback(@d Map<String,String> map);


    @o(a = "user/change-password-by-mobile-code")
    @e
    e_2<Model<String>> resetPasswordByPhone(@d Map<String,String> map);


    // device region ----------------------------------------------------------
    @e
    @o(a = "device/bind")
    e_2<Model<String>> bindDevice(@d Map<String, String> map);

    @e
    @o(a = "device/unbind")
    e_2<Model<String>> unbindDevice(@d Map<String, String> map);

    /**
     * The annotation names this value "device_id", not "sn". Renaming the Java parameter does not
     * change what the server receives.
     */
    @e
    @o(a = "device/force-unbind-and-bind")
    e_2<Model<String>> forceBindDevice(@c_2(a = "device_id") String sn);

    @e
    @o(a = "device/update-device-shock")
    e_2<Model<String>> updateDeviceShock(@d Map<String, String>map);

    /**
     * The payload is a map from String keys to DeviceUserBean, not a list.
     */
    @f(a = "device/get-user-device")
    e_2<Model<Map<String,DeviceUserBean>>> getUserDevice();

    /**
     * This call and getVersionInfo both decode into VersionBean, so a change to that type affects
     * both.
     */
    @f(a = "org-config/get-anti-snore-version")
    e_2<Model<VersionBean>> getAntiSnoreVersion(@t(a = "device_id") String deviceId);

    @e
    @o(a = "device/update-device-version")
    e_2<Model<String>> updateDeviceVersion(@d Map<String, String> map);

    /**
     * This is the only call that passes a body object of type ac instead of named fields. "key"
     * goes with it as a separate value.
     */
    @o(a = "device/upload-raw-data")
    e_2<Model<String>> updateFile(@t(a = "key") String key, @a_2 ac body);


    /**
     * This uses the same "job_id" name that checkDealFileResult sends, and the same int type.
     */
    @e
    @o(a = "report/deal-classic-data-file")
    e_2<Model<String>> dealReportFile(@c_2(a = "job_id") int job_id);


    @f(a = "device/get-force-unbind-notice")
    e_2<Model<ForceUnbindNoticeBean>> getForceUnbindNotice();

    @f(a = "org-config/get-value-by-key")
    e_2<Model<VersionBean>> getVersionInfo(@t(a = "key") String key);

    // data region ---------------------------------------------------
    @f(a = "report-daily/summary")
    e_2<Model<DaySummaryBean>> daySummary(@u Map<String,String> map);

    @f(a = "report-weekly/summary")
    e_2<Model<WeekSummaryBean>> weekSummary(@u Map<String, String> map);

    @f(a = "report-monthly/summary")
    e_2<Model<MonthSummaryBean>> monthSummary(@u Map<String, String> map);

    @f(a = "report-daily/sleep-cycle")
    e_2<Model<DaySleepCycleBean>> daySleepCycle(@u Map<String,String> map);

    @f(a = "report-weekly/sleep-cycle")
    e_2<Model<SleepCycleBean>> weekSleepCycle(@u Map<String,String> map);

    @f(a = "report-monthly/sleep-cycle")
    e_2<Model<SleepCycleBean>> monthSleepCycle(@u Map<String,String> map);


    @f(a = "report-weekly/sleep-duration")
    e_2<Model<SleepTimeBean>> weekSleepDuration(@u Map<String,String> map);

    @f(a = "report-monthly/sleep-duration")
    e_2<Model<SleepTimeBean>> monthSleepDuration(@u Map<String,String> map);



    @f(a = "report-daily/body-sign-breathrate")
    e_2<Model<BodySignBreathBean>> bodySignBreath(@u Map<String,String> map);
    @f(a = "report-weekly/breathrate")
    e_2<Model<WeekBreathBean>> weekBreath(@u Map<String,String> map);
    @f(a = "report-monthly/breathrate")
    e_2<Model<MonthBreathBean>> monthBreath(@u Map<String,String> map);


    /**
     * Returns a list of UserBean, one entry per sub-user, rather than a single score.
     */
    @f(a = "report-daily/get-sub-user-score")
    e_2<Model<List<UserBean>>> getSubUserScore(@u Map<String,String> map);


    @f(a = "report-daily/body-sign-heartrate")
    e_2<Model<BodySignHeartBean>> bodySignHeart(@u Map<String,String> map);
    @f(a = "report-weekly/heartrate")
    e_2<Model<WeekHeartBean>> weekHeart(@u Map<String,String> map);
    @f(a = "report-monthly/heartrate")
    e_2<Model<MonthHeartBean>> monthHeart(@u Map<String,String> map);

    @f(a = "report-daily/body-sign-body-move")
    e_2<Model<BodySignMoveBean>> bodySignMove(@u Map<String,String> map);
    @f(a = "report-weekly/body-move")
    e_2<Model<MoveRevolveChartBean>> weekMove(@u Map<String,String> map);
    @f(a = "report-monthly/body-move")
    e_2<Model<MoveRevolveChartBean>> monthMove(@u Map<String,String> map);



    @f(a = "report-daily/get-snore-cycle")
    e_2<Model<DaySnoreCycleResult>> getSnoreCycle(@u Map<String,String> map);
    @f(a = "report-weekly/get-snore-cycle")
    e_2<Model<SnoreResultBean>> weekSnore(@u Map<String,String> map);

    @f(a = "report-monthly/get-snore-cycle")
    e_2<Model<SnoreResultBean>> monthSnore(@u Map<String,String> map);

    @f(a = "report-daily/get-chunyu-text-by-report")
    e_2<Model<ChunyuAdviceBean>> getChunyuAdvice(@u Map<String,String> map);

    @f(a = "report-daily/get-radar-map")
    e_2<Model<RadarBean>> getRadarMap(@u Map<String,String> map);

    /**
     * The annotation names this value "type", not uploadTime. updateSleepTourismStatus and
     * getSleepTourismSummary also send their int under "type".
     */
    @e
    @o(a = "report/add-sleep-tourism")
    e_2<Model<String>> addSleepTourism(@c_2(a = "type")int uploadTime);

    @e
    @o(a = "report/update-sleep-tourism-status")
    e_2<Model<String>> updateSleepTourismStatus(@c_2(a = "type") int status);

    @f(a = "report/get-sleep-tourism-summary")
    e_2<Model<SleepTourismSummaryBean>> getSleepTourismSummary(@t(a = "type")int time);

    @f(a = "report/check-deal-classic-data-file-status")
    e_2<Model<DealFileResultBean>> checkDealFileResult(@t(a = "job_id") int jobId);


    /**
     * content is an int here, not text, so only numeric feedback fits this signature.
     */
    @e
    @o(a = "report/add-report-feed-back")
    e_2<Model<String>> addReportFeedBack(@c_2(a = "content")int content);

    @f(a = "report/check-user-sync-data")
    e_2<Model<CheckUserSyncBean>> checkUserSyncData();

    @e
    @o(a = "report/update-sync-time")
    e_2<Model<String>> updateSyncTime(@c_2(a = "user_id")String user_id);

    @f(a = "app-key/get-token")
    e_2<Model<TokenBean>> getToken(@t(a = "access_key") String access,@t(a = "secret_key") String secret);

    @f(a = "follow/get-user-follow-list")
    e_2<Model<List<FollowUser>>> getUserFollowList();


    @f(a = "user/get-upload-file-token")
    e_2<Model<UploadTokenFileBean>> getFileUpdateToken(@t(a = "type") int type);


    // follow

    @e
    @o(a = "follow/add-user-follow")
    e_2<Model<String>> addUserFollow(@c_2(a = "follow_user_id") String follow_user_id);

    /**
     * The annotation keeps "follow_user_id" even though the Java parameter is cancel_user_id.
     */
    @e
    @o(a = "follow/cancel-user-follow")
    e_2<Model<String>> cancelUserFollow(@c_2(a = "follow_user_id") String cancel_user_id);

    /**
     * This is the only method with no fixed path, because the whole address comes from url. The
     * result is ae itself, not wrapped in Model.
     */
    @w
    @f
    e_2<ae> download(@x String url);

}
